/*
 * Callback interface that passes Date values for day, time, start and end changes, plus
 * no-argument clear and reset notifications.
 */
package com.mm.android.phone.devicemanager.listener;

import java.util.Date;

public interface PlaybackTimeListener {
    void onDateSelected(Date date);

    void onTimeChanged(Date date);

    void onEndTimeChanged(Date date);

    void onStartTimeChanged(Date date);

    void onTimeRangeCleared();

    void onTimeRangeReset();
}

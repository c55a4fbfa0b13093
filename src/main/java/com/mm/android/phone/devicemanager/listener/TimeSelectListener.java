/*
 * Callback interface that delivers an int index selection and two Date-valued notifications to its
 * implementer.
 */
package com.mm.android.phone.devicemanager.listener;

import java.util.Date;

public interface TimeSelectListener {
    void onIndexSelected(int index);

    void onStartDateSet(Date date);

    void onDateChanged(Date date);
}

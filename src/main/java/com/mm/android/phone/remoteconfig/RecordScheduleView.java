package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

/**
 * The weekly record plan grid of the phone record plan screen; it draws like the device module's
 * RecordScheduleView, from days of RecordTimeSpan.
 */
public class RecordScheduleView extends com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordScheduleView {

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes day name to List of RecordTimeSpan, in the order the days are to be shown. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setTimes(Map timeSlots) {
        super.setTimes(timeSlots);
    }
}

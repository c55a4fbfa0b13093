package com.mm.android.base.views;

/**
 * The weekday picker of the device settings, under the name the record-plan screens use.
 */
public class WeekdayChooseActivity
        extends com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity {
}

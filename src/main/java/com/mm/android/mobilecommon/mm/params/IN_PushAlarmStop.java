package com.mm.android.mobilecommon.mm.params;

/**
 * The push registration to remove from a device.
 */
public class IN_PushAlarmStop {
    public String strRegisterID;
}

package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

/**
 * The summer time page of a cloud device's time zone settings: CloudDeviceSumTimeActivity under
 * the name the time zone page and the device module navigator open.
 */
public class SummerTimeActivity extends CloudDeviceSumTimeActivity {
}

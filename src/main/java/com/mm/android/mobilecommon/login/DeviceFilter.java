package com.mm.android.mobilecommon.login;

import java.util.Locale;

/**
 * Tells apart the device models that log in differently: door stations (models "VTO...") log in
 * in the common mode unless they can change their login mode.
 */
public class DeviceFilter {
    private static final DeviceFilter INSTANCE = new DeviceFilter();

    public static DeviceFilter instance() {
        return INSTANCE;
    }

    public boolean isSpecialVTO(String deviceModel) {
        return deviceModel != null && deviceModel.trim().toUpperCase(Locale.US).startsWith("VTO");
    }
}

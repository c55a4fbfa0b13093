package com.mm.android.mobilecommon.mm.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the device add flow: which devices (by id or serial number) are being logged in only
 * to be added, and whether that login uses safe mode (on unless the flow switched it off).
 */
public class DeviceAddInfoCache {
    private static DeviceAddInfoCache sInstance;
    private final Map<String, Boolean> adding = new HashMap<>();
    private boolean isToUseSafeMode = true;

    public static synchronized DeviceAddInfoCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAddInfoCache();
        }
        return sInstance;
    }

    public synchronized void setDevicAddInfo(String key, boolean onlyForAdd) {
        adding.put(key, onlyForAdd);
    }

    public synchronized void removeDeviceAddInfo(String key) {
        adding.remove(key);
    }

    /** True while the device with this key is logged in by the add flow. */
    public synchronized boolean getDeviceAddCacheBySn(String key) {
        Boolean onlyForAdd = adding.get(key);
        return onlyForAdd != null && onlyForAdd;
    }

    public synchronized boolean getIsToUseSafeMode() {
        return isToUseSafeMode;
    }

    public synchronized void setIsToUseSafeMode(boolean isToUseSafeMode) {
        this.isToUseSafeMode = isToUseSafeMode;
    }
}

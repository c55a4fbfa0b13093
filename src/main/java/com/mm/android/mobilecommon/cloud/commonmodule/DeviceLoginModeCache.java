package com.mm.android.mobilecommon.cloud.commonmodule;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The login mode (LoginModule.LOGIN_SAFE_MODE, LOGIN_COMMON_TYPE ...) chosen per device id during
 * this run; a device not in the cache uses the mode stored by DeviceManager.
 */
public class DeviceLoginModeCache {
    private static DeviceLoginModeCache sInstance;
    private final Map<Long, Integer> modes = new HashMap<>();

    public static synchronized DeviceLoginModeCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceLoginModeCache();
        }
        return sInstance;
    }

    public synchronized void add(long deviceId, int mode) {
        modes.put(deviceId, mode);
    }

    public synchronized void change(long deviceId, int mode) {
        modes.put(deviceId, mode);
    }

    public synchronized int get(int deviceId) {
        Integer mode = modes.get((long) deviceId);
        return mode != null ? mode : DeviceManager.instance().checkDeviceLoginMode(deviceId);
    }
}

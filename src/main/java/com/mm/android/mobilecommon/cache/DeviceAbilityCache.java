package com.mm.android.mobilecommon.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abilities (such as "ArmDisArm", "AGUSB") found on devices during this run, per device id, so a
 * later screen need not ask the device again.
 */
public class DeviceAbilityCache {
    private static DeviceAbilityCache sInstance;
    private final Map<Integer, Set<String>> abilities = new HashMap<>();

    public static synchronized DeviceAbilityCache newInstance() {
        if (sInstance == null) {
            sInstance = new DeviceAbilityCache();
        }
        return sInstance;
    }

    public synchronized void setAbility(int deviceId, String ability) {
        Set<String> set = abilities.get(deviceId);
        if (set == null) {
            set = new HashSet<>();
            abilities.put(deviceId, set);
        }
        set.add(ability);
    }

    public synchronized boolean hasAbility(int deviceId, String ability) {
        Set<String> set = abilities.get(deviceId);
        return set != null && set.contains(ability);
    }
}

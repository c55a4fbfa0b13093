package com.mm.android.mobilecommon.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands large data (record lists, device lists) from one screen to the next without putting it
 * in an Intent. The screen that saves the data keeps no other hold on it, so an entry stays until
 * the next screen reads it, which keeps it from then on, or until it is cleared.
 */
public class WeakDataHolder {
    private static WeakDataHolder sInstance;
    private final Map<String, Object> data = new HashMap<>();

    public static synchronized WeakDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new WeakDataHolder();
        }
        return sInstance;
    }

    public synchronized void saveData(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object getData(String key) {
        return data.remove(key);
    }

    public synchronized void clearData(String key) {
        data.remove(key);
    }
}

package com.mm.android.mobilecommon.cache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands large data (record lists, device lists) from one screen to the next without putting it
 * in an Intent. Entries are held weakly: once no screen refers to the data any more it may be
 * gone, and getData returns null.
 */
public class WeakDataHolder {
    private static WeakDataHolder sInstance;
    private final Map<String, WeakReference<Object>> data = new HashMap<>();

    public static synchronized WeakDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new WeakDataHolder();
        }
        return sInstance;
    }

    public synchronized void saveData(String key, Object value) {
        data.put(key, new WeakReference<>(value));
    }

    public synchronized Object getData(String key) {
        WeakReference<Object> ref = data.get(key);
        return ref == null ? null : ref.get();
    }

    public synchronized void clearData(String key) {
        data.remove(key);
    }
}

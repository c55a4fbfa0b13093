package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * The app's general key-value store (one SharedPreferences file). Objects and lists are kept as
 * Base64 of their Java serialized form, so what is stored must be Serializable and comes back
 * as the same class (a list saved as an ArrayList reads back as one).
 */
public class PreferencesHelper {
    private static final String PREFS_NAME = "preferences_helper";
    private static PreferencesHelper instance;
    private final SharedPreferences prefs;

    private PreferencesHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    public void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void set(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void set(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void set(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** An empty string when nothing is stored. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /** 0 when nothing is stored. */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    /** false when nothing is stored. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setObject(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            LogUtil.e("PreferencesHelper", "not stored: " + key + " " + e);
        }
    }

    /** The stored object, or defValue when nothing (readable) is stored. */
    public Object getObject(String key, Object defValue) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogUtil.e("PreferencesHelper", "not readable: " + key + " " + e);
            return defValue;
        }
    }

    public void setData(String key, List<?> list) {
        setObject(key, list);
    }

    public List<?> getData(String key, List<?> defValue) {
        Object stored = getObject(key, defValue);
        return stored instanceof List ? (List<?>) stored : defValue;
    }
}

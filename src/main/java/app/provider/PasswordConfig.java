/*
 * Saves password and device-access settings in the private preferences file "dss_password". One
 * shared instance exists, and getInstance rebinds it to the caller's context each time. Before the
 * first getInstance, getters return null, 0, false or an empty string, and setters do nothing.
 * Most writes use apply; setAuthMode and setLocalUpdatePlatformDate use commit, which writes
 * synchronously.
 */
package app.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class PasswordConfig {

    private SharedPreferences preferences;

    private static class Holder {
        /**
         * Holder idiom: the instance is created once, on the first getInstance.
         */
        private final static PasswordConfig instance = new PasswordConfig();
    }

    public static PasswordConfig getInstance(Context context) {
        PasswordConfig instance = Holder.instance;
        // Rebound on every call to the preferences of the context passed in.
        instance.preferences = context.getSharedPreferences("dss_password", Context
                .MODE_PRIVATE);
        return instance;
    }

    private PasswordConfig() {

    }

    public void setAesEnabled(boolean isAes) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isAes", isAes);
        edit.apply();
    }

    public boolean isAesEnabled() {
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean("isAes", false);
    }

    public void setAccessDevice(String deviceSN) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("accessdevice", deviceSN);
        edit.apply();
    }

    public String getAccessDevice() {
        if (preferences == null) {
            return null;
        }
        // Null when no access device serial has been stored.
        return preferences.getString("accessdevice", null);
    }

    public void setAlarmBoxDevice(String deviceSN) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("alarmboxdevice", deviceSN);
        edit.apply();
    }

    public String getAlarmBoxDevice() {
        if (preferences == null) {
            return null;
        }
        return preferences.getString("alarmboxdevice", null);
    }

    public void setPassword(String pwd) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("password", pwd);
        edit.apply();
    }

    public String getPassword() {
        if (preferences == null) {
            return null;
        }
        return preferences.getString("password", null);
    }

    public void setOpenState(int isOpen) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("isOpen", isOpen);
        edit.apply();
    }

    public int getOpenState() {
        if (preferences == null) {
            return 0;
        }
        // 0 when nothing is stored or the preferences are not bound.
        return preferences.getInt("isOpen", 0);
    }

    public void setAuthMode(int authMode) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("authMode", authMode);
        edit.commit();
    }

    public int getAuthMode() {
        if (preferences == null) {
            return 0;
        }
        return preferences.getInt("authMode", 0);
    }

    public String getLocalUpdatePlatformDate(String deviceId) {
        if (preferences == null) {
            return "";
        }
        // The key is "LocalUpdatePlatformDate" followed by the device id, so id "SN1" uses
        // "LocalUpdatePlatformDateSN1". The result is empty when unset.
        return preferences.getString("LocalUpdatePlatformDate" + deviceId, "");
    }

    public void setLocalUpdatePlatformDate(String deviceId, String updateDate) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("LocalUpdatePlatformDate" + deviceId, updateDate);
        edit.commit();
    }
}

/*
 * Stores the playback start time, end time and type in the private play_config SharedPreferences,
 * through one shared instance. Each getInstance call rebinds that instance to the preferences of
 * the app provider's current context, so it must be called before the setters and getters take
 * effect. Until then every read returns its default and every write is skipped.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.provider3.ProviderHub;

/**
 * SharePerference封装类
 */
public class PlayConfigPrefs {

    private String startTimeKey = "pbStartTime";
    private String endTimeKey = "pbEndTime";
    private String typeKey = "pbType";

    private SharedPreferences prefs;

    private static class SingletonHolder {
        private static final PlayConfigPrefs instance = new PlayConfigPrefs();
    }

    public static PlayConfigPrefs getInstance() {
        Context context = ProviderHub.getAppProvider().getContext();
        PlayConfigPrefs configPrefs = SingletonHolder.instance;
        // Rebound on every call, not only the first, so a later context replaces the earlier one's
        // preferences.
        configPrefs.prefs = context.getSharedPreferences("play_config", Context.MODE_PRIVATE);
        return configPrefs;
    }

    private PlayConfigPrefs() {

    }

    public void setPbEndTime(String time) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(endTimeKey, time);
        editor.apply();
    }

    public void setPbStartTime(String time) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(startTimeKey, time);
        editor.apply();
    }

    public String getPbStartTime() {
        if (prefs == null) return "";
        return prefs.getString(startTimeKey, "");
    }

    public int getPbType() {
        // -1 means no type is stored, either because nothing was saved or because prefs is
        // unbound.
        if (prefs == null) return -1;
        return prefs.getInt(typeKey, -1);
    }

    public void setPbType(int type) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(typeKey, type);
        editor.apply();
    }

    public String getPbEndTime() {
        if (prefs == null) return "";
        return prefs.getString(endTimeKey, "");
    }

    public void clearPlayback() {
        if (prefs == null) {
            return;
        }
        // Removes all three keys in one edit, so the getters fall back to their defaults.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(startTimeKey);
        editor.remove(endTimeKey);
        editor.remove(typeKey);
        editor.apply();
    }
}

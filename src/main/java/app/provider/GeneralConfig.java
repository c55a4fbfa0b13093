/*
 * Keeps general playback and message-filter settings in the private preferences file
 * "dss_general_config". A single shared instance exists, and each getInstance call rebinds it to
 * the preferences of the given context. Before the first getInstance, getters return fallback
 * values and setters do nothing. Boolean flags are saved with apply, which writes asynchronously,
 * and int values with commit, which writes synchronously.
 */
package app.provider;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.StoragePaths;

public class GeneralConfig {

    /**
     * Null until the first getInstance; every accessor checks it.
     */
    private SharedPreferences preferences;

    /**
     * Holder idiom: the instance is created on the first getInstance, under class initialization,
     * which the JVM runs only once.
     */
    private static class Holder {
        private final static GeneralConfig instance = new GeneralConfig();
    }

    public static GeneralConfig getInstance(Context context) {
        GeneralConfig instance = Holder.instance;
        // Rebound on every call, so the most recent caller's context decides the file handle.
        instance.preferences = context.getSharedPreferences("dss_general_config", Context.MODE_PRIVATE);
        return instance;
    }

    private GeneralConfig() {

    }

    public void setAutoPlayback(boolean auto) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("auto_playback", auto);
        edit.apply();
    }

    public boolean isAutoPlayback() {
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean("auto_playback", false);
    }

    public void setPictureInPicture(boolean auto) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("picture_in_picture", auto);
        edit.apply();
    }

    public boolean isPictureInPicture() {
        if (preferences == null) {
            return false;
        }
        // Defaults to true once bound, but returns false before any getInstance.
        return preferences.getBoolean("picture_in_picture", true);
    }

    public void setFirstClosePicInPic(boolean auto) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("first_close_pic_in_pic", auto);
        edit.apply();
    }

    public boolean isFirstClosePicInPic() {
        if (preferences == null) {
            return false;
        }
        // Same as above: true by default once bound, false before binding.
        return preferences.getBoolean("first_close_pic_in_pic", true);
    }

    public void setMemoryPlay(boolean auto) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("memory_play", auto);
        edit.apply();
    }

    public boolean isMemoryPlay() {
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean("memory_play", false);
    }

    public void setLastPageIndex(int index) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("last_page_index", index);
        edit.commit();
    }

    public int getLastPageIndex() {
        if (preferences == null) {
            // -1 means the preferences are not bound yet; 0 is the stored default.
            return -1;
        }
        return preferences.getInt("last_page_index", 0);
    }

    public void setMessageFilterType(int filterType) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("message_filter_type", filterType);
        edit.commit();
    }

    public int getMessageFilterType() {
        if (preferences == null) {
            return 0;
        }
        return preferences.getInt("message_filter_type", 0);
    }

    public void setCloudMessageFilterType(int filterType) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("cloud_message_filter_type", filterType);
        edit.commit();
    }

    public int getCloudMessageFilterType() {
        if (preferences == null) {
            return 0;
        }
        return preferences.getInt("cloud_message_filter_type", 0);
    }



    public void setLocalMessageFilterType(int filterType) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("local_message_filter_type", filterType);
        edit.commit();
    }

    public int getLocalMessageFilterType() {
        if (preferences == null) {
            return 0;
        }
        return preferences.getInt("local_message_filter_type", 0);
    }

    public String getIdentity() {
        // Not a preferences value: it returns the leave-word directory from StoragePaths.
        return StoragePaths.getLeaveWordDir();
    }

}

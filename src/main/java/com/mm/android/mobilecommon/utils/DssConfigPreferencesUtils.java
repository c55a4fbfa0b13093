/*
 * Keeps one shared instance that reads and writes the "dss_config" SharedPreferences file. That
 * file holds boolean flags, int option indexes, a string id, a time zone map stored as JSON object
 * text, and two id lists stored as comma-joined text. Every write goes through edit().apply(), so
 * later reads see the new value at once while the disk write runs in the background. Menu order is
 * saved as ids by setMenuItemList and seIndexMenu and rebuilt by getMenuItemList and getIndexMenu
 * through readIds and writeIds.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.NewMenuItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The local settings and one-time tip flags in the "dss_config" preferences (the file that other
 * screens also read, e.g. "pushTime"). A "show...Tip" flag is true once the tip has been shown;
 * a "firstTime..." flag is true until the guide has been shown.
 */
public class DssConfigPreferencesUtils {
    /**
     * Made on the first getInstance call; later calls reuse it and ignore the context they pass.
     */
    private static DssConfigPreferencesUtils instance;
    private final SharedPreferences prefs;

    private DssConfigPreferencesUtils(Context context) {
        // The application context is used so the long-lived singleton does not hold on to an
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized DssConfigPreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DssConfigPreferencesUtils(context);
        }
        return instance;
    }

    private void putBoolean(String key, boolean value) {
        // Each setter opens its own editor, so two setters in a row are two separate commits.
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean isShowFavTip() {
        return prefs.getBoolean("fav_tip", false);
    }

    public void setFavTipFlag(boolean shown) {
        putBoolean("fav_tip", shown);
    }

    public boolean isShowDeviceAddTip() {
        return prefs.getBoolean("device_add_tip", false);
    }

    public void setDeviceAddTipFlag(boolean shown) {
        putBoolean("device_add_tip", shown);
    }

    public boolean isShowPreviewTip() {
        return prefs.getBoolean("preview_tip", false);
    }

    public void setPreviewTipFlag(boolean shown) {
        putBoolean("preview_tip", shown);
    }

    public boolean isShowLocalShareTip() {
        return prefs.getBoolean("local_share_tip", false);
    }

    public void setLocalShareTipFlag(boolean shown) {
        putBoolean("local_share_tip", shown);
    }

    public boolean isShowDefaultPreviewTip() {
        return prefs.getBoolean("default_preview_tip", false);
    }

    public void setDefaultPreviewTipFlag(boolean shown) {
        putBoolean("default_preview_tip", shown);
    }

    public boolean getFirstTimeTalkTip() {
        return prefs.getBoolean("first_time_talk_tip", true);
    }

    public void setFirstTimeTalkTip(boolean first) {
        putBoolean("first_time_talk_tip", first);
    }

    public boolean getFirstFishEyeGuidance() {
        return prefs.getBoolean("first_fish_eye_guidance", true);
    }

    public void setFirstFishEyeGuidance(boolean first) {
        putBoolean("first_fish_eye_guidance", first);
    }

    public boolean getFirstTimeGuidance() {
        return prefs.getBoolean("first_time_guidance", true);
    }

    public void setFirstTimeGuidance(boolean first) {
        putBoolean("first_time_guidance", first);
    }

    public boolean getFirstTimeConfigNetwork() {
        return prefs.getBoolean("first_time_config_network", true);
    }

    public void setFirstTimeConfigNetwork(boolean first) {
        putBoolean("first_time_config_network", first);
    }

    public boolean getHarddecoding() {
        return prefs.getBoolean("hard_decoding", false);
    }

    public void setHarddecoding(boolean on) {
        putBoolean("hard_decoding", on);
    }

    public int getDenoise() {
        return prefs.getInt("denoise", 0);
    }

    public void setDenoise(int index) {
        putInt("denoise", index);
    }

    /** The push time option, one below its list position; -1 (the first option) when unset. */
    public int getPushTime() {
        return prefs.getInt("pushTime", -1);
    }

    public void setPushTime(int index) {
        putInt("pushTime", index);
    }

    public int getPrePlaybackTime() {
        return prefs.getInt("pre_playback_time", 0);
    }

    public void setPrePlaybackTime(int index) {
        putInt("pre_playback_time", index);
    }

    public int getCaptureMode() {
        return prefs.getInt("capture_mode", 0);
    }

    public void setCaptureMode(int index) {
        putInt("capture_mode", index);
    }

    /** The PTZ speed level, 1 to 8; 5 when unset. */
    public int getPTZConfig() {
        return prefs.getInt("ptz_level", 5);
    }

    public void setPTZConfig(int level) {
        putInt("ptz_level", level);
    }

    public String getCloudMsgID() {
        return prefs.getString("cloud_msg_id", "");
    }

    public void setCloudMsgID(String id) {
        prefs.edit().putString("cloud_msg_id", id).apply();
    }

    /** The saved time zone map; empty when none was saved. */
    public HashMap<String, String> getDefaultTimeZone(Context context) {
        HashMap<String, String> map = new HashMap<>();
        String text = prefs.getString("default_time_zone", null);
        // A missing key and a stored empty string both give an empty map.
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // If the stored text is not a JSON object, the error is logged and the map comes
                // back empty.
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            LogUtil.e("DssConfig", "time zone map unreadable: " + e.getMessage());
        }
        return map;
    }

    public void setDefaultTimeZone(Context context, HashMap<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (String key : map.keySet()) {
                // Under org.json, putting a null value removes the key, so entries with null
                // values are not stored.
                json.put(key, map.get(key));
            }
        } catch (JSONException e) {
            LogUtil.e("DssConfig", "time zone map not stored: " + e.getMessage());
            return;
        }
        // Only reached when every entry was put; on failure the previously stored map is kept.
        prefs.edit().putString("default_time_zone", json.toString()).apply();
    }

    /** The home menu entries as saved by seIndexMenu; empty when none were saved. */
    public List<NewMenuItem> getIndexMenu() {
        List<NewMenuItem> items = new ArrayList<>();
        for (int index : readIds("index_menu")) {
            // Each saved id becomes a NewMenuItem through its index constructor; saved "3,1,7"
            // gives items with indexes 3, 1 and 7 in that order.
            items.add(new NewMenuItem(index));
        }
        return items;
    }

    public void seIndexMenu(List<NewMenuItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (NewMenuItem item : items) {
            ids.add(item.getIndex());
        }
        writeIds("index_menu", ids);
    }

    /**
     * The given items in the order saved by setMenuItemList; items that the saved order does not
     * name follow in their given order.
     */
    public List<MenuItem> getMenuItemList(List<MenuItem> items) {
        // A copy is taken so that removing matched items does not change the caller's list.
        List<MenuItem> rest = new ArrayList<>(items);
        List<MenuItem> ordered = new ArrayList<>();
        // Example: saved "2,5" with given ids [5, 9, 2] takes 2, then 5, and appends the leftover
        // 9, giving [2, 5, 9]. A saved id that matches no item is skipped.
        for (int id : readIds("menu_item_order")) {
            for (Iterator<MenuItem> it = rest.iterator(); it.hasNext(); ) {
                MenuItem item = it.next();
                if (item.getId() == id) {
                    ordered.add(item);
                    it.remove();
                    // The break makes each saved id take at most one item, so a duplicate id in
                    // the given list is left for the rest.
                    break;
                }
            }
        }
        ordered.addAll(rest);
        return ordered;
    }

    public void setMenuItemList(List<MenuItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (MenuItem item : items) {
            ids.add(item.getId());
        }
        writeIds("menu_item_order", ids);
    }

    private List<Integer> readIds(String key) {
        List<Integer> ids = new ArrayList<>();
        String text = prefs.getString(key, "");
        // When nothing was saved, the default "" gives an empty list. A part that is not an
        // integer makes parseInt throw NumberFormatException out of the getter.
        if (!TextUtils.isEmpty(text)) {
            for (String part : text.split(",")) {
                ids.add(Integer.parseInt(part));
            }
        }
        return ids;
    }

    private void writeIds(String key, List<Integer> ids) {
        // An empty list is stored as "", which readIds reads back as an empty list.
        prefs.edit().putString(key, TextUtils.join(",", ids)).apply();
    }
}

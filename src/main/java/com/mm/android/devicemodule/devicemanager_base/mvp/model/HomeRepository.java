/*
 * Search results are built in memory from the device list passed in. The history is a JSON array
 * of {deviceId, channelNum, type} objects stored as one preferences string. updateMenuItem writes
 * it when an item is opened, buildDeviceItems reads it back against the current devices, and
 * showMenu and initMenu delete from it. A channelNum of -1 in an entry marks a whole device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The home page's device search: the devices and channels whose names hold the search text, and
 * the search history (the devices and channels opened from a search, newest first, at most
 * MAX_HISTORY), kept in the app's preferences.
 *
 * A result section is a HomeData whose count tells its kind: -1 channels, 1 devices.
 */
public class HomeRepository implements DeviceListModel {
    /**
     * Section kinds, stored in a HomeData's count.
     */
    static final int SECTION_CHANNELS = -1;
    static final int SECTION_DEVICES = 1;
    private static final int MAX_HISTORY = 10;
    private static final String PREFS = "device_home";
    private static final String KEY_HISTORY = "home_search_history";

    private static SharedPreferences prefs(Context context) {
        // The application context keeps the preferences lookup from holding an activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONArray history(Context context) {
        try {
            // No saved value reads as an empty history, and text that does not parse as a JSON
            // array reads as empty too.
            return new JSONArray(prefs(context).getString(KEY_HISTORY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void saveHistory(Context context, JSONArray history) {
        prefs(context).edit().putString(KEY_HISTORY, history.toString()).apply();
    }

    /** Clears the search history. */
    @Override
    public void initMenu(Context context) {
        saveHistory(context, new JSONArray());
    }

    /** Removes the history entry at the position. */
    @Override
    public void showMenu(Context context, int position) {
        JSONArray history = history(context);
        // A position outside the history is ignored.
        if (position >= 0 && position < history.length()) {
            history.remove(position);
            saveHistory(context, history);
        }
    }

    /** Puts the opened item first in the history (once); type 1 a device, -1 a channel. */
    @Override
    public void updateMenuItem(Context context, int type, DeviceChannelItem item) {
        if (item == null || item.getDevice() == null) {
            return;
        }
        int deviceId = item.getDevice().getId();
        // A device item stores channel -1.
        int channelNum = item.getChannel() == null ? -1 : item.getChannel().getNum();
        JSONArray old = history(context);
        JSONArray history = new JSONArray();
        try {
            history.put(new JSONObject().put("deviceId", deviceId).put("channelNum", channelNum).put("type", type));
            // The opened item goes first, then the old entries in order except the one for the
            // same device and channel, stopping at MAX_HISTORY. With 10 old entries and no match,
            // the oldest is dropped; with a match anywhere, all 9 others stay.
            for (int i = 0; i < old.length() && history.length() < MAX_HISTORY; i++) {
                JSONObject entry = old.getJSONObject(i);
                // Duplicates are found by device id and channel number only, not by type.
                if (entry.getInt("deviceId") != deviceId || entry.getInt("channelNum") != channelNum) {
                    history.put(entry);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the stored history is left as it was.
            return;
        }
        saveHistory(context, history);
    }

    /** The ids of the device's channels that a search plays (its zero channels, numbered below 0, aside). */
    @Override
    public ArrayList<Integer> getDeviceTypes(int deviceId) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Channel channel : ChannelManager.instance().getChannelsByDid(deviceId)) {
            // Channels numbered below 0 are left out.
            if (channel.getNum() >= 0) {
                ids.add(channel.getId());
            }
        }
        return ids;
    }

    /** The history entries as items of the devices given (entries of devices gone are skipped). */
    @Override
    public List<DeviceChannelItem> buildDeviceItems(Context context, ArrayList<Device> devices) {
        List<DeviceChannelItem> items = new ArrayList<>();
        if (devices == null) {
            return items;
        }
        JSONArray history = history(context);
        for (int i = 0; i < history.length(); i++) {
            JSONObject entry = history.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            for (Device device : devices) {
                // Only the first device with the entry's id is used, and the break after it ends
                // the inner loop.
                if (device.getId() != entry.optInt("deviceId")) {
                    continue;
                }
                Channel channel = channel(device, entry.optInt("channelNum", -1));
                // A channel entry whose channel the device no longer has is dropped, so item
                // positions and history positions can differ.
                if (entry.optInt("channelNum", -1) < 0 || channel != null) {
                    DeviceChannelItem item = item(device, channel, entry.optInt("type"));
                    // The history position, which a delete of the entry reports back.
                    item.setSortOrder(i);
                    items.add(item);
                }
                break;
            }
        }
        return items;
    }

    private static Channel channel(Device device, int num) {
        if (num < 0 || device.getChannelList() == null) {
            return null;
        }
        for (Channel channel : device.getChannelList()) {
            if (channel.getNum() == num) {
                return channel;
            }
        }
        return null;
    }

    private static DeviceChannelItem item(Device device, Channel channel, int type) {
        DeviceChannelItem item = new DeviceChannelItem();
        item.setDevice(device);
        item.setChannel(channel);
        item.setType(type);
        item.setName(channel != null ? channel.getName() : device.getDeviceName());
        return item;
    }

    private static boolean matches(String name, String key) {
        // The caller lowers the key once in the same locale. A null name never matches, and an
        // empty key matches every named device and channel.
        return name != null && name.toLowerCase(Locale.getDefault()).contains(key);
    }

    /** The sections of the devices and channels whose names hold the search text (any case). */
    @Override
    public List<HomeData> filterDevices(ArrayList<Device> devices, String searchKey) {
        List<HomeData> sections = new ArrayList<>();
        if (devices == null || searchKey == null) {
            return sections;
        }
        String key = searchKey.toLowerCase(Locale.getDefault());
        List<DeviceChannelItem> deviceItems = new ArrayList<>();
        List<DeviceChannelItem> channelItems = new ArrayList<>();
        for (Device device : devices) {
            // A device can appear in both sections when its own name and one of its channels'
            // names both hold the key.
            if (matches(device.getDeviceName(), key)) {
                deviceItems.add(item(device, null, SECTION_DEVICES));
            }
            if (device.getChannelList() != null) {
                for (Channel channel : device.getChannelList()) {
                    if (matches(channel.getName(), key)) {
                        channelItems.add(item(device, channel, SECTION_CHANNELS));
                    }
                }
            }
        }
        // The channel section comes before the device section, and an empty section is left out,
        // so the list has 0, 1 or 2 sections.
        if (!channelItems.isEmpty()) {
            HomeData channels = new HomeData();
            channels.setCount(SECTION_CHANNELS);
            channels.setChannelItems(channelItems);
            sections.add(channels);
        }
        if (!deviceItems.isEmpty()) {
            HomeData found = new HomeData();
            found.setCount(SECTION_DEVICES);
            found.setRecentItems(deviceItems);
            sections.add(found);
        }
        return sections;
    }
}

package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The favorite groups (table "favorite_groups").
 * <p>
 * The channels column is a comma-separated list: a local channel is its id ("5"), a cloud channel
 * its id tagged with the account it belongs to ("1000007###user"; an untagged cloud id counts as
 * the current account's). The names column keeps the shown name of each channel id as JSON.
 */
public class GroupManager {
    private static final String T = DBHelper.TAB_GROUPS;
    static final String USER_TAG = "###";
    private static GroupManager sInstance;

    public static synchronized GroupManager instance() {
        if (sInstance == null) {
            sInstance = new GroupManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDB();
    }

    private static boolean isCloud(int channelId) {
        return channelId >= 1000000;
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** Builds the group as the account sees it from one row. */
    private Group fromCursor(Cursor c, String userName) {
        Group group = new Group();
        group.setGroupId(c.getInt(c.getColumnIndexOrThrow("id")));
        group.setGroupName(c.getString(c.getColumnIndexOrThrow("name")));
        group.setDevType(c.getInt(c.getColumnIndexOrThrow("devtype")));
        group.setUserName(userName);
        JSONObject names = parseNames(c.getString(c.getColumnIndexOrThrow("names")));
        String channels = c.getString(c.getColumnIndexOrThrow("channels"));
        if (!TextUtils.isEmpty(channels)) {
            for (String token : channels.split(",")) {
                token = token.trim();
                if (token.isEmpty()) {
                    continue;
                }
                String owner = null;
                String idText = token;
                int tag = token.indexOf(USER_TAG);
                if (tag >= 0) {
                    idText = token.substring(0, tag);
                    owner = token.substring(tag + USER_TAG.length());
                }
                int id;
                try {
                    id = Integer.parseInt(idText);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (isCloud(id) && owner != null && !owner.equals(emptyIfNull(userName))) {
                    group.getOtherEntries().add(token);
                    continue;
                }
                String name = names.optString(String.valueOf(id), null);
                group.getChannelMap().put(id, name != null ? name : defaultChannelName(id));
            }
        }
        return group;
    }

    private static JSONObject parseNames(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                // an unreadable column only loses the stored names
            }
        }
        return new JSONObject();
    }

    /** "channel-device" for a local channel; the bare id text when nothing is known about it. */
    private static String defaultChannelName(int channelId) {
        if (!isCloud(channelId)) {
            Channel channel = ChannelManager.instance().getChannelByID(channelId);
            if (channel != null) {
                Device device = DeviceManager.instance().getDeviceByID(channel.getdId());
                return channel.getName() + "-" + (device == null ? "" : device.getDeviceName());
            }
        }
        return String.valueOf(channelId);
    }

    private ContentValues toValues(Group group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getGroupName());
        v.put("devtype", group.getDevType());
        StringBuilder channels = new StringBuilder();
        JSONObject names = new JSONObject();
        for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
            if (channels.length() > 0) {
                channels.append(',');
            }
            channels.append(entry.getKey());
            if (isCloud(entry.getKey()) && !TextUtils.isEmpty(group.getUserName())) {
                channels.append(USER_TAG).append(group.getUserName());
            }
            try {
                names.put(String.valueOf(entry.getKey()), entry.getValue());
            } catch (JSONException e) {
                // a name that JSON refuses is left out and shown by id
            }
        }
        JSONObject stored = group.getOtherEntries().isEmpty() ? null : storedNames(group.getGroupId());
        for (String other : group.getOtherEntries()) {
            if (channels.length() > 0) {
                channels.append(',');
            }
            channels.append(other);
            int tag = other.indexOf(USER_TAG);
            String key = tag >= 0 ? other.substring(0, tag) : other;
            Object name = stored.opt(key);
            if (name != null && !names.has(key)) {
                try {
                    names.put(key, name);
                } catch (JSONException e) {
                    // a name that JSON refuses is left out and shown by id
                }
            }
        }
        v.put("channels", channels.toString());
        v.put("names", names.toString());
        return v;
    }

    /** The names column as stored for one group; empty when the row or column is missing. */
    private JSONObject storedNames(int groupId) {
        Cursor c = db().query(T, new String[]{"names"}, "id = ?", new String[]{String.valueOf(groupId)}, null, null, null);
        try {
            return c.moveToFirst() ? parseNames(c.getString(0)) : new JSONObject();
        } finally {
            c.close();
        }
    }

    private List<Group> query(Context context, String userName, String selection, String... args) {
        DBHelper.instance().init(context);
        List<Group> list = new ArrayList<>();
        Cursor c = db().query(T, null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c, userName));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List<Group> getAllGroups(Context context, String userName) {
        return query(context, userName, null);
    }

    public List<Group> getAllGroupsByType(Context context, int devType, String userName) {
        return query(context, userName, "devtype = ?", String.valueOf(devType));
    }

    public Group getGroupById(int groupId, Context context, String userName) {
        List<Group> list = query(context, userName, "id = ?", String.valueOf(groupId));
        return list.isEmpty() ? null : list.get(0);
    }

    public Group getGroupByName(String name, Context context, String userName) {
        List<Group> list = query(context, userName, "name = ?", emptyIfNull(name));
        return list.isEmpty() ? null : list.get(0);
    }

    /** True when no group has the name yet, so it may be used. */
    public boolean volidateGroupName(String name) {
        Cursor c = db().query(T, new String[]{"id"}, "name = ?", new String[]{emptyIfNull(name)}, null, null, null);
        try {
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    public void addGroup(Group group) {
        addGroupBackId(group);
    }

    /** Inserts the group and returns (and sets) its new id. */
    public int addGroupBackId(Group group) {
        int id = (int) db().insert(T, null, toValues(group));
        group.setGroupId(id);
        return id;
    }

    /** Inserts the group holding the channels, named from what the database knows of them. */
    public void addGroupWithChannels(Group group, List<Integer> channelIds, Context context, String userName) {
        DBHelper.instance().init(context);
        group.setUserName(userName);
        for (Integer id : channelIds) {
            group.getChannelMap().put(id, defaultChannelName(id));
        }
        addGroupBackId(group);
    }

    /** Adds the channels the group does not hold yet and saves it. */
    public void addChannelsToGroup(Group group, List<Integer> channelIds, Context context, int devType, String userName) {
        DBHelper.instance().init(context);
        if (group.getUserName() == null) {
            group.setUserName(userName);
        }
        group.setDevType(devType);
        for (Integer id : channelIds) {
            if (!group.getChannelMap().containsKey(id)) {
                group.getChannelMap().put(id, defaultChannelName(id));
            }
        }
        updateGroup(group);
    }

    /** Writes name, type and channels of the group. */
    public void updateGroup(Group group) {
        db().update(T, toValues(group), "id = ?", new String[]{String.valueOf(group.getGroupId())});
    }

    public void updateGroupName(Group group) {
        ContentValues v = new ContentValues();
        v.put("name", group.getGroupName());
        db().update(T, v, "id = ?", new String[]{String.valueOf(group.getGroupId())});
    }

    /** Replaces the stored channel list (in the column's format) of one group. */
    public void updateGroupChannelById(String channels, int groupId) {
        ContentValues v = new ContentValues();
        v.put("channels", channels);
        db().update(T, v, "id = ?", new String[]{String.valueOf(groupId)});
    }

    public void delGroupById(int groupId) {
        db().delete(T, "id = ?", new String[]{String.valueOf(groupId)});
    }

    /** Removes the unnamed (default) group that older versions kept. */
    public void delDefaultGroup() {
        db().delete(T, "name IS NULL OR name = ''", null);
    }
}

/*
 * Stores and reads the push subscriptions of local devices, one row per channel and alarm type, in
 * the "pushitems" table. Each lookup goes through query, which turns every matching row into a
 * PushItem in id order. insertPushItem writes one item and gives it the row id the database
 * assigned.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The push subscriptions of local devices (table "pushitems").
 */
public class PushManager {
    private static final String T = DBHelper.TAB_PUSH_ITEMS;
    private static PushManager sInstance;

    public static synchronized PushManager instance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDB();
    }

    /**
     * Builds each PushItem from the row. The package-private setters fill the fields that have no
     * public setter. The cursor is closed in finally, even if a column is missing.
     */
    private List<PushItem> query(String selection, String... args) {
        List<PushItem> list = new ArrayList<>();
        // Rows are sorted by id, so the single-result lookups return the oldest matching row.
        Cursor c = db().query(T, null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                PushItem item = new PushItem();
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setDeviceId(c.getInt(c.getColumnIndexOrThrow("deviceid")));
                item.setType(c.getString(c.getColumnIndexOrThrow("type")));
                item.setRow(c.getInt(c.getColumnIndexOrThrow("channelid")),
                        c.getString(c.getColumnIndexOrThrow("uid")),
                        c.getInt(c.getColumnIndexOrThrow("pushtype")),
                        c.getLong(c.getColumnIndexOrThrow("endtime")),
                        c.getString(c.getColumnIndexOrThrow("facedbids")));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insertPushItem(PushItem item) {
        ContentValues v = new ContentValues();
        v.put("channelid", item.getChannelId());
        v.put("deviceid", item.getDeviceId());
        v.put("uid", item.getUid());
        v.put("type", item.getType());
        v.put("pushtype", item.getPushType());
        v.put("endtime", item.getEndTime());
        v.put("facedbids", item.getFaceDBIds());
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value becomes
        // the item's id.
        item.setId((int) db().insert(T, null, v));
    }

    public List<PushItem> getPushItemsByDid(int deviceId) {
        return query("deviceid = ?", String.valueOf(deviceId));
    }

    public void delPushByDeviceId(int deviceId) {
        db().delete(T, "deviceid = ?", new String[]{String.valueOf(deviceId)});
    }

    /**
     * True as soon as the device has at least one row, whatever its alarm type.
     */
    public boolean isDeviceSubscribed(int deviceId) {
        return !getPushItemsByDid(deviceId).isEmpty();
    }

    /** The channel's subscription for exactly this alarm type, or null. */
    public PushItem getPushItemByChannelIDAndType(int channelId, String type) {
        // A null type is matched as the empty string, so it only finds rows whose stored type is
        // "".
        List<PushItem> list = query("channelid = ? AND type = ?", String.valueOf(channelId), type == null ? "" : type);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The channel's scene change subscription: a message type only has to contain "SceneChange"
     * (the device reports variants of it), so the stored type is matched by containment.
     */
    public PushItem getPushItemByChannelIDAndTypeOnlySceneChange(int channelId, String type) {
        // For example, "SceneChange" becomes "%SceneChange%" and matches any stored type that
        // contains it. A null type gives "%%", which matches every type of the channel. Any % or _
        // inside the type also acts as a wildcard.
        List<PushItem> list = query("channelid = ? AND type LIKE ?", String.valueOf(channelId), "%" + (type == null ? "" : type) + "%");
        return list.isEmpty() ? null : list.get(0);
    }
}

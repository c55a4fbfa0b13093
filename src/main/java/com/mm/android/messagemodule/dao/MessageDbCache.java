package com.mm.android.messagemodule.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of the app database holding cloud messages of one kind, each row keyed by key() with
 * the message's id, device, child (channel or accessory) and time beside the message as JSON.
 */
abstract class MessageDbCache<T extends UniMessageInfo> {
    private final String table;
    private final Class<T> type;
    private final Gson gson = new Gson();

    MessageDbCache(String table, Class<T> type) {
        this.table = table;
        this.type = type;
    }

    protected abstract String key(T info);

    protected abstract String deviceId(T info);

    protected abstract String childId(T info);

    protected SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.instance().getDB();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (uuid TEXT PRIMARY KEY, id INTEGER,"
                + " deviceid TEXT, childid TEXT, time INTEGER, data TEXT)");
        return db;
    }

    /** Stores the messages, each replacing a stored one with the same key. */
    public void put(List<T> list) {
        SQLiteDatabase db = db();
        for (T info : list) {
            ContentValues v = new ContentValues();
            v.put("uuid", key(info));
            v.put("id", info.getId());
            v.put("deviceid", deviceId(info));
            v.put("childid", childId(info));
            v.put("time", info.getTime());
            v.put("data", gson.toJson(info));
            db.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The stored messages matching the selection, newest first. */
    protected List<T> query(String selection, String... args) {
        List<T> list = new ArrayList<>();
        Cursor c = db().query(table, new String[]{"data"}, selection, args, null, null, "time DESC, id DESC");
        try {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), type));
            }
        } finally {
            c.close();
        }
        return list;
    }

    protected int delete(String selection, String... args) {
        return db().delete(table, selection, args);
    }

    public void clearAll() {
        delete(null);
    }

    /** The account's messages are dropped (on logout). */
    public void uninit() {
        clearAll();
    }
}

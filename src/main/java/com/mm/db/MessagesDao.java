package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.mm.db.DBHelper;

/**
 * The alarm box messages ("messages" table of the app database). A box is keyed by its serial,
 * which the local device list keeps in the device's ip field.
 */
public class MessagesDao {
    public static final String TAB_NAME = "messages";
    private static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TAB_NAME
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, devicesn TEXT, devicename TEXT, uid TEXT,"
            + " channelnum INTEGER, areano INTEGER, zoneno INTEGER, means TEXT, alarmtype TEXT,"
            + " alarmtime TEXT, checked INTEGER)";
    private static MessagesDao sInstance;

    public static synchronized MessagesDao getInstance() {
        if (sInstance == null) {
            sInstance = new MessagesDao();
        }
        return sInstance;
    }

    public static MessagesDao instance() {
        return getInstance();
    }

    protected MessagesDao() {
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.instance().getDB();
        db.execSQL(CREATE_SQL);
        return db;
    }

    private static ContentValues toValues(Messages m) {
        ContentValues v = new ContentValues();
        v.put("devicesn", m.getDeviceSN());
        v.put("devicename", m.getDeviceName());
        v.put("uid", m.getUid());
        v.put("channelnum", m.getChannelNum());
        v.put("areano", m.getAreaNo());
        v.put("zoneno", m.getZoneNo());
        v.put("means", m.getMeans());
        v.put("alarmtype", m.getAlarmType());
        v.put("alarmtime", m.getAlarmTime());
        v.put("checked", m.getChecked() ? 1 : 0);
        return v;
    }

    /** Adds the message; its id is set to the new row's. */
    public void insert(Messages message) {
        message.setId((int) db().insert(TAB_NAME, null, toValues(message)));
    }

    public void update(Messages message) {
        db().update(TAB_NAME, toValues(message), "id = ?", new String[]{String.valueOf(message.getId())});
    }

    /** The message with the id, null when there is none. */
    public Messages getById(int id) {
        Cursor c = db().query(TAB_NAME, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Messages m = new Messages();
            m.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            m.setDeviceSN(c.getString(c.getColumnIndexOrThrow("devicesn")));
            m.setDeviceName(c.getString(c.getColumnIndexOrThrow("devicename")));
            m.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
            m.setChannelNum(c.getInt(c.getColumnIndexOrThrow("channelnum")));
            m.setAreaNo(c.getInt(c.getColumnIndexOrThrow("areano")));
            m.setZoneNo(c.getInt(c.getColumnIndexOrThrow("zoneno")));
            m.setMeans(c.getString(c.getColumnIndexOrThrow("means")));
            m.setAlarmType(c.getString(c.getColumnIndexOrThrow("alarmtype")));
            m.setAlarmTime(c.getString(c.getColumnIndexOrThrow("alarmtime")));
            m.setChecked(c.getInt(c.getColumnIndexOrThrow("checked")) == 1);
            return m;
        } finally {
            c.close();
        }
    }

    public Messages getMessageById(int id) {
        return getById(id);
    }

    public void updateMessage(Messages message) {
        update(message);
    }

    /** Removes every message of the box with this serial. */
    public void deleteByDeviceSn(String deviceSn) {
        db().delete(TAB_NAME, "devicesn = ?", new String[]{deviceSn});
    }

    /** The local device list keeps a box's serial as its ip. */
    public void deleteByIp(String ip) {
        deleteByDeviceSn(ip);
    }

    /** Removes the messages of one channel (part) of the box. */
    public void deleteByChannel(String deviceSn, int channelNum) {
        db().delete(TAB_NAME, "devicesn = ? AND channelnum = ?", new String[]{deviceSn, String.valueOf(channelNum)});
    }
}

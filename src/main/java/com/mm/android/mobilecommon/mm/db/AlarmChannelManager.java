/*
 * Keeps each local device's alarm outputs in the shared SQLite database reached through DBHelper,
 * with rows keyed by device id (did) and output number (num). Reads come back ordered by num, and
 * updateAlarmChannlsByDev uses them to sync stored rows with what a device reports. The singleton
 * keeps no state of its own and fetches the database on every call, so DBHelper.init must have run
 * first.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm outputs of the locally added devices (table "alarmchannels"), numbered from 0.
 */
public class AlarmChannelManager {
    private static final String T = DBHelper.TAB_ALARM_CHANNELS;
    private static AlarmChannelManager sInstance;

    public static synchronized AlarmChannelManager instance() {
        if (sInstance == null) {
            sInstance = new AlarmChannelManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDB();
    }

    public List<AlarmChannel> getAlarmChannelsByDev(int did) {
        List<AlarmChannel> list = new ArrayList<>();
        // Bound arguments select the device's rows, and ordering by num makes list order follow
        // output numbers.
        Cursor c = db().query(T, null, "did = ?", new String[]{String.valueOf(did)}, null, null, "num");
        try {
            while (c.moveToNext()) {
                AlarmChannel channel = new AlarmChannel();
                channel.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                channel.setdId(c.getInt(c.getColumnIndexOrThrow("did")));
                channel.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
                channel.setName(c.getString(c.getColumnIndexOrThrow("name")));
                channel.setMode(c.getString(c.getColumnIndexOrThrow("mode")));
                channel.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                list.add(channel);
            }
        } finally {
            // Closing in finally frees the cursor even when getColumnIndexOrThrow throws on a
            // missing column.
            c.close();
        }
        return list;
    }

    private void insert(int did, int num, String name, int state) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("num", num);
        v.put("name", name);
        v.put("state", state);
        // No mode is written, and the column has no default, so rows added here read back with
        // mode null.
        db().insert(T, null, v);
    }

    /** Adds outputs 0..count-1 named "prefix 01" .... */
    public void insertAlarmChannelByDev(int did, int count, String prefix) {
        // A count of zero or less adds nothing; with prefix "Alarm", output 0 is named "Alarm 01".
        for (int i = 0; i < count; i++) {
            insert(did, i, ChannelManager.defaultName(prefix, i), 0);
        }
    }

    /**
     * Makes the device's outputs the ones the device reported: each keeps its stored name and
     * takes the reported state; a new one is named "prefix NN"; outputs not reported are removed.
     */
    public void updateAlarmChannlsByDev(int did, List<AlarmChannel> channels, String prefix) {
        // The snapshot is taken before any change, so matching and removal both work against the
        // rows as they were.
        List<AlarmChannel> stored = getAlarmChannelsByDev(did);
        List<Integer> reported = new ArrayList<>();
        for (AlarmChannel channel : channels) {
            reported.add(channel.getNum());
            AlarmChannel old = null;
            // If two stored rows share a number, only the first one found is updated.
            for (AlarmChannel s : stored) {
                if (s.getNum() == channel.getNum()) {
                    old = s;
                    break;
                }
            }
            if (old == null) {
                insert(did, channel.getNum(), ChannelManager.defaultName(prefix, channel.getNum()), channel.getState());
            } else {
                ContentValues v = new ContentValues();
                v.put("state", channel.getState());
                // Updating by row id changes only the state, so a name set by the user survives.
                db().update(T, v, "id = ?", new String[]{String.valueOf(old.getId())});
            }
        }
        for (AlarmChannel s : stored) {
            // Example: stored outputs 0, 1, 2 and reported outputs 0, 2 remove the row for output
            // 1.
            if (!reported.contains(s.getNum())) {
                db().delete(T, "id = ?", new String[]{String.valueOf(s.getId())});
            }
        }
    }

    /** Renames output num of the device. */
    public void updateChannelName(String name, int did, int num) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        db().update(T, v, "did = ? AND num = ?", new String[]{String.valueOf(did), String.valueOf(num)});
    }

    /** True when the name is free: no output of the device has it yet. */
    public boolean nameExist(int did, String name) {
        Cursor c = db().query(T, new String[]{"id"}, "did = ? AND name = ?",
                new String[]{String.valueOf(did), name == null ? "" : name}, null, null, null);
        try {
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    public void deleteAlarmChannelsByDev(int did) {
        // Removes every output row of the device in one statement.
        db().delete(T, "did = ?", new String[]{String.valueOf(did)});
    }
}

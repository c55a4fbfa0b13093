/*
 * Reads and writes two SQLite tables in the database that DBHelper holds. The first holds alarm
 * box parts, each read back by fromCursor and written whole by update; the second holds recorder
 * gateway parts, built straight from and into GatewayInfo. Part lookups go through query, which
 * orders rows by channel then id, so a lookup that returns one part gives the lowest channel among
 * the matches. insertAlarmParts merges reported parts with the stored ones before writing them.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parts of the alarm boxes ("alarmparts", keyed by box serial and part serial) and the parts
 * of the recorders' gateways ("gatewayparts"). Several callers name the same operation
 * differently (getParts / getAlarmParts, deletePart / deleteAlarmPart / delete ...).
 */
public class AlarmPartDao {
    private static final String T = DBHelper.TAB_ALARM_PARTS;
    private static final String G = DBHelper.TAB_GATEWAY_PARTS;
    private static AlarmPartDao sInstance;

    public static synchronized AlarmPartDao getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmPartDao();
        }
        return sInstance;
    }

    public static AlarmPartDao instance() {
        return getInstance();
    }

    /**
     * Fetched from DBHelper on every call rather than kept, so each operation uses whatever
     * database DBHelper holds at that moment.
     */
    private SQLiteDatabase db() {
        return DBHelper.instance().getDB();
    }

    /**
     * Serials are bound as selection arguments, where Android rejects a null value; null becomes
     * "" so the call matches rows with an empty serial instead of failing.
     */
    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /**
     * The enable, state and powerstate flags are stored as integers, and only 1 reads as true, so
     * any other value gives false. A missing column throws IllegalArgumentException from
     * getColumnIndexOrThrow.
     */
    private static AlarmPart fromCursor(Cursor c) {
        AlarmPart p = new AlarmPart();
        p.setAlarmboxsn(c.getString(c.getColumnIndexOrThrow("alarmboxsn")));
        p.setSnName(c.getString(c.getColumnIndexOrThrow("sn")));
        p.setName(c.getString(c.getColumnIndexOrThrow("name")));
        p.setChannelID(c.getInt(c.getColumnIndexOrThrow("channelid")));
        p.setPartType(c.getInt(c.getColumnIndexOrThrow("parttype")));
        p.setEnable(c.getInt(c.getColumnIndexOrThrow("enable")) == 1);
        p.setState(c.getInt(c.getColumnIndexOrThrow("state")) == 1);
        p.setPowerState(c.getInt(c.getColumnIndexOrThrow("powerstate")) == 1);
        p.setModeState(c.getInt(c.getColumnIndexOrThrow("modestate")));
        p.setAssDeviceChannelId(c.getInt(c.getColumnIndexOrThrow("asschannelid")));
        return p;
    }

    private List<AlarmPart> query(String selection, String... args) {
        List<AlarmPart> list = new ArrayList<>();
        // Null columns select every column; ordering by channelid then id makes the results follow
        // the box's alarm inputs, with the older row first when two share a channel.
        Cursor c = db().query(T, null, selection, args, null, null, "channelid, id");
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private AlarmPart find(String sn, String boxSn) {
        // Both serials must match; if several rows do, the one with the lowest channel is
        // returned.
        List<AlarmPart> list = query("sn = ? AND alarmboxsn = ?", nn(sn), nn(boxSn));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Writes every field of the part, adding it when it is not stored yet. */
    public void update(AlarmPart part) {
        ContentValues v = new ContentValues();
        v.put("alarmboxsn", part.getAlarmboxsn());
        v.put("sn", part.getSnName());
        v.put("name", part.getName());
        v.put("channelid", part.getChannelID());
        v.put("parttype", part.getPartType());
        v.put("enable", part.isEnable() ? 1 : 0);
        v.put("state", part.getState() ? 1 : 0);
        v.put("powerstate", part.getPowerState() ? 1 : 0);
        v.put("modestate", part.getModeState());
        v.put("asschannelid", part.getAssDeviceChannelId());
        // With CONFLICT_REPLACE, a row that clashes with a unique key of the table is deleted and
        // this one is inserted; with no clash the part is added as a new row.
        db().insertWithOnConflict(T, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores parts as the box reported them. A part already stored keeps what only the app sets:
     * the name the user gave it and its linked camera channel.
     */
    public void insertAlarmParts(List<AlarmPart> parts) {
        for (AlarmPart part : parts) {
            AlarmPart old = find(part.getSnName(), part.getAlarmboxsn());
            if (old != null) {
                // A stored name always wins over the reported one, so a name set in the app
                // survives a refresh; a stored null name leaves the reported name.
                if (old.getName() != null) {
                    part.setName(old.getName());
                }
                // A reported linked channel of 0 means none was given: stored 5 with reported 0
                // keeps 5, while reported 2 overwrites it.
                if (part.getAssDeviceChannelId() == 0) {
                    part.setAssDeviceChannelId(old.getAssDeviceChannelId());
                }
            }
            // The part objects in the caller's list have already been changed by the merge above
            // when they are written.
            update(part);
        }
    }

    public void addAlarmParts(List<AlarmPart> parts) {
        insertAlarmParts(parts);
    }

    public void saveParts(List<AlarmPart> parts) {
        insertAlarmParts(parts);
    }

    public void saveAll(List<AlarmPart> parts) {
        insertAlarmParts(parts);
    }

    /** The parts of the box with this serial number, by alarm input. */
    public List<AlarmPart> getAlarmParts(String boxSn) {
        return query("alarmboxsn = ?", nn(boxSn));
    }

    public List<AlarmPart> getParts(String boxSn) {
        return getAlarmParts(boxSn);
    }

    /** The box's parts keyed by their serial number. */
    public Map<String, AlarmPart> getAlarmPartMap(String boxSn) {
        Map<String, AlarmPart> map = new LinkedHashMap<>();
        for (AlarmPart part : getAlarmParts(boxSn)) {
            // LinkedHashMap keeps channel order; if two parts share a serial, the later row's part
            // replaces the earlier one but keeps its position.
            map.put(part.getSnName(), part);
        }
        return map;
    }

    public Map<String, AlarmPart> getPartMap(String boxSn) {
        return getAlarmPartMap(boxSn);
    }

    /** The box's part on the alarm input channel, or null. */
    public AlarmPart getAlarmPart(String boxSn, int channel) {
        // The channel is passed as its decimal text; if several parts share the channel, the
        // oldest row (lowest id) is returned.
        List<AlarmPart> list = query("alarmboxsn = ? AND channelid = ?", nn(boxSn), String.valueOf(channel));
        return list.isEmpty() ? null : list.get(0);
    }

    public AlarmPart getPart(String boxSn, int channel) {
        return getAlarmPart(boxSn, channel);
    }

    public AlarmPart findPart(String boxSn, int channel) {
        return getAlarmPart(boxSn, channel);
    }

    public void deleteAlarmPart(String sn, String boxSn) {
        db().delete(T, "sn = ? AND alarmboxsn = ?", new String[]{nn(sn), nn(boxSn)});
    }

    public void deletePart(String sn, String boxSn) {
        deleteAlarmPart(sn, boxSn);
    }

    public void delete(String sn, String boxSn) {
        deleteAlarmPart(sn, boxSn);
    }

    /** Removes all parts of the box. */
    public void deleteByDeviceSn(String boxSn) {
        db().delete(T, "alarmboxsn = ?", new String[]{nn(boxSn)});
    }

    public void deleteByIp(String boxSn) {
        deleteByDeviceSn(boxSn);
    }

    public void deletePartsByIp(String boxSn) {
        deleteByDeviceSn(boxSn);
    }

    // ---- gateway parts of recorders ----

    public void insertGatewayInfo(GatewayInfo info) {
        ContentValues v = new ContentValues();
        v.put("ip", info.getIp());
        v.put("partid", info.getSn());
        v.put("name", info.getName());
        v.put("parttype", info.getType());
        v.put("cap", info.getCap());
        // A plain insert without replace: each call adds a row unless a table constraint refuses
        // it, in which case insert returns -1, which is not checked here.
        db().insert(G, null, v);
    }

    /** The recorder's gateway parts of one capability (AlarmPart.CAMERACAP or USBCAP). */
    public List<GatewayInfo> getGatewayParts(String ip, String cap) {
        List<GatewayInfo> list = new ArrayList<>();
        // cap is compared as text, so it must equal the stored capability string exactly; rows
        // come back in id order.
        Cursor c = db().query(G, null, "ip = ? AND cap = ?", new String[]{nn(ip), nn(cap)}, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(new GatewayInfo(c.getString(c.getColumnIndexOrThrow("partid")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        c.getInt(c.getColumnIndexOrThrow("parttype")),
                        c.getString(c.getColumnIndexOrThrow("cap")), ip));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteGatewayInfosByIp(String ip) {
        db().delete(G, "ip = ?", new String[]{nn(ip)});
    }
}

package com.mm.android.mobilecommon.cloud.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The locally added devices (table "devices" of {@link DBHelper}) and what is kept per device:
 * the pinned device, the login mode, the linked alarm channels and the push period.
 * Door stations (type 1) load as {@link DoorDevice}, alarm boxes and wired alarm hosts (types 2
 * and 3) as {@link AlarmBoxDevice}.
 */
public class DeviceManager {
    private static final String T = DBHelper.TAB_DEVICES;
    private static DeviceManager sInstance;

    public static synchronized DeviceManager instance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDB();
    }

    private static Device newDevice(int type) {
        if (type == 1) {
            return new DoorDevice();
        } else if (type == 2 || type == 3) {
            return new AlarmBoxDevice();
        }
        return new Device();
    }

    private static Device fromCursor(Cursor c) {
        Device d = newDevice(c.getInt(c.getColumnIndexOrThrow("type")));
        d.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        d.setDeviceName(c.getString(c.getColumnIndexOrThrow("name")));
        d.setIp(c.getString(c.getColumnIndexOrThrow("ip")));
        d.setPort(c.getString(c.getColumnIndexOrThrow("port")));
        d.setUserName(c.getString(c.getColumnIndexOrThrow("username")));
        d.setPassWord(c.getString(c.getColumnIndexOrThrow("password")));
        d.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        d.setDeviceType(c.getInt(c.getColumnIndexOrThrow("devicetype")));
        d.setChannelCount(c.getInt(c.getColumnIndexOrThrow("channelcount")));
        d.setPreviewType(c.getInt(c.getColumnIndexOrThrow("previewtype")));
        d.setPlaybackType(c.getInt(c.getColumnIndexOrThrow("playbacktype")));
        d.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
        d.setAlarm(c.getInt(c.getColumnIndexOrThrow("alarm")) == 1);
        d.setSupportPreview(c.getInt(c.getColumnIndexOrThrow("supportpreview")) == 1);
        d.setIsKL(c.getInt(c.getColumnIndexOrThrow("iskl")));
        d.setHasVTO(c.getInt(c.getColumnIndexOrThrow("hasvto")) == 1);
        d.setFromCloudLocal(c.getInt(c.getColumnIndexOrThrow("fromcloudlocal")));
        if (d instanceof DoorDevice) {
            DoorDevice door = (DoorDevice) d;
            door.setSubscribe(c.getInt(c.getColumnIndexOrThrow("subscribe")));
            door.setSoundOnly(c.getInt(c.getColumnIndexOrThrow("soundonly")));
            door.setmRoomNo(c.getString(c.getColumnIndexOrThrow("roomno")));
            door.setmShowRoomNo(c.getString(c.getColumnIndexOrThrow("showroomno")));
        }
        return d;
    }

    private static ContentValues toValues(Device d) {
        ContentValues v = new ContentValues();
        v.put("name", d.getDeviceName());
        v.put("ip", d.getIp());
        v.put("port", d.getPort());
        v.put("username", d.getUserName());
        v.put("password", d.getPassWord());
        v.put("type", d.getType());
        v.put("devicetype", d.getDeviceType());
        v.put("channelcount", d.getChannelCount());
        v.put("previewtype", d.getPreviewType());
        v.put("playbacktype", d.getPlaybackType());
        v.put("uid", d.getUid());
        v.put("alarm", d.isAlarm() ? 1 : 0);
        v.put("supportpreview", d.isSupportPreview() ? 1 : 0);
        v.put("iskl", d.getIsKL());
        v.put("hasvto", d.isHasVTO() ? 1 : 0);
        v.put("fromcloudlocal", d.getFromCloudLocal());
        if (d instanceof DoorDevice) {
            DoorDevice door = (DoorDevice) d;
            v.put("subscribe", door.getSubscribe());
            v.put("soundonly", door.getSoundOnly());
            v.put("roomno", door.getmRoomNo());
            v.put("showroomno", door.getmShowRoomNo());
        }
        return v;
    }

    private List<Device> query(String selection, String... args) {
        List<Device> list = new ArrayList<>();
        Cursor c = db().query(T, null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private Device queryOne(String selection, String... args) {
        List<Device> list = query(selection, args);
        return list.isEmpty() ? null : list.get(0);
    }

    private String queryString(String column, int id) {
        Cursor c = db().query(T, new String[]{column}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private void updateColumns(int id, ContentValues values) {
        db().update(T, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Inserts the device. A positive id not yet used is kept (callers reserve it through
     * DBHelper.getSequence); otherwise the table assigns the next one. The id is written back.
     */
    public void addDevice(Device device) {
        ContentValues v = toValues(device);
        if (device.getId() > 0 && getDeviceByID(device.getId()) == null) {
            v.put("id", device.getId());
        }
        long rowId = db().insert(T, null, v);
        if (rowId > 0) {
            device.setId((int) rowId);
        }
    }

    /**
     * Writes every stored field of an existing device. A device without an id (built from synced
     * data) updates the stored one with the same address, port and category.
     */
    public void updateDevice(Device device) {
        if (device.getId() > 0) {
            updateColumns(device.getId(), toValues(device));
        } else {
            db().update(T, toValues(device), "ip = ? COLLATE NOCASE AND port = ? AND type = ?",
                    new String[]{device.getIp() == null ? "" : device.getIp(),
                            device.getPort() == null ? "" : device.getPort(), String.valueOf(device.getType())});
        }
    }

    /** Removes the device with its channels, alarm outputs and login mode. */
    public void delDeviceById(int id) {
        String[] args = {String.valueOf(id)};
        db().delete(T, "id = ?", args);
        ChannelManager.instance().deleteChannelsByDid(id);
        AlarmChannelManager.instance().deleteAlarmChannelsByDev(id);
        clearLoginMode(id);
    }

    /** All devices of one category (0 common, 1 door, 2 alarm box, 3 wired alarm, 4 door access). */
    public List<Device> getAllDevice(int type) {
        return query("type = ?", String.valueOf(type));
    }

    /** Devices of one category whose name contains the text. */
    public List<Device> getDeviceByLike(String name, int type) {
        return query("type = ? AND name LIKE ?", String.valueOf(type), "%" + (name == null ? "" : name) + "%");
    }

    public int getAllDeviceCount() {
        return (int) DatabaseUtils.queryNumEntries(db(), T);
    }

    public Device getDeviceByID(int id) {
        return queryOne("id = ?", String.valueOf(id));
    }

    public Device getDeviceByUID(String uid) {
        return queryOne("uid = ?", uid == null ? "" : uid);
    }

    /** The device whose serial number (kept in ip) matches, ignoring case. */
    public Device getDeviceBySN(String sn) {
        return queryOne("ip = ? COLLATE NOCASE", sn == null ? "" : sn);
    }

    /** The device that holds the local channel. */
    public Device getDeviceByChannelID(int channelId) {
        Cursor c = db().query(DBHelper.TAB_CHANNELS, new String[]{"did"}, "id = ?",
                new String[]{String.valueOf(channelId)}, null, null, null);
        try {
            return c.moveToFirst() ? getDeviceByID(c.getInt(0)) : null;
        } finally {
            c.close();
        }
    }

    public String getDeviceName(int id) {
        return queryString("name", id);
    }

    /** The serial number (ip) of the device with this uid, or null. */
    public String getDeviceSN(String uid) {
        Device device = getDeviceByUID(uid);
        return device == null ? null : device.getIp();
    }

    /** The category of the device with this uid, -1 when there is none. */
    public int getDeviceType(String uid) {
        Device device = getDeviceByUID(uid);
        return device == null ? -1 : device.getType();
    }

    /** The category of the device holding the channel, -1 when there is none. */
    public int getDeviceType(int channelId) {
        Device device = getDeviceByChannelID(channelId);
        return device == null ? -1 : device.getType();
    }

    /** The stored password of the device, "" when there is none. */
    public String getCurrentDevicePSD(int id) {
        String pwd = queryString("password", id);
        return pwd == null ? "" : pwd;
    }

    public boolean isDevExistByDid(int id) {
        return getDeviceByID(id) != null;
    }

    /** True when a device of the category has this address (any case) and port. */
    public boolean isDevExist(String ip, String port, int type) {
        return queryOne("ip = ? COLLATE NOCASE AND port = ? AND type = ?",
                ip == null ? "" : ip, port == null ? "" : port, String.valueOf(type)) != null;
    }

    /** True when a device has the name, or a device of the category has the address and port. */
    public boolean isDevExist(String name, String ip, String port, int type) {
        return queryOne("name = ?", name == null ? "" : name) != null || isDevExist(ip, port, type);
    }

    public boolean isDevExistBySN(String sn) {
        return getDeviceBySN(sn) != null;
    }

    /** True when a device has the name or the serial number. */
    public boolean isDevExistBySN(String name, String sn) {
        return queryOne("name = ?", name == null ? "" : name) != null || isDevExistBySN(sn);
    }

    public boolean isNameExist(String name, int type) {
        return queryOne("name = ? AND type = ?", name == null ? "" : name, String.valueOf(type)) != null;
    }

    /** prefix + " " + the first number from 1 on that no device of the category is named by. */
    public String getDefaultDevName(String prefix, int type) {
        int n = 1;
        while (isNameExist(prefix + " " + n, type)) {
            n++;
        }
        return prefix + " " + n;
    }

    /** The demo device shipped with the app account cannot be configured remotely. */
    public boolean isDHDemo(Device device) {
        return device != null && device.getUserName() != null && "demo".equalsIgnoreCase(device.getUserName().trim());
    }

    /**
     * Stores a device found through a DDNS/P2P account together with its channels (named
     * "chnName 01" ...) and its alarm outputs.
     */
    public void insertCloudDevice(Device device, String chnName, String alarmOutName) {
        addDevice(device);
        ChannelManager.instance().insertChannelsByDid(device.getId(), Math.max(device.getChannelCount(), 1), chnName);
        AlarmChannelManager.instance().insertAlarmChannelByDev(device.getId(), 20, alarmOutName);
    }

    public void updateDevicePwd(String password, int id) {
        ContentValues v = new ContentValues();
        v.put("password", password);
        updateColumns(id, v);
    }

    public void updateDevicePort(int id, int port) {
        ContentValues v = new ContentValues();
        v.put("port", String.valueOf(port));
        updateColumns(id, v);
    }

    public void updateDeviceAlarm(int id, boolean alarm) {
        ContentValues v = new ContentValues();
        v.put("alarm", alarm ? 1 : 0);
        updateColumns(id, v);
    }

    /** hasVTO is 1 when the device reported a door station model. */
    public void updateDeviceAboutVTO(int hasVTO, int id) {
        ContentValues v = new ContentValues();
        v.put("hasvto", hasVTO);
        updateColumns(id, v);
    }

    /** Keeps what the login learned about the device (the model check result). */
    public void updateDeviceAfterLogin(Device device) {
        ContentValues v = new ContentValues();
        v.put("iskl", device.getIsKL());
        updateColumns(device.getId(), v);
    }

    public String getLinkAlarmChannel(int id) {
        return queryString("linkalarmchannel", id);
    }

    public void setLinkAlarmChannel(int id, String channels) {
        ContentValues v = new ContentValues();
        v.put("linkalarmchannel", channels);
        updateColumns(id, v);
    }

    public String getPushReceivePeriod(int id) {
        return queryString("pushperiod", id);
    }

    public void updatePushReceivePeriod(int id, String period) {
        ContentValues v = new ContentValues();
        v.put("pushperiod", period);
        updateColumns(id, v);
    }

    // ---- pinned devices: a local entry has no user name, a cloud entry the account's ----

    /** The pinned entries as devices carrying ip, port, type, user name (account) and sort. */
    public List<Device> getAllTopDevice() {
        List<Device> list = new ArrayList<>();
        Cursor c = db().query(DBHelper.TAB_TOP_DEVICES, null, null, null, null, null, "sort");
        try {
            while (c.moveToNext()) {
                Device d = new Device();
                d.setIp(c.getString(c.getColumnIndexOrThrow("ip")));
                d.setPort(c.getString(c.getColumnIndexOrThrow("port")));
                d.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                d.setUserName(c.getString(c.getColumnIndexOrThrow("username")));
                d.setSort(c.getInt(c.getColumnIndexOrThrow("sort")));
                d.setTopDevice(true);
                list.add(d);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Pins the device; a cloud device is pinned for the given account. */
    public void insertToTopDevice(Device device, boolean isCloud, String userName) {
        ContentValues v = new ContentValues();
        v.put("ip", device.getIp());
        v.put("port", device.getPort());
        v.put("type", device.getType());
        v.put("username", isCloud ? userName : null);
        v.put("sort", getAllTopDevice().size());
        db().insert(DBHelper.TAB_TOP_DEVICES, null, v);
    }

    public void clearAllTopDevice() {
        db().delete(DBHelper.TAB_TOP_DEVICES, null, null);
    }

    /** Only one device is pinned: clears every pin, then pins the cloud device for the account. */
    public void clearAccountInsertToTopDevice(Device device, String userName) {
        clearAllTopDevice();
        insertToTopDevice(device, true, userName);
    }

    public void cancelDeviceByIp(String ip) {
        db().delete(DBHelper.TAB_TOP_DEVICES, "ip = ? AND username IS NULL", new String[]{ip == null ? "" : ip});
    }

    public void cancelDeviceByIpAndUserName(String ip, String userName) {
        db().delete(DBHelper.TAB_TOP_DEVICES, "ip = ? AND username = ?",
                new String[]{ip == null ? "" : ip, userName == null ? "" : userName});
    }

    // ---- login mode per device id (local or cloud) ----

    private int queryLoginMode(String column, int id, int defaultValue) {
        Cursor c = db().query(DBHelper.TAB_LOGIN_MODES, new String[]{column}, "deviceid = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : defaultValue;
        } finally {
            c.close();
        }
    }

    private void saveLoginMode(long id, int type, int mode, Integer checked) {
        ContentValues v = new ContentValues();
        v.put("deviceid", id);
        v.put("type", type);
        v.put("mode", mode);
        v.put("checked", checked != null ? checked : queryLoginMode("checked", (int) id, LoginModule.LOGIN_SAFE_MODE_PREVIEW_UNCHECKED));
        db().insertWithOnConflict(DBHelper.TAB_LOGIN_MODES, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The login mode to use; a device never recorded logs in in safe mode. */
    public int checkDeviceLoginMode(int id) {
        return queryLoginMode("mode", id, LoginModule.LOGIN_SAFE_MODE);
    }

    public void updateDeviceLoginMode(long id, int type, int mode) {
        saveLoginMode(id, type, mode, null);
    }

    /** Whether the door station model check already ran (LOGIN_SAFE_MODE_PREVIEW_CHECKED). */
    public int checkDeviceModel(int id) {
        return queryLoginMode("checked", id, LoginModule.LOGIN_SAFE_MODE_PREVIEW_UNCHECKED);
    }

    public void changeDeviceModel(int id, int type, int checked, int mode) {
        saveLoginMode(id, type, mode, checked);
    }

    public void clearLoginMode(int id) {
        db().delete(DBHelper.TAB_LOGIN_MODES, "deviceid = ?", new String[]{String.valueOf(id)});
    }
}

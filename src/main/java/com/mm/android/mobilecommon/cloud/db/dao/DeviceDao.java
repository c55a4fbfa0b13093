/*
 * Gives the screens the current account's devices from an ORMLite table of DeviceEntity, on the
 * helper DatabaseHelper.getHelper returns for the context and user name. Most reads load every row
 * through getALLDeviceList, in ascending id order, and filter in memory: by channel count, by door
 * category, by requested categories, or by shared flag. Single-column writes go through
 * updateColumn and are keyed by serial number. An SQLException is printed and swallowed, so reads
 * give an empty list or null, and writes change nothing without telling the caller.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cloud account's devices. A database error is reported on the log and read as "nothing
 * found", as the screens expect lists and nulls from here.
 */
public class DeviceDao {
    /** Product categories of door stations. */
    private static final List<Integer> DOOR_TYPES = Arrays.asList(5, 6, 8, 9);

    /**
     * Bound once in the constructor to DeviceEntity's table, keyed by the integer row id.
     */
    private final Dao<DeviceEntity, Integer> dao;

    private DeviceDao(DatabaseHelper helper) {
        try {
            dao = helper.getDao(DeviceEntity.class);
        } catch (SQLException e) {
            // Rethrown unchecked, so getInstance either returns a working object or throws; it
            // never returns one without a Dao.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a new wrapper on every call; any state lives only in the helper and the database.
     */
    public static DeviceDao getInstance(Context context, String userName) {
        return new DeviceDao(DatabaseHelper.getHelper(context, userName));
    }

    /**
     * Shared catch body for the list reads: it returns a new mutable empty list, so callers can
     * iterate without a null check.
     */
    private static List<DeviceEntity> failed(SQLException e) {
        e.printStackTrace();
        return new ArrayList<>();
    }

    /**
     * Like updateDevice and deleteById, this logs a failure and returns normally.
     */
    public void add(DeviceEntity device) {
        try {
            dao.create(device);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateDevice(DeviceEntity device) {
        try {
            dao.update(device);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Every device of the account. */
    public List<DeviceEntity> getALLDeviceList() {
        try {
            // Every filtered list below is taken from this one, so they all keep this ascending id
            // order.
            return dao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    public List<DeviceEntity> getAllDeviceListLikeName(String name) {
        try {
            // The name is wrapped in wildcards to match anywhere: "cam" becomes "%cam%", and null
            // becomes "%%", which matches any non-null name; SelectArg binds the value as an
            // argument.
            return dao.queryBuilder().orderBy("id", true).where()
                    .like("deviceName", new SelectArg("%" + (name == null ? "" : name) + "%")).query();
        } catch (SQLException e) {
            return failed(e);
        }
    }

    /** The devices that have channels to preview. */
    public List<DeviceEntity> getALLPreviewDeviceList() {
        List<DeviceEntity> list = new ArrayList<>();
        for (DeviceEntity device : getALLDeviceList()) {
            // Only a strictly positive count qualifies; zero excludes the device.
            if (device.getChannelCount() > 0) {
                list.add(device);
            }
        }
        return list;
    }

    /** The devices that are not door stations. */
    public List<DeviceEntity> getDeviceList() {
        List<DeviceEntity> list = new ArrayList<>();
        for (DeviceEntity device : getALLDeviceList()) {
            // This is the exact negation of getDoorDeviceList's test, so each device lands in
            // exactly one of the two lists.
            if (!DOOR_TYPES.contains(device.getDeviceType())) {
                list.add(device);
            }
        }
        return list;
    }

    /** The door stations. */
    public List<DeviceEntity> getDoorDeviceList() {
        List<DeviceEntity> list = new ArrayList<>();
        for (DeviceEntity device : getALLDeviceList()) {
            if (DOOR_TYPES.contains(device.getDeviceType())) {
                list.add(device);
            }
        }
        return list;
    }

    /** The devices of the given product categories. */
    public List<DeviceEntity> getAllDeviceListWithNeed(int... deviceTypes) {
        List<DeviceEntity> list = new ArrayList<>();
        for (DeviceEntity device : getALLDeviceList()) {
            // The break adds a device at most once, even when its type is repeated: types (3, 3)
            // with a type-3 device give one entry. No types give an empty list.
            for (int type : deviceTypes) {
                if (device.getDeviceType() == type) {
                    list.add(device);
                    break;
                }
            }
        }
        return list;
    }

    /** The account's own (not shared to it) devices of the given product categories. */
    public List<DeviceEntity> getAllDeviceListWithNeedWithOutShared(int... deviceTypes) {
        List<DeviceEntity> list = new ArrayList<>();
        for (DeviceEntity device : getAllDeviceListWithNeed(deviceTypes)) {
            // Only the value 1 counts as shared; every other value keeps the device.
            if (device.getIsShared() != 1) {
                list.add(device);
            }
        }
        return list;
    }

    public DeviceEntity getDeviceById(int id) {
        try {
            // ORMLite returns null when no row has this id.
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The device with the serial number (any case), or null. */
    public DeviceEntity getDeviceBySN(String sn) {
        // The guard lets equalsIgnoreCase be called on sn, so a device whose SN is null simply
        // fails to match; "abc" finds "ABC", and the first match in id order wins.
        if (sn == null) {
            return null;
        }
        for (DeviceEntity device : getALLDeviceList()) {
            if (sn.equalsIgnoreCase(device.getSN())) {
                return device;
            }
        }
        return null;
    }

    /** The row id of the device with the serial number, -1 when there is none. */
    public int getDidByDeviceSn(String sn) {
        DeviceEntity device = getDeviceBySN(sn);
        // -1 marks "no such device".
        return device == null ? -1 : device.getId();
    }

    /**
     * A single UPDATE sets the column on every row whose COL_SN equals sn under the database's
     * comparison, not getDeviceBySN's case-insensitive one. The column is a raw column-name
     * string, and a name the table lacks fails with an SQLException that is only logged.
     */
    private void updateColumn(String sn, String column, Object value) {
        try {
            UpdateBuilder<DeviceEntity, Integer> builder = dao.updateBuilder();
            builder.updateColumnValue(column, new SelectArg(value));
            builder.where().eq(DeviceEntity.COL_SN, new SelectArg(sn));
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateDeviceName(String sn, String name) {
        updateColumn(sn, "deviceName", name);
    }

    /** Stores the device password (encrypted by the caller). */
    public void updateDevicePwd(String sn, String password) {
        updateColumn(sn, "passWord", password);
    }

    /** "1" when any channel's alarms are subscribed. */
    public void updateDeviceSubscribe(String sn, String subscribe) {
        updateColumn(sn, "alarmSunscription", subscribe);
    }

    public void updateVideoEncryPwd(String sn, String password) {
        updateColumn(sn, "videoEncryPwd", password);
    }

    public void updateEncryptMode(String sn, int mode) {
        // The int is boxed so that it can be passed to SelectArg like the string values.
        updateColumn(sn, "encryptMode", mode);
    }
}

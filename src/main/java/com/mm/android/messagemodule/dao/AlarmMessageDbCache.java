package com.mm.android.messagemodule.dao;


import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Stored alarm messages of one kind of child (device channels or accessories), keyed by message
 * id. A query names the device, the child and a time range ("yyyy-MM-dd HH:mm:ss").
 */
abstract class AlarmMessageDbCache extends MessageDbCache<UniAlarmMessageInfo> {

    AlarmMessageDbCache(String table) {
        super(table, UniAlarmMessageInfo.class);
    }

    @Override
    protected String key(UniAlarmMessageInfo info) {
        return String.valueOf(info.getId());
    }

    @Override
    protected String deviceId(UniAlarmMessageInfo info) {
        return info.getDeviceId();
    }

    @Override
    protected String childId(UniAlarmMessageInfo info) {
        return info.getChildId();
    }

    private static String millis(String time) {
        Date date = TimeUtils.stringToDate(time, "yyyy-MM-dd HH:mm:ss");
        return String.valueOf(date == null ? 0 : date.getTime());
    }

    private static final String RANGE = "deviceid = ? AND childid = ? AND time >= ? AND time <= ?";

    /** The messages of the child within [startTime, endTime], newest first. */
    public List<UniAlarmMessageInfo> queryInfoList(String deviceId, String childId, String startTime, String endTime) {
        return query(RANGE, deviceId, childId, millis(startTime), millis(endTime));
    }

    /** The newest message of the child within the range, null when there is none. */
    public UniAlarmMessageInfo queryInfo(String deviceId, String childId, String startTime, String endTime) {
        List<UniAlarmMessageInfo> list = queryInfoList(deviceId, childId, startTime, endTime);
        return list.isEmpty() ? null : list.get(0);
    }

    public UniAlarmMessageInfo queryInfoById(long id) {
        List<UniAlarmMessageInfo> list = query("id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public void saveInfos(List<UniAlarmMessageInfo> list) {
        put(list);
    }

    public void deleteByIds(List<Long> ids) {
        for (Long id : ids) {
            delete("id = ?", String.valueOf(id));
        }
    }

    public void deleteInfos(List<UniAlarmMessageInfo> list) {
        for (UniAlarmMessageInfo info : list) {
            delete("id = ?", String.valueOf(info.getId()));
        }
    }

    public void deleteMatching(String deviceId, String childId, String startTime, String endTime) {
        delete(RANGE, deviceId, childId, millis(startTime), millis(endTime));
    }

    /** Drops all messages of the child; true when there were any. */
    public boolean deleteByDeviceChild(String deviceId, String childId) {
        return delete("deviceid = ? AND childid = ?", deviceId, childId) > 0;
    }

    /** Sets the query flag (the segment marks of AlarmMessageHelper) of the stored message. */
    public void updateQueryFlag(long id, int queryFlag) {
        UniAlarmMessageInfo info = queryInfoById(id);
        if (info != null) {
            info.setQueryFlag(queryFlag);
            put(java.util.Collections.singletonList(info));
        }
    }
}

/*
 * Plain holder of one alarm box message. MessagesDao.getById and PushMsgDao.toAlarmMessage fill it
 * field by field, and MessagesDao.toValues writes it back as a row.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * One alarm box message as stored in the "messages" table: the box (serial and name), the area,
 * zone or channel that raised it, its type and time, and whether the user has looked at it.
 */
public class Messages implements Serializable {
    /**
     * Row id in the messages table; MessagesDao.insert sets it to the new row's id, and update and
     * getById find the row by it.
     */
    private int id;
    private String deviceSN;
    private String deviceName;
    private String uid;
    /**
     * In PushMsgDao.toAlarmMessage this is the push's real channel number;
     * MessagesDao.deleteByChannel removes messages by it.
     */
    private int channelNum;
    private int areaNo;
    private int zoneNo;
    private String means;
    private String alarmType;
    private String alarmTime;
    /**
     * Stored as 1 or 0, and only a stored 1 reads back as true. For a push it is the per-message
     * read flag.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public int getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(int zoneNo) {
        this.zoneNo = zoneNo;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

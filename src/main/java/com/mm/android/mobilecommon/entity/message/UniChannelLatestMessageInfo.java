/*
 * Holds message data for one child of a device (a channel, an AP or a box child, as ChildType
 * lists) together with an unread count, alarm type, pictures and sensor details. getUuid joins the
 * device id, child id and child type into one string key. Because of this, the same child id under
 * another device or another child type gives a different key. The child type is kept as an int and
 * defaults to the ordinal of ChildType.Channel.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class UniChannelLatestMessageInfo extends UniMessageInfo {

    private static final long serialVersionUID = 1L;

    private int mUnReadCount;


    private String mDeviceId;
    private String mName;
    private String mChildId;
    private String mAlarmMessageType;
    private boolean hasLinkage;
    private String areaName;

    // image
    private List<String> mPicurlArray = new ArrayList<String>();
    private String mApType;

    // sensor
    private String sensorSN;
    private String sensorName;
    private String nickName;
    private String remark;
    private String title;

    /**
     * Stored as the enum ordinal: 0 for Channel, 1 for Ap and 2 for BoxChild. Reordering ChildType
     * would change these values and every uuid built from them. setChildType stores any int
     * without checking it against the enum.
     */
    private int childType = ChildType.Channel.ordinal();

    public enum ChildType {
        Channel,
        Ap,
        BoxChild,
    }

    public String getAlarmMessageType() {
        return mAlarmMessageType;
    }


    public String getApType() {
        return mApType;
    }


    public String getAreaName() {
        return areaName;
    }


    public String getChildId() {
        return mChildId;
    }


    public int getChildType() {
        return childType;
    }


    public String getDeviceId() {
        return mDeviceId;
    }


    public String getName() {
        return mName;
    }


    public String getNickName() {
        return nickName;
    }


    /**
     * Returns the stored reference itself. setPicurlArray stores the list as given, so the caller
     * and this object can share one list, or it can be null.
     */
    public List<String> getPicurlArray() {
        return mPicurlArray;
    }


    public String getRemark() {
        return remark;
    }

    public String getSensorName() {
        return sensorName;
    }

    public String getSensorSN() {
        return sensorSN;
    }

    public String getTitle() {
        return title;
    }

    public int getUnReadCount(){

        return mUnReadCount;
    }

    /**
     * 由mDeviceId、mChildId和childType组成的id
     */
    @Override
    public String getUuid() {
        // Example: device "D1", child "3" and type Ap give "D1$3$1". A null device or child id
        // appears in the key as the text "null".
        return mDeviceId + "$" + mChildId + "$" + childType;
    }

    public boolean isHasLinkage() {
        return hasLinkage;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        mAlarmMessageType = alarmMessageType;
    }

    public void setApType(String apType) {
        mApType = apType;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setChildId(String childId) {
        mChildId = childId;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPicurlArray(List<String> picurlArray) {
        mPicurlArray = picurlArray;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public void setSensorSN(String sensorSN) {
        this.sensorSN = sensorSN;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnReadCount(int unReadCount){

        mUnReadCount= unReadCount;
    }
}

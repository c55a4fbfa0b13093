/*
 * Carries one alarm message on top of the shared message fields of UniMessageInfo: device and
 * child ids, alarm type, description, linkage flag, picture URLs and sensor details. Identity
 * rests only on the inherited id, which equals and hashCode both use. clone gives the copy its own
 * picture list, so adding to or removing from one object's list after cloning leaves the other's
 * list unchanged.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UniAlarmMessageInfo extends UniMessageInfo {
    private String name;
    private String deviceId;
    private String childId;
    private String childType;
    private String mDescription;
    // AlarmMessageType字段（和mMsgType有区别）
    private String mUniAlarmMessageType;
    private boolean mHasLinkage;

    // image
    private List<String> picurlArray = new ArrayList<String>();

    // sensor
    private String sensorSN;
    private String sensorName;
    private String areaName;
    private String nickName;
    private String remark;

    private String region;
    private int queryFlag;
    private long recordId;

    @Override
    public Object clone() {
        UniAlarmMessageInfo msg = null;
        try {
            // If the inherited clone throws, the catch prints the exception and the method returns
            // null.
            msg = (UniAlarmMessageInfo) super.clone();
            if (picurlArray != null) {
                // copy the picture list so the clone does not share it
                List<String> cloneList = (List<String>) ((ArrayList<String>) picurlArray).clone();
                msg.setPicurlArray(cloneList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class must match exactly, so neither a subclass nor a sibling message type with the
        // same id is equal.
        if (UniAlarmMessageInfo.class != obj.getClass()) {
            return false;
        }

        UniAlarmMessageInfo temp = (UniAlarmMessageInfo) obj;

        // Only the id decides. Every alarm field is ignored, so two loads of the same message
        // compare equal even if their pictures or descriptions differ.
        if (temp.getId() != getId()) {
            return false;
        }
        return true;
    }

    public String getAlarmMessageType() {
        // Returns an empty string for both null and empty, so callers can call String methods on
        // the result without a null check.
        return TextUtils.isEmpty(mUniAlarmMessageType) ? "" : mUniAlarmMessageType;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildType() {
        return childType;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getRegion() {
        return region;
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

    public boolean hasLinkage() {
        return mHasLinkage;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id, which is all that equals compares.
        result = prime * result + (int) (getId() ^ (getId() >>> 32));
        // Folding XORs the high half of the id into the low half. Id 5 gives 31 + 5 = 36, and id
        // 2^32 folds to 1, giving 32.
        return result;
    }

    public void setAlarmMessageType(String alarmMsgType) {
        mUniAlarmMessageType = alarmMsgType;

    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHasLinkage(boolean hasLinkage) {
        mHasLinkage = hasLinkage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setRegion(String region) {
        this.region = region;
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
}

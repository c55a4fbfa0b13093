/*
 * Holds one alarm message: its source device and channel, a display name, a description, the alarm
 * type and its display name, a linkage flag and picture URLs, on top of the id inherited from
 * MessageInfo. Identity depends on the id alone, because equals and hashCode ignore every field
 * declared here. clone gives the copy its own picture list.
 */
package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警消息信息.
 */
public class AlarmMessageInfo extends MessageInfo{

    private String channelId;
    private String deviceId;
    private String name;
    // 告警描述
    private String mDescription;
    // 告警类型
    private AlarmMessageType mAlarmMessageType;
    // 告警类型名
    private String mAlarmMessageTypeName;
    // 当前报警是否包含联动事件
    private boolean mHasLinkage;

    /**
     * Starts as an empty list. setPicurlArray may store null, and clone handles
     * that.
     */
    private List<String> picurlArray = new ArrayList<String>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove URLs change this object
     * directly.
     */
    public List<String> getPicurlArray() {
        return picurlArray;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show up here
     * too.
     */
    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public AlarmMessageType getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public void setAlarmMessageType(AlarmMessageType alarmMessageType) {
        this.mAlarmMessageType = alarmMessageType;
    }

    public String getAlarmMessageTypeName() {
        return mAlarmMessageTypeName;
    }

    public void setAlarmMessageTypeName(String alarmMessageTypeName) {
        this.mAlarmMessageTypeName = alarmMessageTypeName;
    }

    public boolean hasLinkage() {
        return mHasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        mHasLinkage = hasLinkage;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id, which is all that equals compares.
        result = prime * result + (int) ( getId() ^ (getId() >>> 32) );
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        // Requires exactly the class AlarmMessageInfo, so a subclass instance never equals one of
        // this class even with the same id, while two distinct objects that both have id 7 are
        // equal.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (AlarmMessageInfo.class != obj.getClass())
            return false;
        AlarmMessageInfo other = (AlarmMessageInfo) obj;
        if(other.getId() == getId()) {
            return true;
        } else {
            return false;
        }
       
    }

    @Override
    public Object clone() {
        AlarmMessageInfo alarmMessageInfo = null;
        try {
            // Object's field copy leaves the private picurlArray pointing at the same list, which
            // is why the list is replaced below.
            alarmMessageInfo = (AlarmMessageInfo) super.clone();
            if (picurlArray != null) {
                // ArrayList.clone makes a new list holding the same String references.
                alarmMessageInfo.setPicurlArray(
                        (List<String>)((ArrayList<String>) picurlArray).clone());
            }
        } catch (Exception e) {
            // On any exception the caller still gets a non-null result, but it is a blank new
            // instance rather than a copy of this one.
            e.printStackTrace();
            alarmMessageInfo = new AlarmMessageInfo();  
        }
        return alarmMessageInfo;
    }
}

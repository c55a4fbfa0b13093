package com.mm.android.mobilecommon.entity.message;

/**
 * A video message of the cloud: the device and channel that recorded it, the record and the
 * picture; mChannelName and mPicUrl are read directly.
 */
public class VideoMessageInfo extends UniMessageInfo {
    private String deviceSnCode;
    private String channeIndex;
    private String region;
    private long recordId;

    public String mChannelName;
    public String mPicUrl;

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public String getChanneIndex() {
        return channeIndex;
    }

    public String getRegion() {
        return region;
    }

    public long getRecordId() {
        return recordId;
    }
}

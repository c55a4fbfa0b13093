/*
 * Plain mutable holder that does no checks: each setter stores its value exactly as given. Unset
 * fields keep the Java defaults, which are null for the strings and 0 for the ints, so readers
 * must allow for both.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * Names one cloud record (an m3u8 play list) to play back.
 */
public class M3uExtInfo {
    private String deviceSN;
    private int channelId;
    private String recordId;
    private int recordType;
    private String region;
    private String recordPath;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    /**
     * The channel defaults to 0 when unset, so channel 0 and a channel that was never set cannot
     * be told apart here.
     */
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns null when no path has been set.
     */
    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }
}

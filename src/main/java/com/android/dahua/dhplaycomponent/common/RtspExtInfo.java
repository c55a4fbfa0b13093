/*
 * Mutable request descriptor: each setter stores its argument unchanged and does no validation, so
 * callers fill in only the fields their request needs. Unset ints stay 0 and unset references stay
 * null. HttpExtInfo extends this class, so every field here also describes an HTTP request.
 */
package com.android.dahua.dhplaycomponent.common;

/**
 * What an RTSP (and, as HttpExtInfo, an HTTP) camera asks the cloud for: device, channel,
 * stream, and for playback a time range or a file id.
 */
public class RtspExtInfo {
    private String deviceSN;
    private int channelId;
    private int streamType;
    private boolean isForceMts;
    private boolean isOpt;
    private boolean isUseRep;
    /**
     * Begin and end are plain ints. Nothing here checks that begin precedes end or that the two
     * are set together.
     */
    private int beginTime;
    private int endTime;
    private String fileId;
    private OpenUserInfo openUserInfo;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * HttpExtInfo.setIsForceMts forwards to this setter.
     */
    public void setForceMts(boolean forceMts) {
        isForceMts = forceMts;
    }

    public void setOpt(boolean opt) {
        isOpt = opt;
    }

    public void setUseRep(boolean useRep) {
        isUseRep = useRep;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setOpenUserInfo(OpenUserInfo openUserInfo) {
        this.openUserInfo = openUserInfo;
    }
}

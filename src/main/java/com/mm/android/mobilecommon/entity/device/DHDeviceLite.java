package com.mm.android.mobilecommon.entity.device;

/**
 * A device id with the ids of some of its channels, as sent to the platform.
 */
public class DHDeviceLite {
    private String deviceId;
    private String channelIds;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }
}

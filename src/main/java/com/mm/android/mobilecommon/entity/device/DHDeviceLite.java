package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * A device id with the ids of some of its channels, as sent to the platform.
 */
public class DHDeviceLite implements Serializable {
    private static final long serialVersionUID = 1L;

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

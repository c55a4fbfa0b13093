package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which latest messages to ask the platform for: a device and its channel and access point ids.
 */
public class UniChannelLatestMessageParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private List<String> channelIds = new ArrayList<String>();
    private List<String> apIds = new ArrayList<String>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }
}

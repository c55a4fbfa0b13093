package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of a peripheral linked to a camera: the device and channel it links to, the name and
 * the pictures.
 */
public class UniLinkageMessageInfo extends UniMessageInfo {
    private String deviceId;
    private String channelId;
    private String name;
    private List<String> picurlArray = new ArrayList<String>();

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }
}

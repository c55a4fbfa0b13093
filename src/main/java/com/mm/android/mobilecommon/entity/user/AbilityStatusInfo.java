package com.mm.android.mobilecommon.entity.user;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Ability switches of a device: the device's own (ability -> "on"/"off") and those of each channel
 * (channel number -> its map).
 */
public class AbilityStatusInfo {
    private HashMap<String, String> deviceMap;
    private SparseArray<HashMap<String, String>> channelArray;

    public HashMap<String, String> getDeviceMap() {
        return deviceMap;
    }

    public void setDeviceMap(HashMap<String, String> deviceMap) {
        this.deviceMap = deviceMap;
    }

    public SparseArray<HashMap<String, String>> getChannelArray() {
        return channelArray;
    }

    public void setChannelArray(SparseArray<HashMap<String, String>> channelArray) {
        this.channelArray = channelArray;
    }
}

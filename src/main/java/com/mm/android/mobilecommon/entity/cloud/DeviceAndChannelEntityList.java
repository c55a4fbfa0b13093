/*
 * Carries devices and channels as two separate lists in one result. Both lists start empty, so the
 * getters return a list before any setter runs. The setters replace a whole list and keep the
 * caller's reference.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's devices with their channels, as the platform lists them.
 */
public class DeviceAndChannelEntityList {
    private List<DeviceEntity> deviceEntities = new ArrayList<DeviceEntity>();
    private List<ChannelEntity> channelEntities = new ArrayList<ChannelEntity>();

    public List<DeviceEntity> getDeviceEntities() {
        return deviceEntities;
    }

    public void setDeviceEntities(List<DeviceEntity> deviceEntities) {
        this.deviceEntities = deviceEntities;
    }

    public List<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }

    public void setChannelEntities(List<ChannelEntity> channelEntities) {
        this.channelEntities = channelEntities;
    }
}

package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Pairs a device with one of its channels. Name and sortOrder are stored separately from the
 * device and channel, so they need not match either.
 */
public class DeviceChannelItem {

    private Device device;

    private Channel channel;

    private int type;

    private int sortOrder;

    private String name;

    /**
     * Starts at 0 until setState is called; sortOrder and type also default to 0.
     */
    private int state = 0;

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public Device getDevice() {
        return device;
    }


    public int getState() {
        return state;
    }

    public Channel getChannel() {
        return channel;
    }

    public int getType() {
        return type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}

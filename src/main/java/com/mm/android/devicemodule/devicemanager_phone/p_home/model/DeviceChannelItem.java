package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Pairs a device with one of its channels. Name and sortOrder are stored separately from the
 * device and channel, so they need not match either.
 */
public class DeviceChannelItem {
    /** The favorite group the item stands for (a group card), else null. */
    private Group group;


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

    public Group getGroup() {
        return group;
    }

    /** The id of the item's favorite group; -1 for an item without one. */
    public int getGroupId() {
        return group == null ? -1 : group.getGroupId();
    }

    /** The name of the device the item belongs to; null for an item without a device. */
    public String getDeviceName() {
        return device == null ? null : device.getDeviceName();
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

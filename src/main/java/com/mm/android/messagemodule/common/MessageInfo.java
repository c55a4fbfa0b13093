/*
 * Holds the display state of one message category: its type code, name, enabled and read flags,
 * message count, and the device and serial number it belongs to. It is a plain mutable holder with
 * no checks. Each getter returns exactly what its setter last stored, and fields that were never
 * set keep Java defaults (0, false, null).
 */
package com.mm.android.messagemodule.common;

import com.mm.android.mobilecommon.entity.db.Device;

public class MessageInfo {

    /**
     * 消息类型
     */
    private int type;

    /**
     * 消息类型名称
     */
    private String name;

    /**
     * 是否可用
     */
    private boolean enabled;

    /**
     * 是否已读
     */
    private boolean read;

    /**
     * 设备sn
     */
    private String sn;

    /**
     * 消息数量
     */
    private int count;

    /**
     * 设备
     */
    private Device device;

    /**
     * Leaves every field at its default, so callers fill the object through the setters.
     */
    public MessageInfo() {
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRead() {
        return read;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

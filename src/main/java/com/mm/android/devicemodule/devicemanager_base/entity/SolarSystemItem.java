package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One solar power system (controller) of a device's solar list: its id, name and status, with the
 * device it belongs to, its place in the list and the names of all controllers of the list (so
 * that a new name can be checked against them).
 */
public class SolarSystemItem implements Serializable {

    public enum SOLAR_STATUS {
        SOLAR_ONLINE,
        SOLAR_OFFLINE,
        SOLAR_ALARM
    }

    private String id;
    private String name;
    private SOLAR_STATUS status;
    private Device mDevice;
    private int pos;
    private final ArrayList<String> itemNames = new ArrayList<>();

    public SolarSystemItem(String id, String name, SOLAR_STATUS status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SOLAR_STATUS getStatus() {
        return status;
    }

    public Device getmDevice() {
        return mDevice;
    }

    public void setmDevice(Device device) {
        this.mDevice = device;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void addItemName(String name) {
        itemNames.add(name);
    }
}

package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * An alarm box or wired alarm host (device types 2 and 3) with the parts (detectors, sirens ...)
 * paired to it.
 */
public class AlarmBoxDevice extends Device {
    private static final long serialVersionUID = 1L;

    private ArrayList<AlarmPart> childDevices = new ArrayList<>();

    public ArrayList<AlarmPart> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(ArrayList<AlarmPart> childDevices) {
        this.childDevices = childDevices;
    }
}

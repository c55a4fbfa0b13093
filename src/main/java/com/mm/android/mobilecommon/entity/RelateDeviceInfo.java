package com.mm.android.mobilecommon.entity;

/**
 * A device linked to the account on the platform: serial number and state ("1" linked).
 */
public class RelateDeviceInfo {
    private String sn;
    private String state;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

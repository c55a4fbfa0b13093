package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A device linked to the account on the platform: serial number and state ("1" linked).
 */
public class RelateDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    private String state;

    public String getSn() {
        return sn;
    }

    public String getState() {
        return state;
    }
}

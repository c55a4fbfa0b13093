package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

/**
 * A chime linked to a doorbell: its serial number and name.
 */
public class ConnectBellInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bellSN;
    private String bellName;

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }
}

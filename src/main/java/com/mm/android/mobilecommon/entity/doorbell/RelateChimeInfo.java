package com.mm.android.mobilecommon.entity.doorbell;

/**
 * A chime linked to a door station: serial number, name and checked flag as in AboutDSInfo,
 * with the chime's serial number.
 */
public class RelateChimeInfo extends AboutDSInfo {
    private static final long serialVersionUID = 1L;

    private String bellSN;

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }
}

package com.mm.android.mobilecommon.entity.doorbell;

/**
 * A door station linked to a chime.
 */
public class DoorInfo {
    private String doorId;
    private String doorName;

    public String getDoorId() {
        return doorId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }
}

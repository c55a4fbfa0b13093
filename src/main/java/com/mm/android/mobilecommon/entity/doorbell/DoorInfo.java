/*
 * Serializable pair holding a door station's id and display name. Both are read and written only
 * through plain getters and setters with no checks, so either one may be null.
 */
package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A door station linked to a chime.
 */
public class DoorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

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

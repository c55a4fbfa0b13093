package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A chime linked to a door station.
 */
public class RelateChimeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bellSN;
    private String sn;
    private String name;
    private boolean checked;

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package com.mm.android.mobilecommon.entity.doorbell;

import java.io.Serializable;

/**
 * A door station offered for linking to a chime: serial number, name and whether it is picked.
 */
public class AboutDSInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    private String name;
    private boolean checked;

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

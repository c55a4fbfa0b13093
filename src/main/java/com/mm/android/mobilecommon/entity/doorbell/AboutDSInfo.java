package com.mm.android.mobilecommon.entity.doorbell;

/**
 * A door station offered for linking to a chime: serial number, name and whether it is picked.
 */
public class AboutDSInfo {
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

package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

/**
 * The progress of a device upgrade: its status, the percent done and the version being installed.
 */
public class UpgradeStatusInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private int percent;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getVersion() {
        return version;
    }
}

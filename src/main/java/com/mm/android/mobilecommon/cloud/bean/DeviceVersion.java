package com.mm.android.mobilecommon.cloud.bean;

import com.mm.android.mobilecommon.entity.things.UpgradeInfo;

import java.util.Date;

/**
 * The firmware versions of a device shown on the upgrade screens: the cloud's UpgradeInfo (whose
 * current version is the SWVersion here) with the device, the build date and the upgrade state.
 */
public class DeviceVersion extends UpgradeInfo {
    private static final long serialVersionUID = 1L;

    private String deviceSN;
    private Date upgradeBuild;
    private String statues;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getSWVersion() {
        return getCurrentVersion();
    }

    public void setSWVersion(String SWVersion) {
        setCurrentVersion(SWVersion);
    }

    public Date getUpgradeBuild() {
        return upgradeBuild;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }
}

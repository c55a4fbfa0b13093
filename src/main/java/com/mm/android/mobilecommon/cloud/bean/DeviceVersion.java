package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * The firmware versions of a device shown on the upgrade screens.
 */
public class DeviceVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceSN;
    private boolean canBeUpgrade;
    private String SWVersion;
    private String upgradeVersion;
    private String upgradeDescription;
    private String upgradeUrl;
    private Date upgradeBuild;
    private String statues;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getSWVersion() {
        return SWVersion;
    }

    public void setSWVersion(String SWVersion) {
        this.SWVersion = SWVersion;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public Date getUpgradeBuild() {
        return upgradeBuild;
    }

    public void setUpgradeBuild(Date upgradeBuild) {
        this.upgradeBuild = upgradeBuild;
    }

    public String getStatues() {
        return statues;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }
}

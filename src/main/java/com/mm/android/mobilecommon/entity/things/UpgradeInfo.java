/*
 * Serializable snapshot of a device's firmware upgrade state: a flag saying an upgrade is offered,
 * the installed and offered version strings, the release text and the download address. The fields
 * are independent plain values. Nothing here compares the two versions or ties upgradeVersion and
 * upgradeUrl to canBeUpgrade, so callers decide from the flag.
 */
package com.mm.android.mobilecommon.entity.things;

import java.io.Serializable;

/**
 * The firmware state of a device on the cloud: whether an upgrade exists, the versions and where
 * the new firmware is.
 */
public class UpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The boolean getter follows the is-prefix convention, which gives the name isCanBeUpgrade;
     * the flag is false until it is set.
     */
    private boolean canBeUpgrade;
    private String currentVersion;
    private String upgradeVersion;
    private String upgradeDescription;
    private String upgradeUrl;

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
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
}

package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The newest app version the platform offers, with the text of what changed.
 */
public class AppVersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private String updateInfo;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}

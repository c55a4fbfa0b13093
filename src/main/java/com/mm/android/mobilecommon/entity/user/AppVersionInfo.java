package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The newest app version the platform offers, with the text of what changed.
 */
public class AppVersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String updateInfo;

    public String getUpdateInfo() {
        return updateInfo;
    }
}

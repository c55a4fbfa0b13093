/*
 * Serializable set of three flags that together decide whether an account may be cancelled. All
 * three default to false, which means none of the blocking conditions holds, so an instance that
 * was never filled in does not block cancellation.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * Whether an account may be cancelled: it may not while it has bound or shared devices or is an
 * open-platform account.
 */
public class AccountCancellationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean hasBindDev;
    private boolean hasShareDev;
    private boolean openPlatformUser;

    /**
     * Renders all three flags as name=value pairs inside braces, for example
     * AccountCancellationInfo{hasBindDev=true, hasShareDev=false, openPlatformUser=false}.
     */
    @Override
    public String toString() {
        return "AccountCancellationInfo{hasBindDev=" + hasBindDev + ", hasShareDev=" + hasShareDev
                + ", openPlatformUser=" + openPlatformUser + "}";
    }

    public boolean isHasBindDev() {
        return hasBindDev;
    }

    public void setHasBindDev(boolean hasBindDev) {
        this.hasBindDev = hasBindDev;
    }

    public boolean isHasShareDev() {
        return hasShareDev;
    }

    public void setHasShareDev(boolean hasShareDev) {
        this.hasShareDev = hasShareDev;
    }

    public boolean isOpenPlatformUser() {
        return openPlatformUser;
    }

    public void setOpenPlatformUser(boolean openPlatformUser) {
        this.openPlatformUser = openPlatformUser;
    }
}

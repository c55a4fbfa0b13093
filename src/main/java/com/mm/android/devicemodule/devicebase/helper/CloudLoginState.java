package com.mm.android.devicemodule.devicebase.helper;

import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import app.provider3.ProviderHub;

/**
 * The state of the cloud account as the device lists see it: whether the account is logged out,
 * whether the app runs in local mode (no cloud account), and whether the cloud device list has
 * been queried.
 */
public class CloudLoginState {
    private static final CloudLoginState INSTANCE = new CloudLoginState();

    private volatile boolean deviceListRequested;

    public static CloudLoginState getInstance() {
        return INSTANCE;
    }

    /** True while no cloud account is logged in. */
    public boolean isLoggedOut() {
        return !ProviderHub.getUserProvider().isLogin();
    }

    /** True when the app works without the cloud: the build needs no account or none is logged in. */
    public boolean isLocalMode() {
        return !OEMMoudle.instance().isNeedCloudAccount() || isLoggedOut();
    }

    /** Set while the cloud device list query runs; its end marks the list as requested. */
    public void setQuerying(boolean querying) {
        if (!querying) {
            deviceListRequested = true;
        }
    }

    /** True once a cloud device list query has finished in this run of the app. */
    public boolean isDeviceListRequested() {
        return deviceListRequested;
    }
}

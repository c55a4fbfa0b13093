package com.mm.android.mobilecommon.login;

/**
 * Told when the SDK connection to a logged-in device drops.
 */
public interface ILoginStateChangeListener {
    void onDisconnect(String ip, int port, String deviceId);

    /** Told before a device is logged out. */
    void onBeforeLogout(String deviceId);
}

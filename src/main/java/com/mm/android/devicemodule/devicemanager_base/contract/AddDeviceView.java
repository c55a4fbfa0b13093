package com.mm.android.devicemodule.devicemanager_base.contract;

import java.util.List;

/**
 * The screen that adds a device, as the cloud add steps (AddDevicePresenter) report to it.
 */
public interface AddDeviceView {
    /** Whether the user chose to synchronize the device to the account it is bound to. */
    boolean isSynchronizeLocalSelected();

    /** A check failed: errorCode tells which (700-708), result carries its detail. */
    void onCloudCheckError(int errorCode, Object result);

    /** The device was added to the account. */
    void onCloudDeviceAdded(String sn);

    /** The cloud doesn't take the device: it is added on the phone only. */
    void addDeviceLocally();

    /** Logging in to the device failed, with the logins left. */
    void onLoginFailed(int errorCode, int leftLogTimes);

    /** The device is bound to these accounts: offer to synchronize it. */
    void goSynchronizeLocal(List<String> accounts, String sn);
}

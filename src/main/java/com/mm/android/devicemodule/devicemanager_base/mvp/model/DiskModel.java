package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

/**
 * Reads a device's token from the cloud; the answer goes to the Handler.
 */
public interface DiskModel {
    void fetchDeviceToken(String sn, int timeout, Handler handler);
}

package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

/**
 * A cloud device's status value read and set by serial number; answers go to the Handler.
 */
public interface DeviceConfigModel {
    void getDeviceStatusCode(String sn, Handler handler);

    void checkDeviceOnline(String sn, int channelId, Handler handler);
}

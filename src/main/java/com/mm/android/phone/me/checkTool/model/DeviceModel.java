package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

/**
 * The cloud queries of the check tool's device pages; each result comes back through the handler.
 */
public interface DeviceModel {
    void queryDeviceStatus(Handler queryResultHandler, String sn);

    void sendDeviceCommand(String sn, Handler commandHandler);

    void loadRelateDevices(Handler resultHandler, int startIndex, int count);
}

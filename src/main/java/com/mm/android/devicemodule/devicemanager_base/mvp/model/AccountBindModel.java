/*
 * Declares binding and unbinding a named account on a device channel, with results sent to a
 * Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface AccountBindModel {
    void bindAccount(String deviceSn, String channelNum, String name, Handler handler);

    void unbindAccount(String deviceId, String channelNum, String name, Handler handler);
}

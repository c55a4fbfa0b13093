package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

/**
 * The chimes related to a doorbell (names loaded, chimes bound); answers go to the Handler.
 */
public interface DeviceConfigModel2 {
    void loadRelatedNames(int itemType, String sn, Handler handler);

    void bindChimes(String sn, List<String> configSns, Handler handler);
}

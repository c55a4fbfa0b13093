package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

/**
 * Chime lookups by device serial number. The second method narrows the lookup to one channel
 * index.
 */
public interface DoorbellQueryModel {

    void loadChimes(String sn,String cookie,Handler handler);

    void loadChimesForDevice(String sn,String channelIndex,String cookie,Handler handler);
}

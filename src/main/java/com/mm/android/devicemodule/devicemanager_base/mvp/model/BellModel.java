package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

/**
 * A doorbell's chime settings on the cloud; answers go to the Handler.
 */
public interface BellModel {
    void setRelatedChimes(String sn, List<String> configSns, Handler handler);

    void getChannelCount(String sn, Handler handler);

    void setChannelEnabled(String channelId, int addCount, Handler handler);
}

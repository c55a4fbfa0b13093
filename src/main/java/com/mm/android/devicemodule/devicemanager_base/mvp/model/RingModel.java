package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

/**
 * A doorbell's rings on the cloud; answers go to the Handler.
 */
public interface RingModel {
    void getRingsInfo(String sn, Handler handler);

    void checkDoorbell(String sn, int channelId, Handler handler);

    void updateRingTargets(String sn, int ringtone, List<String> receivers, Handler handler);
}

package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

/**
 * Reads the on/off state of abilities of a cloud device's channel; the answer goes to the Handler.
 */
public interface AbilityModel {
    void getAbilityStatus(String sn, String channelId, List<String> abilitys, Handler handler);
}

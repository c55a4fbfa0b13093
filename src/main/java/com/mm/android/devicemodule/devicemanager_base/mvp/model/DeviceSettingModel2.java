/*
 * Declares how to save or read one configuration value by key and channel, with results reported
 * through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface DeviceSettingModel2 {

    /**
     * save configuration.
     */
    void saveSetting(String key, String value, String channelId, Handler handler);

    /**
     * get configuration.
     */
    void getSetting(String type, String key, String channelId, Handler handler);

}

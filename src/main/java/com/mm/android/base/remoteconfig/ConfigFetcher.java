/*
 * Passes each config fetch for a device and channel straight to the shared ConfigFetchManager,
 * along with the caller's callback. The only state kept here is the lazily created single
 * instance.
 */
package com.mm.android.base.remoteconfig;

import core.module.business.config.fetch.ConfigFetchManager;
import core.module.business.config.fetch.ConfigFetchTask;

import com.mm.android.mobilecommon.entity.db.Device;

public class ConfigFetcher {
    private static ConfigFetcher instance;

    public static ConfigFetcher getInstance() {
        if (null == instance) {
            instance = new ConfigFetcher();
        }
        return instance;
    }

    public void getConfigAsync(Device device, int channel, final ConfigFetchTask.ConfigFetchCallback lst) {
        ConfigFetchManager.getInstance().fetchConfig(device, channel, lst);
    }
}

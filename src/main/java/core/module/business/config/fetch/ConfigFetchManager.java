package core.module.business.config.fetch;

import app.remoteconfig.record.RecordConfigManager;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Reads a channel's record plan for ConfigFetcher; the answer arrives on the callback.
 */
public class ConfigFetchManager {
    private static ConfigFetchManager instance;

    public static synchronized ConfigFetchManager getInstance() {
        if (instance == null) {
            instance = new ConfigFetchManager();
        }
        return instance;
    }

    public void fetchConfig(Device device, int channel, ConfigFetchTask.ConfigFetchCallback callback) {
        RecordConfigManager.getInstance().getRecordConfig(device, channel, callback);
    }
}

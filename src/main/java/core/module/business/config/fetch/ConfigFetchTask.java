package core.module.business.config.fetch;

import app.remoteconfig.record.callback.RecordInfoCallback;

/**
 * Names the callback of ConfigFetcher's channel config read, which is the record plan read of
 * RecordConfigManager.
 */
public class ConfigFetchTask {
    public interface ConfigFetchCallback extends RecordInfoCallback {
    }
}

package app.remoteconfig.record.callback;

import com.company.NetSDK.CFG_RECORD_INFO;

/**
 * Receives a channel's record plan read by RecordConfigManager; result 0 means info was filled.
 */
public interface RecordInfoCallback {
    void onRecordInfo(int result, CFG_RECORD_INFO info);
}

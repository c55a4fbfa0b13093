/*
 * Writes the given encode config for one channel on the login handle passed to doTask, then passes
 * EncodeConfigurator's result code on to the callback.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Writes one channel's encode config. The result code, 0 on success, goes to the callback.
 */
public class SaveEncodeConfigTask extends BaseTask<Integer> {

    public interface SetEncodeCallback {
        void onSaveFailed(int errorCode);
    }

    private final int channel;
    private final CFG_ENCODE_INFO encodeInfo;
    private final SetEncodeCallback callback;

    public SaveEncodeConfigTask(Device device, int channel, CFG_ENCODE_INFO encodeInfo, SetEncodeCallback callback) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.encodeInfo = encodeInfo;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // The encodeInfo object is the caller's and is sent as it is.
        return EncodeConfigurator.getInstance().setEncodeConfig(loginHandle.handle, channel, encodeInfo);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            // This runs after every save, success included, so a receiver must treat 0 as success.
            callback.onSaveFailed(result);
        }
    }
}

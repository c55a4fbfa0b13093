/*
 * Renames a channel and then writes its encode config through EncodeConfigurator, on the login
 * handle given to doTask. The config write runs only after a successful rename, and onPostExecute
 * reports the resulting code.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Renames a channel and then writes its encode config, so that one save keeps both. The first
 * failing step's code, or 0, goes to the callback.
 */
public class SaveChannelNameTask extends BaseTask<Integer> {

    public interface ChannelNameCallback {
        void onSaveFailed(int errorCode);
    }

    private final int channel;
    private final String channelName;
    private final CFG_ENCODE_INFO encodeInfo;
    private final ChannelNameCallback callback;

    public SaveChannelNameTask(Device device, int channel, String channelName, CFG_ENCODE_INFO encodeInfo, ChannelNameCallback callback) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.channelName = channelName;
        this.encodeInfo = encodeInfo;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int result = EncodeConfigurator.getInstance().setChannelName(loginHandle.handle, channel, channelName);
        // A failed rename skips the config write. A null encodeInfo makes this a rename only, and
        // the rename's code is returned.
        if (result != 0 || encodeInfo == null) {
            return result;
        }
        return EncodeConfigurator.getInstance().setEncodeConfig(loginHandle.handle, channel, encodeInfo);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            // This is called with 0 on success too, so the receiver must check the code itself.
            callback.onSaveFailed(result);
        }
    }
}

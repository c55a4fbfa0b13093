/*
 * Loads one channel's encode settings in two steps through EncodeConfigurator, the config first
 * and then the capabilities for it, both under the login handle that BaseTask passes to doTask.
 * The configLoaded flag carries the outcome of the first step from doTask to onPostExecute, which
 * picks the callback.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

/**
 * Reads one channel's encode config and then the capabilities for it. A config that can't be
 * read is reported through onLoadFailed; otherwise the capability query's result comes with the
 * filled objects.
 */
public class LoadEncodeConfigTask extends BaseTask<Integer> {

    public interface EncodeConfigCallback {
        void onCapabilitiesLoaded(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar);

        void onLoadFailed(int errorCode);
    }

    private final int channel;
    private final EncodeConfigCallback callback;
    /**
     * These three objects are filled in place by the configurator calls and then handed to the
     * callback.
     */
    private final CFG_ENCODE_INFO encodeInfo = new CFG_ENCODE_INFO();
    private final EncodeCapabilities capabilities = new EncodeCapabilities();
    private final VideoStandar videoStandar = new VideoStandar();
    private boolean configLoaded;

    public LoadEncodeConfigTask(Device device, int channel, EncodeConfigCallback callback) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int result = EncodeConfigurator.getInstance().getEncodeConfig(loginHandle.handle, channel, encodeInfo);
        // On a nonzero result, configLoaded stays false, so onPostExecute reports that code
        // through onLoadFailed.
        if (result != 0) {
            return result;
        }
        // Set only after the config read succeeds, so a nonzero code from the capability query
        // still goes to onCapabilitiesLoaded along with the filled config.
        configLoaded = true;
        return EncodeConfigurator.getInstance().queryEncodeCapabilities(loginHandle.handle, channel, videoStandar, encodeInfo, capabilities);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no callback, the result is dropped.
        if (callback == null) {
            return;
        }
        if (configLoaded) {
            callback.onCapabilitiesLoaded(result, channel, encodeInfo, capabilities, videoStandar);
        } else {
            callback.onLoadFailed(result);
        }
    }
}

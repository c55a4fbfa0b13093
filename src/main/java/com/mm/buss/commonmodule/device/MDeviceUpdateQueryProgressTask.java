package com.mm.buss.commonmodule.device;

import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The first read of a device's cloud upgrade state, as CloudUpgradeStateTask reads it, for the
 * settings screen's listener.
 */
public class MDeviceUpdateQueryProgressTask extends CloudUpgradeStateTask {

    public interface OnQueryProgressListener {
        void onQueryProgress(int result, int channel, NET_OUT_GET_CLOUD_UPGRADER_STATE state);
    }

    private final OnQueryProgressListener progressListener;

    public MDeviceUpdateQueryProgressTask(Device device, int channel, OnQueryProgressListener listener) {
        super(device, channel, null);
        this.progressListener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (progressListener != null) {
            progressListener.onQueryProgress(result, channel, state);
        }
    }
}

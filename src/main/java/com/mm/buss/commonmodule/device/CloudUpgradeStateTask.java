package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Reads the state and progress of a device's cloud upgrade. The listener gets 0 (or the error
 * code), the channel asked for, and the state (emState: 2 preparing, 3 downloading, 4 download
 * failed, 5 upgrading, 6 invalid version, 7 failed, 8 done; nProgress in %).
 */
public class CloudUpgradeStateTask extends BaseTask<Integer> {
    private static final int WAIT_TIME = 5000;

    public interface OnUpgradeStateListener {
        void onUpgradeStateChanged(int result, int channel, NET_OUT_GET_CLOUD_UPGRADER_STATE state);
    }

    protected final int channel;
    private final OnUpgradeStateListener listener;
    protected final NET_OUT_GET_CLOUD_UPGRADER_STATE state = new NET_OUT_GET_CLOUD_UPGRADER_STATE();

    public CloudUpgradeStateTask(Device device, int channel, OnUpgradeStateListener listener) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_GET_CLOUD_UPGRADER_STATE in = new NET_IN_GET_CLOUD_UPGRADER_STATE();
        return INetSDK.GetCloudUpgraderState(loginHandle.handle, in, state, WAIT_TIME) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onUpgradeStateChanged(result, channel, state);
        }
    }
}

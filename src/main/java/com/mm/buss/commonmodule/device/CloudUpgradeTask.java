package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_EXECUTE_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_EXECUTE_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Tells a device to start the cloud upgrade that it offered (upgradeInfo, which the device keeps
 * itself). The listener gets 0 when the device started it, else the error code.
 */
public class CloudUpgradeTask extends BaseTask<Integer> {
    private static final int WAIT_TIME = 10000;

    public interface OnUpgradeResultListener {
        void onUpgradeResult(int result);
    }

    private final OnUpgradeResultListener listener;

    public CloudUpgradeTask(Device device, NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo, OnUpgradeResultListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_EXECUTE_CLOUD_UPGRADER in = new NET_IN_EXECUTE_CLOUD_UPGRADER();
        NET_OUT_EXECUTE_CLOUD_UPGRADER out = new NET_OUT_EXECUTE_CLOUD_UPGRADER();
        return INetSDK.ExecuteCloudUpgrader(loginHandle.handle, in, out, WAIT_TIME) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onUpgradeResult(result);
        }
    }
}

package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

/**
 * Checks through the P2P layer whether the device of the cloud reply can be reached. The listener
 * gets 0 when it is online, 1 when it is not.
 */
public class CheckDeviceIsOnlineTask extends AsyncTask<String, Integer, Integer> {

    public interface OnCheckDeviceIsOnlineListener {
        void onCheckDeviceIsOnlineResult(int result, DeviceAddInfo deviceAddInfo);
    }

    private final DeviceAddInfo deviceAddInfo;
    private final OnCheckDeviceIsOnlineListener listener;

    public CheckDeviceIsOnlineTask(DeviceAddInfo deviceAddInfo, OnCheckDeviceIsOnlineListener listener) {
        this.deviceAddInfo = deviceAddInfo;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return LoginSAASModule.instance().isDeviceOnline(deviceAddInfo.getDeviceSn(), new byte[64]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onCheckDeviceIsOnlineResult(result, deviceAddInfo);
        }
    }
}

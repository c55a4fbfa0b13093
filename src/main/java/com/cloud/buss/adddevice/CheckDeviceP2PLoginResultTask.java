package com.cloud.buss.adddevice;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Logs into the device through P2P with the credentials of the entity (its password is stored
 * AES-encrypted with the token) to prove they are right before binding. The listener gets 20000,
 * 0 and the device's channel count on success; otherwise the login error code, the login attempts
 * left and 0.
 */
public class CheckDeviceP2PLoginResultTask extends AsyncTask<String, Integer, Integer> {

    public interface OnCheckDeviceP2PLoginListener {
        void onCheckDeviceP2PLoginResult(int result, int errorCode, int channelCount, DeviceAddInfo deviceAddInfo);
    }

    private final DeviceEntity device;
    private final String token;
    private final OnCheckDeviceP2PLoginListener listener;
    private final DeviceAddInfo deviceAddInfo;
    private LoginHandle loginHandle;

    public CheckDeviceP2PLoginResultTask(DeviceEntity device, String token, OnCheckDeviceP2PLoginListener listener,
                                         DeviceAddInfo deviceAddInfo, Context context, String loginUserName) {
        this.device = device;
        this.token = token;
        this.listener = listener;
        this.deviceAddInfo = deviceAddInfo;
    }

    @Override
    protected Integer doInBackground(String... params) {
        loginHandle = LoginModule.instance().getLoginCloudHandle(device, token);
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }
        Device login = device.toDevice();
        LoginModule.instance().logOutByAddDevice(login);
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener == null) {
            return;
        }
        if (result == 20000) {
            listener.onCheckDeviceP2PLoginResult(result, 0, loginHandle.channelNumber, deviceAddInfo);
        } else {
            listener.onCheckDeviceP2PLoginResult(result, loginHandle.leftLogTimes, 0, deviceAddInfo);
        }
    }
}

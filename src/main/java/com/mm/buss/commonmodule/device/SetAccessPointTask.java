package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;

/**
 * Tells a device in access-point mode to join a Wi-Fi network. The device then leaves its own
 * network, so the phone loses it: the callback gets 1 when the setting was sent, else the error
 * code, and the screens end either way.
 */
public class SetAccessPointTask extends AsyncTask<String, Integer, Integer> {

    public interface Callback {
        void onSetWlanDone(int result);
    }

    private final Callback callback;
    private final String ip;
    private final String user;
    private final String password;
    private final NET_WLAN_ACCESSPOINT_INFO accessPoint;
    private final String wlanPassword;

    public SetAccessPointTask(Callback callback, String ip, String user, String password,
                              NET_WLAN_ACCESSPOINT_INFO accessPoint, String wlanPassword) {
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.accessPoint = accessPoint;
        this.wlanPassword = wlanPassword;
    }

    @Override
    protected Integer doInBackground(String... params) {
        long loginHandle = WlanTasks.login(ip, user, password);
        if (loginHandle == 0) {
            return INetSDK.GetLastError();
        }
        try {
            return WlanTasks.join(loginHandle, new WlanInfo(accessPoint), wlanPassword) ? 1 : INetSDK.GetLastError();
        } finally {
            INetSDK.Logout(loginHandle);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onSetWlanDone(result);
        }
    }
}

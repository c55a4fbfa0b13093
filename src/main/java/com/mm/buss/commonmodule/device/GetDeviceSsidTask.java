package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;

/**
 * Logs in to a device in access-point mode (at the phone's gateway address) and reads the Wi-Fi
 * networks it sees. The callback gets 0 and the networks, or the error code; and the login handle
 * (0 when the login failed), which later tasks reuse.
 */
public class GetDeviceSsidTask extends AsyncTask<String, Integer, Integer> {

    public interface Callback {
        void onDeviceSsidResult(int result, NET_OUT_WLAN_ACCESSPOINT accessPoints, long loginHandle);
    }

    private final Callback callback;
    private final String ip;
    private final String user;
    private final String password;
    private long loginHandle;
    private NET_OUT_WLAN_ACCESSPOINT accessPoints;

    public GetDeviceSsidTask(Callback callback, String ip, String user, String password) {
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
    }

    @Override
    protected Integer doInBackground(String... params) {
        loginHandle = WlanTasks.login(ip, user, password);
        if (loginHandle == 0) {
            return INetSDK.GetLastError();
        }
        accessPoints = WlanTasks.scan(loginHandle);
        return accessPoints == null ? INetSDK.GetLastError() : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onDeviceSsidResult(result, accessPoints, loginHandle);
        }
    }
}

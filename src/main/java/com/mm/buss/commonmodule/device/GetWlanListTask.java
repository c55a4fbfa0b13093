package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to a device and reads the Wi-Fi networks it sees, as WlanInfo entries. With
 * onlySupported, open networks and those with a known authentication are kept (an unknown mode
 * is negative). The callback gets 0 and the list, or the error code, and the login handle.
 */
public class GetWlanListTask extends AsyncTask<String, Integer, Integer> {

    public interface Callback {
        void onSupportedSsidResult(int result, List<WlanInfo> wlanInfoList, long loginHandle);
    }

    private final Callback callback;
    private final String ip;
    private final String user;
    private final String password;
    private final boolean onlySupported;
    private long loginHandle;
    private final List<WlanInfo> wlanInfos = new ArrayList<>();

    public GetWlanListTask(Callback callback, String ip, String user, String password, boolean onlySupported) {
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.onlySupported = onlySupported;
    }

    @Override
    protected Integer doInBackground(String... params) {
        loginHandle = WlanTasks.login(ip, user, password);
        if (loginHandle == 0) {
            return INetSDK.GetLastError();
        }
        NET_OUT_WLAN_ACCESSPOINT out = WlanTasks.scan(loginHandle);
        if (out == null) {
            return INetSDK.GetLastError();
        }
        for (int i = 0; i < out.nCount; i++) {
            if (!onlySupported || out.stuInfo[i].nAuthMode >= 0) {
                wlanInfos.add(new WlanInfo(out.stuInfo[i]));
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onSupportedSsidResult(result, wlanInfos, loginHandle);
        }
    }
}

package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;

/**
 * Tells a device to join a Wi-Fi network, on the given login (logging in to the device at its
 * address when there is none). The callback gets 1 when the device took the setting, else 0.
 */
public class SetWlanTask extends AsyncTask<String, Integer, Integer> {

    public interface Callback {
        void onSetWlanResult(int result);
    }

    private final long loginHandle;
    private final Callback callback;
    private final String ip;
    private final String user;
    private final String password;
    private final WlanInfo wlan;
    private final String wlanPassword;

    /** onlySupported tells which list the network came from; the setting is the same for both. */
    public SetWlanTask(long loginHandle, Callback callback, String ip, String user, String password,
                       WlanInfo wlan, String wlanPassword, boolean onlySupported) {
        this.loginHandle = loginHandle;
        this.callback = callback;
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.wlan = wlan;
        this.wlanPassword = wlanPassword;
    }

    @Override
    protected Integer doInBackground(String... params) {
        long handle = loginHandle != 0 ? loginHandle : WlanTasks.login(ip, user, password);
        if (handle == 0) {
            return 0;
        }
        try {
            return WlanTasks.join(handle, wlan, wlanPassword) ? 1 : 0;
        } finally {
            if (handle != loginHandle) {
                INetSDK.Logout(handle);
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onSetWlanResult(result);
        }
    }
}

package com.mobile.base.device.pwd;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_PWD_SPECI;
import com.company.NetSDK.NET_OUT_PWD_SPECI;

import java.nio.charset.StandardCharsets;

/**
 * Reads the password rule of a device not yet initialized, found by its MAC address on the local
 * network. The listener gets 20000 and the rule, else the SDK's error code.
 */
public class DeviceMacTask extends AsyncTask<String, Integer, Integer> {
    private static final int WAIT_TIME = 5000;

    private final String mac;
    private final PwdRuleListener listener;
    private final NET_OUT_PWD_SPECI rule = new NET_OUT_PWD_SPECI();

    public DeviceMacTask(String mac, PwdRuleListener listener) {
        this.mac = mac;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        NET_IN_PWD_SPECI in = new NET_IN_PWD_SPECI();
        byte[] b = mac.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, in.szMac, 0, Math.min(b.length, in.szMac.length - 1));
        return INetSDK.GetPwdSpecification(in, rule, WAIT_TIME, null) ? 20000 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onPwdSpecResult(result, rule);
        }
    }
}

/*
 * Registers the device's push token with the SaaS provider. It reports 1 on success and 2 for any
 * skip or failure to an optional listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import org.json.JSONObject;

/**
 * @Description: 推送注册
 */
public class SendPushIdTask extends AsyncTask<String, Integer, Integer> {
    private String appKey;
    private String clientPushId;
    private String language;
    private int timezoneOffset;
    private SendPushIdListener listener;

    public SendPushIdTask(String appKey, String clientPushId, String language, int timezoneOffset, SendPushIdListener listener) {
        this.appKey = appKey;
        this.clientPushId = clientPushId;
        this.language = language;
        this.timezoneOffset = timezoneOffset;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // clientPushId must be JSON with "way" and "token". An empty value, bad JSON, a missing
        // key or a failed registration all return 2.
        if (TextUtils.isEmpty(clientPushId)) {
            return 2;
        }

        try {
            LogHelper.i("info", "send clientPushId=" + clientPushId, null);
            JSONObject json = new JSONObject(clientPushId);
            // A "hw" token is skipped, also returning 2, when the compatibility provider reports
            // that push channel disabled.
            if (json.getString("way").equalsIgnoreCase("hw")) {
                if (ProviderHub.getDmssCompatibleProvider().isHuaweiPushDisabled()) {
                    return 2;
                }
            }

            // The sender ID is used only when way is "google"; every other way, including values
            // other than "hw", registers with getHuaweiID. Language, the fixed date format, an
            // empty string and the timezone offset are passed as given, with a 15000 ms timeout.
            ProviderHub.getSaasProvider().registerPushId(json.getString("way").equalsIgnoreCase("google") ? OEMMoudle.instance().getSenderID() : OEMMoudle.instance().getHuaweiID(), json.getString("token"), language, "yyyy-MM-dd HH:mm:ss", "", timezoneOffset, 15000);
            LogHelper.i("info", "send ok", null);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != listener) {
            listener.onSendPushIdResult(result);
        }
    }

    public interface SendPushIdListener {
        void onSendPushIdResult(int result);
    }
}

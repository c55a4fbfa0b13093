/*
 * Asks the service on a background thread to upgrade a device to a given version and reports a
 * single result code to a callback on the main thread.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class UpgradeDeviceTask extends AsyncTask<String, Integer, Integer> {
    private UpgradeDoneCallback callback;
    private String deviceSN;
    private String upgradeVersion;

    public UpgradeDeviceTask(UpgradeDoneCallback callback, String deviceSN, String upgradeVersion) {
        this.callback = callback;
        this.deviceSN = deviceSN;
        this.upgradeVersion = upgradeVersion;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Only a true reply changes the code to 20000; a false reply and a BusinessException both
        // leave -1.
        int resultCode = -1;
        try {
            boolean result = ProviderHub.getSaasProvider().executeUpgrade(deviceSN, upgradeVersion, 15000);
            LogUtil.d("devlog", "UpgradeDeviceTask upgradeExecute:" + result);
            if (result) {
                resultCode = 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (callback != null) {
            // A null callback discards the result.
            callback.onUpgradeDone(integer);
        }
    }

    public interface UpgradeDoneCallback {
        void onUpgradeDone(int result);
    }
}

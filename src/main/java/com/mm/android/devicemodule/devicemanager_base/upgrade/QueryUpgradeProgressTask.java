/*
 * Reads a device's current upgrade status once on an AsyncTask background thread and hands it to a
 * callback on the main thread. doInBackground stores version, status and percent in fields, which
 * onPostExecute then passes on with a result code.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class QueryUpgradeProgressTask extends AsyncTask<String, Integer, Integer> {
    private ProgressCallback callback;
    private String status;
    private String version;
    private String percent;
    private String deviceSN;

    public QueryUpgradeProgressTask(ProgressCallback callback, String deviceSN) {
        this.callback = callback;
        this.deviceSN = deviceSN;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays -1 when the service returns null or throws BusinessException; in that case the
        // three text fields stay null.
        int result = -1;
        try {
            UpgradeStatusInfo upgradeStatusInfo = ProviderHub.getSaasProvider().getUpgradeStatus(deviceSN, 45000);
            LogUtil.d("devlog", "QueryUpgradeProgressTask upgradeStatusInfo:" + upgradeStatusInfo);
            if (upgradeStatusInfo != null) {
                version = upgradeStatusInfo.getVersion();
                status = upgradeStatusInfo.getStatus();
                // The percent is turned into text, so a number 37 reaches the callback as "37".
                percent = String.valueOf(upgradeStatusInfo.getPercent());
                result = 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (callback != null) {
            // The callback runs on the main thread; a null callback discards the result.
            callback.onQueryResult(integer, version, status, percent);
        }
    }

    public interface ProgressCallback {
        void onQueryResult(int result, String version, String status, String percent);
    }
}

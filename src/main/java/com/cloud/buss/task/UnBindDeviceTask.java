/*
 * Unbinds a device from the account through the SaaS provider with the "retain" option and a 15000
 * ms timeout. It reports 20000 or -1 to an optional listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class UnBindDeviceTask extends AsyncTask<String, String, Integer> {
    private String sn;
    private OnUnBindDeviceResultListener mListener;

    public interface OnUnBindDeviceResultListener {
        void onUnBindDeviceResult(int result);
    }

    public UnBindDeviceTask(String sn, OnUnBindDeviceResultListener mListener) {
        this.sn = sn;
        this.mListener = mListener;
    }

    @Override
    protected Integer doInBackground(String... params) {
          int result;
        try {
            boolean resultFlg = ProviderHub.getSaasProvider().unbindDevice(this.sn, "retain", 15000);
            if (resultFlg) {
                result = 20000;
            } else {
                result = -1;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            result = -1;
        }
        LogUtil.d("tasklog", "UnBindDeviceTask is enter res:" + result);

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Runs on the UI thread with the same code that was logged above.
        if (null != this.mListener) {
            mListener.onUnBindDeviceResult(result);
        }
    }
}

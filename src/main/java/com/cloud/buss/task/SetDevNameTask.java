/*
 * Renames a device through the SaaS provider in the background. It reports 20000 on success, -1
 * when the provider returns false, or the BusinessException error code, together with the
 * requested name.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.exception.BusinessException;

public class SetDevNameTask extends AsyncTask<String, String, Integer> {
    private static final int TIME_OUT = 15000;

    private String sn;
    private String devName;
    private ModifyDevNameListener listener;

    public SetDevNameTask(String sn, String devName, ModifyDevNameListener listener) {
        this.sn = sn;
        this.devName = devName;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // The second argument is always passed as null, and the call waits at most 15000 ms.
            return ProviderHub.getSaasProvider().modifyDeviceName(sn, null, devName, TIME_OUT) ? 20000 : -1;
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if (null != listener) {
            // Called on the UI thread with the name that was requested, whether or not the rename
            // succeeded.
            listener.onSetDevNameResult(integer, devName);
        }
    }

    public interface ModifyDevNameListener {
        void onSetDevNameResult(int errorCode, String nickName);
    }
}

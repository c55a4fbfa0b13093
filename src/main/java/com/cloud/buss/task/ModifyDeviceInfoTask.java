/*
 * Sends a prepared JSON device-info change through the Easy4Ip component for the device named by
 * the first execute argument, then hands the parsed result code to an optional listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class ModifyDeviceInfoTask extends AsyncTask<String, Integer, Integer> {
    private String mModifyInfo;
    private OnModifyDeviceInfoResultListener mListener;

    public interface OnModifyDeviceInfoResultListener {
        void OnModifyDeviceInfoResult(int result);
    }

    public ModifyDeviceInfoTask(OnModifyDeviceInfoResultListener listener, String modifyInfo) {
        mListener = listener;
        mModifyInfo = modifyInfo;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] must be present; ModifyDevPwdTask passes the login device's IP field here.
        return JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().ModifyDeviceInfo(params[0], mModifyInfo));
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null != mListener) {
            mListener.OnModifyDeviceInfoResult(result);
        }
    }
}

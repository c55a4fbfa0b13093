/*
 * Uploads an alarm-server configuration string through the Easy4Ip component when asked to, then
 * gives the parsed code and the caller's action value to a listener.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class SetAlarmServerConfigTask extends AsyncTask<String, Integer, Integer> {

    private AlarmServerConfigListener mListener;
    private int action;

    public SetAlarmServerConfigTask(AlarmServerConfigListener listener, int action) {
        mListener = listener;
        this.action = action;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        int ret = -1;
        try {
            // strings[0] acts as a switch: only "1" uploads strings[1]. "-1" or any other value
            // returns -1 without a call, and any exception, such as a missing argument, also
            // leaves -1.
            if (!strings[0].equals("-1")) {
                if (strings[0].equals("1")) {
                    ret = JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().UploadConfig(strings[1]));
                } else {
                    return ret;
                }
            } else {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // action is passed through unchanged so the caller can tell which request finished.
        if (null != mListener) {
            mListener.alarmServerConfigResult(integer, action);
        }
    }

    public interface AlarmServerConfigListener {
        void alarmServerConfigResult(int result, int action);
    }
}

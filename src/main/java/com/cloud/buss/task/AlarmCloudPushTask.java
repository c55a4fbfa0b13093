/*
 * Runs one cloud alarm-push configuration call off the main thread. When it finishes, it hands the
 * listener the parsed result code, the caller's action value and this task's copy of the
 * alarm-method map.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmCloudPushTask extends AsyncTask<String, Integer, Integer> {
    private AlarmCloudPushListener mListener;
    private int mAction;
    private HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();

    public AlarmCloudPushTask(AlarmCloudPushListener listener, int action, HashMap<String, ArrayList<Integer>> alarmMethods) {
        this.mListener = listener;
        this.mAction = action;
        // putAll copies the entries into this task's own HashMap, so keys the caller adds or
        // removes later do not reach the listener; the ArrayList values themselves are shared, not
        // copied.
        map.putAll(alarmMethods);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Needs at least two params. Both go straight to SetAlarmPushConfig, and the JSON reply is
        // reduced to an integer code.
        String jsonResult = Easy4IpComponentApi.instance().SetAlarmPushConfig(params[0], params[1]);
        int Easy4IpErrorCode = JsonUtil.parseJSONToResult(jsonResult);
        int error = Easy4IpErrorCode;
        // Both branches return the parsed code, because the fall-through value equals the only
        // case that reaches it.
        if (error != 20000) {
            return error;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.alarmCloudPushResult(result, mAction, map);
        }
    }

    public interface AlarmCloudPushListener {
        void alarmCloudPushResult(int result, int action, HashMap<String, ArrayList<Integer>> alarmMethods);
    }
}

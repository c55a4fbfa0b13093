/*
 * Renames a device through the Easy4Ip component on a background thread, then reports the result
 * code and the requested name to an optional listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class ModifyDevNameTask extends AsyncTask<String, String, Integer> {
    private String sn;
    private String devName;
    private ModifyDevNameListener listener;

    public ModifyDevNameTask(String sn, String devName, ModifyDevNameListener listener) {
        this.sn = sn;
        this.devName = devName;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // The name is wrapped into JSON and sent for the serial number. Any exception,
            // including a failure to build or parse the JSON, yields -1 instead of a parsed result
            // code.
            JSONObject objInfo = JsonUtil.devNameToJSON(devName);
            return JsonUtil.parseJSONToResult(Easy4IpComponentApi.instance().ModifyDeviceInfo(sn, objInfo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if (null != listener) {
            listener.onModifyDevNameResult(integer, devName);
        }
    }

    public interface ModifyDevNameListener {
        void onModifyDevNameResult(int code, String nickName);
    }
}

/*
 * Parses the time JSON in the background and passes its four fields, with the device's serial
 * number and TIMEOUT, to the cloud provider. The listener gets the outcome on the main thread.
 */
package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.json.JSONException;
import org.json.JSONObject;

import app.provider3.ProviderHub;

/**
 * Writes a cloud device's time zone and summer time, given as the JSON of
 * JsonUtil.makeDeviceTimeInfo ("timeZone", "areaIndex", "beginSumTime", "endSumTime"), through
 * the cloud. The listener gets 20000 on success, else the error code.
 */
public class SetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {
    static final int TIMEOUT = 15000;

    public interface OnSetDeviceTimeZoneListener {
        void onSetDeviceTimeZoneResult(int result);
    }

    private final String data;
    private final DeviceEntity device;
    private final OnSetDeviceTimeZoneListener listener;

    public SetDeviceTimeZoneTask(String data, DeviceEntity device, OnSetDeviceTimeZoneListener listener) {
        this.data = data;
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // Malformed data fails here and takes the JSONException branch. A missing key does not
            // throw, because optString falls back to a default.
            JSONObject info = new JSONObject(data);
            boolean ok = ProviderHub.getSaasProvider().setSummerTime(device.getSN(), info.optString("areaIndex"),
                    info.optString("timeZone"), info.optString("beginSumTime"), info.optString("endSumTime"), TIMEOUT);
            // -1 stands both for a false reply and for unparsable data, so the listener cannot
            // tell them apart. Cloud errors keep their own codes.
            return ok ? 20000 : -1;
        } catch (JSONException e) {
            return -1;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onSetDeviceTimeZoneResult(result);
        }
    }
}

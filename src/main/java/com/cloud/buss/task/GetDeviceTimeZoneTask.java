package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Reads a cloud device's time zone and summer time, as GetDeviceTimeInfoTask does, for the
 * devices of the second platform. The listener gets 20000 and the DeviceEntity, else the error
 * code and null.
 */
public class GetDeviceTimeZoneTask extends AsyncTask<String, Integer, Integer> {

    public interface GetDeviceTimeZoneListener {
        void onGetDeviceTimeZoneResult(int result, DeviceEntity data);
    }

    private final String deviceSN;
    private final GetDeviceTimeZoneListener listener;
    private DeviceEntity data;

    public GetDeviceTimeZoneTask(String deviceSN, GetDeviceTimeZoneListener listener) {
        this.deviceSN = deviceSN;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            data = GetDeviceTimeInfoTask.readTime(deviceSN);
            return 20000;
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetDeviceTimeZoneResult(result, data);
        }
    }
}

package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider3.ProviderHub;

/**
 * Reads a cloud device's time zone (its city, areaIndex) and summer time from the cloud. The
 * listener gets 20000 and a DeviceEntity of the device's serial carrying them, else the error code
 * and null.
 */
public class GetDeviceTimeInfoTask extends AsyncTask<String, Integer, Integer> {
    static final int TIMEOUT = 15000;

    public interface GetDeviceTimeInfoListener {
        void onGetDeviceTimeInfoResult(int result, DeviceEntity data);
    }

    private final String deviceSN;
    private final GetDeviceTimeInfoListener listener;
    private DeviceEntity data;

    public GetDeviceTimeInfoTask(String deviceSN, GetDeviceTimeInfoListener listener) {
        this.deviceSN = deviceSN;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            data = readTime(deviceSN);
            return 20000;
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
    }

    /**
     * The device's time settings as a DeviceEntity: the area index, and the summer time's begin
     * and end (the week-day ones when the summer time is given by week days).
     */
    static DeviceEntity readTime(String deviceSN) throws BusinessException {
        SummerTimeInfo info = ProviderHub.getSaasProvider().getSummerTimeInfo(deviceSN, TIMEOUT);
        DeviceEntity device = new DeviceEntity();
        device.setSN(deviceSN);
        if (info == null) {
            return device;
        }
        device.setTimeZone(info.getTimeZone());
        if (!TextUtils.isEmpty(info.getAreaIndex()) && TextUtils.isDigitsOnly(info.getAreaIndex())) {
            device.setAreaIndex(Integer.parseInt(info.getAreaIndex()));
        }
        boolean byWeek = "week".equals(info.getMode());
        device.setBeginSunTime(byWeek ? info.getBeginWeekSumTime() : info.getBeginSumTime());
        device.setEndSumTime(byWeek ? info.getEndWeekSumTime() : info.getEndSumTime());
        return device;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetDeviceTimeInfoResult(result, data);
        }
    }
}

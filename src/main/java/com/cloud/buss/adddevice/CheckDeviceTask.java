package com.cloud.buss.adddevice;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider3.ProviderHub;

/**
 * Asks the cloud what it knows of a device before it is added: whether it exists, who it is bound
 * to, its access platform and status. Executed with ("", "", sn). The caller probes the device's
 * cloud-online state in parallel and calls onCheckCloudOver when done; the result is reported only
 * after both, so the listener can read the probe's outcome. The listener gets 20000 and the
 * reply, or the server's error code and an empty reply.
 */
public class CheckDeviceTask extends AsyncTask<String, Integer, Integer> {
    static final int TIMEOUT = 15000;

    public interface OnCheckDeviceResultListener {
        void onCheckDeviceResult(int result, DeviceAddInfo deviceAddInfo);
    }

    private final OnCheckDeviceResultListener listener;
    private final Object lock = new Object();
    private boolean cloudOver;
    private DeviceAddInfo deviceAddInfo = new DeviceAddInfo();

    public CheckDeviceTask(OnCheckDeviceResultListener listener) {
        this.listener = listener;
    }

    /** Called by the cloud-online probe when it has stored its result. */
    public void onCheckCloudOver() {
        synchronized (lock) {
            cloudOver = true;
            lock.notifyAll();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result;
        try {
            DeviceAddInfo info = ProviderHub.getSaasProvider().queryDeviceAddInfo(params[2], "", "", "", "", TIMEOUT);
            if (info != null) {
                deviceAddInfo = info;
            }
            result = 20000;
        } catch (BusinessException e) {
            result = e.errorCode;
        }
        // Waits for the probe, at most the request timeout.
        synchronized (lock) {
            long end = System.currentTimeMillis() + TIMEOUT;
            while (!cloudOver && System.currentTimeMillis() < end) {
                try {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onCheckDeviceResult(result, deviceAddInfo);
        }
    }
}

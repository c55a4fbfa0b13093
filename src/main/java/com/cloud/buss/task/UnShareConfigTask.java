package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import app.provider3.ProviderHub;

/**
 * Removes devices shared with this account from it: each device's share with the user (by user
 * id) is deleted on the cloud. The listener gets 20000 when all were removed, 60002 when the cloud
 * refused one, or the error code.
 */
public class UnShareConfigTask extends AsyncTask<Integer, Integer, Integer> {
    private static final int TIMEOUT = 15000;

    public interface OnShareConfigResultListener {
        void onShareConfigResult(int errCode);
    }

    private final String userId;
    private final List<DeviceEntity> devices;
    private final OnShareConfigResultListener listener;

    public UnShareConfigTask(String userId, List<DeviceEntity> devices, OnShareConfigResultListener listener) {
        this.userId = userId;
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        List<ShareInfo> users = new ArrayList<>();
        ShareInfo user = new ShareInfo();
        user.setAccount(userId);
        user.setFunctions("");
        user.setAccountType("userId");
        users.add(user);
        try {
            for (DeviceEntity device : devices) {
                if (!ProviderHub.getSaasProvider().deleteDeviceShare(device.getSN(), "", users, TIMEOUT)) {
                    return 60002;
                }
            }
            return 20000;
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onShareConfigResult(result);
        }
    }
}

/*
 * Sends the switches of every channel in the map in a single cloud call, after
 * AbilityStatus.channels has turned them into the per-channel "on"/"off" form. The listener then
 * gets the code with the same device and map on the main thread.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;

import app.provider3.ProviderHub;

/**
 * Sets ability switches (e.g. "motionDetect" on or off) of several channels of a cloud device. The
 * listener gets 20000 and the switches as set, else the error code (60002 when the cloud refused).
 */
public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int code, String deviceSn, HashMap<Integer, HashMap<String, Boolean>> channels);
    }

    private final SetChannelAbilityStatusListener listener;
    private final String deviceSn;
    private final HashMap<Integer, HashMap<String, Boolean>> channels;

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener, String deviceSn,
                                           HashMap<Integer, HashMap<String, Boolean>> channels) {
        this.listener = listener;
        this.deviceSn = deviceSn;
        this.channels = channels;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // "-1" stands where the single-channel task passes its channel number; all the
            // channels travel inside the info. A false reply maps to 60002.
            return ProviderHub.getSaasProvider().setAbilityStatus(deviceSn, "-1",
                    AbilityStatus.channels(channels), AbilityStatus.TIMEOUT) ? 20000 : 60002;
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // channels goes back as it was given, whatever the result.
            listener.setChannelAbilityStatusResult(result, deviceSn, channels);
        }
    }
}

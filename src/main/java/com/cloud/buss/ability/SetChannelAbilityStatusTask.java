/*
 * Wraps one channel's true/false switches into the cloud's per-channel "on"/"off" form and sends
 * them through the cloud provider in the background. The listener then gets the outcome with the
 * same device, channel and switches on the main thread. SetChannelAbilityStatusByPaasTask runs it
 * as is.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;

import app.provider3.ProviderHub;

/**
 * Sets ability switches of one channel of a cloud device. The listener gets 20000 and the switches
 * as set, else the error code (60002 when the cloud refused).
 */
public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int resultCode, String deviceSn, int channelId, HashMap<String, Boolean> abilities);
    }

    private final SetChannelAbilityStatusListener listener;
    private final String deviceSn;
    private final int channelId;
    private final HashMap<String, Boolean> abilities;

    public SetChannelAbilityStatusTask(SetChannelAbilityStatusListener listener, String deviceSn, int channelId,
                                       HashMap<String, Boolean> abilities) {
        this.listener = listener;
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.abilities = abilities;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A one-entry map lets AbilityStatus.channels build the info; e.g. channel 2 with
        // {"motionDetect": true} becomes a channel array holding 2 -> {"motionDetect": "on"}.
        HashMap<Integer, HashMap<String, Boolean>> channel = new HashMap<>();
        channel.put(channelId, abilities);
        AbilityStatusInfo info = AbilityStatus.channels(channel);
        try {
            // The channel number is also passed as a string. A true reply gives 20000, false gives
            // 60002, and a BusinessException gives its own code.
            return ProviderHub.getSaasProvider().setAbilityStatus(deviceSn, String.valueOf(channelId), info,
                    AbilityStatus.TIMEOUT) ? 20000 : 60002;
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            // abilities goes back as it was given, on failure as well as on success.
            listener.setChannelAbilityStatusResult(result, deviceSn, channelId, abilities);
        }
    }
}

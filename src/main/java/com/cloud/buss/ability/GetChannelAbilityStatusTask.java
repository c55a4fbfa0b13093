/*
 * Builds a query naming one ability per channel, reads the switches from the cloud provider in the
 * background, and turns the reply into true or false per channel. doInBackground fills states, and
 * onPostExecute hands it to the listener on the main thread. Channels the reply leaves out are
 * simply absent from the result.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.provider3.ProviderHub;

/**
 * Reads one ability switch per channel of a cloud device (channel number to ability name). The
 * listener gets 20000 and, for each channel that has the ability, whether it is on; else the error
 * code and null.
 */
public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

    public interface GetChannelAbilityStatusListener {
        void getChannelAbilityStatusResult(int resultCode, HashMap<Integer, Boolean> states, String deviceSn);
    }

    private final GetChannelAbilityStatusListener listener;
    private final String deviceSn;
    private final HashMap<Integer, String> abilities;
    private HashMap<Integer, Boolean> states;

    public GetChannelAbilityStatusTask(GetChannelAbilityStatusListener listener, String deviceSn,
                                       HashMap<Integer, String> abilities) {
        this.listener = listener;
        this.deviceSn = deviceSn;
        this.abilities = abilities;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Channel numbers become string keys, each with a one-element list naming its ability;
        // e.g. {1: "motionDetect"} becomes {"1": ["motionDetect"]}.
        Map<String, List<String>> query = new HashMap<>();
        for (Map.Entry<Integer, String> e : abilities.entrySet()) {
            List<String> types = new ArrayList<>();
            types.add(e.getValue());
            query.put(String.valueOf(e.getKey()), types);
        }
        try {
            AbilityStatusInfo info = ProviderHub.getSaasProvider().getAbilityStatus(deviceSn, null, query, AbilityStatus.TIMEOUT);
            // states is created only after the cloud call returns, so on a BusinessException the
            // listener gets null rather than an empty map.
            states = new HashMap<>();
            // A null reply, or a reply with no channel array, leaves states empty but still
            // reports 20000.
            SparseArray<HashMap<String, String>> channels = info == null ? null : info.getChannelArray();
            for (Map.Entry<Integer, String> e : abilities.entrySet()) {
                HashMap<String, String> values = channels == null ? null : channels.get(e.getKey());
                // A channel missing from the reply, or one without the asked ability, gets no
                // entry. Any value but "on" counts as off; e.g. {"motionDetect": "off"} for
                // channel 1 gives 1 -> false.
                if (values != null && values.containsKey(e.getValue())) {
                    states.put(e.getKey(), "on".equals(values.get(e.getValue())));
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
            listener.getChannelAbilityStatusResult(result, states, deviceSn);
        }
    }
}

/*
 * Runs on a background thread. It first reads the device's channels from the account's local
 * channel table, then asks the cloud, in one request, for the state of every alarm type on each
 * channel number. It then writes each channel's list of types that are "on" back to that table and
 * sets the device row's flag from those lists. onPostExecute hands the boolean to the callback on
 * the main thread. A failed cloud call returns false before any row is changed.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.provider3.ProviderHub;

/**
 * Reads from the cloud which alarm messages each channel of one cloud device is subscribed to,
 * stores them with the account's channels (and the device's subscription flag: "1" when any is
 * on), and calls back with whether the read succeeded.
 */
public class GetSingeDeviceAlarmConfigsWithBackTask extends AsyncTask<String, Integer, Boolean> {
    private static final int TIMEOUT = 15000;
    /** The alarm message types a channel can be subscribed to. */
    private static final List<String> ALARM_TYPES = Arrays.asList("motionDetect", "mobileDetect",
            "humanDetect", "headerDetect", "smdHuman", "smdVehicle");

    public interface Callback {
        void result(boolean success);
    }

    private final Context context;
    private final String userName;
    private final String deviceSn;
    private final Callback callback;

    public GetSingeDeviceAlarmConfigsWithBackTask(Context context, String userName, String deviceSn, Callback callback) {
        // Keeps the application context, so the running task holds no reference to the caller's
        // screen.
        this.context = context.getApplicationContext();
        this.userName = userName;
        this.deviceSn = deviceSn;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        ChannelDao channelDao = ChannelDao.getInstance(context, userName);
        List<ChannelEntity> channels = channelDao.getChannelListBySN(deviceSn);
        // Keys are channel numbers as strings, each mapped to the same type list; channels 0 and 1
        // give {"0": ALARM_TYPES, "1": ALARM_TYPES}. With no channels the query is empty.
        Map<String, List<String>> query = new HashMap<>();
        for (ChannelEntity channel : channels) {
            query.put(String.valueOf(channel.getNum()), ALARM_TYPES);
        }
        AbilityStatusInfo info;
        try {
            info = ProviderHub.getSaasProvider().getAbilityStatus(deviceSn, null, query, TIMEOUT);
        } catch (BusinessException e) {
            e.printStackTrace();
            return false;
        }
        // With no answer or no channel array, every channel gets an empty list and the device flag
        // becomes "0", yet the task still returns true.
        SparseArray<HashMap<String, String>> states = info == null ? null : info.getChannelArray();
        boolean subscribed = false;
        for (ChannelEntity channel : channels) {
            List<String> on = new ArrayList<>();
            HashMap<String, String> values = states == null ? null : states.get(channel.getNum());
            if (values != null) {
                for (String type : ALARM_TYPES) {
                    // Only the exact value "on" counts; "off", other values or a missing type
                    // leave the type out, and the list keeps ALARM_TYPES order.
                    if ("on".equals(values.get(type))) {
                        on.add(type);
                    }
                }
            }
            // Becomes true once any channel has a type on: channel 0 with none and channel 1 with
            // motionDetect gives "1".
            subscribed |= !on.isEmpty();
            // An empty list is written too, so types turned off on the cloud are cleared locally.
            channelDao.updateChannelAlarm(deviceSn, channel.getNum(), on);
        }
        DeviceDao deviceDao = DeviceDao.getInstance(context, userName);
        DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
        // A device missing from the local table gets no flag, but the task still reports success.
        if (device != null) {
            device.setAlarmSunscription(subscribed ? "1" : "0");
            deviceDao.updateDevice(device);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            callback.result(success);
        }
    }
}

package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import app.image.AlarmBoxTask;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * Loads what the remote config list needs to know about a device (alarm IO count, flash light,
 * alarm box inputs and outputs) with AlarmBoxTask, and hands it to a ResultListener.
 */
public class RemoteConfigLoader extends AlarmBoxTask {

    public interface ResultListener {
        void onResult(int result, int ioCount, boolean hasFlash, int alarmBoxInCount, int alarmBoxOutCount,
                      ArrayList<Integer> alarmBoxIn, ArrayList<Integer> alarmBoxOut);
    }

    public RemoteConfigLoader(Device device, final ResultListener listener) {
        super(device, new AlarmCallback() {
            @Override
            public void onAlarmCapsReady(int ret, int ioCount, boolean flashLight, int alarmInCount, int alarmOutCount,
                                         ArrayList<Integer> inChannels, ArrayList<Integer> outChannels) {
                listener.onResult(ret, ioCount, flashLight, alarmInCount, alarmOutCount, inChannels, outChannels);
            }
        });
    }
}

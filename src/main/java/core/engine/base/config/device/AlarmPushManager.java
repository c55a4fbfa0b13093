/*
 * Builds an IN_PushAlarm for a device and writes it through DeviceCapsSource.setPushConfig.
 * setAndroidAlarmPush and setIosAlarmPush differ only in the push server, which each reads from
 * OEMMoudle and joins as "host:port" before handing off to setAlarmPush. The events map pairs an
 * event type with its channels, and its entries are copied into the config.
 */
package core.engine.base.config.device;

import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.HashMap;

import sdk.push.caps.DeviceCapsSource;

/**
 * Writes a device's alarm push subscription for the cloud's push servers (the Android one and the
 * iOS one): the events to push (event type to channels), under a registration id, for a period.
 */
public class AlarmPushManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AlarmPushManager INSTANCE = new AlarmPushManager();

    public static AlarmPushManager getInstance() {
        return INSTANCE;
    }

    public boolean setAndroidAlarmPush(long loginHandle, String registerId, long period,
                                       HashMap<String, ArrayList<Integer>> events, String devId, String devName) {
        OEMMoudle oem = OEMMoudle.instance();
        return setAlarmPush(loginHandle, registerId, period, events, devId, devName,
                oem.getAndroidPushServer() + ":" + oem.getAndroidPushPort());
    }

    public boolean setIosAlarmPush(long loginHandle, String registerId, long period,
                                   HashMap<String, ArrayList<Integer>> events, String devId, String devName) {
        OEMMoudle oem = OEMMoudle.instance();
        return setAlarmPush(loginHandle, registerId, period, events, devId, devName,
                oem.getIOSPushServer() + ":" + oem.getIOSPushPort());
    }

    private static boolean setAlarmPush(long loginHandle, String registerId, long period,
                                        HashMap<String, ArrayList<Integer>> events, String devId, String devName,
                                        String server) {
        IN_PushAlarm alarm = new IN_PushAlarm();
        alarm.nProtocolVersion = 2;
        // registerId is written both as the config name and as the registration id, and the same
        // server string below fills both the push server address and the main address.
        alarm.strConfigName = registerId;
        alarm.strRegisterId = registerId;
        alarm.nPeriodOfValidity = period;
        alarm.mapPushList.putAll(events);
        alarm.strDevID = devId;
        alarm.strDevName = devName;
        alarm.strPushServerAddress = server;
        alarm.strPushServerAddressMain = server;
        // True only when setPushConfig returns 0; any other code gives false.
        return DeviceCapsSource.getInstance().setPushConfig(loginHandle, alarm) == 0;
    }
}

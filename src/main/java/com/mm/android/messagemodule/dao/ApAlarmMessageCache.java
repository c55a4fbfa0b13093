package com.mm.android.messagemodule.dao;

/**
 * The stored alarm messages of the accessories (ap) of the devices.
 */
public class ApAlarmMessageCache extends AlarmMessageDbCache {
    private static final ApAlarmMessageCache INSTANCE = new ApAlarmMessageCache();

    private ApAlarmMessageCache() {
        super("ap_alarm_messages");
    }

    public static ApAlarmMessageCache getInstance() {
        return INSTANCE;
    }
}

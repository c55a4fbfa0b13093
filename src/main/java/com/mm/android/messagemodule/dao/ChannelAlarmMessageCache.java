/*
 * Holds the one shared store of channel alarm messages; MessageDbCache's db() creates its table
 * when the store is first used.
 */
package com.mm.android.messagemodule.dao;

/**
 * The stored alarm messages of the device channels.
 */
public class ChannelAlarmMessageCache extends AlarmMessageDbCache {
    private static final ChannelAlarmMessageCache INSTANCE = new ChannelAlarmMessageCache();

    private ChannelAlarmMessageCache() {
        super("channel_alarm_messages");
    }

    public static ChannelAlarmMessageCache getInstance() {
        return INSTANCE;
    }
}

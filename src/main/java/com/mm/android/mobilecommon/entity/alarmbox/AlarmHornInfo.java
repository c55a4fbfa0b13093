/*
 * Describes one siren output. Channel and name are fixed when it is built, while state can be
 * updated in place with setState after a change on the device.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * A siren (horn) output of a device: its channel, name and mode/state.
 */
public class AlarmHornInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int channel;
    private String name;
    private int state;

    /**
     * Nothing is checked here; any channel, name or state, including a null name, is stored as
     * given.
     */
    public AlarmHornInfo(int channel, String name, int state) {
        this.channel = channel;
        this.name = name;
        this.state = state;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

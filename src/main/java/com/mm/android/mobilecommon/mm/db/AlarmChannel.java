package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Channel;

/**
 * An alarm output of a device (table "alarmchannels"): id, device id, number and name as a
 * Channel's. mode names the kind of output shown on the alarm screen ("alarmboxmode",
 * "alarmlightmode" ...), state its switch state.
 */
public class AlarmChannel extends Channel {
    private static final long serialVersionUID = 1L;

    private String mode;
    private int state;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

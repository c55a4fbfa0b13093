package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * An alarm output of a device (table "alarmchannels"). mode names the kind of output shown on the
 * alarm screen ("alarmboxmode", "alarmlightmode" ...), state its switch state.
 */
public class AlarmChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int dId;
    private int num;
    private String name;
    private String mode;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getdId() {
        return dId;
    }

    public void setdId(int dId) {
        this.dId = dId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

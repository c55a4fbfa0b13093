package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * A part of a recorder's wireless gateway: type 0 a camera, 1 a USB part, -1 a list header.
 * sn is the part's channel number as text, cap the capability it came from (AlarmPart.CAMERACAP
 * or AlarmPart.USBCAP) and ip the serial number of the recorder.
 */
public class GatewayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    private String name;
    private int type;
    private String cap;
    private String ip;

    public GatewayInfo(String sn, String name, int type) {
        this.sn = sn;
        this.name = name;
        this.type = type;
    }

    public GatewayInfo(String sn, String name, int type, String cap, String ip) {
        this(sn, name, type);
        this.cap = cap;
        this.ip = ip;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getCap() {
        return cap;
    }

    public String getIp() {
        return ip;
    }
}

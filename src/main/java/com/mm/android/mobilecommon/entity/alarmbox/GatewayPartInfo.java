package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * A sensor paired to a gateway: its number, name, sensor type (0 infrared, 1 door lock, 2 curtain,
 * 3 alarm, 4 water, 5 smoke ...; -1 a list header) and whether it is online (1).
 */
public class GatewayPartInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sn;
    private String name;
    private int type;
    private int online;

    public GatewayPartInfo(String sn, String name, int type, int online) {
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.online = online;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getOnline() {
        return online;
    }
}

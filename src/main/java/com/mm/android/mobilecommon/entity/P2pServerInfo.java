package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The P2P server the app connects through.
 */
public class P2pServerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

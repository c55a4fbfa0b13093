package com.mm.android.mobilecommon.entity;

/**
 * The P2P server the app connects through.
 */
public class P2pServerInfo {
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

package com.mm.android.mobilecommon.cloud.commonmodule;

/**
 * An extra port of a P2P device to be mapped (such as its RTSP port).
 */
public class ExtP2PInfo {
    private int dstPort;

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }
}

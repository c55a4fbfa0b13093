package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

/**
 * Result of the Wi-Fi check tool: the connection delay in ms (0 or less when the gateway did not
 * answer) and the link's upload and download speeds in bytes per second.
 */
public class WifiCheckInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int connSpeed;
    private long upLoadSpeed;
    private long downLoadSpeed;

    public WifiCheckInfo(int connSpeed, long upLoadSpeed, long downLoadSpeed) {
        this.connSpeed = connSpeed;
        this.upLoadSpeed = upLoadSpeed;
        this.downLoadSpeed = downLoadSpeed;
    }

    public int getConnSpeed() {
        return connSpeed;
    }

    public long getUpLoadSpeed() {
        return upLoadSpeed;
    }

    public long getDownLoadSpeed() {
        return downLoadSpeed;
    }
}

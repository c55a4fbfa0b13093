package com.mm.buss.commonmodule.device;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;

import java.io.Serializable;

/**
 * A Wi-Fi network that a device can join: its name, authentication and encryption (0 and 0 for
 * an open network), and the password to join it with when it is set on the device.
 */
public class WlanInfo implements Serializable {
    private String wlanSSID;
    private int wlanAuthMode;
    private int wlanEncrAlgr;
    private String wlanPassword = "";

    public WlanInfo() {
    }

    /** The network as the device reported it. */
    public WlanInfo(NET_WLAN_ACCESSPOINT_INFO info) {
        this.wlanSSID = new String(info.szSSID).trim();
        this.wlanAuthMode = info.nAuthMode;
        this.wlanEncrAlgr = info.nEncrAlgr;
    }

    public String getWlanSSID() {
        return wlanSSID;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanPassword(String wlanPassword) {
        this.wlanPassword = wlanPassword;
    }

    @Override
    public String toString() {
        return "WlanInfo{ssid=" + wlanSSID + ", auth=" + wlanAuthMode + ", encr=" + wlanEncrAlgr + "}";
    }
}

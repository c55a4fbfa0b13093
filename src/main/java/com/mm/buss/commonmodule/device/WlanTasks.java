package com.mm.buss.commonmodule.device;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;

/**
 * What the Wi-Fi tasks share: a login to the device at its address (0 when it failed, with
 * INetSDK.GetLastError telling why), the query of the networks it sees, and the setting of the
 * network it is to join.
 */
final class WlanTasks {
    /** QueryDevState type of the networks that the device sees. */
    static final int STATE_WLAN_SCAN = 0x1300;
    /** SetConfig type of the network that the device joins. */
    static final int CONFIG_WLAN = 0x1301;
    static final int WAIT_TIME = 10000;

    private WlanTasks() {
    }

    static long login(String ip, String user, String password) {
        return INetSDK.Login(ip, 0, user, password);
    }

    /** The networks the device sees, or null when the query failed. */
    static NET_OUT_WLAN_ACCESSPOINT scan(long loginHandle) {
        NET_OUT_WLAN_ACCESSPOINT out = new NET_OUT_WLAN_ACCESSPOINT();
        if (!INetSDK.QueryDevState(loginHandle, STATE_WLAN_SCAN, out, WAIT_TIME)) {
            return null;
        }
        out.nCount = out.stuInfo == null ? 0 : Math.min(out.nCount, out.stuInfo.length);
        return out;
    }

    /** Tells the device to join the network with the password. */
    static boolean join(long loginHandle, WlanInfo wlan, String password) {
        wlan.setWlanPassword(password == null ? "" : password);
        return INetSDK.SetConfig(loginHandle, CONFIG_WLAN, -1, wlan, WAIT_TIME, null, null);
    }
}

// Stand-in for the maker's network utility library (not served by a registry): the Wi-Fi helper
// that the smart-config pairing uses to read the security of the network the phone is on.
package com.dahua.mobile.utility.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class DHWifiUtil {
    private final WifiManager wifiManager;

    public DHWifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The scan result of the access point the phone is connected to (matched by BSSID, else by
     * SSID), or null when not connected or the network is not in the last scan.
     */
    public ScanResult getCurrentScanResult() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        List<ScanResult> results = wifiManager.getScanResults();
        if (info == null || results == null) {
            return null;
        }
        String ssid = info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        for (ScanResult result : results) {
            if (info.getBSSID() != null && info.getBSSID().equalsIgnoreCase(result.BSSID)) {
                return result;
            }
        }
        for (ScanResult result : results) {
            if (ssid.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }
}

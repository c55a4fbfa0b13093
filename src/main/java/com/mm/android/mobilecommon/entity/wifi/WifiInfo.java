/*
 * A serializable bean describing one visible Wi-Fi network; each field is stored and returned
 * unchanged.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

/**
 * A Wi-Fi network a device can see: name, access point, signal strength and authentication.
 */
public class WifiInfo implements Serializable {
    /**
     * Kept fixed so that instances serialized earlier still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String SSID;
    private String BSSID;
    /**
     * Stored as given; no range or unit is checked here.
     */
    private int intensity;
    /**
     * Free text; null until set.
     */
    private String auth;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}

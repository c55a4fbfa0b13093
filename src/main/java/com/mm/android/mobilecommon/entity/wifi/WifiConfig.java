/*
 * A serializable bean for a device's Wi-Fi on/off flag and the networks it found.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device's Wi-Fi state: whether Wi-Fi is enabled and the networks it found.
 */
public class WifiConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean enable;
    /**
     * Starts empty, but setWifiInfos stores what it gets, null included; the getter returns this
     * same list, so edits made through it change the config.
     */
    private List<WifiInfo> wifiInfos = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<WifiInfo> getWifiInfos() {
        return wifiInfos;
    }

    public void setWifiInfos(List<WifiInfo> wifiInfos) {
        this.wifiInfos = wifiInfos;
    }
}

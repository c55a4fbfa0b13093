/*
 * Declares twenty-five calls, most of them no-argument actions; the rest take a position, a
 * boolean, an ssid string, an ssid with a Bundle of extras, or an int security value, and four
 * getters return a Device, an int status, a boolean enabled state and a CurWifiInfo.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WifiPresenter extends IBasePresenter {
    void startWifiSetup();

    void stopWifiSetup();

    void refreshWifi();

    void clearWifi();

    void selectWifi(int position);

    Device getWifiDevice();

    int getWifiStatus();

    void checkWifiStatus();

    void checkWifiPassword();

    void forgetWifi();

    void connectWifi();

    void disconnectWifi();

    void resetWifi();

    /**
     * Has a matching isWifiEnabled getter further down; nothing here requires the getter to
     * reflect this setter.
     */
    void setWifiEnabled(boolean isEnabled);

    void openWifiSettings();

    boolean isWifiEnabled();

    void listWifi();

    void setWifiSsid(String ssid);

    void setWifiAutoConnect(boolean autoConnect);

    void startWifiScan();

    /**
     * Takes the ssid together with a Bundle of extras in one call.
     */
    void saveWifiExtras(String ssid, Bundle extras);

    /**
     * Security arrives as a plain int; no allowed values are defined here.
     */
    void setWifiSecurity(int security);

    void saveWifi();

    CurWifiInfo getCurrentWifi();

    void showWifiList();
}

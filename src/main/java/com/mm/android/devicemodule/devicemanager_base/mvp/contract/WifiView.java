/*
 * View contract that shows a Wi-Fi status code, a list of scan results, the current Wi-Fi info and
 * whether a given SSID is connected.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface WifiView extends IBaseView {

    void showWifiStatus(int status);

    void showWifiList(List<WifiInfo> scanResults);

    void showCurrentWifi(CurWifiInfo curWifiInfo);

    void showWifiState(String ssid, boolean isConnected);
}

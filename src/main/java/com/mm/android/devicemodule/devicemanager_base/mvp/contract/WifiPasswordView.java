/*
 * View contract that shows current Wi-Fi info and a password, and returns a password string
 * through getPwd.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WifiPasswordView extends IBaseView {

    void showWifi(CurWifiInfo curWifiInfo);

    void showPassword(String password);

    String getPwd();
}

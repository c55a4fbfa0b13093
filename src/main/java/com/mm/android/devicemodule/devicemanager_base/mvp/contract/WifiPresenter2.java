/*
 * Presenter contract for device Wi-Fi. It registers a receiver with an Android Context, reports
 * the current Wi-Fi and the device, and connects to a chosen network.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WifiPresenter2 extends IBasePresenter {
    DeviceEntity getWifiDevice();

    void registerWifiReceiver(Context context);

    CurWifiInfo getCurrentWifi();

    void connectWifi(WifiInfo wifiInfo);
}

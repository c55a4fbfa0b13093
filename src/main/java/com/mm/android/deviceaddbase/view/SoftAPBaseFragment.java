/*
 * Base fragment for SoftAP steps. On creation it binds the process to the current Wi-Fi network
 * when the phone is already joined to a network whose SSID contains the device serial stored in
 * DeviceAddHelper. getConnectedSsid returns null unless Wi-Fi is available and WifiHelper returns
 * connection info.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import app.deviceadd.DeviceAddHelper;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public abstract class SoftAPBaseFragment<T extends IBasePresenter> extends BaseMvpFragment<T> {

    public String getConnectedSsid(Context context) {
        boolean connected = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo wifiInfo = WifiHelper.getCurrentWifiInfo();
        if (wifiInfo != null && connected) {
            LogHelper.d("blue", "softapbase 当前热点：" + wifiInfo.getSSID(), null);
            return wifiInfo.getSSID();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A detached fragment has no context for the Wi-Fi lookup, so the check is skipped.
        if(getActivity() == null){
            return;
        }
        String currentSsid = getConnectedSsid(getActivity());
        String ssid = DeviceAddHelper.getDeviceInfo().getSn();
        LogHelper.d("blue", "softapbase current ssid = " + currentSsid + ", ssid = " + ssid, null);
        if (currentSsid != null && ssid != null) {
            // contains is used rather than equals. WifiInfo.getSSID usually wraps the name in
            // quotes, so "\"AP-SN123\"" still matches serial SN123.
            if (currentSsid.contains(ssid)) {
                LogHelper.d("blue", "softapbase bindnetwork", null);
                WifiHelper.bindWifiNetwork(getActivity());
            }
        }
    }
}

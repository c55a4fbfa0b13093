/*
 * Keeps the app's process bound to the device's own Wi-Fi hotspot while the device is being added.
 * Registered for Wi-Fi network-state broadcasts, it unbinds the process network on every
 * disconnect. On a reconnect that follows a disconnect, it binds again only if the current SSID
 * contains the serial number of the device in the add flow. registerReceiver must come before
 * unregisterReceiver, which also drops any binding.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

import app.deviceadd.DeviceAddHelper;

public class BindWifiDispatcher extends BroadcastReceiver {

    private Context context;
    /**
     * Set by the first DISCONNECTED broadcast and never cleared, so a CONNECTED broadcast before
     * any drop is ignored, while every later one triggers the SSID check.
     */
    private boolean wasDisconnected = false;

    public BindWifiDispatcher(Context context) {
        this.context = context;
    }

    /**
     * 注册网络管理器
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    /**
     * 反注册网络管理器
     */
    public void unregisterReceiver() {
        // Android's unregisterReceiver throws if this receiver is not registered, so this must
        // follow registerReceiver; the unbind after it then releases any network the process was
        // bound to.
        context.unregisterReceiver(this);
        WifiHelper.unbindProcessNetwork(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 得到广播中得到的网络状态信息
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
                .getAction())) {
            // 获取到当前网络连接信息
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                // 获取连接的状态
                NetworkInfo.State state = ((NetworkInfo) parcelableExtra).getState();
                if (state == NetworkInfo.State.DISCONNECTED) {
                    WifiHelper.unbindProcessNetwork(this.context);
                    wasDisconnected = true;
                    // 当网络链接成功后
                } else if (wasDisconnected && state == NetworkInfo.State.CONNECTED) {
                    String ssid = getCurrentSsid(this.context);
                    String sn = DeviceAddHelper.getDeviceInfo().getSn();
                    LogHelper.d("blue", "BindWifiDispatcher ssid = " + ssid + ", ssid = " + sn, null);
                    // getSSID usually comes back wrapped in double quotes, which the contains test
                    // tolerates: an SSID of "AP_ABC123" matches SN ABC123. A null SN or SSID means
                    // no binding.
                    if (sn != null && ssid != null && ssid.contains(sn)) {
                        LogHelper.d("blue", "BindWifiDispatcher bindnetwork", null);
                        WifiHelper.bindWifiNetwork(this.context);
                    }
                }
            }
        }
    }

    public String getCurrentSsid(Context context) {
        String ssid = null;
        // 判断网络是否已经连接
        boolean isConnected = NetWorkHelper.isWifiNetworkAvailable(context);

        WifiInfo wifiInfo = WifiHelper.getCurrentWifiInfo();
        // Returns null unless Wi-Fi is reported available and WifiHelper has connection info,
        // which makes onReceive skip the binding.
        if (null != wifiInfo && isConnected) {
            LogHelper.d("blue", "BindWifiDispatcher 当前热点：" + wifiInfo.getSSID(), null);

            ssid = wifiInfo.getSSID();
        }

        return ssid;
    }

}

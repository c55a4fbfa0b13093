/*
 * Lists scanned Wi-Fi networks by SSID. A lock icon is shown for every network whose auth value is
 * not "OPEN", compared ignoring case.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.module.R;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

public class WifiListAdapter extends DHBaseAdapter<WifiInfo> {

    public WifiListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, WifiInfo wifiInfo, int position, ViewGroup parent) {
        TextView ssidTv = holder.findViewById(R.id.device_module_wifi_config_text);
        ImageView lockIv = holder.findViewById(R.id.device_module_wifi_config_lock);

        ssidTv.setText(wifiInfo.getSSID());
        // A null auth value also shows the lock, because equalsIgnoreCase called on the constant
        // returns false for null.
        lockIv.setVisibility("OPEN".equalsIgnoreCase(wifiInfo.getAuth())?View.INVISIBLE:View.VISIBLE);
    }
}

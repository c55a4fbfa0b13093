/*
 * Shows the Wi-Fi access points in an SDK result struct as rows with an SSID and a lock icon.
 * setAccessPoints must be called before the list asks for its count, because getCount reads nCount
 * from the struct. It only stores the reference and does not redraw. Each row reads the struct's
 * stuInfo array by position.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.main.IdRes;
import app.ids.main.LayoutRes;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;

import java.io.UnsupportedEncodingException;

public class SSIDSAdapter extends BaseAdapter {

    private Context context;
    private NET_OUT_WLAN_ACCESSPOINT accessPoints;

    public SSIDSAdapter(Context context) {
        this.context = context;
    }

    public void setAccessPoints(NET_OUT_WLAN_ACCESSPOINT accessPoints) {
        this.accessPoints = accessPoints;
    }

    @Override
    public int getCount() {
        // The count comes from nCount, not from stuInfo's length, so stuInfo needs at least nCount
        // entries for getView to index it.
        return accessPoints.nCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data is read only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SsidViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new SsidViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(LayoutRes.device_soft_ap_step5_show_wifi_list_item_phone,
                            null);
            holder.lockIcon = (ImageView) view
                    .findViewById(IdRes.device_soft_ap_step5_show_wifi_list_lock);
            holder.ssidText = (TextView) view
                    .findViewById(IdRes.device_soft_ap_step5_show_wifi_list_text);
            holder.lineView = view.findViewById(IdRes.device_soft_ap_step5_show_wifi_list_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SsidViewHolder) view.getTag();
        }
        // Only the first row drops its divider; a recycled row at any other position gets it back.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        NET_WLAN_ACCESSPOINT_INFO[] stuInfo = accessPoints.stuInfo;
        // The lock is hidden only when authentication mode and encryption algorithm are both 0; a
        // nonzero value in either shows it.
        if (stuInfo[position].nAuthMode == 0
                && stuInfo[position].nEncrAlgr == 0) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        try {
            // The whole szSSID byte array is decoded as UTF-8. Every Java platform must support
            // that charset, so the catch exists only because the constructor declares the checked
            // exception.
            holder.ssidText.setText(new String(accessPoints.stuInfo[position].szSSID, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return view;
    }

    class SsidViewHolder {
        ImageView lockIcon;
        TextView ssidText;
        View lineView;
    }

}

/*
 * Shows a list of WlanInfo entries as Wi-Fi rows, each with the SSID text and a lock icon. It uses
 * the same row layout and rules as SSIDSAdapter but reads from a WlanInfo list instead of an SDK
 * struct. setWlanInfos must be called before the list asks for its count. It only swaps the list
 * reference, so a redraw must be requested separately.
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

import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class WlanInfosAdapter extends BaseAdapter {

    private Context context;
    private List<WlanInfo> wlanInfos;

    public WlanInfosAdapter(Context context) {
        this.context = context;
    }

    public void setWlanInfos(List<WlanInfo> wlanInfos) {
        this.wlanInfos = wlanInfos;
    }

    @Override
    public int getCount() {
        return wlanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are bound only from wlanInfos inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WlanViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new WlanViewHolder();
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
            holder = (WlanViewHolder) view.getTag();
        }
        // Only the first row drops its divider; a recycled row at any other position gets it back.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // The lock is hidden only when auth mode and encryption algorithm are both 0; a nonzero
        // value in either shows it.
        if (wlanInfos.get(position).getWlanAuthMode() == 0
                && wlanInfos.get(position).getWlanEncrAlgr() == 0) {
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        holder.ssidText.setText(wlanInfos.get(position).getWlanSSID());

        return view;
    }

    class WlanViewHolder {
        ImageView lockIcon;
        TextView ssidText;
        View lineView;
    }

}

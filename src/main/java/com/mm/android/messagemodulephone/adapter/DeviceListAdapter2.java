/*
 * A plain list adapter showing one device name per row. It keeps its own copy of the devices, so
 * setDevices replaces the whole contents and tells the list to redraw.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm boxes whose alarm the user may cancel from the message center, by name.
 */
public class DeviceListAdapter2 extends BaseAdapter {
    private final Context context;
    /**
     * This is a private copy, so later changes to the caller's list do not show until setDevices
     * is called again.
     */
    private final List<Device> devices = new ArrayList<>();

    public DeviceListAdapter2(Context context, List<Device> devices) {
        this.context = context;
        setDevices(devices);
    }

    public void setDevices(List<Device> list) {
        devices.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            devices.addAll(list);
        }
        // This is needed so the attached list view redraws with the new rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout, and only the name text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.message_module_alarm_cancle_item, parent, false);
        }
        ((TextView) convertView.findViewById(IdRes.device_name)).setText(getItem(position).getDeviceName());
        return convertView;
    }
}

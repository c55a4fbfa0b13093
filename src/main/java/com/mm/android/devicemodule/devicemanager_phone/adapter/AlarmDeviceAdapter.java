/*
 * Adapts a list of Device objects for an AdapterView such as a ListView, showing each device's
 * name in one TextView per row. setDevices supplies the list, getCount and getView read it, and a
 * holder stored as the row's tag saves repeated view lookups on recycled rows.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public class AlarmDeviceAdapter extends BaseAdapter
{

    /**
     * Null until setDevices is called; getCount then reports 0, so no rows are requested.
     */
    private ArrayList<Device> devices;
    private LayoutInflater inflater;

    public AlarmDeviceAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show when the view next
     * redraws.
     */
    public void setDevices(ArrayList<Device> d)
    {
        this.devices = d;
    }

    @Override
    public int getCount()
    {
        if (devices != null)
        {
            return devices.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        if (devices != null)
        {
            return devices.get(position);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        DescViewHolder desc;
        // A non-null view is a recycled row inflated here earlier, so its tag already holds a
        // DescViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.device_module_alarm_device_item, null);

            desc = new DescViewHolder();

            desc.descText = (TextView) view.findViewById(R.id.device_item_desc);

            view.setTag(desc);
        } else
        {
            desc = (DescViewHolder)view.getTag();
        }

        desc.descText.setText(devices.get(position).getDeviceName());

        return view;
    }

    class DescViewHolder
    {
        TextView descText;
    }
}

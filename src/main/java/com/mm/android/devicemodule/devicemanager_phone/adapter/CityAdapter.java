/*
 * Lists cities in a ListView-style adapter and gives each one row that shows its time zone in
 * parentheses before its name. A single selected row is marked with an icon. The caller moves the
 * mark with setSelectedPosition and must refresh the list itself, because no change notification
 * is sent here. getSelectedCity reads the same index.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.core.device.R;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private Context context;
    private List<CityHelper.City> cities; // 数据源

    /**
     * Index into cities of the marked row. It starts at the first city, so getSelectedCity throws
     * on an empty list, and setSelectedPosition checks no bounds.
     */
    private int selectedPosition = 0;

    public CityAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        this.cities = cities;
    }

    public CityHelper.City getSelectedCity() {
        return cities.get(selectedPosition);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // A row view is inflated only when no recycled view is offered. The holder caches the two
        // looked-up children in the view's tag, so later calls only rebind the text and the icon
        // visibility.
        if (convertView == null) {
            // The layout id is fetched from the provider at run time, so that layout must contain
            // time_zone_name and time_zone_select.
            int decodeLayout = ProviderHub.getDeviceCompatibleProvider().getDecodeProvider();
            convertView = LayoutInflater.from(this.context).inflate(decodeLayout, parent,false);
            holder = new ViewHolder2();
            holder.timeZoneName = convertView.findViewById(R.id.time_zone_name);
            holder.selectIcon = convertView.findViewById(R.id.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // A city with time zone X and name Y shows as "(X)Y", with no space between them.
        holder.timeZoneName.setText("(" + this.cities.get(position).getTimeZone() + ")" + this.cities.get(position).getName());

        // Both branches set the visibility because a recycled row may still show the icon from its
        // previous position.
        if (position == selectedPosition) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder2 {
        TextView timeZoneName;
        ImageView selectIcon;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}

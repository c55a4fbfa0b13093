/*
 * Shows solar-system items in a ListView-style adapter, one row each with a name, an id and a
 * status icon. The count and the rows come only from the list given to setFilteredItems, which
 * starts empty. Nothing displays until that list is set and the caller refreshes the list view.
 * Each row caches its child views in a holder kept in the view's tag, so recycled rows are rebound
 * without new lookups.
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

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

import java.util.ArrayList;
import java.util.List;

public class SolarSystemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SolarSystemItem> allItems;
    private List<SolarSystemItem> filteredItems;

    /**
     * Copies objects into allItems. The displayed list stays empty, so getCount is 0 until
     * setFilteredItems is called.
     */
    public SolarSystemAdapter(Context context, int textViewResourceId, List<SolarSystemItem> objects) {
        inflater = LayoutInflater.from(context);
        this.allItems = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
        this.allItems.addAll(objects);

    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear on the next refresh. No
     * change notification is sent here.
     */
    public void setFilteredItems(List<SolarSystemItem> filteredItems) {
        this.filteredItems = filteredItems;
    }

    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SolarSystemItem solarSystemItem = filteredItems.get(position);
        ViewHolder2 holder;

        // A row is inflated only when no recycled view is offered. Its children are cached in a
        // ViewHolder2 stored as the view's tag, and recycled rows take the holder back from that
        // tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            // Inflated with a null parent, so no parent supplies layout params for the row's root
            // view.
            convertView = inflater.inflate(R.layout.device_module_solar_row_item, null);
            convertView.setBackgroundResource(R.color.color_common_all_list_bg_n);
            holder.root = convertView.findViewById(R.id.root);
            convertView.findViewById(R.id.solar_item_line);

            TextView tv = (TextView) convertView.findViewById(R.id.solar_id_label);
            holder.id = (TextView) convertView.findViewById(R.id.solar_id);
            ImageView iv = (ImageView) convertView.findViewById(R.id.solar_rightarrow);
            holder.name = (TextView) convertView.findViewById(R.id.solar_name);
            holder.status = (ImageView) convertView.findViewById(R.id.solar_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Set on every bind, so a recycled row always ends up with the selector background.
        holder.root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);

        // Maps the status to an icon. Online, offline and alarm each have their own drawable. Any
        // other status, including null, falls back to the offline icon, because the comparisons
        // are reference checks on enum constants.
        if (solarSystemItem.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE) {
            holder.status.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_online_n);
        } else if (solarSystemItem.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
            holder.status.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        } else if (solarSystemItem.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM) {
            holder.status.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_alarm_n);
        } else {
            holder.status.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        }

        holder.name.setText(solarSystemItem.getName());
        holder.id.setText(solarSystemItem.getId());

        return convertView;
    }

    private static class ViewHolder2 {
        View root;
        TextView id;
        TextView name;
        ImageView status;
    }
}

/*
 * Feeds a list widget with CommonSpinnerItem rows that show a title plus either a checkbox in
 * multi-select mode or a tick on checked items in single-select mode. saveState writes the item
 * list and the mode into a Bundle, and the Bundle constructor rebuilds them from the same "data"
 * and "isMutSelect" keys, so the two must stay in step. getView reuses rows through a
 * SpinnerViewHolder kept in the view's tag and resets the shared views before applying each item's
 * state.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.base.R;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.io.Serializable;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<CommonSpinnerItem> items;
    private boolean multiSelect;

    public CommonSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Expects a Bundle filled by saveState. A missing "isMutSelect" falls back to single select,
     * while a missing "data" leaves items null, and getCount then throws a NullPointerException.
     */
    public CommonSpinnerAdapter(Bundle savedInstanceState, Context context) {
        this.context = context;
        this.items = (List<CommonSpinnerItem>) savedInstanceState.getSerializable("data");
        this.multiSelect = savedInstanceState.getBoolean("isMutSelect", false);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The cast needs the list object itself to implement Serializable, otherwise it throws
     * ClassCastException.
     */
    public void saveState(Bundle outState) {
        outState.putSerializable("data", (Serializable) items);
        outState.putBoolean("isMutSelect", multiSelect);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id field, not its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder = null;
        CommonSpinnerItem item = items.get(position);
        // An invisible item is drawn as a new, empty View that has no holder tag and no content.
        if (!item.isVisible) {
            View view = new View(context);
            return view;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_module_device_item, null);
            holder = new SpinnerViewHolder();
            convertView.findViewById(R.id.root);
            holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.device_item_desc);
            holder.checkView = (ImageView) convertView.findViewById(R.id.device_arrow);
            holder.dividerView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }
        // The check and icon are reset on every bind because a recycled row may still show another
        // item's state; this adapter never makes the icon visible.
        holder.checkView.setVisibility(View.INVISIBLE);
        holder.iconView.setVisibility(View.GONE);
        // Only the last row hides its divider; with 3 items, only position 2 has no line.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // In multi-select the checkbox always shows and its selected state marks checked items; in
        // single select only checked items show the tick, and the others keep the INVISIBLE set
        // above.
        if (multiSelect == true) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setBackgroundResource(R.drawable.common_checkbox);
            if (item.isChecked) {
                holder.checkView.setSelected(true);
            } else {
                holder.checkView.setSelected(false);
            }
        } else {
            if (item.isChecked) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setBackgroundResource(R.drawable.common_list_choice_n);
            }
        }
        holder.titleView.setText(item.title);
        return convertView;
    }

    static class SpinnerViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView checkView;
        View dividerView;
    }
}

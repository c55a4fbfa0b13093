/*
 * Lists the parts of an alarm box for one mode in a ListView, with a switch on each row that marks
 * whether the part belongs to that mode. setData supplies the parts and the AlarmBoxHelper mode
 * and refreshes the list. getView shows each part's name and sets the switch from
 * AlarmBoxHelper.isPartInMode. Toggling a switch writes a new mode state into that AlarmPart
 * through AlarmBoxHelper.buildModeState, so the changes live in the list that getItems returns.
 * setData must run before the ListView asks for a count, since items is null until then.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.utils.UIUtils;
import app.provider3.ProviderHub;

import java.util.ArrayList;

public class BoxModeChildAdapter extends BaseAdapter {
    Context context;
    ArrayList<AlarmPart> items;
    AlarmBoxHelper.AlarmBoxMode mode;
    private LayoutInflater inflater;

    public BoxModeChildAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<AlarmPart> items, AlarmBoxHelper.AlarmBoxMode mode) {
        this.items = items;
        // A null list is replaced by an empty one, so getCount returns 0 instead of dereferencing
        // null.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No per-position object or stable id is offered; parts are reached through getItems.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RowHolder holder;
        if (view == null) {
            holder = new RowHolder();
            // Pad mode picks a different row layout. The matching check below sizes the switch at
            // 52×32 dp instead of 47×28 dp, both converted to pixels with UIUtils.dip2px.
            if (ProviderHub.getDmssCompatibleProvider().isPadMode()) {
                view = inflater.inflate(R.layout.device_module_device_item_pad, null);
            } else {
                view = inflater.inflate(R.layout.device_module_device_item, null);
            }
            holder.icon = view.findViewById(R.id.device_icon);
            holder.desc = view.findViewById(R.id.device_item_desc);
            holder.arrow = view.findViewById(R.id.device_arrow);
            holder.divider = view.findViewById(R.id.line);

            if (ProviderHub.getDmssCompatibleProvider().isPadMode()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
                layoutParams.width = UIUtils.dip2px(context,52);
                layoutParams.height = UIUtils.dip2px(context,32);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.arrow.getLayoutParams();
                layoutParams.width = UIUtils.dip2px(context,47);
                layoutParams.height = UIUtils.dip2px(context,28);
                layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(layoutParams);
            }
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }
        // Only the last row hides its divider. The else branch is needed because a recycled view
        // may still have a hidden divider from an earlier last row.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.desc.setText(items.get(position).getName());
        holder.arrow.setImageResource(R.drawable.common_body_switch);
        // The switch state is recomputed on every bind from the part's stored mode state, so a
        // recycled view never keeps a stale toggle.
        holder.arrow.setSelected(AlarmBoxHelper.isPartInMode(mode, items.get(position)));
        holder.icon.setVisibility(View.GONE);
        final RowHolder rowHolder = holder;
        // A new listener is set on every bind so that a recycled view acts on its current position
        // and holder. The switch flips first, and its new selected state is then passed to
        // buildModeState.
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowHolder.arrow.setSelected(!rowHolder.arrow.isSelected());
                AlarmPart part = items.get(position);
                part.setModeState(AlarmBoxHelper.buildModeState(mode, items.get(position), rowHolder.arrow.isSelected()));
            }
        });
        return view;
    }

    static class RowHolder {
        ImageView icon;
        TextView  desc;
        ImageView arrow;
        View      divider;
    }

    /**
     * This returns the same list the switches edit, not a copy, so the caller reads the toggled
     * mode states from it.
     */
    public ArrayList<AlarmPart> getItems() {
        return items;
    }
}

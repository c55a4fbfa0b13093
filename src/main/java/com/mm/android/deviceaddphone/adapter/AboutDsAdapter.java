/*
 * Binds a list of AboutDSInfo entries to rows that each show a name and a check icon. Tapping a
 * row's icon flips that entry's checked flag in the shared data list from DHBaseAdapter, then
 * redraws the list. Because each bind sets the icon's selected state from isChecked, the icon
 * always follows the flag.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.main.IdRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;

import java.util.List;

public class AboutDsAdapter extends DHBaseAdapter<AboutDSInfo> {

    public AboutDsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final AboutDSInfo about, int position, ViewGroup parent) {
        ImageView checkIcon = (ImageView) holder.findViewById(((IdRes) null).check_icon);
        TextView aboutText = (TextView) holder.findViewById(((IdRes) null).bellconfig_about_item_name);

        aboutText.setText(about.getName());
        checkIcon.setSelected(about.isChecked());

        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry whose serial number matches the tapped one, ignoring case, is
                // toggled, so duplicates in the list flip together. Entries do not affect each
                // other, so several can be checked at once.
                List<AboutDSInfo> abouts = getData();
                for (AboutDSInfo about1 : abouts) {
                    if (about1.getSn().equalsIgnoreCase(about.getSn())) {
                        about1.setChecked(!about1.isChecked());
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

}

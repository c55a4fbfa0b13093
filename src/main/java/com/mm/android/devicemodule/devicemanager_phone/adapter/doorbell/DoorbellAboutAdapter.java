/*
 * Binds each AboutDSInfo to a row that shows its name and a check icon whose selected state
 * mirrors the item's checked flag. Tapping the icon flips the flag on every item in the adapter's
 * data whose serial number matches the tapped item's, ignoring case. It then redraws the whole
 * list so every icon picks up the new state.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.IdRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;

public class DoorbellAboutAdapter extends DHBaseAdapter<AboutDSInfo> {
    public DoorbellAboutAdapter(Context context, int layoutID) {
        super(context, layoutID);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final AboutDSInfo item, int position, ViewGroup parent) {


        TextView bellconfig_about_item_name = (TextView) holder.findViewById(IdRes.bellconfig_about_item_name);

        ImageView check_icon = (ImageView) holder.findViewById(IdRes.check_icon);

        bellconfig_about_item_name.setText(item.getName());
        check_icon.setSelected(item.isChecked());
        check_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Items are matched by serial rather than by position, so items that share a serial
               // toggle together, and several rows can be checked at once.
               for ( AboutDSInfo aboutDSInfo : getData() ){
                   if (aboutDSInfo.getSn().equalsIgnoreCase(item.getSn())){
                       aboutDSInfo.setChecked(!aboutDSInfo.isChecked());
                   }
               }

                DoorbellAboutAdapter.this.notifyDataSetChanged();


            }
        });


    }


}

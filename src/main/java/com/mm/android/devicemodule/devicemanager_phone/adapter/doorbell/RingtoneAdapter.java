/*
 * Renders the ring sound choices as rows and keeps the tapped one marked as chosen. A tap checks
 * only the items whose index equals the tapped item's and asks the RingSoundPresenter given to
 * setPlayer to play and then store that index. It then redraws the list so the highlighted
 * background and text color move to the new row.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;

import com.mm.android.devicemodule.devicemanager_base.presenter.RingSoundPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class RingtoneAdapter extends DHBaseAdapter<RingsInfo> {
    public RingtoneAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Must be called before any row is tapped, because the click handler calls the player without
     * a null check.
     */
    public void setPlayer(RingSoundPresenter player) {
        this.player = player;
    }

    RingSoundPresenter player;

    @Override
    public void convert(DHBaseViewHolder holder, final RingsInfo item, int position, ViewGroup parent) {

        View bellconfig_item_root = holder.findViewById(IdRes.bellconfig_item_root);
        TextView bellconfig_item_name = (TextView) holder.findViewById(IdRes.bellconfig_item_name);
        // Only indices 0, 1 and 2 get a label; any other index leaves the text view as it was.
        if (item.getIndex() == 0) {
            bellconfig_item_name.setText("Ringtone 1");
        } else if (item.getIndex() == 1) {
            bellconfig_item_name.setText("Ringtone 2");
        } else if (item.getIndex() == 2) {
            bellconfig_item_name.setText("Ringtone 3");
        }

        if (item.isChecked()) {
            holder.getConvertView().setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
            bellconfig_item_name.setTextColor(mContext.getResources().getColor(ColorRes.color_common_body_main_text));
        } else {
            holder.getConvertView().setBackgroundResource(DrawableRes.shape_corner_white_8dp);
            bellconfig_item_name.setTextColor(mContext.getResources().getColor(ColorRes.color_common_main_text));
        }

        bellconfig_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After this loop each item is checked exactly when its index equals the tapped
                // one, so two items with the same index would both show as selected.
                for ( RingsInfo ringsInfo :  getData()){
                    if ( ringsInfo.getIndex() ==  item.getIndex() ){
                        ringsInfo.setChecked(true);
                    }else {
                        ringsInfo.setChecked(false);
                    }
                }

                player.play(item.getIndex());
                player.saveRingSound(item.getIndex());


                RingtoneAdapter.this.notifyDataSetChanged();
            }
        });


    }


}

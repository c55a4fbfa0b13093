/*
 * Lists RingBean entries by name and marks one selected row with the sound_select image.
 * selectedPosition starts at 0, so the first row is marked until setSelectedPosition or a tap
 * changes it. Tapping another row stores that row's position and redraws the whole list through
 * notifyDataSetChanged, which removes the old mark.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.base.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class RingtoneAdapter extends DHBaseAdapter<RingstoneConfig.RingBean> {
    private int selectedPosition;

    public RingtoneAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(final DHBaseViewHolder holder, RingstoneConfig.RingBean bean, final int position, ViewGroup parent) {
        final TextView name = (TextView) holder.findViewById(R.id.ring_name);
        final ImageView soundSelect = (ImageView) holder.findViewById(R.id.sound_select);
        name.setText(bean.getName());
        // The mark is reset to INVISIBLE first because a recycled row may still show it from
        // another position.
        soundSelect.setVisibility(View.INVISIBLE);
        if (position == selectedPosition) {
            soundSelect.setVisibility(View.VISIBLE);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing, which avoids a full
                // redraw.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }

            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This does not redraw; if the list is already shown, the caller has to refresh it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

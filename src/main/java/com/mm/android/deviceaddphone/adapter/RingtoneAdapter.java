/*
 * Lists ringtones for a single choice: each row shows a name derived from the ring's index and a
 * check mark on the chosen one. Tapping a row makes it the only checked entry in the shared data
 * list. It then asks the RingPlayPresenter to play that index and redraws the list.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adddevice.presenter.RingPlayPresenter;
import app.ids.main.IdRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class RingtoneAdapter extends DHBaseAdapter<RingsInfo> {

    RingPlayPresenter ringPlayer;

    public RingtoneAdapter(Context context, int layoutId,RingPlayPresenter ringPlayer) {
        super(context, layoutId);
        this.ringPlayer = ringPlayer;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final RingsInfo ringsInfo, final int position, ViewGroup parent) {
        final RelativeLayout ringLayout = (RelativeLayout) holder.findViewById(((IdRes) null).rings_list_rl);
        TextView ringNameText = (TextView) holder.findViewById(((IdRes) null).rings_name_tv);
        final ImageView checkedIcon = (ImageView) holder.findViewById(((IdRes) null).rings_checked_iv);

        // Only indexes 0, 1 and 2 get a name; any other index sets no text, so the row keeps the
        // text it had.
        if (ringsInfo.getIndex() == 0) {
            ringNameText.setText("Ringtone 1");
        } else if (ringsInfo.getIndex() == 1) {
            ringNameText.setText("Ringtone 2");
        } else if (ringsInfo.getIndex() == 2) {
            ringNameText.setText("Ringtone 3");
        }
        checkedIcon.setVisibility(ringsInfo.isChecked() ? View.VISIBLE : View.INVISIBLE);

        ringLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entries are matched by index, not by object, so every entry with the tapped
                // index becomes checked and all others are cleared.
                for (RingsInfo ringsInfo1 : getData()) {
                    if (ringsInfo1.getIndex() == ringsInfo.getIndex()) {
                        ringsInfo1.setChecked(true);
                    } else {
                        ringsInfo1.setChecked(false);
                    }
                }
                // Playback starts with the checked flags already updated and before the redraw.
                ringPlayer.play(ringsInfo.getIndex());
                notifyDataSetChanged();
            }
        });
    }



}

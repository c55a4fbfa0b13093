/*
 * Lists ringtones with a tick on the checked one, and a tap selects the tapped ring alone. The
 * tapped ring is checked, all others in the adapter's data are unchecked, and the presenter's
 * saveRingList receives the ring's index before the list redraws.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.module.R;

import com.mm.android.devicemodule.devicemanager_base.presenter.RingSettingPresenter2;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class RingsListAdapter extends DHBaseAdapter<RingsInfo> {

    RingSettingPresenter2 presenter;

    public RingsListAdapter(Context context, int resId, RingSettingPresenter2 presenter) {
        super(context, resId);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final RingsInfo ringsInfo, int position, ViewGroup parent) {
        RelativeLayout rl = holder.findViewById(R.id.rings_list_rl);
        TextView nameTv = holder.findViewById(R.id.rings_name_tv);
        final ImageView checkedIv = holder.findViewById(R.id.rings_checked_iv);
        nameTv.setText(ringsInfo.getRingsName());
        // Visibility follows the model's checked flag, so the tick stays correct when views are
        // reused.
        checkedIv.setVisibility(ringsInfo.isChecked() ? View.VISIBLE :
                View.INVISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching is by getIndex, so every entry sharing the tapped index is checked;
                // when indices are distinct, exactly one stays checked.
                for (RingsInfo ringsInfo2 : getData()) {
                    if (ringsInfo2.getIndex() == ringsInfo.getIndex()) {
                        ringsInfo2.setChecked(true);
                    } else {
                        ringsInfo2.setChecked(false);
                    }
                }
                // The local flags change before the save call, so the tick moves at once whatever
                // the save's outcome.
                presenter.saveRingList(ringsInfo.getIndex());
                notifyDataSetChanged();
            }
        });
    }
}

/*
 * Renders each bell entry as a row with its name and a cancel control. Names longer than 15
 * characters are cut to 15 and followed by "...". Tapping cancel passes that row's bell to the
 * BellCancelListener given at construction, so removal is left to the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.module.R;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;

public class BellListAdapter extends DHBaseAdapter<ConnectBellInfo> {

    private BellCancelListener listener;

    public BellListAdapter(Context context, int resId, BellCancelListener listener) {
        super(context, resId);
        this.listener = listener;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ConnectBellInfo bellInfo, int position, ViewGroup parent) {
        TextView textView = holder.findViewById(R.id.bell_list_item_name);
        TextView rightName = holder.findViewById(R.id.bell_list_item_cancel);
        String name = bellInfo.getBellName();
        try {
            // A 20-character name becomes its first 15 characters plus "...", 18 characters in
            // all. Names of 15 or fewer characters pass through unchanged, as do empty or null
            // names.
            if(!TextUtils.isEmpty(name) && name.length() > 15){
               name = name.substring(0,15)+"...";
            }
        } catch (IndexOutOfBoundsException e) {

        }
        textView.setText(name);
        // bellInfo is captured as final, so each row's control reports its own bell even when the
        // view is reused for another row.
        rightName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(bellInfo);
            }
        });
    }

    public  interface BellCancelListener{
        void onCancel(ConnectBellInfo bellInfo);
    }

}

/*
 * Binds each string in the list into the bell_item_name text view of a row built from the layout
 * id given to the constructor, and sets nothing else in the row, so that layout must contain a
 * TextView with that id.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.module.base.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class BellNameAdapter extends DHBaseAdapter<String> {

    public BellNameAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, String bellName, int pos, ViewGroup parent) {
        TextView nameTV = (TextView) holder.findViewById(R.id.bell_item_name);
        nameTV.setText(bellName);
    }
}

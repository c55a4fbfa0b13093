/*
 * Fills one list row per Device: the row shows the device name, a fixed icon for one type and no
 * image for the rest, and a divider line below each row but the last.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;

public class DeviceAdapter extends DHBaseAdapter<Device> {

    public DeviceAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Device item, final int position, ViewGroup parent) {
        View line = holder.findViewById(R.id.line);
        ImageView deviceIcon =  (ImageView) holder.findViewById(com.mm.android.FrontlineWatcher.R.id.device_type_icon);
        TextView deviceName = (TextView) holder.findViewById(com.mm.android.FrontlineWatcher.R.id.device_name);
        deviceName.setText(item.getDeviceName());
        // Only type 1 sets an icon. Other types show no image.
        if(item.getType() == 1){
            deviceIcon.setImageResource(R.drawable.common_list_vto_n);
        } else {
            deviceIcon.setImageDrawable(null);
        }
        // The last position is taken from getCount, so the divider is hidden only on the final row
        // and shown again when a recycled view is bound elsewhere.
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

}

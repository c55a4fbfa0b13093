/*
 * Shows devices as rows that can be ticked in any number. The ticked devices are kept in
 * selectedDevices and matched by serial number (getSN) rather than object identity. Each bind sets
 * the tick from that list, and each tap adds or removes the device and then redraws the whole
 * list. getSelectedDevices returns the field itself, so the caller sees later taps and any changes
 * the caller makes show on the next redraw.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.module.R;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends DHBaseAdapter<DeviceEntity> {

    /**
     * A tap removes a matching serial before it would add one, so taps alone keep at most one
     * entry per serial.
     */
    private List<DeviceEntity> selectedDevices = new ArrayList<>();

    public DeviceSelectAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final DeviceEntity device, int position, ViewGroup parent) {
        RelativeLayout rl = holder.findViewById(R.id.rings_list_rl);
        TextView nameTv = holder.findViewById(R.id.rings_name_tv);
        final ImageView checkedIv = holder.findViewById(R.id.rings_checked_iv);
        nameTv.setText(device.getDeviceName());
        // Reset first, because the view may carry another row's state.
        checkedIv.setSelected(false);
        final int selectedDevicesCount = selectedDevices.size();
        if (selectedDevicesCount > 0) {
            for (DeviceEntity deviceEntity : selectedDevices) {
                // A different DeviceEntity object with the same serial counts as selected.
                if (deviceEntity.getSN().equals(device.getSN())) {
                    checkedIv.setSelected(true);
                    break;
                } else {
                    checkedIv.setSelected(false);
                }
            }
        }
        // Unticked rows use INVISIBLE rather than GONE, so the tick keeps its layout space.
        checkedIv.setVisibility(checkedIv.isSelected() ? View.VISIBLE : View.INVISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a device with the same serial is in the list, it is removed and the loop
                // stops at once, so iteration does not continue over the changed list. Otherwise,
                // including when the list is empty, the device is added.
                boolean isContains = false;
                if (selectedDevices.size() > 0) {
                    for (DeviceEntity deviceEntity : selectedDevices) {
                        if (deviceEntity.getSN().equals(device.getSN())) {
                            isContains = true;
                            checkedIv.setSelected(false);
                            selectedDevices.remove(deviceEntity);
                            break;
                        }
                    }
                    if (!isContains) {
                        checkedIv.setSelected(true);
                        selectedDevices.add(device);
                    }
                } else {
                    checkedIv.setSelected(true);
                    selectedDevices.add(device);
                }
                // Redraws so every row reads the updated list.
                notifyDataSetChanged();
            }
        });
    }

    public List<DeviceEntity> getSelectedDevices() {
        return selectedDevices;
    }
}

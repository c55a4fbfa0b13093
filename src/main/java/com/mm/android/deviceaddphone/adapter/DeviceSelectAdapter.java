/*
 * Lists devices by name and lets the user pick several, keeping the picks in a list owned by the
 * adapter and matched by serial number. Each bind sets the check mark from that list. Each tap
 * adds or removes the device, then redraws.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.main.IdRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends DHBaseAdapter<DeviceEntity> {

	/**
	 * getSelectedDevices returns this same list object, so a caller's changes alter which rows
	 * show as checked.
	 */
	private List<DeviceEntity> selectedDevices = new ArrayList<>();

	public DeviceSelectAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void convert(DHBaseViewHolder holder, final DeviceEntity device, int position, ViewGroup parent) {
		final RelativeLayout ringLayout = (RelativeLayout) holder.findViewById(((IdRes) null).rings_list_rl);
		TextView ringNameText = (TextView) holder.findViewById(((IdRes) null).rings_name_tv);
		final ImageView checkedIcon = (ImageView) holder.findViewById(((IdRes) null).rings_checked_iv);

		ringNameText.setText(device.getDeviceName());
		checkedIcon.setSelected(false);
		// A device counts as selected if any stored entry has an equal serial number; the
		// comparison is case-sensitive.
		if (selectedDevices.size() > 0) {
			for (DeviceEntity deviceEntity : selectedDevices) {
				if (deviceEntity.getSN().equals(device.getSN())) {
					checkedIcon.setSelected(true);
					break;
				} else {
					checkedIcon.setSelected(false);
				}
			}
		}
		// INVISIBLE rather than GONE keeps the mark's space in the row layout.
		checkedIcon.setVisibility(checkedIcon.isSelected() ? View.VISIBLE : View.INVISIBLE);

		ringLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (selectedDevices.size() > 0) {
					boolean isHasSelected = false;
					for (DeviceEntity deviceEntity : selectedDevices) {
						if (deviceEntity.getSN().equals(device.getSN())) {
							checkedIcon.setSelected(false);
							// The break right after remove matters: going on with the for-each
							// over a list just changed would throw
							// ConcurrentModificationException.
							selectedDevices.remove(deviceEntity);
							isHasSelected = true;
							break;
						}
					}
					if (!isHasSelected) {
						checkedIcon.setSelected(true);
						selectedDevices.add(device);
					}
				} else {
					checkedIcon.setSelected(true);
					selectedDevices.add(device);
				}
				notifyDataSetChanged();
			}
		});
	}

	public List<DeviceEntity> getSelectedDevices() {
		return selectedDevices;
	}

}

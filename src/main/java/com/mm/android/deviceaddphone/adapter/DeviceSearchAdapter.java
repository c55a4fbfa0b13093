/*
 * Shows devices found by a search as list rows, each with a category icon, type, serial number and
 * IP address. getView reuses recycled rows through a holder stored in the view's tag. It then
 * picks the icon from the category number that DeviceAddHelper returns for the device's type key.
 * The constructor stores the list reference, so later changes to that list show up on the next
 * redraw.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
	private Context			  context;
	private LayoutInflater       inflater;
	private List<DeviceSearchInfo> deviceSearchInfos;

	public DeviceSearchAdapter(Context context, List<DeviceSearchInfo> deviceSearchInfos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.deviceSearchInfos = deviceSearchInfos;
	}

	@Override
	public int getCount() {
		return deviceSearchInfos.size();
	}

	@Override
	public Object getItem(int i) {
		return deviceSearchInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View convertView = view;
		DeviceSearchViewHolder holder = null;
		// Child views are looked up only when a new row is inflated. A recycled row brings its
		// holder back through getTag, which saves repeated findViewById calls.
		if (view == null) {
			holder = new DeviceSearchViewHolder();
			convertView = inflater.inflate(LayoutRes.device_online_item_phone, null);
			holder.typeIcon = (ImageView) convertView.findViewById(IdRes.device_type_icon);
			holder.typeText = (TextView) convertView.findViewById(IdRes.device_type);
			holder.snText = (TextView) convertView.findViewById(IdRes.device_sn);
			holder.ipText = (TextView) convertView.findViewById(IdRes.device_ip);
			ImageView deviceSelect = (ImageView) convertView.findViewById(IdRes.device_select);
			convertView.setTag(holder);
			holder.lineView= convertView.findViewById(IdRes.line);
		} else {
			holder = (DeviceSearchViewHolder) convertView.getTag();
		}
		// Only the last row hides its divider, so the list ends without a trailing line. The else
		// branch shows the divider again on a recycled row that was last before.
		if (position == getCount() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		DeviceSearchInfo deviceSearchInfo = deviceSearchInfos.get(position);
		String deviceTypeKey = DeviceAddHelper.getDeviceTypeKey(deviceSearchInfo);
		// pick the list icon by device category
		switch (DeviceAddHelper.getDeviceCategory(deviceTypeKey)){
			// Categories 12 and 13 share one icon, and any number not listed here gets the
			// fallback icon.
			case 10:
				holder.typeIcon.setImageResource(DrawableRes.common_list_livepreview_n);
				break;
			case 11:
				holder.typeIcon.setImageResource(DrawableRes.common_list_nvr_n);
				break;
			case 14:
				holder.typeIcon.setImageResource(DrawableRes.common_list_vto_n);
				break;
			case 12:
			case 13:
				holder.typeIcon.setImageResource(DrawableRes.common_list_alrambox_n);
				break;
			case 15:
				holder.typeIcon.setImageResource(DrawableRes.common_list_access_n);
				break;
			default:
				holder.typeIcon.setImageResource(DrawableRes.common_list_other_n);
				break;
		}

		// Each label is a localized prefix string joined directly to the raw value, with no
		// separator added between them.
		holder.typeText.setText(context.getString(StringRes.dev_type) + deviceSearchInfo.getDetailType());
		holder.snText.setText(context.getString(StringRes.dev_sn) + deviceSearchInfo.getSn());
		holder.ipText.setText(context.getString(StringRes.dev_ip) + deviceSearchInfo.getIp());

		return convertView;
	}

	/**
	 * Caches a row's child views so getView can rebind them without searching the layout again.
	 */
	static class DeviceSearchViewHolder {
		ImageView typeIcon;
		TextView  typeText;
		TextView  snText;
		TextView  ipText;
		View	  lineView;
	}

}

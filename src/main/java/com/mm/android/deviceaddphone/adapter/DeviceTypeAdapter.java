/*
 * Fills the cells for device types that can be added manually, turning each type key string into
 * an icon and a label. When the local data provider reports a compact layout and a nonzero item
 * height was passed in, each cell is resized from that height before its type is matched. The type
 * is compared with DeviceAddHelper constants in a fixed order, and the first equal one wins.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.deviceadd.DeviceAddHelper;
import app.provider3.ProviderHub;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class DeviceTypeAdapter extends DHBaseAdapter<String>{
	/**
	 * Zero, the default, turns the resizing off.
	 */
	private int itemHeight = 0;


	public DeviceTypeAdapter(Context context, int layoutId, int itemHeight) {
	    super(context, layoutId);
	    this.itemHeight = itemHeight;
	}


	@Override
	public void convert(DHBaseViewHolder holder, String type, int position, ViewGroup parent) {
		LinearLayout typeLayout = (LinearLayout) holder.findViewById(IdRes.item_container);
		ImageView typeImg = (ImageView) holder.findViewById(IdRes.type_img);
		TextView typeText = (TextView) holder.findViewById(IdRes.type_text);

		// size the item to a quarter of 60% of the given height, without vertical margins
		if (ProviderHub.getLocalDataProvider().isCompactLayout() && itemHeight != 0) {
		    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)typeLayout.getLayoutParams();
		    // The result is cast to int, which truncates. A height of 1000 gives 600 / 4 = 150,
		    // and 999 gives 599.4 / 4 = 149.85, stored as 149.
		    layoutParam.height = (int) ((itemHeight * 0.6) / 4);
				// With both margins cleared, they add nothing on top of the computed height.
				layoutParam.topMargin=0;
				layoutParam.bottomMargin=0;
		    // Setting the params back is what makes the view apply the changed height and margins.
		    typeLayout.setLayoutParams(layoutParam);
		}

		// A type that matches none of the constants sets neither image nor text. equals is called
		// on type, so the type string must not be null.
		if (type.equals(DeviceAddHelper.WIRED_CAMERA_TYPE)) {
			// The icon is applied as the view's background, not as its image source.
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_wired_camera_n);
			typeText.setText(StringRes.device_type_wired_camera);

		} else if (type.equals(DeviceAddHelper.NVR_DEVICES_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_nvr_n);
			typeText.setText(StringRes.device_type_dvr);

		} else if (type.equals(DeviceAddHelper.DVR_XVR_DEVICES_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_xvr_n);
			typeText.setText(StringRes.device_type_xvr);

		} else if (type.equals(DeviceAddHelper.IVSS_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_ivss_n);
			typeText.setText(StringRes.device_type_ivss);

		} else if (type.equals(DeviceAddHelper.WIRELESS_CAMERA_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_wifi_camera_n);
			typeText.setText(StringRes.device_type_wiless_camera);

		} else if (type.equals(DeviceAddHelper.DOOR_DEVICES_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_vto_n);
			typeText.setText(StringRes.device_add_type_vto);

		} else if (type.equals(DeviceAddHelper.DOORBELL_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_doorbell_n);
			typeText.setText(StringRes.push_type_door_bell);

		} else if (type.equals(DeviceAddHelper.DOOR_ACCESS_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_access_n);
			typeText.setText(StringRes.device_type_door_access);
		} else if (type.equals(DeviceAddHelper.ALARM_BOX_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_alarmbox_n);
			typeText.setText(StringRes.device_type_alarm_hub);
		} else if (type.equals(DeviceAddHelper.ALARM_HOST_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_alarm_host_n);
			typeText.setText(StringRes.device_type_alarm_main);
		} else if (type.equals(DeviceAddHelper.PREFIX_L26)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_l26_n);
			typeText.setText(StringRes.device_type_l26);
		} else if (type.equals(DeviceAddHelper.PREFIX_C26)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_c26_n);
			typeText.setText(StringRes.device_type_c26);
		} else if (type.equals(DeviceAddHelper.BELL_RING_TYPE)) {
			typeImg.setBackgroundResource(DrawableRes.devicemanager_manual_choice_ds11_n);
			typeText.setText(StringRes.device_add_bellring);
		}
	}

}

/*
 * Handles the delete button of the cloud delete dialog. It shows a wait dialog. In login mode 101
 * it queries the device's share friends by SN and lets CloudDeleteCheckHandler decide later. In
 * any other mode it unbinds the device at once.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.model.CloudUpgradeModel;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

class CloudDeleteListener implements CommonAlertDialog.OnClickListener {
	final DeviceSettingPresenter2<?> presenter;
	final Device device;

	CloudDeleteListener(DeviceSettingPresenter2<?> presenter, Device device) {
		this.presenter = presenter;
		this.device = device;
	}

	@Override
	public void onClick(CommonAlertDialog dialog, int which) {
		this.presenter.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		if (ProviderHub.getAppProvider().getLoginMode() == 101) {
			CloudDeleteCheckHandler handler = new CloudDeleteCheckHandler(this);
			new CloudUpgradeModel().getShareFriends(handler,device.getCloudDevice().getSN());
		} else {
			presenter.unbindCloudDevice(device);
		}

	}

}

/*
 * Handles the delete button of the local delete dialog. When the device came from cloud sync
 * (getFromCloudLocal() is 1), synchronization is needed and an AES key exists, it shows a wait
 * dialog and runs LocalDeleteTask on a new thread to remove the synced copy first. Otherwise it
 * deletes the local device at once.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.text.TextUtils;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

class LocalDeleteListener implements CommonAlertDialog.OnClickListener {
	final DeviceSettingPresenter2<?> presenter;
	final Device device;

	LocalDeleteListener(DeviceSettingPresenter2<?> presenter, Device device) {
		this.presenter = presenter;
		this.device = device;
	}

	@Override
	public void onClick(CommonAlertDialog dialog, int which) {
		String deviceSecret = ProviderHub.getUserProvider().getAesKey();
		if (device.getFromCloudLocal() == 1 && OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(deviceSecret)) {
			this.presenter.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
			new Thread(new LocalDeleteTask(this)).start();
		} else {
			this.presenter.deleteLocalDevice(device);
		}
	}

}

/*
 * Background job that asks the SaaS provider to delete the synced record identified by
 * buildEncryptedKey, with 15000 as the timeout argument. A boolean result goes to
 * LocalDeleteResultTask and a BusinessException to LocalDeleteFailedTask, both run on the
 * activity's UI thread.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider3.ProviderHub;

class LocalDeleteTask implements Runnable {
	final LocalDeleteListener listener;

	LocalDeleteTask(LocalDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			boolean result = ProviderHub.getSaasProvider().deleteSyncDevice(this.listener.presenter.buildEncryptedKey(listener.device),
					15000);
			LogHelper.d("blue", " delete result = " + result, null);
			listener.presenter.mView.get().getActivity().runOnUiThread(new LocalDeleteResultTask(this, result));
		} catch (BusinessException e) {
            e.printStackTrace();
			listener.presenter.mView.get().getActivity().runOnUiThread(new LocalDeleteFailedTask(this));

		}
	}
}

/*
 * Runs on the UI thread when LocalDeleteTask's sync delete throws a BusinessException; it shows
 * the delete-failed toast and hides the wait dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import app.ids.alt.StringRes;

class LocalDeleteFailedTask implements Runnable {
	final LocalDeleteTask task;

	LocalDeleteFailedTask(LocalDeleteTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.presenter.mView.get().showToastInfo(StringRes.play_module_delete_failed, 0);
		task.listener.presenter.mView.get().hideProgressDialog();
	}
}

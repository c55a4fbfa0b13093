/*
 * Runs on the UI thread with the outcome of LocalDeleteTask's sync delete. On success it starts
 * the local delete and clears the device's stored login mode, and on failure it shows a toast. The
 * wait dialog is hidden either way.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;

import app.ids.alt.StringRes;

class LocalDeleteResultTask implements Runnable {
    final LocalDeleteTask task;
    final boolean success;

    LocalDeleteResultTask(LocalDeleteTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            task.listener.presenter.deleteLocalDevice(task.listener.device);
            DeviceManager.instance().clearLoginMode(task.listener.device.getId());
        } else {
            task.listener.presenter.mView.get().showToastInfo(StringRes.play_module_delete_failed, 0);
        }
        task.listener.presenter.mView.get().hideProgressDialog();
    }
}

/*
 * Runs in the background after the user confirms. It reuses the login handle, account and push map
 * held by MutexDialogTask and SwitchTask, and submits the push settings only when hasSmdConflict
 * returns true for that handle.
 */
package com.mm.android.messagemodule.phone;

import app.res.anim.StringRes;

class EnableRetryTask implements Runnable {
    final DialogClickListener dialogListener;

    EnableRetryTask(DialogClickListener dialogListener){
        this.dialogListener = dialogListener;
    }

    @Override
    public void run() {
        MutexDialogTask mutexDialogTask = this.dialogListener.mutexDialogTask;
        PushConfigActivity activity = mutexDialogTask.switchTask.clickHandler.activity;
        if (activity.hasSmdConflict(mutexDialogTask.handle.handle)) {
            activity.submitPush(mutexDialogTask.handle.handle, mutexDialogTask.account, mutexDialogTask.switchTask.pushMap);
        } else {
            // This branch hides the wait dialog that DialogClickListener opened before showing the
            // failure toast.
            activity.hideProgressDialog();
            activity.showToastInfo(StringRes.smd_enable_failed, 0);
        }
    }
}

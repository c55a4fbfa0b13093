package com.mm.android.messagemodule.phone;

import app.res.anim.StringRes;

/**
 * Reuses the login handle and user id captured by SwitchTask, so they are not fetched or checked
 * again.
 */
class EnableRetryTask implements Runnable {
    final DialogClickListener dialogListener;

    EnableRetryTask(DialogClickListener dialogClickListener){
        this.dialogListener = dialogClickListener;
    }

    @Override
    public void run() {
        MutexDialogTask mutexDialogTask = this.dialogListener.mutexDialogTask;
        PushConfigActivity loadPushArgs = mutexDialogTask.switchTask.clickHandler.activity;
        if (loadPushArgs.hasSmdConflict(mutexDialogTask.handle.handle)) {
            loadPushArgs.submitPush(mutexDialogTask.handle.handle, mutexDialogTask.account, mutexDialogTask.switchTask.pushMap);
        } else {
            // The failure path mirrors SwitchTask: hide progress, then show the same toast.
            loadPushArgs.hideProgressDialog();
            loadPushArgs.showToastInfo(StringRes.smd_enable_failed, 0);
        }
    }
}

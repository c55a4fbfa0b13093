/*
 * Listens for the confirm button of the mutual-exclusion dialog. It shows the wait dialog on the
 * UI thread, then starts an EnableRetryTask on a new thread so that work runs off the UI thread.
 */
package com.mm.android.messagemodule.phone;

import app.res.anim.StringRes;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogClickListener implements CommonAlertDialog.OnClickListener {
    final MutexDialogTask mutexDialogTask;

    DialogClickListener(MutexDialogTask mutexDialogTask){
        this.mutexDialogTask = mutexDialogTask;
    }

    @Override
    public void onClick(CommonAlertDialog commonAlertDialog, int position) {
        // The position argument is ignored. The activity is reached through the MutexDialogTask,
        // then its SwitchTask, then its ClickHandler.
        PushConfigActivity activity = this.mutexDialogTask.switchTask.clickHandler.activity;
        activity.showProgressDialog(activity.getString(StringRes.common_msg_wait), false);
        new Thread(new EnableRetryTask(this)).start();
    }
}

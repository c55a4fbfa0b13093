/*
 * Handles the confirm button of the dialog built by ErrorDialogTask, calling goBack only when that
 * task asked to finish.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogConfirmListener implements CommonAlertDialog.OnClickListener {
    final ErrorDialogTask task;

    DialogConfirmListener(ErrorDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        if (task.finishOnConfirm) {
            task.activity.goBack();
        }
    }
}

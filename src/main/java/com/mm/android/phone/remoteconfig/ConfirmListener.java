/*
 * Handles the confirm button of the dialog built by ErrorDialogTask, closing the activity only
 * when that task was created with finishOnConfirm set.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.phone.remoteconfig.ModifyPasswordActivity.ErrorDialogTask;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class ConfirmListener implements CommonAlertDialog.OnClickListener {
    final ErrorDialogTask task;

    ConfirmListener(ErrorDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        if (task.finishOnConfirm) {
            task.activity.closePage();
        }
    }
}

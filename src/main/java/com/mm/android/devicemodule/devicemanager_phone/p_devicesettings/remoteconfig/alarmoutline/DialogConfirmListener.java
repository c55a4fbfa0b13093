/*
 * Handles the confirm button of the alert built by ErrorDialogRunnable, closing the activity
 * through exitPage only when that runnable's finishOnConfirm is true, and otherwise doing nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogConfirmListener implements CommonAlertDialog.OnClickListener {
    private final ErrorDialogRunnable runnable;

    DialogConfirmListener(ErrorDialogRunnable callback) {
        this.runnable = callback;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        if (this.runnable.finishOnConfirm) {
            runnable.activity.exitPage();
        }
    }
}

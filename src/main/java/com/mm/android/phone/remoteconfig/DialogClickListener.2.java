package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * On confirm, closes the page only when the dialog was built to exit.
 */
class DialogClickListener implements CommonAlertDialog.OnClickListener {
    final DialogRunnable runnable;
    DialogClickListener(DialogRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        if (this.runnable.finishOnConfirm) {
            this.runnable.activity.exitPage();
        }
    }
}

/*
 * Handles the confirm button of the dialog AlertRunnable builds, calling exitActivity on that
 * runnable's activity only when exitOnConfirm is set.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class AlertClickListener implements CommonAlertDialog.OnClickListener {
    final AlertRunnable alertRunnable;

    AlertClickListener(AlertRunnable alertRunnable) {
        this.alertRunnable = alertRunnable;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        if (this.alertRunnable.exitOnConfirm) {
            this.alertRunnable.activity.exitActivity();
        }
    }
}

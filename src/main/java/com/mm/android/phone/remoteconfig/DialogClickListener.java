/*
 * Confirm-button handler for the disconnect dialog: when the runnable that built the dialog asked
 * for it, a click closes the activity through goBack, which releases resources first.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogClickListener implements CommonAlertDialog.OnClickListener {
    final ShowMessageDialogRunnable runnable;

    DialogClickListener(ShowMessageDialogRunnable r) {
        this.runnable = r;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int id) {
        if (runnable.finishOnClose) {
            runnable.activity.goBack();
        }
    }
}

package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Shows a non-cancelable alert unless the activity is already finishing. Errors while showing are
 * printed and then ignored.
 */
class ErrorDialogTask implements Runnable {

    final ModifyPasswordActivity activity;

    final int message;

    /**
     * When true, pressing confirm also closes the page.
     */
    final boolean finishOnConfirm;

    ErrorDialogTask(ModifyPasswordActivity activity, int message, final boolean oper) {
        this.activity = activity;
        this.message = message;
        this.finishOnConfirm = oper;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            try {
                CommonAlertDialog.Builder b = new CommonAlertDialog.Builder(activity);
                b.setMessage(message).setCancelable(false)
                        .setPositiveButton(R.string.common_confirm, new ConfirmListener(this))
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Builds and shows a non-cancelable alert with one confirm button, whose AlertClickListener reads
 * this runnable's fields. AlarmNetActivity posts it through runOnUiThread.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class AlertRunnable implements Runnable {
    final AlarmNetActivity activity;
    final int messageResId;
    final boolean exitOnConfirm;

    AlertRunnable(AlarmNetActivity activity, int messageResId, boolean exitOnConfirm) {
        this.activity = activity;
        this.messageResId = messageResId;
        this.exitOnConfirm = exitOnConfirm;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, so no dialog attaches to a closing window. Any
        // exception from building or showing the dialog is printed and swallowed.
        if (this.activity.isFinishing()) {
            return;
        }
        try {
            new CommonAlertDialog.Builder(this.activity)
                    .setMessage(this.messageResId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new AlertClickListener(this))
                    .show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}

/*
 * Shows a non-cancelable alert for a string resource, with one confirm button.
 * AlarmIpcOutlineActivity posts it through runOnUiThread, and DialogClickListener reads its fields
 * to decide whether confirming finishes the activity.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class ShowMessageDialogRunnable implements Runnable {
    final int messageId;

    final boolean finishOnClose;

    final AlarmIpcOutlineActivity activity;

    ShowMessageDialogRunnable(AlarmIpcOutlineActivity alarmIpcOutlineActivity, int msgId, boolean finish) {
        this.activity = alarmIpcOutlineActivity;
        this.messageId = msgId;
        this.finishOnClose = finish;
    }

    @Override
    public void run() {
        // Skips the dialog once the activity is finishing. Any exception from building or showing
        // the dialog is caught and printed, so run never throws.
        if (activity.isFinishing()) {
            return;
        }
        try {
            new CommonAlertDialog.Builder(activity)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new DialogClickListener(this))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

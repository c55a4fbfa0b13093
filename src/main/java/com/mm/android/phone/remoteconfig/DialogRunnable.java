/*
 * Shows a non-cancelable alert for messageId on the activity, unless the activity is already
 * finishing. Its single confirm button is handled by DialogClickListener, which calls exitPage
 * when finishOnConfirm is true. Any exception thrown while building or showing the dialog is
 * caught and printed.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.phone.remoteconfig.AlarmIpcOutsideActivity.DialogClickListener;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogRunnable implements Runnable {
    final AlarmIpcOutsideActivity activity;
    final int messageId;
    final boolean finishOnConfirm;
    DialogRunnable(AlarmIpcOutsideActivity activity, int messageId, boolean finishOnConfirm) {
        this.activity = activity;
        this.messageId = messageId;
        this.finishOnConfirm = finishOnConfirm;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        try {

            new CommonAlertDialog.Builder(activity)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new DialogClickListener(this)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

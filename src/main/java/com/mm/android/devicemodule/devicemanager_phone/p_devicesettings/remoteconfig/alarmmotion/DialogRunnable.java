package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion;

import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Generic dialog runnable that shows a modal dialog with a message.
 */
class DialogRunnable implements Runnable {

    /**
     * Both fields are read by DialogClickListener when the confirm button is pressed.
     */
    final AlarmMotionActivity activity;
    final int messageRes;
    final boolean finishOnConfirm;

    /**
     * Creates a new dialog runnable.
     *
     * @param activity the parent activity
     * @param messageRes string resource ID for the message
     * @param finishOnConfirm whether the activity should finish after confirmation
     */
    DialogRunnable(AlarmMotionActivity activity, int messageRes, boolean finishOnConfirm) {
        this.activity = activity;
        this.messageRes = messageRes;
        this.finishOnConfirm = finishOnConfirm;
    }

    @Override
    public void run() {
        // This skips showing a dialog on a screen that is already finishing, since the post may
        // run late.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is not cancelable, so only the confirm button closes it. Exceptions while
        // showing are printed, not thrown.
        try {
            new CommonAlertDialog.Builder(activity)
                   .setMessage(messageRes)
                   .setCancelable(false)
                   .setPositiveButton(StringRes.common_confirm,
                           new DialogClickListener(this))
                   .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

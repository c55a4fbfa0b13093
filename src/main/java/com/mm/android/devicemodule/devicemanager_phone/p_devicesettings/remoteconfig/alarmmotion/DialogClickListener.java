package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Click listener for the dialog.
 */
class DialogClickListener implements CommonAlertDialog.OnClickListener {

    final DialogRunnable runnable;

    /**
     * Creates a new click listener bound to the given dialog runnable.
     *
     * @param runnable the parent dialog runnable
     */
    DialogClickListener(DialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        // On confirm, exitActivity runs cleanup and then finish. Otherwise the dialog only closes.
        if (runnable.finishOnConfirm) {
            runnable.activity.exitActivity();
        }
    }
}

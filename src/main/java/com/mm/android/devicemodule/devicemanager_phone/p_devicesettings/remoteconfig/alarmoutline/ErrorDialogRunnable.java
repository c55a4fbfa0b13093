/*
 * Shows a non-cancelable alert with the given message on the activity unless the activity is
 * already finishing. The confirm button's DialogConfirmListener closes the screen when
 * finishOnConfirm is set. Any exception thrown while building or showing the dialog is caught and
 * its stack trace printed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline;

import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class ErrorDialogRunnable
        implements Runnable {
    final AlarmIpcOutlineActivity activity;
    final int messageRes;
    final boolean finishOnConfirm;

    ErrorDialogRunnable(AlarmIpcOutlineActivity act, int message, boolean exit) {
        activity = act;
        messageRes = message;

        finishOnConfirm = exit;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        try {
            new CommonAlertDialog.Builder(activity).setMessage(messageRes).setCancelable(false).setPositiveButton(StringRes.common_confirm, new DialogConfirmListener(this)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

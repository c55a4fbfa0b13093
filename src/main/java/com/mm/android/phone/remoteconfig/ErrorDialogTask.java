/*
 * Shows a non-cancelable error dialog on the activity; its confirm button, handled by
 * DialogConfirmListener, may close the screen. Posted through runOnUiThread.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class ErrorDialogTask implements Runnable {
    final AlarmboxInActivity activity;
    final int messageId;
    final boolean finishOnConfirm;

    /**
     * 显示错误message界面
     *
     * @param activity Activity
     * @param msg Message ID
     * @param isClosed 确定后关闭 Activity？
     */
    ErrorDialogTask(AlarmboxInActivity activity, final int msg, final boolean isClosed) {
        this.activity = activity;
        messageId = msg;
        finishOnConfirm = isClosed;
    }

    @Override
    public void run() {
        // A closing activity gets no dialog; any exception from building or showing it is printed
        // and swallowed.
        if (activity.isFinishing())
            return;
        try {
            new CommonAlertDialog.Builder(activity)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new DialogConfirmListener(this))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

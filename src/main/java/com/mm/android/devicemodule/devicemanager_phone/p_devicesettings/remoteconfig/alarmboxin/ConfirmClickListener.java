/*
 * Handles the confirm button of the disconnect dialog, closing the alarm box input screen when its
 * DialogRunnable was created with finishOnConfirm.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class ConfirmClickListener implements CommonAlertDialog.OnClickListener
{
    final DialogRunnable dialogRunnable;
    ConfirmClickListener(DialogRunnable dialogRunnable)
    {
        this.dialogRunnable = dialogRunnable;
    }
    @Override
    public void onClick(CommonAlertDialog alertDialog, int which)
    {
        if (dialogRunnable.finishOnConfirm) {
            dialogRunnable.activity.closeActivity();
        }
    }
}

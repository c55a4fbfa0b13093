/*
 * Confirm handler for AlertDialogRunnable's dialog: when the runnable's closeOnConfirm flag is
 * set, it closes the activity through closeActivity, which releases its resources before
 * finishing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogOkListener implements CommonAlertDialog.OnClickListener
{
    final AlertDialogRunnable runnable;
    
    DialogOkListener(AlertDialogRunnable ar)
    {
        this.runnable = ar;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        if (runnable.closeOnConfirm) {
            runnable.activity.closeActivity();
        }
    }
}

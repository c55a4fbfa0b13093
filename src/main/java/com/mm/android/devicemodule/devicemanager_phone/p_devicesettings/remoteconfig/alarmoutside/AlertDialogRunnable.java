/*
 * Shows a disconnect-style message as a dialog that cannot be cancelled and has one confirm
 * button, skipping it if the activity is finishing. Any exception while building or showing the
 * dialog is printed and swallowed, and DialogOkListener acts on the closeOnConfirm flag.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside;

import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class AlertDialogRunnable implements Runnable
{
    final int messageRes;
    
    final boolean closeOnConfirm;
    
    final AlarmIpcOutsideActivity activity;
    
    AlertDialogRunnable(AlarmIpcOutsideActivity act, int res, boolean closeOnOk)
    {
        activity = act;
        messageRes = res;
        closeOnConfirm = closeOnOk;
    }
    
    @Override
    public void run()
    {
        if (activity.isFinishing())
        {
            return;
        }
        try
        {
            new CommonAlertDialog.Builder(activity).setMessage(messageRes)
                    .setCancelable(false)
                    .setPositiveButton(StringRes.common_confirm, new DialogOkListener(this))
                    .show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

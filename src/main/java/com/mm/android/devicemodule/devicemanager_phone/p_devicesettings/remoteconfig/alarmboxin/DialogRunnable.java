/*
 * Shows a non-cancelable alert with the given message on the activity, which closes the activity
 * on confirm if finishOnConfirm is set; showMessageDialog passes it to runOnUiThread.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin;

import app.base.client.device.StringIds;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogRunnable implements Runnable
{
    final AlarmboxInActivity activity;
    final int message;
    final boolean finishOnConfirm;
    
    DialogRunnable(AlarmboxInActivity activity, int messageId, boolean finish)
    {
        this.activity = activity;
        this.message = messageId;
        finishOnConfirm = finish;
    }
    
    @Override
    public void run()
    {
        // No dialog is built for an activity that is already finishing.
        if (activity.isFinishing())
        {
            return;
        }
        try
        {
            new CommonAlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(StringIds.common_confirm, new ConfirmClickListener(this))
                .show();
        }
        catch (Exception e)
        {
            // A failure to show the dialog is printed and does not propagate.
            e.printStackTrace();
        }
    }
}

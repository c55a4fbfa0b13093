/*
 * SwitchTask posts this task with runOnUiThread, and it builds a confirm/cancel alert there. It
 * carries the login handle and account so the confirm path can submit without fetching them again.
 */
package com.mm.android.messagemodule.phone;

import app.res.anim.StringRes;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginHandle;

class MutexDialogTask implements Runnable {
    final SwitchTask switchTask;
    final LoginHandle handle;
    final String account;

    MutexDialogTask(SwitchTask switchTask,LoginHandle handle,String account){
        this.switchTask = switchTask;
        this.handle = handle;
        this.account = account;
    }

    @Override
    public void run() {
        // Cancel has a null listener, so nothing more runs. SwitchTask hid the wait dialog before
        // posting this task, so no dialog stays open.
        new CommonAlertDialog.Builder(this.switchTask.clickHandler.activity)
                .setMessage(StringRes.smd_mutual_exclusion)
                .setPositiveButton(
                        StringRes.common_confirm,new DialogClickListener(this)).setNegativeButton(StringRes.common_cancel, null).show();
    }
}

package com.mm.android.messagemodule.phone;

import app.res.anim.StringRes;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DialogClickListener implements CommonAlertDialog.OnClickListener {
    final MutexDialogTask mutexDialogTask;

    DialogClickListener(MutexDialogTask mutexDialogTask1){
        this.mutexDialogTask = mutexDialogTask1;
    }

    @Override
    public void onClick(CommonAlertDialog commonAlertDialog, int position) {
        PushConfigActivity access = this.mutexDialogTask.switchTask.clickHandler.activity;
        access.showProgressDialog(access.getString(StringRes.common_msg_wait), false);
        new Thread(new EnableRetryTask(this)).start();
    }
}

/*
 * Background task started by ClickHandler. It needs a non-empty user id and a non-zero login
 * handle; if either is missing, it hides the wait dialog and stops. When no smart-motion keys were
 * found, or the device has more than one channel, it submits the push map straight away. Otherwise
 * it calls enableSmartMotion and then either posts the mutual-exclusion dialog, submits, or shows
 * a failure toast, depending on hasMutexFunction and hasSmdConflict.
 */
package com.mm.android.messagemodule.phone;

import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.HashMap;

class SwitchTask implements Runnable {
    final boolean smdFound;
    /**
     * The map already has its keys rewritten by ClickHandler. EnableRetryTask reads it later
     * through this field.
     */
    final HashMap pushMap;
    final ClickHandler clickHandler;

    SwitchTask(ClickHandler clickHandler, boolean smdFound, HashMap pushMap) {
        this.clickHandler = clickHandler;
        this.smdFound = smdFound;
        this.pushMap = pushMap;
    }

    @Override
    public void run() {
        PushConfigActivity activity = this.clickHandler.activity;
        String currentUserId = ProviderHub.getAppProvider().getUserId(activity);
        if (TextUtils.isEmpty(currentUserId)) {
            activity.hideProgressDialog();
            return;
        }
        LoginHandle lh = activity.obtainLoginHandle();
        if (lh.handle == 0) {
            activity.hideProgressDialog();
            return;
        }
        // For example, smdFound true with a channel count of 1 goes on to the smart-motion steps.
        // A count of 4, or smdFound false, submits directly.
        if (!this.smdFound || activity.device.getChannelCount() > 1){
            activity.submitPush(lh.handle, currentUserId, pushMap);
            return;
        }
        if (activity.enableSmartMotion(lh.handle)) {
            if (activity.hasMutexFunction(lh.handle)) {
                // The wait dialog is hidden before MutexDialogTask is posted to the UI thread, and
                // this thread ends. If the user confirms, DialogClickListener opens a new wait
                // dialog.
                activity.hideProgressDialog();
                activity.runOnUiThread(new MutexDialogTask(this,lh, currentUserId));
            } else if (activity.hasSmdConflict(lh.handle)) {
                activity.submitPush(lh.handle, currentUserId, this.pushMap);
            } else {
                activity.hideProgressDialog();
                activity.showToastInfo(StringRes.smd_enable_failed, 0);
            }
        }else{
            // When enableSmartMotion returns false the mutex check is skipped, but hasSmdConflict
            // decides between submitting and the failure toast just as in the branch above.
            if (activity.hasSmdConflict(lh.handle)) {
                activity.submitPush(lh.handle, currentUserId, this.pushMap);
            } else {
                activity.hideProgressDialog();
                activity.showToastInfo(StringRes.smd_enable_failed, 0);
            }
        }
    }
}

package com.mm.android.messagemodule.phone;

import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.HashMap;

/**
 * Runs off the UI thread; every early exit hides the progress dialog shown by ClickHandler.
 */
class SwitchTask implements Runnable {
    final boolean smdFound;
    final HashMap pushMap;
    final ClickHandler clickHandler;

    SwitchTask(ClickHandler clickHandler, boolean z, HashMap hashMap) {
        this.clickHandler = clickHandler;
        this.smdFound = z;
        this.pushMap = hashMap;
    }

    @Override
    public void run() {
        PushConfigActivity loadPushArgs = this.clickHandler.activity;
        String currentUserId = ProviderHub.getAppProvider().getUserId(loadPushArgs);
        if (TextUtils.isEmpty(currentUserId)) {
            loadPushArgs.hideProgressDialog();
            return;
        }
        LoginHandle lh = loadPushArgs.obtainLoginHandle();
        // A handle of 0 means no usable login, so nothing is sent.
        if (lh.handle == 0) {
            loadPushArgs.hideProgressDialog();
            return;
        }
        // Without SMDType, or on a device with more than one channel, the push is submitted
        // directly, skipping the smart motion step.
        if (!this.smdFound || loadPushArgs.device.getChannelCount() > 1){
            loadPushArgs.submitPush(lh.handle, currentUserId, pushMap);
            return;
        }
        if (loadPushArgs.enableSmartMotion(lh.handle)) {
            if (loadPushArgs.hasMutexFunction(lh.handle)) {
                loadPushArgs.hideProgressDialog();
                // The dialog must be built on the UI thread; progress is hidden first so the
                // dialog can be used.
                loadPushArgs.runOnUiThread(new MutexDialogTask(this,lh, currentUserId));
            } else if (loadPushArgs.hasSmdConflict(lh.handle)) {
                loadPushArgs.submitPush(lh.handle, currentUserId, this.pushMap);
            } else {
                loadPushArgs.hideProgressDialog();
                loadPushArgs.showToastInfo(StringRes.smd_enable_failed, 0);
            }
        }else{
            // Even when enabling fails, submission goes ahead if hasSmdConflict returns true.
            if (loadPushArgs.hasSmdConflict(lh.handle)) {
                loadPushArgs.submitPush(lh.handle, currentUserId, this.pushMap);
            } else {
                loadPushArgs.hideProgressDialog();
                loadPushArgs.showToastInfo(StringRes.smd_enable_failed, 0);
            }
        }
    }
}

/*
 * Handles the reply to the second register call that SubmitCallback makes after it resets the
 * login status. Success moves the owning step-one fragment to step two with the account info held
 * by that SubmitCallback. A failure with code 2026 shows a tip dialog chosen by account type, and
 * any other failure is shown as a toast. Unlike SubmitCallback, it never starts another register
 * call.
 */
package com.mm.android.usermodule.register;

import android.os.Message;

import app.ui.handler.BaseMessageHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.usermodule.widget.TipDialogHelper;

class ResubmitCallback extends BaseMessageHandler{

    final SubmitCallback submitCallback;

    ResubmitCallback(SubmitCallback callback) {
        submitCallback = callback;
    }

    @Override
    public void handleBusiness(Message msg) {
        // Skips all UI work once the fragment is detached, since the reply can arrive after the
        // user has left the screen.
        if (submitCallback.owner.isAdded() && submitCallback.owner.getActivity() != null) {
            submitCallback.owner.dissmissProgressDialog();
            if (msg.what == 1) {
                submitCallback.owner.dissmissProgressDialog();
                submitCallback.owner.goToStep2(submitCallback.info);
            } else {
                // Any what other than 1 is taken to carry a BusinessException in obj; any other
                // object would fail this cast.
                BusinessException exception = (BusinessException) msg.obj;
                int code = exception.errorCode;
                if (code == 2026) {
                    submitCallback.owner.dissmissProgressDialog();
                    TipDialogHelper.show(submitCallback.owner.getActivity(), submitCallback.owner.presenter.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                } else {
                    submitCallback.owner.toast(UniBusinessErrorTip.getErrorTip(exception, submitCallback.owner.getActivity()), 0);
                }
            }
        }
    }
}

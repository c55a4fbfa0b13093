/*
 * Receives the first register reply for UserVerificationStep1Fragment and decides what the user
 * sees next. Success closes the progress dialog and calls goToStep2 with the submitted info. A
 * failure with code 2026 shows a tip dialog. For one verification type, a failure with code 23027
 * while the local data provider is enabled and the login status is 101 triggers a second register
 * with ResubmitCallback instead of an error. Every other failure ends in a toast.
 */
package com.mm.android.usermodule.register;

import android.os.Message;

import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;
import app.util.credential.CredentialChecker;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.usermodule.widget.TipDialogHelper;

class SubmitCallback extends BaseMessageHandler{

    /**
     * Both fields are also read by ResubmitCallback when it handles the second reply.
     */
    final UserVerificationStep1Fragment owner;
    final UniAccountUniversalInfo info;

    SubmitCallback(UserVerificationStep1Fragment fragment, UniAccountUniversalInfo accountInfo) {
        owner = fragment;
        info = accountInfo;
    }

    @Override
    public void handleBusiness(Message msg) {
        if (owner.isAdded() && owner.getActivity() != null) {
            if (msg.what == 1) {
                owner.dissmissProgressDialog();
                owner.goToStep2(info);
            } else {
                BusinessException exception = (BusinessException) msg.obj;
                int code = exception.errorCode;
                if (code == 2026) {
                    owner.dissmissProgressDialog();
                    TipDialogHelper.show(owner.getActivity(), owner.presenter.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                } else if (CredentialChecker.addValues(1073741824, 1) == owner.getArguments().getInt("USER_VERIFICATION_TYPE", 0)) {
                    // All three conditions must hold to retry; if any fails, the dialog is closed
                    // and the error shown as in the plain failure branch.
                    if (!ProviderHub.getLocalDataProvider().isEnabled() || ProviderHub.getAppProvider().getLoginStatus() != 101 || code != 23027) {
                        owner.dissmissProgressDialog();
                        owner.toast(UniBusinessErrorTip.getErrorTip(exception, owner.getActivity()), 0);
                        return;
                    }
                    // Reset the login status, record it and submit the same account again
                    ProviderHub.getAppProvider().setLoginStatus(100);
                    ProviderHub.getSaasProvider().recordLogin(ProviderHub.getAppProvider().getUserId(), "phone", "", "", "", UIUtils.getAppVersionName(owner.getContext()), 1);
                    // The progress dialog stays open here, and ResubmitCallback closes it when the
                    // second reply arrives.
                    ProviderHub.getUserProvider().register(info, new ResubmitCallback(this));
                } else {
                    owner.dissmissProgressDialog();
                    owner.toast(UniBusinessErrorTip.getErrorTip(exception, owner.getActivity()), 0);
                }
            }
        }
    }
}

/*
 * Second password-reset page for an email account. It reports the Email type and ResetPassword
 * usage that the hosting fragment reads, and on setup sets the reset title and starts the resend
 * countdown.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import app.ui.resources.StringRes;

public class ForgetPwdEmailStep extends UserVerificationStep2Delegate {

    //region Override

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupStep() {
        setTitle(StringRes.user_forget_pwd_forget_pwd);
        startCountdown();
    }

    //endregion
}

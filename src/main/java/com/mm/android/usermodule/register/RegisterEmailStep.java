/*
 * Second registration page for an email account. It reports the Email type and Register usage that
 * the hosting fragment reads, and on setup sets the registration title and starts the resend
 * countdown.
 */
package com.mm.android.usermodule.register;

import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

public class RegisterEmailStep extends UserVerificationStep2Delegate {

    //region Override

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupStep() {
        setTitle(StringRes.user_register_register_account);
        startCountdown();
    }

    //endregion
}

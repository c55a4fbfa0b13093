/*
 * Configures the first password-reset page for an email account on the shared verification layout.
 * setupView hides the country picker and the agreement, and picks the account hint by whether the
 * current country supports phone. The next button starts disabled. One watcher, shared by the
 * account and code fields, re-enables it only when the typed account is valid and the password is
 * filled.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import app.provider3.ProviderHub;
import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

public class ForgetPwdEmailPresenter extends UserVerificationStep1Delegate {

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
    public void setupView() {
        setTitle(StringRes.user_forget_pwd_forget_pwd);

        setCountryVisible(false);
        // The link to the phone method is hidden only when the app's account lock mode is 1.
        setChangeMethodVisible(!(ProviderHub.getAppProvider().getAccountLockMode() == 1));
        setProtocolVisible(false);

        // The country comes from the API account provider for the current activity, so the hint
        // varies by region.
        if (CountryHelper.supportPhone(ProviderHub.getApiAccountProvider().getCountry(getActivity()))) {
            setAccountHint(StringRes.please_input_email_or_phone);
        } else {
            setAccountHint(StringRes.user_pwd_login_please_input_phone_or_email);
        }
        setNextButtonText(StringRes.user_forget_pwd_get_password_by_phone);

        addAccountWatcher(textWatcher);
        addCodeWatcher(textWatcher);

        setNextButtonEnabled(false);
    }

    //endregion

    //region Field

    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable s) {

            // Text that looks like a phone number is checked by the phone rule and anything else
            // by the email rule, so either form can enable the button.
            if (StringHelper.isPhone(getAccountText())) {
                setNextButtonEnabled(isPhoneValid() && isPasswordFilled());
            } else {
                setNextButtonEnabled(isEmailValid() && isPasswordFilled());
            }
        }

    };

    //endregion
}

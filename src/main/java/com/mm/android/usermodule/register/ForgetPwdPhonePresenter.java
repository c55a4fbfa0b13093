/*
 * Configures the first password-reset page for a phone account, showing the country picker and the
 * method link and hiding the agreement. The hint follows whether the current country supports
 * phone. The next button stays disabled until the watcher, attached to the phone and code fields,
 * finds a valid phone and a filled password.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import app.provider3.ProviderHub;
import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

public class ForgetPwdPhonePresenter extends UserVerificationStep1Delegate {

    //region Override

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupView() {
        setTitle(StringRes.user_forget_pwd_forget_pwd);

        setCountryVisible(true);
        setChangeMethodVisible(true);
        setProtocolVisible(false);

        if (CountryHelper.supportPhone(ProviderHub.getApiAccountProvider().getCountry(getActivity()))) {
            setAccountHint(StringRes.please_input_email_or_phone);
        } else {
            setAccountHint(StringRes.user_pwd_login_please_input_phone_or_email);
        }
        setNextButtonText(StringRes.user_forget_pwd_get_password_by_email);

        addPhoneWatcher(textWatcher);
        addCodeWatcher(textWatcher);

        setNextButtonEnabled(false);
    }

    //endregion

    //region Field

    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable s) {
            // There is no account-type branch here: only the phone rule applies, on every edit to
            // either field.
            setNextButtonEnabled(isPhoneValid() && isPasswordFilled());
        }
    };

    //endregion
}

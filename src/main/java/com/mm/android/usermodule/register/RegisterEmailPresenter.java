package com.mm.android.usermodule.register;

import android.text.Editable;

import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

/**
 * First registration page for an email account. The country picker and the link to the other
 * method are hidden (the method tabs switch), and the agreement is shown.
 */
public class RegisterEmailPresenter extends UserVerificationStep1Delegate {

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
    public void setupView() {
        setTitle(StringRes.user_register_register_account);

        setCountryVisible(false);
        setChangeMethodVisible(false);
        setProtocolVisible(true);

        setAccountHint(StringRes.user_register_or_forget_pwd_please_input_email);
        setNextButtonText(StringRes.user_forget_pwd_get_password_by_phone);

        addAccountWatcher(textWatcher);
        addCodeWatcher(textWatcher);

        setNextButtonEnabled(false);
    }

    @Override
    public void refreshState() {
        // Applies the same rule as the watcher after the base refresh, so the button also follows
        // a refresh and not only typing.
        super.refreshState();

        setNextButtonEnabled(isEmailValid() && isPasswordFilled() && isPasswordValid());
    }

    //endregion

    //region Field

    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable s) {
            // Needs a valid email, a filled password and a password that passes the rules.
            setNextButtonEnabled(isEmailValid() && isPasswordFilled() && isPasswordValid());
        }
    };

    //endregion
}

/*
 * Configures the first registration page for a phone account: the country picker and agreement are
 * shown, the method link is hidden and the phone hint is set. The next button starts disabled and
 * is enabled only when the phone is valid and the password is both filled and valid.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

public class RegisterPhonePresenter extends UserVerificationStep1Delegate {

    //region Override

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupView() {
        setTitle(StringRes.user_register_register_account);

        setCountryVisible(true);
        setChangeMethodVisible(false);
        setProtocolVisible(true);

        setAccountHint(StringRes.user_register_or_forget_pwd_please_input_phone);
        setNextButtonText(StringRes.user_forget_pwd_get_password_by_email);

        addPhoneWatcher(textWatcher);
        addCodeWatcher(textWatcher);

        setNextButtonEnabled(false);
    }

    @Override
    public void refreshState() {
        // After the base refresh, the button is recomputed with the watcher's rule, so a refresh
        // without typing still leaves it matching the current fields.
        super.refreshState();

        setNextButtonEnabled(isPhoneValid() && isPasswordFilled() && isPasswordValid());
    }

    //endregion

    //region Field

    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {
        @Override
        public void afterTextChanged(Editable s) {
            setNextButtonEnabled(isPhoneValid() && isPasswordFilled() && isPasswordValid());
        }
    };

    //endregion
}

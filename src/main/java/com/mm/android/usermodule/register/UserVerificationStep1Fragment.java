/*
 * Drives the first registration step. The delegate class, picked from the verification type in the
 * arguments, holds the account, password and policy views, and this fragment reacts to their
 * clicks. initData fills the policy links. When the base part of the type is 0 and the country
 * supports phone accounts, it also shows a phone/email switch whose state follows the flag part of
 * the type. On submit the password is checked and an account info object is sent to the user
 * provider. SubmitCallback then calls goToStep2 or reports the error, and switching method
 * replaces this fragment with one whose type has its flag toggled.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.provider3.ProviderHub;
import app.core.base.play.AnimRes;
import app.core.base.ui.ColorRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.util.credential.CredentialChecker;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserVerificationStep1Fragment extends FragmentPresenter<UserVerificationStep1Delegate> implements View.OnClickListener{

    /**
     * Works like UserVerificationActivity.onBackPressed: one back-stack entry means this is the
     * first screen, so the activity closes instead.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Opens the login screen through the router with greenChannel, then finishes this activity so
     * back does not return here.
     */
    private void backToLogin() {
        Postcard route = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
        route.greenChannel();
        route.navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }

    public static Fragment newInstance() {
        return new UserVerificationStep1Fragment();
    }

    /**
     * onClick has already run isPasswordValid, so this method applies only
     * StringHelper.checkPassword. The plain password is stored as the original, and the
     * StringUtils.getAccountPasswd result is stored as the password.
     */
    private void submitAccount() {
        DisplayUtil.closeInputMethod(getActivity());
        if (!StringHelper.checkPassword(presenter.getPassword())) {
            toast(StringRes.common_password_inconformity_rules, 0);
            return;
        }
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(presenter.getAccountType());
        info.setUsage(presenter.getUsage());
        info.setAccount(presenter.getAccount());
        info.setOriginalPassword(presenter.getPassword());
        info.setPassword(StringUtils.getAccountPasswd(presenter.getPassword()));
        String country = ProviderHub.getAppProvider().getCountry(mContext);
        // An area code is set, and the type forced to Phone, only when the current country
        // supports phone and the account looks like a phone number; otherwise the area code is
        // empty and the delegate's type is kept.
        if (CountryHelper.supportPhone(country)) {
            if (StringHelper.isPhone(presenter.getAccount())) {
                info.setAreaCode(CountryHelper.getCountryNum(country));
                info.setAccountType(UniAccountUniversalInfo.AccountType.Phone);
            } else {
                info.setAreaCode("");
            }
        } else {
            info.setAreaCode("");
        }
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().register(info, new SubmitCallback(this, info));
    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter.setClickListeners(this, IdRes.submit_button, IdRes.protocol_iv, IdRes.change_method, IdRes.title_back, IdRes.back_to_login, IdRes.change_type_phone, IdRes.change_type_email);
    }

    @Override
    public Class<? extends UserVerificationStep1Delegate> getPresenterClass() {
        // Called to choose the delegate, so the arguments must be set before the view is built; a
        // missing type defaults to 0.
        return UserVerificationStep1Delegate.forVerificationType(getArguments().getInt("USER_VERIFICATION_TYPE", 0));
    }

    /**
     * Blocked characters and the Chinese pattern fail first with their own toast. Then at least 8
     * characters are required, plus at least two of the classes lower, upper, digit and other.
     * Example: "abcdefgh" has length 8 equal to lower 8, so it is too simple. "abcdefg1" has lower
     * 7 and digit 1, no count equals the length, so it passes.
     */
    public boolean isPasswordValid() {
        String password = presenter.getPassword();
        String passwordAgain = presenter.getPassword();
        int length = password.length();
        int lower = 0;
        int digit = 0;
        int upper = 0;
        for (int i = 0; i < length; ++i) {
            if (Character.isDigit(password.charAt(i))) {
                digit++;
            } else if (Character.isLowerCase(password.charAt(i))) {
                lower++;
            } else if (Character.isUpperCase(password.charAt(i))) {
                upper++;
            }
        }
        // Anything that is not a digit, lowercase or uppercase letter, such as punctuation, counts
        // as other.
        int other = length - lower - upper - digit;
        if (!password.equals(passwordAgain)) {
            return false;
        }

        if (password.contains(" ")
                || password.contains("'")
                || password.contains("\"")
                || password.contains(";")
                || password.contains(":")
                || password.contains("&") || containsChinese(password)) {
            toast(StringRes.device_password_rule, 0);
            return false;
        } else if (password.length() < 8) {
            toast(StringRes.common_password_inconformity_rules, 0);
            return false;
        } else if (length != lower && length != upper && length != digit && length != other) {
            return true;
        } else {
            toast(StringRes.user_register_or_forget_pwd_pwd_setted_too_simple, 0);
            return false;
        }
    }

    /**
     * Builds a fresh fragment with only the country and the type whose flag
     * CredentialChecker.toggleFlag flips, so the entered account is not carried over. replace
     * without addToBackStack swaps the screen in place, and back does not return to the other
     * method.
     */
    public void switchVerificationMethod() {
        Fragment fragment = newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);

        Bundle args = new Bundle();
        args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", ""));
        args.putInt("USER_VERIFICATION_TYPE", CredentialChecker.toggleFlag(type));

        fragment.setArguments(args);
        getFragmentManager().
                beginTransaction().
                replace(IdRes.comment, fragment).
                commitAllowingStateLoss();
    }

    /**
     * Finds any character from the given ideograph range or the listed full-width punctuation
     * anywhere in the string.
     */
    public boolean containsChinese(String str) throws PatternSyntaxException {
        return Pattern.compile("[一-龥。；，：“”（）、？《》]").matcher(str).find();
    }

    @Override
    protected void initData() {
        super.initData();
        String country = ProviderHub.getApiAccountProvider().getCountry(getActivity());
        String servicePolicyText = "  " + getResources().getString(StringRes.user_register_service_policy);
        // For CA or US, the service link text switches to the terms-and-conditions string.
        if (country.equals("CA") || country.equals("US")) {
            servicePolicyText = "  " + getResources().getString(StringRes.terms_Conditions);
        }

        String privacyPolicyText = "  " + getResources().getString(StringRes.user_register_privacy_policy);
        // Both spans drop the underline and use the body text colour. Clicks open the user or
        // privacy policy through the account provider.
        presenter.setPolicyText(servicePolicyText, privacyPolicyText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProviderHub.getApiAccountProvider().goUserPolicy(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(ColorRes.color_common_body_main_text));
            }
        }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProviderHub.getApiAccountProvider().goPrivacyPolicy(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(ColorRes.color_common_body_main_text));
            }
        });
        // Fills in the account when the activity was started through startWithAccount.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("USER_VERIFICATION_ACCOUNT"))) {
            presenter.setAccount(getArguments().getString("USER_VERIFICATION_ACCOUNT"));

        }
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        // CredentialChecker splits the type into a flag, which picks phone when 0 and email
        // otherwise, and a base value; only base 0 offers the switch.
        int flag = CredentialChecker.extractFlag(type);
        int accountType = CredentialChecker.stripFlag(type);
        LogHelper.d("blue", "UserVerificationStep1Fragment accountFunc = " + accountType, null);
        LogHelper.d("blue", "UserVerificationStep1Fragment country = " + country, null);
        if (accountType == 0 && CountryHelper.supportPhone(country)) {
            presenter.setChangeTypeAreaVisibility(View.VISIBLE);
            presenter.setTitleVisibility(View.GONE);

            // Only logs the current code and its part after the first character.
            if (presenter.getCountryCode() != null && !presenter.getCountryCode().equals("")) {
                if (presenter.getCountryCode().length() > 1) {
                    LogHelper.d("blue", "UserVerificationStep1Fragment code = " + presenter.getCountryCode() + ", subcode = " + presenter.getCountryCode().substring(1), null);
                }
            }
            // Phone mode fills the country code with the current country, and email mode clears
            // it.
            if (flag == 0) {
                presenter.setPhoneSelected(true);
                presenter.setEmailSelected(false);
                presenter.setCountryCode(country);
            } else {
                presenter.setPhoneSelected(false);
                presenter.setEmailSelected(true);
                presenter.setCountryCode("");
            }
        } else {
            // For other types or countries, the switch is hidden, the title is shown and the
            // country code is cleared.
            presenter.setChangeTypeAreaVisibility(View.GONE);
            presenter.setTitleVisibility(View.VISIBLE);
            presenter.setCountryCode("");
        }
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, begin...", null);
        if (v.getId() == IdRes.submit_button) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->submit_button", null);
            if (isPasswordValid()) {
                submitAccount();
            }
        } else if (v.getId() == IdRes.protocol_iv) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->protocol_iv", null);
            presenter.onProtocolClick();
        } else if (v.getId() == IdRes.change_method) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->change_method", null);
            switchVerificationMethod();
        } else if (v.getId() == IdRes.title_back) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->title_back", null);
            goBack();
        } else if (v.getId() == IdRes.back_to_login) {
            LogHelper.d("UserModule", "UserVerificationStep1Fragment.onClick, click->back_to_login", null);
            backToLogin();
        } else if (v.getId() == IdRes.change_type_phone) {
            // Tapping the option already selected does nothing; otherwise the selection flips and
            // the fragment is replaced with the toggled type.
            if (presenter.isPhoneSelected()) {
                return;
            }
            presenter.setPhoneSelected(true);
            presenter.setEmailSelected(false);
            switchVerificationMethod();
        } else if (v.getId() == IdRes.change_type_email) {
            if (presenter.isEmailSelected()) {
                return;
            }
            presenter.setPhoneSelected(false);
            presenter.setEmailSelected(true);
            switchVerificationMethod();
        }
    }

    /**
     * Called by SubmitCallback or ResubmitCallback after a successful register. It passes the
     * type, the submitted info as a Serializable, and the country to step two. Hiding keeps this
     * fragment's input, so back returns to it unchanged.
     */
    public void goToStep2(UniAccountUniversalInfo info) {
        Fragment fragment = UserVerificationStep2Fragment.newInstance();
        int verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        String country = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");

        Bundle args = new Bundle();
        args.putInt("USER_VERIFICATION_TYPE", verificationType);
        args.putSerializable("USER_VERIFICATION_PARAMETER", info);
        args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", country);

        fragment.setArguments(args);
        getFragmentManager().
                beginTransaction()
                .setCustomAnimations(AnimRes.user_module_slide_in_right,
                        AnimRes.user_module_slide_out_left,
                        AnimRes.user_module_slide_left_back_in,
                        AnimRes.user_module_slide_right_back_out).
                hide(this).
                add(IdRes.comment, fragment).
                addToBackStack(null).
                commitAllowingStateLoss();
    }
}

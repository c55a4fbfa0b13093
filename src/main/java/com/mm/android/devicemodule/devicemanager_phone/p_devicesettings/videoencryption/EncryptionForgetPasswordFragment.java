/*
 * Resets a video-encryption password with a verification code and a new password. initData passes
 * the activity's intent to the presenter and starts the code field's countdown. Both fields feed
 * afterTextChanged, which enables submit only when the trimmed password has at least 8 characters
 * and a code is present. Submit, or the keyboard's Go or Done action, runs checkPasswordRules and
 * then the presenter's changeAccount. The AlarmView callbacks end the flow: refreshAlarms posts
 * the modify event and closes, showAlarmError shows an image-code dialog, clearAlarms restarts the
 * countdown and showAlarmList sends the login-out broadcast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccountPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AlarmView;
import com.mm.android.devicemodule.devicemanager_base.presenter.AccountPasswordPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.ImageValidCodeHelper;
import com.mm.android.devicemodule.devicemanager_base.views.ValidEditTextView;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionForgetPasswordFragment<T extends AccountPresenter> extends BaseMvpFragment<T> implements AlarmView, View.OnClickListener, TextWatcher, ValidEditTextView.OnValidCodeClickListener {

    private ClearPasswordEditText passwordEdit;
    private ValidEditTextView validCodeEdit;
    private TextView submitButton;

    private TextView sendToMailTip;

    @Override
    public void showAlarmList() {
        SendBroadcastActionUtil.sendLoginOutAction(this.getContext(), 2027);
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new AccountPasswordPresenter<>(this);
    }

    @Override
    protected void initView(View v) {
        ImageView leftImage = v.findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView titleCenter = v.findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.user_forget_pwd_forget_pwd);

        this.passwordEdit = v.findViewById(IdRes.input_psw_et);
        this.passwordEdit.setNeedEye(true);
        this.passwordEdit.setFilterTouchesWhenObscured(true);
        this.passwordEdit.setCopyAble(true);
        // The LengthFilter caps the field at 32 characters; the word filter is built from a
        // pattern matching runs of anything outside letters, digits and the listed ASCII symbols.
        this.passwordEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});

        TextView mPasswordTip = v.findViewById(IdRes.input_psw_tip);

        this.validCodeEdit = v.findViewById(IdRes.et_valid_code);

        this.submitButton = v.findViewById(IdRes.submit_button);
        this.submitButton.setOnClickListener(this);

        this.passwordEdit.addTextChangedListener(this);
        // Lets the keyboard's action key submit through editorActionListener.
        this.passwordEdit.setOnEditorActionListener(this.editorActionListener);

        // The same afterTextChanged runs for both fields, so typing in either one re-evaluates the
        // submit button.
        this.validCodeEdit.addTextWatcher(this);
        this.validCodeEdit.setValidCodeOnclickListener(this);
        this.validCodeEdit.setHintTextSize(15.0F);
        this.validCodeEdit.setTextPadding(0);

        this.sendToMailTip = v.findViewById(IdRes.video_encry_forget_send_to_mail_tip);
        UniUserInfo userInfo = ProviderHub.getUserProvider().getUserInfo();
        // Without user info the string is formatted with no email argument.
        String mailTip = userInfo != null ?
            this.getString(StringRes.custom_send_code_to_mail, userInfo.getEmail()) :
            this.getString(StringRes.custom_send_code_to_mail);
        this.sendToMailTip.setText(mailTip);
    }

    @Override
    protected void initData() {
        Intent intent = this.getActivity().getIntent();
        // The intent reaches the presenter before the code countdown starts.
        this.mPresenter.dispatchIntentData(intent);
        this.resetValidCode();
    }

    @Override
    public void showAlarmError(String error) {
        ImageValidCodeHelper.show(this.getActivity(), error);
    }

    @Override
    public void clearAlarms() {
        this.resetValidCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            this.getActivity().finish();
        } else if (id == IdRes.submit_button) {
            this.hideSoftKeyBoard();
            if (this.checkPasswordRules()) {
                // Code and password are both trimmed, and the presenter gets the code first.
                this.mPresenter.changeAccount(this.validCodeEdit.getValidCode().toString().trim(), this.passwordEdit.getText().toString().trim());
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_module_encryptionforget, container, false);
    }

    @Override
    public void refreshAlarms() {
        LogUtil.d("devtag", "EncryptionForgetPasswordFragment activityFinish");
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_MODIFY_ACTION));
        this.getActivity().finish();
    }

    @Override
    public void showAlarmTitle(String alarm) {

    }

    /**
     * Checks only the trimmed new password and shows a toast on failure. Banned characters are
     * tested before length and mix, so "abc 1234" gets the device_password_rule toast, not the
     * other one. Because the text is trimmed, only inner spaces count.
     */
    public boolean checkPasswordRules() {
        String etPassword = this.passwordEdit.getText().toString().trim();
        int len = etPassword.length();
        int lowercaseNum = 0;
        int uppercaseNum = 0;
        int numericalNum = 0;

        for (int i = 0; i < len; ++i) {
            if (Character.isDigit(etPassword.charAt(i))) {
                ++numericalNum;
            } else if (Character.isLowerCase(etPassword.charAt(i))) {
                ++lowercaseNum;
            } else if (Character.isUpperCase(etPassword.charAt(i))) {
                ++uppercaseNum;
            }
        }

        // Anything that is not a digit or a cased letter, such as "!" or "#", counts as other.
        int otherNum = len - lowercaseNum - uppercaseNum - numericalNum;
        if (!etPassword.contains(" ") && !etPassword.contains("'") && !etPassword.contains("\"") && !etPassword.contains(";") && !etPassword.contains(":") && !etPassword.contains("&") && !this.containsChineseOrFullWidth(etPassword)) {
            // Needs 8 or more characters from at least two of the four classes. "abcdefgh" has
            // lowercaseNum 8, equal to len, and fails; "abcd1234" (4 lower, 4 digits) passes; an
            // empty field fails here with len 0.
            if (etPassword.length() >= 8 && len != lowercaseNum && len != uppercaseNum && len != numericalNum && len != otherNum) {
                return true;
            } else {
                this.toast(StringRes.common_password_inconformity_rules, 0);
                return false;
            }
        } else {
            this.toast(StringRes.device_password_rule, 0);
            return false;
        }
    }

    /**
     * Only drives the button state; the full rules run on submit.
     */
    public boolean isPasswordLengthValid() {
        return this.passwordEdit.getText().toString().trim().length() >= 8;
    }

    public boolean isValidCodeFilled() {
        return this.validCodeEdit.getValidCode().toString().trim().length() > 0;
    }

    public void resetValidCode() {
        // Called on first load and again from clearAlarms.
        this.validCodeEdit.startCountDown();
    }

    @Override
    public void onValidClick() {
        // A click on the code view's own control goes straight to the presenter's logout.
        this.mPresenter.logout();
    }

    public boolean containsChineseOrFullWidth(String text) throws PatternSyntaxException {
        // The class covers the CJK ideograph range from 一 to 龥 plus the listed full-width
        // punctuation; find() returns true at the first such character anywhere in the text.
        String regEx = "[一-龥。；，：“”（）、？《》]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.find();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: password "abcd1234" with an empty code keeps submit disabled until one code
        // character is typed.
        this.setSubmitEnabled(this.isPasswordLengthValid() && this.isValidCodeFilled());
    }

    public void setSubmitEnabled(boolean enable) {
        this.submitButton.setEnabled(enable);
        // A disabled button is also dimmed to half opacity, so its state shows.
        if (enable) {
            this.submitButton.setAlpha(1.0F);
        } else {
            this.submitButton.setAlpha(0.5F);
        }

    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts only when submit is already enabled and the action is 2 or 6, the platform's
            // IME_ACTION_GO and IME_ACTION_DONE codes.
            if (EncryptionForgetPasswordFragment.this.submitButton.isEnabled() && (actionId == 2 || actionId == 6)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // If the input method isn't active, the method falls through to false and the
                // editor's default handling runs.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    if (EncryptionForgetPasswordFragment.this.checkPasswordRules()) {
                        ((AccountPresenter) EncryptionForgetPasswordFragment.this.mPresenter).changeAccount(EncryptionForgetPasswordFragment.this.validCodeEdit.getValidCode().toString().trim(), EncryptionForgetPasswordFragment.this.passwordEdit.getText().toString().trim());
                    }

                    // Consumes the action whether or not the rules passed.
                    return true;
                }
            }

            return false;
        }
    };
}

/*
 * Changes a video-encryption password, given the old one and a new one. initPresenter builds the
 * presenter and hands it the activity intent at once. The title-bar right text starts disabled;
 * afterTextChanged, shared by both fields, enables it when both trimmed passwords have at least 8
 * characters. Tapping it, or the Go or Done key on the new field, runs checkPasswordRules on the
 * new password only, then the presenter's modifyValue with the trimmed old and new values. The
 * TextView2 callbacks end the flow: clearText sets RESULT_OK, posts the modify event and closes,
 * and showText shows a message or sends the login-out broadcast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModifyPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TextView2;
import com.mm.android.devicemodule.devicemanager_base.presenter.PasswordPresenter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionModifyPasswordFragment<T extends ModifyPresenter> extends BaseMvpFragment<T> implements TextView2, View.OnClickListener, TextWatcher {


    private ClearPasswordEditText oldPasswordEdit;
    private ClearPasswordEditText newPasswordEdit;
    private TextView rightButton;

    @Override
    public void showText(String text) {
        // A null message is ignored with no toast.
        if( (null == text) ){
            return ;
        }

        // An exact match with the localized single-sign error string sends the login-out broadcast
        // instead of a toast; any other text is toasted as is.
        String errorMsg = getResources().getString(StringRes.mobile_common_bec_user_single_sign_error);
        if(errorMsg.equals(text)) {
            SendBroadcastActionUtil.sendLoginOutAction(EncryptionModifyPasswordFragment.this.getContext(), 2027);
        } else {
            toast(text);
        }
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new PasswordPresenter<>(this);
        // The intent reaches the presenter as soon as it is created, so initData has nothing left
        // to do.
        Intent intent = this.getActivity().getIntent();
        this.mPresenter.dispatchIntentData(intent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View v) {
        ImageView leftImage = v.findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView titleCenter = v.findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.user_account_safe_modify_password);

        this.rightButton = v.findViewById(IdRes.title_right_text);
        // Starts disabled and dimmed before it is shown.
        this.setRightButtonEnabled(false);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setOnClickListener(this);


        this.oldPasswordEdit = v.findViewById(IdRes.input_psw_old_et);
        this.newPasswordEdit = v.findViewById(IdRes.input_psw_new_et);
        this.oldPasswordEdit.addTextChangedListener(this);
        this.newPasswordEdit.addTextChangedListener(this);

        this.oldPasswordEdit.setNeedEye(true);
        this.newPasswordEdit.setNeedEye(true);

        this.oldPasswordEdit.setFilterTouchesWhenObscured(true);
        this.newPasswordEdit.setFilterTouchesWhenObscured(true);

        this.oldPasswordEdit.setCopyAble(true);
        this.newPasswordEdit.setCopyAble(true);

        // Input starts in the old-password field.
        this.oldPasswordEdit.requestFocus();

        // Both fields get the same filters, including the 32-character cap.
        this.oldPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.newPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});

        // Only the new-password field can submit from the keyboard.
        this.newPasswordEdit.setOnEditorActionListener(this.editorActionListener);

        TextView mNewPasswordTip = v.findViewById(IdRes.input_psw_tip);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            // Back only closes the screen, with no result and no modify event.
            this.getActivity().finish();
        } else if (id == IdRes.title_right_text) {
            this.hideSoftKeyBoard();
            if (this.checkPasswordRules()) {
                // The old password goes first, then the new one, both trimmed.
                this.mPresenter.modifyValue(this.oldPasswordEdit.getText().toString().trim(), this.newPasswordEdit.getText().toString().trim());
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // get parameters
        Bundle args = this.getArguments();
        // Arguments are the host activity's intent extras, set by EncryptionPasswordActivity.
        String deviceSN = args.getString("device_id");
        String deviceToken = args.getString("COMMON_ACCESSTOKEN");
        String pwdTypeStr = args.getString("password_type");

        return inflater.inflate(LayoutRes.device_module_encryptionmodify, container, false);
    }

    @Override
    public void clearText() {
        // RESULT_OK is set before finish so the caller can see the change succeeded.
        getActivity().setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_MODIFY_ACTION));
        this.getActivity().finish();
    }

    /**
     * Same rules as the forget screen, applied only to the new password; the old one needs just 8
     * trimmed characters to enable the button. "Pass1234" (1 upper, 3 lower, 4 digits) passes,
     * "12345678" fails on its single class, and "Pass;1234" fails earlier on the semicolon.
     */
    public boolean checkPasswordRules() {
        String etPassword = this.newPasswordEdit.getText().toString().trim();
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

        int otherNum = len - lowercaseNum - uppercaseNum - numericalNum;
        // A banned ASCII character or any CJK or full-width character fails first, with the
        // device_password_rule toast.
        if (!etPassword.contains(" ") && !etPassword.contains("'") && !etPassword.contains("\"") && !etPassword.contains(";") && !etPassword.contains(":") && !etPassword.contains("&") && !this.containsChineseOrFullWidth(etPassword)) {
            // Needs at least 8 characters and at least two character classes, otherwise the
            // inconformity toast.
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

    public boolean containsChineseOrFullWidth(String text) throws PatternSyntaxException {
        // The CJK ideograph range plus the listed full-width punctuation; one match anywhere is
        // enough.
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
        // Example: old "abc" with new "abcd1234" keeps the button disabled until the old field
        // reaches 8 characters.
        this.setRightButtonEnabled(this.isNewPasswordLengthValid() && this.isOldPasswordLengthValid());
    }

    public void setRightButtonEnabled(boolean enable) {
        this.rightButton.setEnabled(enable);
        if (enable) {
            this.rightButton.setAlpha(1.0F);
        } else {
            this.rightButton.setAlpha(0.5F);
        }

    }

    private boolean isNewPasswordLengthValid() {
        return this.newPasswordEdit.getText().toString().trim().length() >= 8;
    }

    private boolean isOldPasswordLengthValid() {
        return this.oldPasswordEdit.getText().toString().trim().length() >= 8;
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts only when the button is enabled and the action is IME_ACTION_GO (2) or
            // IME_ACTION_DONE (6).
            if (EncryptionModifyPasswordFragment.this.rightButton.isEnabled() && (actionId == 2 || actionId == 6)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    if (EncryptionModifyPasswordFragment.this.checkPasswordRules()) {
                        ((ModifyPresenter) EncryptionModifyPasswordFragment.this.mPresenter).modifyValue(EncryptionModifyPasswordFragment.this.oldPasswordEdit.getText().toString().trim(), EncryptionModifyPasswordFragment.this.newPasswordEdit.getText().toString().trim());
                    }

                    // Consumes the action whether or not the rules passed; otherwise false leaves
                    // default handling in place.
                    return true;
                }
            }

            return false;
        }
    };
}

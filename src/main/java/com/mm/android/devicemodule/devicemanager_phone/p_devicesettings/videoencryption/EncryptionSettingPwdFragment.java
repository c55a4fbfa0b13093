/*
 * Collects a password for a device, checks it, optionally encrypts it and hands it to a
 * PasswordPresenter2 for registration. onCreateView reads the device id, access token and password
 * type from the fragment arguments, so it must run before any submit. Each edit recomputes whether
 * the save button is enabled from a length check alone. The save button and the keyboard's GO/DONE
 * action both go through trySubmit, which applies the character rules before submitPassword. The
 * presenter reports back through hideEmpty, which sets RESULT_OK, posts an event and finishes the
 * activity, or through showEmpty, which sends a logout broadcast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RegisterPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RegisterView;
import com.mm.android.devicemodule.devicemanager_base.presenter.PasswordPresenter2;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

/**
 * T is only nominal: initPresenter always builds a PasswordPresenter2 and casts it to T, so T must
 * be a type that PasswordPresenter2 satisfies.
 */
public class EncryptionSettingPwdFragment<T extends RegisterPresenter> extends BaseMvpFragment<T> implements RegisterView, View.OnClickListener, TextWatcher {

    private TextView saveBtn;
    /**
     * deviceId, accessToken and passwordType are filled from the arguments in onCreateView and
     * passed unchanged to registerAccount; each is null if its key is absent.
     */
    private String deviceId;
    private ClearPasswordEditText pwdEt;
    private String accessToken;
    private String passwordType;

    @Override
    public void initPresenter() {
        // The cast is unchecked because T is erased, so it cannot fail here.
        mPresenter = (T) new PasswordPresenter2(this);
    }

    @Override
    protected void initView(View view) {
        ImageView titleBack = (ImageView) view.findViewById(IdRes.title_left_image);
        titleBack.setBackgroundResource(DrawableRes.title_btn_back);
        titleBack.setOnClickListener(this);

        TextView titleTxt = (TextView) view.findViewById(IdRes.title_center);
        titleTxt.setText(StringRes.device_manager_export_device_pwd_set);


        saveBtn = (TextView) view.findViewById(IdRes.title_right_text);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(StringRes.device_force_change_pwd_save);
        // Save starts disabled; afterTextChanged enables it once isLengthValid passes.
        setSaveEnabled(false);
        saveBtn.setOnClickListener(this);

        pwdEt = (ClearPasswordEditText) view.findViewById(IdRes.input_psw_et);
        pwdEt.addTextChangedListener(this);
        pwdEt.setNeedEye(true);
        pwdEt.requestFocus();
        // The field ignores touches that arrive while another visible window covers this one.
        pwdEt.setFilterTouchesWhenObscured(true);
        //支持拷贝
        pwdEt.setCopyAble(true);
        // Two filters run on every edit, including pasted text: WordInputFilter receives the
        // character-class pattern, and LengthFilter caps the text at 32 characters, so
        // checkPasswordRules never sees more than 32.
        pwdEt.setFilters(new InputFilter[] {new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        pwdEt.setOnEditorActionListener(editorActionListener);
        TextView inputPswTipsTxt = (TextView) view.findViewById(IdRes.input_psw_tip);
    }

    @Override
    protected void initData() {
    }

    /**
     * Submits only when save is already enabled and the action is GO or DONE. If the input method
     * is not active it returns false, so nothing is submitted and the editor handles the action
     * itself.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
            if (saveBtn.isEnabled() && (action == EditorInfo.IME_ACTION_GO || action == EditorInfo.IME_ACTION_DONE)) {
                final InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    trySubmit();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == IdRes.title_left_image) {
            getActivity().finish();
        } else if (vId == IdRes.title_right_text) {
            // The keyboard is hidden before validation so that any rule toast is not hidden behind
            // it.
            hideSoftKeyBoard();
            trySubmit();
        }
    }

    private void submitPassword() {
        // This RTSP-derived value is what is sent, unless the app type is 101, where it is
        // replaced by the encrypted form.
        String password = StringUtils.getRTSPAuthPassword(this.getPasswordText(), this.deviceId);
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            // The buffer is one 16-block past the floor multiple of 16, then scaled by 4/3, plus
            // 5. For example, 10 bytes gives 16, then 21, then 26 bytes; 16 bytes gives 32, then
            // 42, then 47 bytes.
            byte[] bytes = new byte[(getPasswordText().getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            // A one-element array acts as an out parameter; encryptDeviceInfo writes the number of
            // bytes it produced into it.
            int[] length = new int[1];
            length[0] = 0;
            LCOpenSDK_Crypter.encryptDeviceInfo(this.getPasswordText().getBytes(), this.getPasswordText().getBytes().length, this.deviceId, LoginModule.OPENAPI_APPSECRET, bytes, length);
            try {
                // Only the first length[0] bytes form the password. UTF-8 is a charset every Java
                // runtime supports, so the catch keeps the RTSP value only in theory.
                password = new String(bytes,0, length[0],"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mPresenter.registerAccount(this.deviceId, password, this.passwordType, this.accessToken);
    }

    /**
     * trySubmit is the only route to submitPassword, so a password that fails the rules never
     * reaches the presenter.
     */
    private void trySubmit() {
        if (this.checkPasswordRules()) {
            this.submitPassword();
        }
    }

    /**
     * Counts each character as digit, lowercase or uppercase, checked in that order, and counts
     * everything else as special, including non-ASCII letters. Breaking a forbidden-character rule
     * shows device_password_rule. Failing the length or mix rule shows
     * common_password_inconformity_rules. Either failure returns false.
     */
    public boolean checkPasswordRules() {
        String password = this.getPasswordText();
        int length = password.length();
        int upper = 0;
        int lower = 0;
        int digit = 0;
        for (int i = 0; i < length; ++i) {
            if (Character.isDigit(password.charAt(i))) {
                ++digit;
            } else if (Character.isLowerCase(password.charAt(i))) {
                ++lower;
            } else if (Character.isUpperCase(password.charAt(i))) {
                ++upper;
            }
        }
        int special = length - lower - upper - digit;
        // Because getPasswordText trims, leading and trailing spaces are removed before this
        // check; only inner spaces are rejected.
        boolean isValid = !password.contains(" ") && !password.contains("'") && !password.contains("\"") && !password.contains(";") && !password.contains(":") && !password.contains("&") && !containsChinesePunctuation(password);
        if (!isValid) {
            this.toast(StringRes.device_password_rule, 0);
            return false;
        }
        // Needs at least 8 characters, not all from one class. For example, "abcd1234" has length
        // 8, lower 4, digit 4 and special 0, which matches no total, so it passes. "abcdefgh" has
        // lower 8, equal to the length, so it fails.
        isValid = password.length() >= 8 && length != lower && length != upper && length != digit && length != special;
        if (!isValid) {
            this.toast(StringRes.common_password_inconformity_rules, 0);
            return false;
        }
        return true;
    }

    public String getPasswordText() {
        // All rule checks and the submitted value use this trimmed text, while isLengthValid
        // measures the untrimmed field.
        return this.pwdEt.getText().toString().trim();
    }

    /**
     * The pattern is compiled on every call. find() returns true as soon as any single character
     * in the class occurs anywhere in the string; an empty string returns false.
     */
    public boolean containsChinesePunctuation(String contentStr) throws PatternSyntaxException {
        String zhRegex = "[\\u4e00-\\u9fa5\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b]";
        Pattern pat = Pattern.compile(zhRegex);
        Matcher mat = pat.matcher(contentStr);
        return mat.find();
    }

    @Override
    public void hideEmpty() {
        // The result is set before finish so that a caller using startActivityForResult sees
        // RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_OPEN_ACTION));
        getActivity().finish();
    }

    /* 判断密码长度是否合法 */
    private boolean isLengthValid(ClearPasswordEditText editText) {
        // The minimum is 6 characters, or 8 when the password level is 1. For example, at level 1
        // a 7-character entry keeps save disabled. The untrimmed text is measured, so spaces count
        // here even though getPasswordText drops them later.
        boolean ret = false;
        int maxLength = 6;
        if (ProviderHub.getAppProvider().getPasswordLevel() == 1) {
            maxLength = 8;
        }
        if (editText.getText().toString().length() >= maxLength) {
            ret = true;
        }
        return ret;
    }

    /* 用户输入变化回调 */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the button follows each keystroke and paste.
        setSaveEnabled(isPasswordInputValid());
    }

    /* 可以提交需要全字段输入合法 */
    private boolean isPasswordInputValid() {
        // Only length decides enablement; the character rules are checked at submit time.
        if (isLengthValid(pwdEt)) {
            return true;
        }
        return false;
    }

    /**
     * A disabled button stays visible at half opacity instead of being hidden.
     */
    public void setSaveEnabled(boolean enabled) {
        saveBtn.setEnabled(enabled);
        if (enabled) {
            saveBtn.setAlpha(1.0f);
        } else {
            saveBtn.setAlpha(0.5f);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read before inflation, so the fields are set before initView wires the
        // listeners.
        Bundle bundle = getArguments();
        this.deviceId = bundle.getString("device_id");
        this.accessToken = bundle.getString("COMMON_ACCESSTOKEN");
        this.passwordType = bundle.getString("password_type");
        return inflater.inflate(LayoutRes.device_module_encryptionsetting, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showEmpty() {
        // The presenter's empty state ends the session through a logout broadcast, not through
        // this screen.
        SendBroadcastActionUtil.sendLoginOutAction(getContext(), 2027);
    }
}

/*
 * Base fragment for the second verification page, where the user enters the code sent to their
 * phone or email. initWidget binds the views, ties the code field's countdown to the resend button
 * and the code input's completion to the submit button, then calls setupStep for the subclass.
 * Subclasses control sending through startCountdown, stopCountdown and the resend listeners, and
 * report failures with showCodeError. getDelegateClass picks the concrete subclass from a packed
 * step value in the same way as step 1.
 */
package com.mm.android.usermodule.register;

import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import com.mm.android.usermodule.R;
import app.ui.base.BaseFragment2;
import app.util.credential.CredentialChecker;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.usermodule.widget.VerificationCodeInputView;

/**
 *
 * 用户验证步骤2的基类
 */
public abstract class UserVerificationStep2Delegate extends BaseFragment2 {

    // 输入验证码
    private VerificationCodeInputView codeInput;
    // 错误提示
    private TextView errorTip;
    // 主标题
    private TextView titleName;
    // 提交按钮
    private TextView submitButton;
    // 验证码输入框提示
    private TextView validCodeTip;
    // 重发验证码
    private TextView resendButton;
    // 验证码输入框
    private ValidEditTextView validEditText;

    /**
     * 根据用途标志和账号类型选择具体的Delegate子类
     */
    public static Class<? extends UserVerificationStep2Delegate> getDelegateClass(int step) {

        // CredentialChecker splits step into the phone/email flag and the usage index.
        int usageFlag = CredentialChecker.extractFlag(step);

        int realStep = CredentialChecker.stripFlag(step);

        // Same mapping as step 1: flag 0 is phone and 1073741824 is email; index 0 is registration
        // and 1 is password reset. Anything else falls back to RegisterPhoneStep.
        switch (usageFlag) {
            case 0:
                // Example: flag 0 with index 0 gives RegisterPhoneStep, and with index 1 it gives
                // ForgetPwdPhoneStep.
                return realStep == 0 ? RegisterPhoneStep.class :
                        realStep == 1 ? ForgetPwdPhoneStep.class : RegisterPhoneStep.class;

            case 1073741824:
                // The email flag with an index other than 0 or 1 still yields RegisterPhoneStep,
                // not an email step.
                return realStep == 0 ? RegisterEmailStep.class :
                        realStep == 1 ? ForgetPwdEmailStep.class : RegisterPhoneStep.class;
            default:
                return RegisterPhoneStep.class;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_2_fragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        titleName = (TextView) findView(R.id.title_name);
        validCodeTip = (TextView) findView(R.id.valide_code_tip);
        resendButton = (TextView) findView(R.id.valid_code_again);

        validEditText = (ValidEditTextView) findView(R.id.et_valid_code);
        // While the countdown runs, resend is disabled and drawn in the secondary text color;
        // onFinish restores it, so a new code can only be requested after the countdown ends.
        validEditText.setValidCodeEventListener(new ValidEditTextView.ValidCodeEventListener() {
            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setClickable(true);
                resendButton.setTextColor(getActivity().getResources().getColor(R.color.color_common_body_main_text));
            }

            @Override
            public void onStart() {
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
                resendButton.setTextColor(getActivity().getResources().getColor(R.color.color_common_level2_text));
            }
        });
        submitButton = (TextView) findView(R.id.submit_button);
        errorTip = (TextView) findView(R.id.error_tip);
        codeInput = (VerificationCodeInputView) findView(R.id.vciv_code_input);
        // Submit is enabled only once the input reports a complete code, and it is disabled again
        // on any later edit, so the button follows whether a full code is present.
        codeInput.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String code) {
                LogHelper.d("UserModule", "code = " + code, null);
                setSubmitEnabled(true);
            }

            @Override
            public void onInput() {
                LogHelper.d("UserModule", "code change...", null);
                setSubmitEnabled(false);
            }
        });

        ((TextView)findView(R.id.title_direct_btn)).setText(R.string.door_db_tip_go_login);
        // Shows the title's direct button with the go-to-login text set just above.
        findView(R.id.title_direct_btn).setVisibility(View.VISIBLE);

        // Called after every field and listener is set, so subclasses can use them.
        setupStep();

        String deviceVendor = Build.MANUFACTURER;
        // Same vendor check as step 1, but here the title uses plain ViewGroup.LayoutParams, so
        // its parent type is not assumed; show_area must still sit in a RelativeLayout.
        if (ProviderHub.getDmssLocalDataProvider().isTallTitleBarEnabled() && ("huawei".equals(deviceVendor) || "HUAWEI".equals(deviceVendor))) {
            ViewGroup timeAreaView = (ViewGroup) findView(R.id.title_login);
            ViewGroup.LayoutParams landTimeAreaParams = timeAreaView.getLayoutParams();
            landTimeAreaParams.height = UIUtils.dip2px(getActivity(), 100.0f);
            timeAreaView.setLayoutParams(landTimeAreaParams);
            RelativeLayout showAreaView = (RelativeLayout) findView(R.id.show_area);
            RelativeLayout.LayoutParams landShowAreaParams = (RelativeLayout.LayoutParams) showAreaView.getLayoutParams();
            landShowAreaParams.topMargin = UIUtils.dip2px(getActivity(), 50.0f);
            showAreaView.setLayoutParams(landShowAreaParams);
        }
    }

    public abstract void setupStep();

    public void setTipText(String validCodeTip) {
        this.validCodeTip.setText(validCodeTip);
    }

    public void setTitle(int resId) {
        this.titleName.setText(resId);
    }

    public String getValidCode() {
        return codeInput.getCode();
    }

    public void hideErrorTip() {
        // INVISIBLE keeps the tip's space, so showing and hiding it does not shift the layout.
        errorTip.setVisibility(View.INVISIBLE);
    }

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    /**
     *  重置验证码的发送
     */
    public void stopCountdown() {
        validEditText.reset();
    }

    public void showCodeError(String msg) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(msg);
    }

    public void setSubmitEnabled(boolean enabled) {
        // A disabled button is also shown at half opacity.
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    /**
     *  重新发送验证码回调监听
     */
    public void setValidCodeClickListener(ValidEditTextView.ValidCodeOnclickListener listener) {
        validEditText.setValidCodeOnclickListener(listener);
    }

    /**
     * The code field's own send button asks the listener to send the code again.
     */
    public void setOnCodeResendListener(final ValidEditTextView.OnCodeResendListener listener) {
        // Adapts the resend listener to the code field's click callback, the same setter that
        // setValidCodeClickListener uses; listener must be non-null, as it is called on every
        // click.
        validEditText.setValidCodeOnclickListener(new ValidEditTextView.ValidCodeOnclickListener() {
            @Override
            public void onValidCodeClick() {
                listener.onCodeResend();
            }
        });
    }

    /**
     * A code has just been sent: resending waits for the countdown.
     */
    public void startCountdown() {
        validEditText.startCountDown();
    }

    /**
     *  添加验证码输入框的文本回调监听
     * @param watcher 文本监听
     */
    public void setCodeTextWatcher(TextWatcher watcher) {
        // The watcher goes on the ValidEditTextView, not on the code input that drives the submit
        // button.
        validEditText.addTextChangedListener(watcher);
    }
}

/*
 * Second-step screen of a verification-code flow. initView binds the views, and the host then
 * calls setters to set the title, tip, error text and listeners. Two inputs are involved:
 * validCodeEdit supplies the resend click and its countdown, while codeInputView holds the code
 * that getValidCode returns. The submit button is enabled when codeInputView reports a complete
 * code and disabled again on further input. Every public method uses a view field, so initView
 * must have run first.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.ui.base.BaseFragment2;
import app.ui.resources.ColorRes;
import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.widget.ValidEditTextView;
import com.mm.android.usermodule.widget.VerificationCodeInputView;

public class ChangeStepTwoFragment extends BaseFragment2 {

    private TextView validCodeTipView;
    private TextView resendButton;
    private ValidEditTextView validCodeEdit;
    private TextView submitButton;
    private CommonTitle titleBar;
    private TextView tipView;
    private TextView errorTipView;
    private VerificationCodeInputView codeInputView;

    @Override
    public void initView() {
        super.initView();
        titleBar = (CommonTitle) findView(IdRes.common_title);
        validCodeTipView = (TextView) findView(IdRes.valide_code_tip);
        resendButton = (TextView) findView(IdRes.valid_code_again);
        validCodeEdit = (ValidEditTextView) findView(IdRes.et_valid_code);
        // While the countdown runs, the resend button is disabled and greyed out. When it ends,
        // the button is re-enabled with the main text colour, so resending is only possible
        // between countdowns.
        validCodeEdit.setValidCodeEventListener(new ValidEditTextView.ValidCodeEventListener() {
            @Override
            public void onStart() {
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
                resendButton.setTextColor(getHostContext().getResources().getColor(ColorRes.color_common_level2_text));
            }

            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setClickable(true);
                resendButton.setTextColor(getHostContext().getResources().getColor(ColorRes.color_common_body_main_text));
            }
        });
        submitButton = (TextView) findView(IdRes.submit_button);
        tipView = (TextView) findView(IdRes.tip);
        errorTipView = (TextView) findView(IdRes.error_tip);
        codeInputView = (VerificationCodeInputView) findView(IdRes.vciv_code_input);
        // Submit follows the code entry: onInput disables it on each change and onComplete enables
        // it. A partial code therefore leaves submit off unless the host enables it through
        // setSubmitEnabled.
        codeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {

            @Override
            public void onInput() {
                LogHelper.d("UserModule", "code change...",null);
                setSubmitEnabled(false);
            }

            @Override
            public void onComplete(String code) {
                LogHelper.d("UserModule", "code = " + code,null);
                setSubmitEnabled(true);
            }
        });
        titleBar.initView(DrawableRes.user_module_title_back, 0, 0);
    }

    public void setTip(String content) {
        validCodeTipView.setText(content);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.user_module_user_change_step_2_fragment;
    }

    /**
     * Makes the error line visible and sets its text; nothing in this class hides it again.
     */
    public void showError(String message) {
        errorTipView.setVisibility(View.VISIBLE);
        errorTipView.setText(message);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener titleClickListener) {
        titleBar.setOnTitleClickListener(titleClickListener);
    }

    public void clearValidCode() {
        validCodeEdit.clear();
    }

    /**
     * Only the resend click is forwarded: a tap calls listener.resendValidCode. Starting the
     * countdown is left to the caller, through startCountDown.
     */
    public void setValidCodeRequestListener(final ValidEditTextView.OnValidCodeRequestListener listener) {
        validCodeEdit.setValidCodeOnclickListener(new ValidEditTextView.ValidCodeOnclickListener() {
            @Override
            public void onValidCodeClick() {
                listener.resendValidCode();
            }
        });
    }

    /**
     * A code has just been sent: resending waits for the countdown.
     */
    public void startCountDown() {
        validCodeEdit.startCountDown();
    }

    public void addValidCodeTextWatcher(TextWatcher textWatcher) {
        validCodeEdit.addTextWatcher(textWatcher);
    }

    /**
     * True shows the tip line; false removes it from the layout (GONE, not INVISIBLE).
     */
    public void setCountryTipVisible(boolean toLast) {
        tipView.setVisibility(toLast ? View.VISIBLE : View.GONE);
    }

    public void setSubmitText(int res) {
        submitButton.setText(res);
    }

    /**
     * Enabled state and opacity move together: 1.0 when enabled and 0.5 when disabled. For
     * example, setSubmitEnabled(false) leaves a half-transparent button that cannot be clicked.
     */
    public void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
        if (enable) {
            submitButton.setAlpha(1f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setTitleCenter(int res) {
        titleBar.setTitleCenter(res);
    }

    /**
     * Reads from codeInputView, not validCodeEdit, so text watchers added via
     * addValidCodeTextWatcher observe a different view.
     */
    public String getValidCode() {
        return codeInputView.getCode();
    }
}

/*
 * Compound view combining a verification code input with a "get code" button. A tap on the button
 * goes straight to the registered OnValidCodeClickListener. The caller then runs startCountDown,
 * and the button stays disabled while it shows the remaining seconds. setValidText stops the
 * countdown early and puts back a tappable label. Detaching the view cancels the timer.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;

/**
 * 验证码输入框
 */
public class ValidEditTextView extends RelativeLayout implements View.OnClickListener {

    private TextView validTipView;//获取验证码按钮

    private ClearEditText validCodeInput;//验证码输入框

    private OnValidCodeClickListener validCodeClickListener;//验证码获取点击监听

    private ValidCodeCountDownTimer countDownTimer;//验证码获取按钮倒计时

    public ValidEditTextView(Context context) {
        this(context, null, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children directly, so initViews
        // can find them with findViewById.
        LayoutInflater.from(context).inflate(LayoutRes.device_module_valid_code_view, this);

        initViews();

        // A no-op default lets onClick call the listener without a null check before any caller
        // sets one.
        validCodeClickListener = new NoOpValidCodeListener();

        // The timer runs 60.5 s with a 1 s tick. onTick subtracts 650 ms, so the first tick at
        // 60500 shows (60500-650)/1000 = 59 seconds.
        countDownTimer = new ValidCodeCountDownTimer(60500, 1000L);
    }

    private void initViews() {
        validCodeInput = findViewById(IdRes.input_view);
        // Input is capped at 6 characters.
        validCodeInput.setFilters(new InputFilter[]{new WordInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(6)});
        validTipView = findViewById(IdRes.valid_tip);
        validTipView.setOnClickListener(this);
    }

    public String getValidCode() {
        // Trimmed, so surrounding spaces never count as part of the code.
        return validCodeInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        validCodeClickListener.onValidClick();
    }

    public void addTextWatcher(TextWatcher watcher) {
        validCodeInput.addTextChangedListener(watcher);
    }

    public void setHintText(int stringId) {
        validCodeInput.setHint(stringId);
    }

    public void setHintTextSize(float size) {
        validCodeInput.setTextSize(size);
    }

    public void setTextPadding(int padding) {
        validCodeInput.setPadding(padding, padding, padding, padding);
    }

    public void setValidCodeOnclickListener(OnValidCodeClickListener listener) {
        this.validCodeClickListener = listener;
    }

    public void startCountDown() {
        // Has no effect on the listener; callers normally run this after their request for a code
        // starts.
        countDownTimer.start();
    }

    public void setValidText(int validTip) {
        // Cancelling first stops a pending tick from overwriting the new text and disabling the
        // button again.
        countDownTimer.cancel();
        validTipView.setText(validTip);
        validTipView.setEnabled(true);
        validTipView.setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, ticks would keep updating a view that has left the window.
        countDownTimer.cancel();
    }

    /**
     * Inner (non-static) class, so it can reach validTipView and getResources of the outer view.
     */
    class ValidCodeCountDownTimer extends CountDownTimer {
        public ValidCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogHelper.d("\u81ea\u5b9a\u4e49\u97f3\u89c6\u9891\u52a0\u5bc6","ValidEditTextView.onTick, time:" + (millisUntilFinished / 1000), null);
            // Each tick disables the button again, so it can't be tapped during the countdown.
            validTipView.setClickable(false);
            validTipView.setEnabled(false);
            validTipView.setText(getResources().getString(StringRes.user_verify_valid_code_refetch_valid_code) + "("
                                 + String.format(getResources().getString(StringRes.common_second_hint), (millisUntilFinished - 650) / 1000)
                                 + ")");
            // On the tick at about 1500 ms, (1500-650)/1000 = 0, so the label switches back and
            // the button is enabled before onFinish. Any tick below 650 ms also gives 0, because
            // integer division truncates toward zero.
            if ((millisUntilFinished - 650) / 1000 == 0) {
                validTipView.setText(getResources().getString(StringRes.user_verify_valid_code_refetch_valid_code));
                validTipView.setEnabled(true);
                validTipView.setClickable(true);
            }
        }

        @Override
        public void onFinish() {
            // Restores the same state as the zero-second tick, in case that tick never ran.
            validTipView.setText(getResources().getString(StringRes.user_verify_valid_code_refetch_valid_code));
            validTipView.setEnabled(true);
            validTipView.setClickable(true);
        }

    }

    public interface OnValidCodeClickListener {
        void onValidClick();
    }

    /**
     * Used only as the default in the constructor.
     */
    static class NoOpValidCodeListener implements OnValidCodeClickListener {
        @Override
        public void onValidClick() {
        }
    }
}

package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.usermodule.R;

/**
 * A code field with its "get code" button: a tap asks the listener to send a code, and while a
 * sent code is fresh (COUNT_DOWN_MS) the button counts down and can't be tapped.
 */
public class ValidEditTextView extends LinearLayout implements View.OnClickListener {
    public static final long COUNT_DOWN_MS = 60 * 1000L;

    /** onStart when a countdown begins, onFinish when it ends or is reset. */
    public interface ValidCodeEventListener {
        void onStart();

        void onFinish();
    }

    public interface ValidCodeOnclickListener {
        void onValidCodeClick();
    }

    public interface OnCodeResendListener {
        void onCodeResend();
    }

    public interface OnValidCodeRequestListener {
        void resendValidCode();
    }

    private final EditText codeInput;
    private final TextView sendButton;
    private ValidCodeEventListener eventListener;
    private ValidCodeOnclickListener clickListener;
    private CountDownTimer timer;
    private long countDownEnd;

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        codeInput = new EditText(context);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(VerificationCodeInputView.CODE_LENGTH)});
        addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText(R.string.user_verify_valid_code_refetch_valid_code);
        sendButton.setOnClickListener(this);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onValidCodeClick();
        }
    }

    public void setValidCodeEventListener(ValidCodeEventListener listener) {
        eventListener = listener;
    }

    public void setValidCodeOnclickListener(ValidCodeOnclickListener listener) {
        clickListener = listener;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        codeInput.addTextChangedListener(watcher);
    }

    public void addTextWatcher(TextWatcher watcher) {
        codeInput.addTextChangedListener(watcher);
    }

    public void clear() {
        codeInput.setText("");
    }

    /**
     * A code was sent: the button shows the seconds left until another may be asked for.
     */
    public void startCountDown() {
        reset();
        sendButton.setEnabled(false);
        if (eventListener != null) {
            eventListener.onStart();
        }
        countDownEnd = SystemClock.elapsedRealtime() + COUNT_DOWN_MS;
        runTimer(COUNT_DOWN_MS);
    }

    private void runTimer(long millis) {
        timer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(getResources().getString(R.string.common_second_hint, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timer.start();
    }

    /**
     * Stops a running countdown and lets a code be asked for again.
     */
    public void reset() {
        boolean counting = timer != null;
        if (counting) {
            timer.cancel();
            timer = null;
        }
        sendButton.setEnabled(true);
        sendButton.setText(R.string.user_verify_valid_code_refetch_valid_code);
        if (counting && eventListener != null) {
            eventListener.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer != null) {
            // A countdown started before the first attach is still running: replace it, not add one.
            timer.cancel();
            long left = countDownEnd - SystemClock.elapsedRealtime();
            if (left > 0) {
                runTimer(left);
            } else {
                reset();
            }
        }
    }
}

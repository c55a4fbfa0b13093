package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Edit field with a clear button at its right end (while focused and not empty) and, with
 * setNeedEye(true), an eye button left of it that shows or hides a password. Both buttons are
 * drawn in the right padding. Focus and text changes are also reported to the EX listeners.
 */
public class ClearPasswordEditText extends EditText implements View.OnFocusChangeListener {

    public interface IFocusChangeListener {
        void onClearPasswordEditTextFocusChange(View v, boolean hasFocus);
    }

    public interface ITextChangeListener {
        void beforeChanged(EditText editText, CharSequence s, int start, int count, int after);

        void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

        void afterChanged(EditText editText, Editable s);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mButtonSize;
    private final int mBasePaddingRight;
    private boolean mNeedEye;
    private boolean mPasswordShown;
    private IFocusChangeListener mFocusListener;
    private ITextChangeListener mTextChangeListener;
    private TextWatcher mTextWatcher;

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mButtonSize = (int) (24 * getResources().getDisplayMetrics().density);
        mBasePaddingRight = getPaddingRight();
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(Math.max(2f, mButtonSize / 12f));
        mPaint.setStyle(Paint.Style.STROKE);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new Watcher());
        updatePadding();
    }

    public void setNeedEye(boolean needEye) {
        this.mNeedEye = needEye;
        updatePadding();
        invalidate();
    }

    /** Masks (true) or shows the password, as a tap on the eye does. */
    public void setPassWordShut(boolean shut) {
        if (mPasswordShown == shut) {
            togglePasswordShown();
        }
    }

    /** Redraws the eye for the current masked or shown state. */
    public void setRightDrawableShut() {
        invalidate();
    }

    public void setCopyAble(boolean copyAble) {
        CopyGuard.apply(this, copyAble);
    }

    public void setOnFocusChangeEXListener(IFocusChangeListener listener) {
        this.mFocusListener = listener;
    }

    public void setTextChangeListener(ITextChangeListener listener) {
        this.mTextChangeListener = listener;
    }

    /** One more watcher of the text, replaced by each call; null removes it. */
    public void setTextWathcher(TextWatcher watcher) {
        this.mTextWatcher = watcher;
    }

    private boolean isClearShown() {
        return hasFocus() && length() > 0;
    }

    private void updatePadding() {
        int extra = (isClearShown() ? mButtonSize : 0) + (mNeedEye ? mButtonSize : 0);
        setPadding(getPaddingLeft(), getPaddingTop(), mBasePaddingRight + extra + (extra > 0 ? mButtonSize / 2 : 0),
                getPaddingBottom());
    }

    private void togglePasswordShown() {
        mPasswordShown = !mPasswordShown;
        int selection = getSelectionEnd();
        setTransformationMethod(mPasswordShown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int right = getWidth() - mBasePaddingRight + getScrollX();
        float cy = getScrollY() + getHeight() / 2f;
        float r = mButtonSize / 3f;
        if (isClearShown()) {
            float cx = right - mButtonSize / 2f;
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, mPaint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, mPaint);
            right -= mButtonSize;
        }
        if (mNeedEye) {
            float cx = right - mButtonSize / 2f;
            canvas.drawOval(cx - r, cy - r / 2, cx + r, cy + r / 2, mPaint);
            if (!mPasswordShown) {
                canvas.drawLine(cx - r, cy + r, cx + r, cy - r, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float fromRight = getWidth() - mBasePaddingRight - event.getX();
            if (fromRight >= 0) {
                int slot = (int) (fromRight / mButtonSize);
                boolean clear = isClearShown();
                if (clear && slot == 0) {
                    setText("");
                    return true;
                }
                if (mNeedEye && slot == (clear ? 1 : 0)) {
                    togglePasswordShown();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updatePadding();
        invalidate();
        if (mFocusListener != null) {
            mFocusListener.onClearPasswordEditTextFocusChange(v, hasFocus);
        }
    }

    /** Forwards the text changes to the EX listener and the extra watcher. */
    private class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mTextChangeListener != null) {
                mTextChangeListener.beforeChanged(ClearPasswordEditText.this, s, start, count, after);
            }
            if (mTextWatcher != null) {
                mTextWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updatePadding();
            if (mTextChangeListener != null) {
                mTextChangeListener.onTextChanged(ClearPasswordEditText.this, s, start, before, count);
            }
            if (mTextWatcher != null) {
                mTextWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTextChangeListener != null) {
                mTextChangeListener.afterChanged(ClearPasswordEditText.this, s);
            }
            if (mTextWatcher != null) {
                mTextWatcher.afterTextChanged(s);
            }
        }
    }
}

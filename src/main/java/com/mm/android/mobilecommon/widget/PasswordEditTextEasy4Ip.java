package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Password field with the clear and eye buttons of ClearPasswordEditText (eye on), reporting
 * focus changes to an OnFocusChangeEXListener.
 */
public class PasswordEditTextEasy4Ip extends ClearPasswordEditText {

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View v, boolean hasFocus);
    }

    private OnFocusChangeEXListener mListener;

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedEye(true);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (mListener != null) {
            mListener.onFocusChangeEX(v, hasFocus);
        }
    }
}

/*
 * A TextView whose rounded background is built by a RoundViewDelegate that callers reach through
 * getDelegate().
 */
package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view on a rounded background, set through its delegate.
 */
public class RoundTextView extends TextView {

    private final RoundViewDelegate mDelegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner radius comes from the height, so the background is rebuilt at each size
        // change, but only once a background colour has been set.
        if (mDelegate.getBackgroundColor() != 0) {
            mDelegate.apply();
        }
    }
}

/*
 * Builds a view's background from the colours set on it: a rounded fill with an optional pressed
 * fill, and for text views an optional pressed text colour. Each setter rebuilds the background at
 * once through apply(). A colour of 0 counts as not set.
 */
package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * The rounded background of a round view: a fill colour with an optional pressed colour, and for
 * text views an optional pressed text colour. The corners are half the view's height.
 */
public class RoundViewDelegate {

    private final View mView;
    private int mBackgroundColor;
    private int mBackgroundColorPressed;
    private int mTextColorPressed;
    private int mTextColor;

    public RoundViewDelegate(View view) {
        this.mView = view;
        if (view instanceof TextView) {
            // The text colour at construction becomes the normal-state colour once a pressed text
            // colour is set.
            mTextColor = ((TextView) view).getCurrentTextColor();
        }
    }

    public void setBackgroundColor(int color) {
        this.mBackgroundColor = color;
        apply();
    }

    public void setBackgroundColorPressed(int color) {
        this.mBackgroundColorPressed = color;
        apply();
    }

    public void setTextColorPressed(int color) {
        this.mTextColorPressed = color;
        apply();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /** Sets the background (and text colours) from the current values. */
    public void apply() {
        // Before layout the height is 0, giving square corners; RoundTextView calls apply() again
        // when its size changes.
        float radius = mView.getHeight() / 2f;
        StateListDrawable background = new StateListDrawable();
        // 0 means no pressed colour, so no pressed state is added.
        if (mBackgroundColorPressed != 0) {
            background.addState(new int[]{android.R.attr.state_pressed}, shape(mBackgroundColorPressed, radius));
        }
        // The empty state set matches any state; StateListDrawable takes the first match, so it
        // goes after the pressed state.
        background.addState(new int[]{}, shape(mBackgroundColor, radius));
        mView.setBackground(background);
        // The text colour is only replaced once a pressed text colour is set.
        if (mView instanceof TextView && mTextColorPressed != 0) {
            ((TextView) mView).setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{mTextColorPressed, mTextColor}));
        }
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}

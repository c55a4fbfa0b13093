/*
 * Animates a view's own height between 0 and the height its content needs. Each constructor posts
 * a measurement of that height. animateExpand then drives the layout height with a ValueAnimator
 * through setViewHeight. The expanded flag follows the last request, not the animation's progress.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.playmodule.base.BaseView;

public class ExpandView extends BaseView {

    /**
     * Animation length in milliseconds, as ValueAnimator expects.
     */
    private long animDuration = 300;
    private int expandHeight;
    private boolean expanded;

    public ExpandView(Context context) {
        super(context);
        initHeight();
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHeight();
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeight();
    }

    /**
     * The content height is measured after the first layout pass without a height limit, so a
     * panel already collapsed to 0 still gets the height of its items. Until the posted task runs,
     * expandHeight is 0.
     */
    private void initHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                expandHeight = getMeasuredHeight();
            }
        });
    }

    public void setAnimDurationTime(long animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Works on any view whose layout params are already set; here it receives this view on every
     * frame.
     */
    public void setViewHeight(View viewShouldcollapsed, int height) {
        ViewGroup.LayoutParams layoutParams = viewShouldcollapsed.getLayoutParams();
        layoutParams.height = height;
        viewShouldcollapsed.setLayoutParams(layoutParams);
        viewShouldcollapsed.requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The animation always starts from 0 or from expandHeight, never from the current height. For
     * example, with expandHeight 240 and the default 300 ms, collapsing sets heights from 240 down
     * to 0 over 300 ms. If the posted measurement has not run yet, both ends are 0.
     */
    public void animateExpand(boolean expand) {
        LogHelper.i("casey","expandHeight:"+expandHeight,null);
        ValueAnimator valueAnimator = null;
        if (expand) {
            valueAnimator = ValueAnimator.ofFloat(0, expandHeight);
        } else {
            valueAnimator = ValueAnimator.ofFloat(expandHeight, 0);
        }
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is a Float because the animator was built with ofFloat; the cast to
                // int drops the fraction on each frame.
                float expandAnimHeight = (float) animation.getAnimatedValue();
                setViewHeight(ExpandView.this, (int) expandAnimHeight);
                LogHelper.i("casey","expandAnimHeight:"+expandAnimHeight,null);
            }
        });
        valueAnimator.start();
        // Set when the animation starts, so isExpanded reports the target state while the
        // animation is still running.
        expanded = expand;
    }
}

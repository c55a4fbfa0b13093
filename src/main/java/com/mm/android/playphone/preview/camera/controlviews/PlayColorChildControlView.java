/*
 * Turns clicks on the panel's two buttons into colour adjustments. The control type stored by
 * setControlType goes to the presenter together with an increase or decrease flag.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.R;

public class PlayColorChildControlView extends PlayChildControlView {
    public PlayColorChildControlView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return super.onTouch(view, motionEvent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Any view other than child_minus counts as an increase, so childPlus gives true and
        // childMinus gives false. setControlType and setPresenter must have run first.
        boolean isAdd = view.getId() != R.id.child_minus;
        presenter.adjustVideoColor(controlType, isAdd);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

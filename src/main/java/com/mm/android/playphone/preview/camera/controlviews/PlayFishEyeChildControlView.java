/*
 * Fish-eye variant of the panel. Each button click selects a correction mode, always with ceiling
 * mounting, passes it to the presenter and marks that button selected while unmarking the other.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.mm.android.R;

public class PlayFishEyeChildControlView extends PlayChildControlView {
    public PlayFishEyeChildControlView(@NonNull Context context) {
        super(context);
    }

    /**
     * Clears both highlights without calling the presenter, so the current fish-eye mode is left
     * unchanged.
     */
    public void resetSelection() {
        childMinus.setSelected(false);
        childPlus.setSelected(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return super.onTouch(view, motionEvent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // child_minus selects the phone correction mode. Any other view, including childPlus,
        // selects the original plus three EPTZ regions mode.
        if (view.getId() == R.id.child_minus) {
            childMinus.setSelected(true);
            childPlus.setSelected(false);
            presenter.selectFishEye(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL), CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PHONE));
        } else {
            childMinus.setSelected(false);
            childPlus.setSelected(true);
            presenter.selectFishEye(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL), CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION));
        }
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

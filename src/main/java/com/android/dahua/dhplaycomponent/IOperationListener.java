package com.android.dahua.dhplaycomponent;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;

/**
 * What the user does on the play windows, by window index. Callers override what they need.
 */
public abstract class IOperationListener {
    public void onControlClick(int winIndex, ControlType controlType) {
    }

    public void onFishEyeWindowUserClick(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserMoveBegin(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserMoveEnd(int winIndex, float x, float y) {
    }

    public void onFishEyeWindowUserMoving(int winIndex, float x, float y) {
    }

    public void onFishEyeZoomBegin(int winIndex) {
    }

    public void onFishEyeZoomEnd(int winIndex) {
    }

    public void onFishEyeZooming(int winIndex, float ratio) {
    }

    public void onMoveWindowBegin(int winIndex) {
    }

    /** Returns whether the dragged window may be dropped there. */
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        return false;
    }

    public void onMovingWindow(int winIndex, float x, float y) {
    }

    public void onPageChange(int windowsSplit, int pageIndex, int pageCount) {
    }

    public void onScrollMoving(int winIndex, MotionEvent e1, MotionEvent e2, float dx, float dy, Direction direction) {
    }

    public void onSelectWinIndexChange(int preIndex, int curIndex) {
    }

    public void onSplitNumber(int winIndex, int width, int height, int videoCheck) {
    }

    public void onTouch(int winIndex, MotionEvent event) {
    }

    /** Returns true when the listener has handled the double click itself. */
    public boolean onWindowDBClick(int winIndex, int windowSplit) {
        return false;
    }

    public void onWindowSelected(int winIndex) {
    }
}

/*
 * Base contract for the play-related views, extending IBaseView with the callbacks a screen
 * receives from its play windows. These cover clicks and touches, window size, selection and
 * paging, move and fish-eye gestures, time updates, and bulk clear, close and refresh events.
 * PlayView, PlayBackWindowView and SnapshotView extend it, so any concrete implementer of those
 * must supply every method here.
 */
package app.play.contract;

import android.os.Bundle;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;

import java.util.List;

/**
 * 播放窗口相关 View 基础能力。
 */
public interface PlayWindowCallbackView extends IBaseView {
    void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType winClickType);

    void onWindowSizeChanged(int windowIndex, int realWindowIndex);

    void onWindowSelected(int windowIndex);

    void onClose(int ret);

    void onTimeChanged(int windowIndex, long nAbsTime);

    void onSelectionChanged(boolean anySelected);

    void onCellUpdate(CellWindow playWindow, String filepath, boolean isfile);

    void onWindowListUpdate(List<Integer> infoList, String devId);

    void onPageSwitch(int layoutMode);

    void onPageChange(int windowCount, int layoutMode, int pageIndex);

    void onLayoutChanged();

    void onTouch(int windowIndex, MotionEvent event);

    void onWindowExtra(int windowIndex, int messageType, Bundle data);

    void onWindowDBClick(int windowIndex, int windowCount);

    /**
     * onMoveWindowBegin, onMovingWindow and onMoveWindowEnd all take a window index, and only the
     * end call returns a value to its caller.
     */
    void onMovingWindow(int windowIndex, float offsetX, float offsetY);

    void onMoveWindowBegin(int windowIndex);

    boolean onMoveWindowEnd(int windowIndex, float startX, float startY);

    /**
     * The fish-eye callbacks pass x and y at begin, click and end, but offsets while moving and a
     * scale while zooming.
     */
    void onFishEyeWindowUserMoveBegin(int windowIndex, float x, float y);

    void onFishEyeWindowUserClick(int windowIndex, float x, float y);

    void onFishEyeWindowUserMoving(int windowIndex, float offsetX, float offsetY);

    void onFishEyeWindowUserMoveEnd(int windowIndex, float x, float y);

    void onFishEyeZoomBegin(int windowIndex);

    void onFishEyeZooming(int windowIndex, float scale);

    void onStateChanged(boolean closeAllVisible);

    void onWindowTitle(int windowIndex, int winIndex, String title);

    void onMessage(String message);

    void onRangeChanged(int windowIndex, long rangeMillis, long durationMillis);

    void onFileTime(int windowIndex, long currentTimeMillis, long totalDurationSeconds);

    void onSelectWinIndexChange(int oldWinIndex, int newWinIndex);

    /**
     * onFling hands over both MotionEvents and the two velocities in the same order as Android's
     * GestureDetector onFling.
     */
    void onFling(int windowIndex, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onFlagChanged(boolean userFlagChanged);

    /**
     * Besides the window index, onSplitNumber carries an alarm code, a split count and a hash
     * code, all as ints.
     */
    void onSplitNumber(int windowIndex, int alarmCode, int splitCount, int playWindowInfoHashCode);

    void onClearAll();

    void postAction(Runnable runnable);

    void onRefresh();

    void onReset();

    void hideSpeedPanel();

    void onCloseAll();
}

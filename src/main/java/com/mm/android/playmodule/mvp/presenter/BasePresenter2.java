package com.mm.android.playmodule.mvp.presenter;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.helper.PlayHelper;

import app.play.contract.PlayView;
import app.play.control.presenter.WindowControlSource;

import org.aspectj.lang.JoinPoint;

/**
 * Base of the live presenters (preview, door, push and floating windows). A switched playback
 * refreshes the title of the selected window; the window hooks that the live screens don't need
 * do nothing here.
 */
public abstract class BasePresenter2<T extends PlayView, M extends WindowControlSource> extends BasePreviewPresenter<T, M> {

    /**
     * The favourite group and the alarm box device that a push or group bundle opened the
     * screen with.
     */
    protected String favGroupName;
    protected Device alarmDevice;

    public BasePresenter2(T view) {
        super(view);
    }

    /**
     * The body of goSettings, which the click aspect runs around.
     */
    static void invokeAroundBody(BasePresenter2 thiz, JoinPoint joinPoint) {
        openSettings(thiz);
    }

    @Override
    protected void onPlaybackSwitched() {
        refreshDeviceName(getSelectedWindowIndex());
    }

    @Override
    protected void onPlaybackEnd(int windowIndex) {
    }

    @Override
    protected void onWindowClosed(int windowIndex) {
    }

    @Override
    protected void onWindowStopped(int windowIndex) {
    }
}

/*
 * Base fragment for playback screens that adds a speed panel, a result handler and start/stop
 * handling on top of BasePlayFragment. The first onStart calls the subclass's uninitPlay. Later
 * starts resume all windows through the presenter and stop the floating window, and onStopPlay
 * reverses this by hiding the windows and resuming the floating window. A result with request code
 * 120 is handed to the presenter as a bundle, and the presenter's setting value is then shown as
 * the playback date.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.play.contract.PlayBackWindowView;
import app.play.contract.PlayerSettingPresenter;

import app.main.IdRes;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.views.FloatPlayWindow;

import java.util.Date;

public abstract class BasePlaybackFragment<T extends PlayerSettingPresenter> extends BasePlayFragment<T> implements PlayBackWindowView {
    /**
     * True until the first onStart has run, so onStart can tell a first start from a return to the
     * fragment.
     */
    private boolean firstStart = true;
    protected FloatPlayWindow floatWindow;

    @Override
    public void stopPlayback() {
        if (volumeSetView != null) {
            onReset();
        }
        toggleSpeedView();
    }

    @Override
    protected void onStopPlay() {
        hideSpeedPanel();
        onReset();
        mPresenter.hideAllWindows();
        if (floatWindow != null) {
            floatWindow.resumePlay();
        }
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        initSpeedSetView(parentView);
    }

    private void initSpeedSetView(View parentView) {
        // The cast requires the layout to hold a PlaySpeedSetView under speed_set_container, and
        // the next line requires mPresenter to be a PlaybackPresenter; otherwise a
        // ClassCastException is thrown.
        speedSetView = (PlaySpeedSetView) parentView.findViewById(IdRes.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        speedSetView.setPresenter((PlaybackPresenter) mPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 120 || data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // A result with no extras leaves the presenter and the date display unchanged.
        if (bundle == null) {
            return;
        }
        mPresenter.setBundleState(bundle, resultCode, 1);
        showPlaybackDate(mPresenter.getSettingValue());
    }

    protected abstract void uninitPlay();

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            uninitPlay();
            firstStart = false;
        } else {
            mPresenter.resumeAll();
            if (floatWindow != null) {
                floatWindow.stopPlay();
            }
        }
    }

    @Override
    public void showPlaybackDate(Date mCurrentDate) {

    }
}

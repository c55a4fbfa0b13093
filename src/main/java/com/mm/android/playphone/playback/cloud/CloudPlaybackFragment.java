/*
 * Shows one cloud recording in a single play window and adapts the screen to orientation. In
 * portrait the window is 4:3 with the control bar below it; in landscape the window fills the
 * screen and the control bar and side capture/record column overlay it, hiding after 5 seconds.
 * The RecordInfo travels in the fragment arguments and is handed to the presenter only once the
 * play window has laid out. Presenter callbacks for time, range, play state and window events are
 * forwarded to CloudPBControlView. While started after first layout the activity follows the
 * sensor; onStop locks it to portrait.
 */
package com.mm.android.playphone.playback.cloud;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.play.contract.PlayBackTimeView;

import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.playback.cloud.controviews.CloudPBControlView;

import java.util.List;

public class CloudPlaybackFragment<T extends CloudPlaybackPresenter> extends BasePlaybackFragment<T> implements View.OnClickListener, PlayBackTimeView {
    RelativeLayout windowContainer;
    CloudPBControlView controlView;
    LinearLayout backLayout;
    ImageView captureButton;
    ImageView recordButton;
    ImageView captureButtonHor;
    ImageView recordButtonHor;
    View snapshotOrRecordView;
    View snapshotOrRecordHorView;


    /**
     * hideHandler and hideRunnable form the single landscape auto-hide timer. The runnable hides
     * the control bar and the landscape capture/record column, but never the portrait column.
     */
    Handler hideHandler = new Handler();
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            controlView.setVisibility(View.GONE);
            snapshotOrRecordHorView.setVisibility(View.GONE);
        }
    };

    /**
     * Shows both landscape control groups and schedules hideRunnable 5000 ms later; unlike
     * showControlsAndRestartHide it does not remove an earlier pending hide first.
     */
    private void showControls() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordHorView.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideRunnable, 5 * 1000);
    }

    /**
     * This only shows the controls and restarts the hide timer. Removing the
     * callback first keeps a single hide pending.
     */
    private void showControlsAndRestartHide() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordHorView.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 5 * 1000);
    }

    /**
     * Used on a switch to portrait and when the user hides the controls by tapping, so that a
     * pending timer cannot hide them later.
     */
    private void cancelControlsHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CloudPlaybackPresenter<>(this);
    }

    /**
     * The whole arguments bundle, holding the record under "recordInfo", is passed to the
     * presenter later in onWindowLaidOut.
     */
    public static CloudPlaybackFragment newInstance(RecordInfo recordInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordInfo", recordInfo);
        CloudPlaybackFragment fragment = new CloudPlaybackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.play_cloud_playback_fragment, container, false);
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        initControlViews(parent);
        refreshConfiguration();
    }

    private void initControlViews(View parent) {
        View rootView = parent.findViewById(IdRes.playBackRoot);

        windowContainer = parent.findViewById(IdRes.play_window_container);
        controlView = parent.findViewById(IdRes.playback_cloud_menu_all);
        // setPresenter must run before attachPopWindow, because attachPopWindow reads
        // presenter.getScreenMode() to build the time popup.
        controlView.setPresenter(mPresenter);
        controlView.attachPopWindow(getActivity(), popWindowFactory, rootView);
        backLayout = parent.findViewById(IdRes.playback_cloud_back);
        backLayout.setOnClickListener(this);
        captureButton = parent.findViewById(IdRes.playback_cloud_menu_capture);
        captureButton.setOnClickListener(this);
        recordButton = parent.findViewById(IdRes.playback_cloud_menu_record);
        recordButton.setOnClickListener(this);
        captureButtonHor = parent.findViewById(IdRes.playback_cloud_menu_capture_hor);
        captureButtonHor.setOnClickListener(this);
        recordButtonHor = parent.findViewById(IdRes.playback_cloud_menu_record_hor);
        recordButtonHor.setOnClickListener(this);
        snapshotOrRecordView = parent.findViewById(IdRes.playback_cloud_menu_snapshot_or_record);
        snapshotOrRecordHorView = parent.findViewById(IdRes.playback_cloud_menu_snapshot_or_record_hor);
        // The first layout follows the presenter's current screen mode, not the device
        // orientation.
        updateLayoutForScreenMode(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);

    }

    /**
     * Sizes the play window and places the control bar for the given mode. Portrait gives the
     * window a 4:3 height from the screen width, e.g. 1080 px wide gives 810 px high, with a 49 dp
     * bar placed below it. Landscape uses the full display height and pins a wrap-content bar to
     * the bottom over the video.
     */
    private void updateLayoutForScreenMode(boolean isPort) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        int windowHeight = isPort ? (int) (width * 0.75f) : height;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        params.height = windowHeight;
        params.width = width;
        windowContainer.setLayoutParams(params);

        // Portrait and landscape each build fresh LayoutParams, so no rule from the other mode is
        // carried over.
        if (isPort) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getActivity(), 49f));
            params.addRule(RelativeLayout.BELOW, IdRes.play_window_container);
            controlView.setLayoutParams(params);
            snapshotOrRecordView.setVisibility(View.VISIBLE);
            snapshotOrRecordHorView.setVisibility(View.GONE);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlView.setLayoutParams(params);
            snapshotOrRecordView.setVisibility(View.GONE);
            snapshotOrRecordHorView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the single playWindow as a 1 by 1 grid and switches on freeze mode in the presenter.
     */
    @Override
    protected void initChildViews(View parent) {
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        super.onStateChanged(isPlaying);
        // Both record buttons take their selected state from the isPlaying flag passed here, so
        // the two layouts stay in step.
        recordButtonHor.setSelected(isPlaying);
        recordButton.setSelected(isPlaying);
    }


    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        // Only refresh and replay clicks restart playback, by calling playRecord with an empty
        // string; other click types are left to the base class.
        if (clickType == WindowOperationDispatcher.WinClickType.refresh || clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.playRecord("");
        }
    }

    @Override
    public void hidePlaybackControls() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each action has a portrait and a landscape button, and both map to the same presenter
        // call, made with PlayConstants.noWindow.
        if (id == IdRes.playback_cloud_menu_capture || id == IdRes.playback_cloud_menu_capture_hor) {
            mPresenter.startAutoSnapshot(PlayConstants.noWindow);
        } else if (id == IdRes.playback_cloud_menu_record || id == IdRes.playback_cloud_menu_record_hor) {
            mPresenter.toggleRecord(PlayConstants.noWindow);
        } else if (id == IdRes.playback_cloud_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes full screen, sets the land mode and shows the overlay with a fresh
        // 5-second hide. Portrait leaves full screen, stops any pending hide and forces the bar
        // visible, since the timer may have hidden it. Any other orientation leaves the screen
        // mode unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            //只有横屏时才自动隐藏菜单,延时5秒隐藏所有
            showControlsAndRestartHide();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            cancelControlsHide();

            controlView.setVisibility(View.VISIBLE);
            snapshotOrRecordHorView.setVisibility(View.GONE);
        }
        // The layout is recomputed from the presenter's mode after every change, including one
        // with neither orientation.
        boolean isPort = (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        updateLayoutForScreenMode(isPort);
    }

    @Override
    public void showSpeed(int windowIndex) {

    }

    @Override
    public void showPlaybackControls() {

    }

    @Override
    public void startPlayback() {

    }

    @Override
    public void showPlaybackTime(int windowIndex, int result, int channelId) {

    }

    @Override
    public void onWindowListUpdate(List<Integer> removePositionList, String stream) {

    }

    @Override
    protected void uninitPlay() {

    }

    @Override
    public void setPlaybackPaused(boolean isTouchable) {
        // The flag is passed on as the seek bar's touch state.
        controlView.setSeekbarCanTouch(isTouchable);
    }

    @Override
    public void onTimeChanged(int index, long currentTime) {
        super.onTimeChanged(index, currentTime);
        // updateProgress posts its view changes through a Handler, so this callback does not touch
        // the views directly.
        controlView.updateProgress(currentTime);
    }

    @Override
    public void onFlagChanged(boolean isPlaying) {
        super.onFlagChanged(isPlaying);
        controlView.updateStartIcon();
    }

    @Override
    public void setPlaybackRange(int index, int status) {
        controlView.updateStartIcon();
    }

    @Override
    public void setTimeRange(long startTime, long endTime) {
        // Both times are in milliseconds; the control view divides them by 1000 for display and
        // for the seek bar range.
        controlView.setPlaybackTimeRange(startTime, endTime);
    }

    @Override
    public void onWindowSelected(int index) {
        super.onWindowSelected(index);
        boolean isPort = (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        // In landscape a tap on the window toggles the overlay. Hiding also cancels the pending
        // timer and showing starts a new one; in portrait only the base behaviour runs.
        if (!isPort) {
            if (controlView.getVisibility() == View.VISIBLE) {
                controlView.setVisibility(View.GONE);
                snapshotOrRecordHorView.setVisibility(View.GONE);
                cancelControlsHide();
            } else {
                showControls();
            }
        }
    }

    @Override
    protected void onWindowLaidOut() {
        // Record data reaches the presenter only after layout. Sensor rotation is enabled from
        // this point; onStop locks portrait again and onStart turns the sensor back on.
        mPresenter.dispatchBundleData(getArguments());
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onWindowSizeChanged(int index, int size) {
        super.onWindowSizeChanged(index, size);
        // Size 1004 closes the window, locks its view if it still exists and clears frame play,
        // then falls through to the else branch below. Size 1002 shows the stopped icon and resets
        // the time display. Every other size, 1004 included, syncs the start icon with isPlaying,
        // and 1000 also toggles audio on window 0.
        if (size == 1004) {
            mPresenter.closeWindow(index);
            if (mPresenter.getWindowView(index) != null) {
                mPresenter.getWindowView(index).updateLock(true);
            }
            mPresenter.clearFramePlay(index);
        }
        if (size == 1002) {
            onFlagChanged(false);
            controlView.refreshTime();
        } else {
            if (size == 1000) {
                mPresenter.toggleAudio(0);
            }
            onFlagChanged(mPresenter.isPlaying());
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the first layout onWindowLaidOut turns the sensor on.
        if (playWindow.isLaidOut()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


}

/*
 * Plays one recorded file in a single play window and passes presenter callbacks on to two bottom
 * control bars (portrait and landscape), a next/last overlay and a speed panel. Once the window is
 * laid out, the presenter gets the file path from the arguments, or the whole bundle when there is
 * no path. An orientation change first sets the presenter's screen mode, then resizes the play
 * window, swaps the bottom containers, shows or hides the title and refreshes the sound state. The
 * same four steps run at view creation, judged from the display size. One Handler schedules the
 * auto-hide of the landscape bar and of the overlay: each show posts a delayed hide, and hiding by
 * a tap removes it.
 */
package com.mm.android.playphone.pfile;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.play.contract.AlarmPlayView;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.ScreenMode;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlView;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;

public class FilePlayFragment<T extends FilePlayPresenter> extends BaseFilePlayFragment<T> implements AlarmPlayView, CommonTitle.OnTitleClickListener {

    /**
     * newInstance writes this key and onWindowLaidOut reads it, so both always use the same field.
     */
    public static String FILE_PATH_KEY = "file_path";

    CommonTitle title;
    RelativeLayout playWindowContainer;
    FileBottomControlView bottomControlView;
    FileBottomControlViewHor bottomControlViewHor;
    View  bottomContainer;
    View  bottomContainerHor;
    /**
     * Holds the last value passed to setZoomMode; in portrait, window taps toggle nextLastView
     * only while it is true.
     */
    private boolean playCenterControlVisible;
    /**
     * Every auto-hide runnable is posted to and removed from this one handler, so removeCallbacks
     * here cancels exactly those pending hides and nothing posted to the inherited handler.
     */
    Handler hideHandler = new Handler();

    @Override
    public void startPlayback() {
        // Refreshes the speed display on both bars; onWindowSizeChanged also calls this for code
        // 1000.
        bottomControlView.setSpeedSelected();
        bottomControlViewHor.updateSpeedState();
    }

    @Override
    public void stopPlayback() {
        // onReset runs only once the inherited volumeSetView exists.
        if (volumeSetView != null) {
            onReset();
        }
        toggleSpeedView();
    }

    @Override
    public void resetPlayback() {
        // Only the fisheye buttons of both bars are hidden; no other state is reset.
        bottomControlView.hideFisheyeBtn();
        bottomControlViewHor.hideFisheye();
    }

    @Override
    public void hidePlaybackControls() {
        // No implement
    }

    @Override
    public void showPlaybackControls() {
        // No implement
    }

    @Override
    public void showPlaybackDate(java.util.Date date) {
        // No implement
    }

    @Override
    public void showPlaybackTime(int windowIndex, int result, int channelId) {
        // No implement
    }

    @Override
    public void setFishEyeMode(boolean isFishEye) {
        // The same flag drives the next button on both the landscape bar and the overlay, keeping
        // the two in step.
        bottomControlViewHor.setNextEnabled(isFishEye);
        nextLastView.setPlayNextEnabled(isFishEye);
    }

    @Override
    public void setPlaybackPaused(boolean paused) {
        //No implement
    }

    @Override
    public void setRecordMode(boolean isRecord) {
        // The flag drives the last button on both the landscape bar and the overlay.
        bottomControlViewHor.setLastEnabled(isRecord);
        nextLastView.setPlayLastEnabled(isRecord);
    }

    @Override
    public void setZoomMode(boolean isNormalPlay) {
        // The landscape bar takes the flag directly; the field keeps it for portrait taps in
        // onWindowSelected.
        bottomControlViewHor.setPlayCenterControlVisible(isNormalPlay);
        playCenterControlVisible = isNormalPlay;
    }

    /**
     * Posted with a PlayConstants.timeoutMillis delay to auto-hide the landscape bar.
     * cancelHideBottomControlTimer and cancelLandBarHide remove it.
     */
    Runnable hideBottomControlRunnable = new Runnable() {
        @Override
        public void run() {
            bottomControlViewHor.setVisibility(View.GONE);
        }
    };

    /**
     * Hides the portrait overlay; showNextLastView posts it, and a tap that hides the overlay
     * first removes it.
     */
    Runnable hideNextLastRunnable = new Runnable() {
        @Override
        public void run() {
            nextLastView.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the landscape bar and schedules its auto-hide. It does nothing else.
     */
    private void showLandBar() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideBottomControlRunnable, PlayConstants.timeoutMillis);
    }

    /**
     * Shows nextLastView and schedules hideNextLastRunnable. No listener is
     * touched.
     */
    private void showNextLastView() {
        nextLastView.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideNextLastRunnable, PlayConstants.timeoutMillis);
    }

    /**
     * The arguments hold only the path, so onWindowLaidOut takes the setFilePath branch; a null
     * path is stored as null and leads to dispatchBundleData instead.
     */
    public static FilePlayFragment newInstance(String filePath) {
        FilePlayFragment filePlayFragment = new FilePlayFragment();
        Bundle b = new Bundle();
        b.putString(FILE_PATH_KEY, filePath);
        filePlayFragment.setArguments(b);
        return filePlayFragment;
    }

    /**
     * Unlike showLandBar, this removes any pending hide before posting, so repeated calls keep one
     * pending hide and the timeout counts again from now.
     */
    private void showLandBarAndRestartHide() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideBottomControlRunnable);
        hideHandler.postDelayed(hideBottomControlRunnable, PlayConstants.timeoutMillis);

    }

    /**
     * Removes the pending landscape hide without touching visibility.
     */
    private void cancelLandBarHide() {
        hideHandler.removeCallbacks(hideBottomControlRunnable);
    }

    /**
     * Same removal as cancelLandBarHide; onConfigurationChanged uses it right after showing the
     * bar so the bar stays up.
     */
    private void cancelHideBottomControlTimer() {
        hideHandler.removeCallbacks(hideBottomControlRunnable);
    }

    /**
     * Lets onStart skip the resume on the first start only; set to false after that first call.
     */
    private boolean firstStart = true;

    @Override
    protected void onWindowLaidOut() {
        // With newInstanceWithArguments(null) there are no arguments, so filePath is null and
        // dispatchBundleData receives null.
        Bundle arguments = getArguments();
        String filePath = arguments != null ? arguments.getString(FILE_PATH_KEY) : null;
        if(filePath != null) {
            mPresenter.setFilePath(filePath);
        }else{
            mPresenter.dispatchBundleData(arguments);
        }
    }

    @Override
    public void setFullScreenState(boolean isFullScreen) {
        // Both bars' sound buttons follow the flag given here; onWindowSizeChanged passes
        // isCurrentWindowPaused.
        super.setFullScreenState(isFullScreen);
        bottomControlView.setSoundSelected(isFullScreen);
        bottomControlViewHor.setSoundSelected(isFullScreen);
    }

    @Override
    protected void onStopPlay() {
        // The speed panel and volume state are cleared before the presenter hides all windows.
        hideSpeedPanel();
        onReset();
        mPresenter.hideAllWindows();
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked under erasure; the object created is always a plain
        // FilePlayPresenter.
        mPresenter = (T) new FilePlayPresenter<>(this);
    }

    /**
     * initTitle2 must run before initControlViews, because initControlViews calls setTitleVisible on
     * the title.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitle2(view);
        initControlViews(view);
        // The speed and next/last views are assigned only after initControlViews has run, and
        // refreshConfiguration comes last, once every view field is set.
        initSpeedSetView(view);
        initNextLastView(view);
        refreshConfiguration();
    }

    @Override
    public void onStart() {
        // The first start is skipped; later starts resume playback
        if (firstStart) {
            firstStart = false;
        } else {
            // resumeAll is posted to the inherited handler, so it runs after this onStart and
            // super.onStart have returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.resumeAll();
                }
            });

        }
        super.onStart();
    }


    @Override
    public void onCommonTitleClick(int index) {
        // Only index 0 finishes the activity; other title clicks are ignored.
        if (index == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation value matches neither case, and the four layout steps below then
        // run with the screen mode left unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
                showLandBarAndRestartHide();
                // When the title is always shown, the window is not made fullscreen, so the status
                // bar stays.
                if (!ProviderHub.getLocalDataProvider().isTitleAlwaysShown()) {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // The overlay is hidden on rotation; a hide it had posted stays queued and later
                // hides an already hidden view.
                nextLastView.setVisibility(View.GONE);

                // showLandBarAndRestartHide just showed the bar and posted its hide. Removing that post
                // here leaves the bar visible after rotating, until a window tap toggles it.
                cancelHideBottomControlTimer();
                LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
                break;
        }

        // All four steps read the screen mode again. Title-always-shown keeps the portrait layout
        // for the play window and title, but not for the bottom container or sound state.
        updatePlayWindowLayout(mPresenter.getScreenMode() == ScreenMode.port || ProviderHub.getLocalDataProvider().isTitleAlwaysShown());
        setBottomContainerVisible(mPresenter.getScreenMode() == ScreenMode.port);
        setTitleVisible(mPresenter.getScreenMode() == ScreenMode.port || ProviderHub.getLocalDataProvider().isTitleAlwaysShown());
        updateBottomControlsMode(mPresenter.getScreenMode() == ScreenMode.port);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view.
        return inflater.inflate(LayoutRes.play_file_fragment, container, false);
    }

    /**
     * Exactly one of the two containers is visible after each call.
     */
    private void setBottomContainerVisible(boolean isMobileMode) {
        if (isMobileMode) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In portrait the container sits below the title at a 4:3 ratio: a width of 1080 px gives 1080
     * x 810. Otherwise fresh MATCH_PARENT params replace the old ones, which also drops the BELOW
     * rule.
     */
    private void updatePlayWindowLayout(boolean isMobileMode) {
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params;
        if (isMobileMode) {
            // The cast requires the container's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            rlparams.addRule(RelativeLayout.BELOW, IdRes.title);
            rlparams.height = (int) (width * (0.75f));
            rlparams.width = width;
            params = rlparams;
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        playWindowContainer.setLayoutParams(params);
    }

    private void setTitleVisible(boolean isMobileMode) {
        if (isMobileMode) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bar for the current mode is refreshed; the hidden bar keeps its earlier sound state
     * until the mode flips.
     */
    private void updateBottomControlsMode(boolean isMobileMode) {
        if (isMobileMode) {
            bottomControlView.setSoundSelected(mPresenter.isCurrentWindowPaused());
        } else {
            bottomControlViewHor.setSoundSelected(mPresenter.isCurrentWindowPaused());
        }
    }

    @Override
    public void onFileTime(int winIndex, long startPos, long endPos) {
        super.onFileTime(winIndex, startPos, endPos);
        // Both bars get the same range, so each shows the file span whichever is visible.
        bottomControlView.setPlaybackRange(startPos, endPos);
        bottomControlViewHor.setPlaybackRange(startPos, endPos);
    }

    @Override
    public void onFishEyeWindowUserClick(int index, float x, float y) {
        super.onFishEyeWindowUserClick(index, x, y);
        // The window's top-left corner on screen becomes the offset in touchStatusA/B, which the
        // move callbacks reuse. A window at (0, 200) and a touch at (300, 500) send (300, 300) to
        // the helper.
        int[] location = new int[2];
        playWindow.getLocationOnScreen(location);
        touchStatusA = location[0];
        touchStatusB = location[1];
        mPresenter.getFishEyeComputeHelper().doUserTouchClick((int) (x - touchStatusA), (int) (y - touchStatusB));
    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int index, float x, float y) {
        // The offsets come from the last click; a drag before any click uses whatever
        // touchStatusA/B hold then.
        super.onFishEyeWindowUserMoveBegin(index, x, y);
        LogUtil.d("FilePlayFragment", "onFishEyeWindowUserMoveBegin x: " + (int) (x - touchStatusA) + " y: " + (int) (y - touchStatusB));
        mPresenter.getFishEyeComputeHelper().doUserTouchBegin((int) (x - touchStatusA), (int) (y - touchStatusB));
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int index, float x, float y) {
        super.onFishEyeWindowUserMoveEnd(index, x, y);
        LogUtil.d("FilePlayFragment", "onFishEyeWindowUserMoveEnd x: " + (int) (x - touchStatusA) + " y: " + (int) (y - touchStatusB));
        mPresenter.getFishEyeComputeHelper().doUserTouchEnd((int) (x - touchStatusA), (int) (y - touchStatusB));
    }

    @Override
    public void onFishEyeWindowUserMoving(int index, float x, float y) {
        super.onFishEyeWindowUserMoving(index, x, y);
        LogUtil.d("FilePlayFragment", "onFishEyeWindowUserMoving x: " + (int) (x - touchStatusA) + " y: " + (int) (y - touchStatusB));
        mPresenter.getFishEyeComputeHelper().doUserTouchMoving((int) (x - touchStatusA), (int) (y - touchStatusB));
    }

    @Override
    public void onFishEyeZoomBegin(int winIndex) {
        // Zoom begin adds nothing to the base handling; only onFishEyeZooming feeds the helper.
        super.onFishEyeZoomBegin(winIndex);
    }

    @Override
    public void onFishEyeZooming(int winIndex, float scale) {
        super.onFishEyeZooming(winIndex, scale);
        LogUtil.d("FilePlayFragment", "onFishEyeZooming scale: " + scale);
        mPresenter.getFishEyeComputeHelper().doUserZooming(scale);
    }

    @Override
    public void onWindowSelected(int selectIndex) {
        super.onWindowSelected(selectIndex);
        // In landscape a tap toggles the bar; hiding it also drops its pending auto-hide.
        if (mPresenter.getScreenMode() != ScreenMode.port) {
            if (bottomControlViewHor.getVisibility() == View.VISIBLE) {
                bottomControlViewHor.setVisibility(View.GONE);
                cancelLandBarHide();
            } else {
                showLandBar();
            }
        } else {
            // In portrait, taps are ignored unless setZoomMode last passed true.
            if (playCenterControlVisible) {
                if (nextLastView.getVisibility() == View.VISIBLE) {
                    nextLastView.setVisibility(View.GONE);
                    hideHandler.removeCallbacks(hideNextLastRunnable);
                } else {
                    showNextLastView();
                }
            }
        }
    }

    private void initControlViews(View view) {
        playWindowContainer = (RelativeLayout) view.findViewById(IdRes.play_window_container);
        bottomControlView = (FileBottomControlView) view.findViewById(IdRes.bottom_control_view);
        // Both bars share the fragment's presenter, so a button on either drives the same
        // playback.
        bottomControlView.setPresenter(mPresenter);

        bottomControlViewHor = (FileBottomControlViewHor) view.findViewById(IdRes.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);

        // Both bars anchor their popups to the root view through the same window factory.
        View root = view.findViewById(IdRes.root);
        bottomControlView.setPopupContext(getActivity(), popWindowFactory, root);
        bottomControlViewHor.bindPopup(getActivity(), popWindowFactory, root);

        bottomContainer = view.findViewById(IdRes.bottom_container);
        bottomContainerHor = view.findViewById(IdRes.bottom_container_hor);

        // With the title always shown, the landscape container is placed below the title rather
        // than over it.
        if (ProviderHub.getLocalDataProvider().isTitleAlwaysShown()) {
            RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) bottomContainerHor.getLayoutParams();
            rlparams.addRule(RelativeLayout.BELOW, IdRes.title);
            bottomContainerHor.setLayoutParams(rlparams);
        }

        // Orientation is judged from the display size here, not from the configuration; equal
        // sides count as portrait.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        boolean isMobileMode = width > height ? false : true;

        // isNormalMode covers the play window and title, and isMobileMode covers the containers
        // and sound state, the same split used in onConfigurationChanged.
        boolean isNormalMode = isMobileMode || ProviderHub.getLocalDataProvider().isTitleAlwaysShown();

        updatePlayWindowLayout(isNormalMode);
        setBottomContainerVisible(isMobileMode);
        setTitleVisible(isNormalMode);
        updateBottomControlsMode(isMobileMode);

        // A landscape start shows the bar with its auto-hide running, unlike a rotation, which
        // cancels the hide.
        if(!isMobileMode) {
            showLandBarAndRestartHide();
        }
    }

    private void initNextLastView(View view) {
        // The overlay starts hidden; only portrait taps while playCenterControlVisible is true
        // show it.
        nextLastView = (PlayNextLastView) view.findViewById(IdRes.play_next_last_container);
        nextLastView.setVisibility(View.GONE);
        nextLastView.setPresenter(mPresenter);
    }

    private void initSpeedSetView(View view) {
        speedSetView = (PlaySpeedSetView) view.findViewById(IdRes.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        speedSetView.setPresenter(mPresenter);
    }

    private void initTitle2(View view) {
        title = (CommonTitle) view.findViewById(IdRes.title);
        // The white back icon is used on the black title background set below.
        int backIcon = ProviderHub.getLocalDataProvider().isTitleAlwaysShown()
                ? DrawableRes.title_btn_back_white
                : DrawableRes.title_btn_back;
        // The second argument is 0 and the right side is made visible below.
        title.initView(backIcon, 0, StringRes.localfile_video_tab);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);
        // The black background and button text colour apply only when the title is always shown;
        // otherwise the title keeps its layout styling.
        if (ProviderHub.getLocalDataProvider().isTitleAlwaysShown()) {
            title.setBackgroundColor(Color.BLACK);
            title.setTextColorCenter(ColorRes.color_common_button_text);
        }
    }

    /**
     * With null, no arguments are set, and onWindowLaidOut dispatches null to the presenter.
     */
    public static FilePlayFragment newInstanceWithArguments(Bundle arguments) {
        FilePlayFragment filePlayFragment = new FilePlayFragment();
        if (arguments != null) {
            filePlayFragment.setArguments(arguments);
        }
        return filePlayFragment;
    }

    @Override
    protected void initChildViews(View view) {
        // Binds the single play window to the presenter with 1, 1 and turns freeze mode on.
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    @Override
    public void setAlarmIndex(int currentIndex) {
        // The alarm index is passed as the progress of both bars.
        bottomControlView.setProgress(currentIndex);
        bottomControlViewHor.setProgress(currentIndex);

    }

    @Override
    public void onFlagChanged(boolean isPlaying) {
        super.onFlagChanged(isPlaying);
        // Play icons are left unchanged while the presenter reports frame play for the current
        // stream count.
        if(!mPresenter.isFramePlay(mPresenter.getStreamCount())) {
            bottomControlView.setPlaying(isPlaying);
            bottomControlViewHor.setPlayIcon(isPlaying);
            nextLastView.updatePlayPauseIcon(isPlaying);
        }
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(index, winClickType);
        // Other click types get only the base handling.
        if (winClickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.queryOrPlayAction(index);
        } else if (winClickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.togglePlayPause();
        }
    }

    @Override
    public void onWindowSizeChanged(final int windowIndex, final int code) {
        super.onWindowSizeChanged(windowIndex, code);
        // The work is posted to the inherited handler, so all view updates run on its looper
        // rather than on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Code 1002 resets the window: audio is cleared, speed and progress are reset,
                // icons show stopped, and the volume and speed panels close. Every other code
                // instead refreshes the icons from isPlaying.
                if (code == 1002) {
                    mPresenter.clearOpenAudio(windowIndex);
                    bottomControlView.setSpeedSelected();
                    bottomControlViewHor.updateSpeedState();
                    onFlagChanged(false);
                    setFullScreenState(mPresenter.isCurrentWindowPaused());
                    if (volumeSetView != null) {
                        onReset();
                    }
                    if (speedSetView != null) {
                        speedSetView.refreshSpeedText();
                        hideSpeedPanel();
                    }
                    bottomControlView.resetProgress();
                    bottomControlViewHor.resetTimeDisplay();
                    if (mPresenter.getWindowView(windowIndex) != null) {
                        mPresenter.getWindowView(windowIndex).resetState();
                    }

                } else {
                    onFlagChanged(mPresenter.isPlaying());
                }

                // This switch runs after the block above; 1002 and unlisted codes fall to default
                // and do nothing more here.
                switch (code) {
                    case 1000:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            // The window toolbar shows the file name before startPlayback
                            // refreshes the speed state.
                            mPresenter.getWindowView(windowIndex).setToolBarTitle(mPresenter.getFileName());
                        }
                        startPlayback();
                        break;
                    case 1001:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelp(false);
                        }
                        // Help is turned off before the window closes; the volume and speed panels
                        // are reset only if they exist.
                        mPresenter.closeWindow(windowIndex);
                        if (volumeSetView != null) {
                            onReset();
                        }
                        if (speedSetView != null) {
                            hideSpeedPanel();
                        }
                        break;
                    // These two codes share one branch, which only shows help and leaves the
                    // window open.
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelp(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        // The window is closed first; lock mode then takes the code so the view
                        // can tell the two cases apart.
                        mPresenter.closeWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + windowIndex + ", errorCode:" + code, null);
                            mPresenter.getWindowView(windowIndex).setLockMode(true, code);
                        }
                        break;
                    case 1003:
                        // Closes the window, shows help and resets the volume state.
                        mPresenter.closeWindow(windowIndex);
                        if (mPresenter.getWindowView(windowIndex) != null) {
                            mPresenter.getWindowView(windowIndex).updateHelp(true);
                        }
                        onReset();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setPlaybackRange(int status, int playBackType) {
        // The play type goes to all three controls so their play-state icons agree.
        bottomControlView.updatePlayState(playBackType);
        bottomControlViewHor.onPlayStateChanged(playBackType);
        nextLastView.updatePlayState(playBackType);
        bottomControlView.setSpeedSelected();
        bottomControlViewHor.updateSpeedState();

        // The status argument is used as the window index. The window is reset only when
        // updateScreenResolution, truncated to int, equals 1 and that window exists.
        if((int) mPresenter.updateScreenResolution() == 1 && mPresenter.getWindowView(status) != null) {
            mPresenter.getWindowView(status).resetState();
        }
    }

    @Override
    public void showSpeed(int winIndex) {
        // The isCloudWindow result turns the fisheye buttons of both bars on or off.
        boolean isCloudModel = mPresenter.isCloudWindow(winIndex);
        bottomControlView.setFisheyeEnabled(isCloudModel);
        bottomControlViewHor.setFisheyeEnabled(isCloudModel);
    }

    @Override
    public void onRangeChanged(int winIndex, long beginTime, long endTime) {
        super.onRangeChanged(winIndex, beginTime, endTime);
        // The begin time goes to the presenter before both bars redraw their progress for the new
        // range.
        mPresenter.updatePlayTime(beginTime);
        bottomControlView.updateProgress(beginTime, endTime);
        bottomControlViewHor.updateProgress(beginTime, endTime);
    }

    @Override
    public void onTimeChanged(int winIndex, long timeStamp) {
        super.onTimeChanged(winIndex, timeStamp);
    }

    @Override
    public void onStateChanged(boolean record) {
        super.onStateChanged(record);
        // Both bars show the same record state.
        bottomControlView.setRecordSelected(record);
        bottomControlViewHor.setRecordSelected(record);
    }

    @Override
    public void onClose(int winIndex) {
        super.onClose(winIndex);
    }

    @Override
    public void onSelectionChanged(boolean isPlaying) {
        super.onSelectionChanged(isPlaying);
        // Both bars' fisheye buttons follow the flag.
        bottomControlView.setFisheyeSelected(isPlaying);
        bottomControlViewHor.setFisheyeSelected(isPlaying);
    }

}

/*
 * Drives a grid of video windows for live preview and recorded playback, sitting between a view
 * and a PlayController that owns the windows and their streams. bindWindow creates that controller
 * and the dispatchers that share it, so it must run before nearly every other method here. Most
 * per-window methods accept PlayConstants.noWindow and use the selected window instead, and
 * page-wide methods walk the grid positions of the current page and map each one to a window
 * index. Shared state covers the window holding audio, fisheye mode, record start times kept as
 * window flags, and a timer that takes bursts of snapshots. Subclasses fill in the abstract hooks,
 * which run on record results, window closes and playback switches.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PlayDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.playback.PlaybackListeners;
import com.mm.db.PreviewSetting;

import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;
import app.play.contract.PlayWindowCallbackView;
import app.play.contract.PlayerPresenter;
import app.play.control.presenter.PlayDataSource;
import app.provider3.ProviderHub;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayBasePresenter<T extends PlayWindowCallbackView, M extends PlayDataSource> extends BasePresenter<T> implements PlayerPresenter {
	/**
	 * Tag passed to LogUtil.d by toggleFishEyeMode and selectFishEyeMode.
	 */
	private static final String TAG = "d";
	protected static long startTimeStamp;
	/**
	 * Owns the windows, their cameras, flags and players; it stays null until bindWindow assigns
	 * it, so each method that touches it needs that call first.
	 */
	protected PlayController windowManager;
	/**
	 * Stream-level controller built in bindWindow over windowManager; toggleRecord asks it whether
	 * a window carries a fisheye stream and starts recording through it.
	 */
	protected PlayPresenter streamController;
	/**
	 * Data source for split settings, passwords, login checks and stored previews; this class
	 * never assigns it, so a subclass sets it before bindWindow hands it to the controllers.
	 */
	protected M model;
	/**
	 * In preview mode, play requests are posted through the view's postAction; in any other mode
	 * they run at once. File mode also hides the bitrate label in stopAll.
	 */
	protected PlayHelper.PlayMode playMode = PlayHelper.PlayMode.preview;
	protected PlayHelper.PlayDeviceType deviceType = PlayHelper.PlayDeviceType.common;
	protected PlayHelper.WindowMode windowMode = PlayHelper.WindowMode.common;
	/**
	 * Copied from windowMode when the object is built, so it starts as common until
	 * setDefaultWindowMode changes it.
	 */
	protected PlayHelper.WindowMode defaultWindowMode = windowMode;
	/**
	 * Set by notifyFileSaved: true after a recording is saved, false after a snapshot. isAudioOn
	 * returns this value.
	 */
	protected boolean isSaving;
	private Timer snapshotTimer;
	private TimerTask snapshotTimerTask;
	/**
	 * True while a snapshot burst is scheduled; the timer task and cancelSnapshotTimer both clear
	 * it, and startAutoSnapshot will not start a second burst while it is set.
	 */
	private boolean autoSnapshotRunning = false;
	protected PlayDispatcher realPlayDispatcher;
	protected NetSDKDispatcher playbackDispatcher;
	/**
	 * True when fisheye was entered in a grid already showing one window. In that case
	 * exitFishEyeMode skips resuming the window, because toggleFishEyeMode only maximizes a window
	 * when this is false.
	 */
	protected boolean singleWindowFishEye;
	protected PlayHelper.SpliteMode splitMode = PlayHelper.SpliteMode.one;
	protected PlayHelper.ScreenMode screenMode = PlayHelper.ScreenMode.port;
	/**
	 * Window whose audio is open, or -1 when none; toggleAudio, clearOpenAudio and
	 * resetFocusedWindow keep it in step with the controller.
	 */
	protected int focusedWindowIndex = -1;
	/**
	 * Written by each new SnapshotTimerTask with the window it shoots.
	 */
	protected int lastFishEyeIndex;

	protected Context context;

	protected Handler handler;

	/**
	 * Computes fisheye geometry; it gets the screen size from updateScreenResolution and the play
	 * manager from bindWindow.
	 */
	private FishEyeComputeHelper fishEyeComputeHelper;
	@Override
	public boolean isWindowMax(int windowIndex) {
		return windowManager.isWindowMax(windowIndex);
	}

	/**
	 * Takes the application context from the provider hub and creates the handler; no window
	 * exists yet, since the controller is only built by bindWindow.
	 */
	public PlayBasePresenter(T view) {
		super(view);
		PlayHelper.FunctionMode functionMode = PlayHelper.FunctionMode.camera;
		InstallType.getValue
				(InstallType.FISHEYEMOUNT_MODE_CEIL);
		CorrectMode.getValue(
				CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION);
		context = ProviderHub.getAppProvider().getAppContext();
		// new Handler() binds to the Looper of the thread that builds the presenter.
		handler = new Handler();
		fishEyeComputeHelper = new FishEyeComputeHelper();
	}
	/**
	 * Gives the fisheye helper the area the video fills. In portrait this is a band as wide as the
	 * screen and three quarters as tall, so a screen 1080 px wide gives 810 by 1080; in landscape
	 * it is the full screen height and width.
	 */
	private void updateScreenResolution() {
		int height = DisplayUtil.getScreenHeight(mView.get().getContextInfo());
		int width = DisplayUtil.getScreenWidth(mView.get().getContextInfo());
		if (getScreenMode() == PlayHelper.ScreenMode.port) {
			fishEyeComputeHelper
					.setScreenResolution(width * 3 / 4, width, true);
		}else {
			fishEyeComputeHelper
					.setScreenResolution(height, width, true);
		}
	}
	/**
	 * Clears the recording-index, waiting-preview and full-screen-guide flags and sets NORMAL
	 * state on all 16 positions, the largest split, whatever page is shown.
	 */
	private void resetWindowStates() {
		for (int i = 0; i < 16; i++) {
			int windowIndex = windowManager.getWindowIndexByPosition(i);
			windowManager.addFlag(windowIndex, "record_current_index", null);
			windowManager.addFlag(windowIndex, "waiting_preview", false);
			windowManager.addFlag(windowIndex, "full_screen_guide", null);
			windowManager.setWindowState(PlayHelper.WinState.NORMAL, windowIndex, "");
		}
	}
	protected abstract void onPlayModeChanged();

	/** Refreshes the title for the window; the live and playback presenters show its device name. */
	public void refreshDeviceName(int windowIndex) {
	}

	/**
	 * Saves one frame to the main provider's snapshot path for the device type. A file results
	 * only when the window's stream has played and external storage is mounted, and a zero result
	 * from snapShot counts as success.
	 */
	private void takeSnapshot(int windowIndex) {
		if (! windowManager.isStreamPlayed(windowIndex)) {
			return;
		}

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String snapshotName = ProviderHub.getMainProvider().getSnapshotPath(deviceType.name());
			int result = windowManager.snapShot(windowIndex, snapshotName, true);
			if (result != 0) {
				mView.get().showToastInfo(StringRes.preview_snapshot_failed, 0);
			} else {
				// false marks a picture rather than a recording, so isSaving is cleared.
				notifyFileSaved(snapshotName, false);
			}
		} else {
			mView.get().showToastInfo(StringRes.common_msg_no_sdcard, 0);
		}
	}


	/**
	 * Closes windows whose direct, RTSP or HTTP camera no longer resolves to a stored device or
	 * channel; other camera types, cloud playback among them, are left alone.
	 */
	public void releaseInvalidWindows() {
		List<WindowInfo> windowInfos = PlayHelper.toWindowInfos(windowManager
				.getWindowChannelInfos());
		// With no window bound there is nothing to check.
		if (windowInfos==null||windowInfos.size() <= 0) {
			return;
		}
		for (WindowInfo win : windowInfos) {
			boolean isCameraSupported2 = win.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || win.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera ||
					win.getWindowChannelInfo().cameraParam instanceof HttpRTCamera || win.getWindowChannelInfo().cameraParam instanceof DirectPBCamera ||
					win.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera || win.getWindowChannelInfo().cameraParam instanceof HttpPBCamera;
			if (isCameraSupported2) {
				Device deviceInfo = PlayHelper.getWindowDevice(win);
				Channel channelInfo = PlayHelper.getWindowChannel(win);
				if (deviceInfo == null || channelInfo == null) {
					removeWindow(win.getWindowChannelInfo().getWinIndex());
				}
			}
		}
	}
	/**
	 * Releases all players first, then walks the current page's positions, clearing each window's
	 * view and stopping its playback. Finally it resets the flags on all 16 positions.
	 */
	public void stopCurrentPage() {
		windowManager.releaseAll();
		int startIndex = windowManager.getCurrentPage();
		int count=windowManager.getPageCellNumber();
		// End position, exclusive: page 1 with 4 cells covers positions 4 to 7, so the bound is 8.
		int winIndex=count * (startIndex + 1);
		for (int i = startIndex * count; i < winIndex; i++) {
			int windowIndex = windowManager.getWindowIndexByPosition(i);
			if (getWindowView(windowIndex)!=null) {
				getWindowView(windowIndex).resetAll();
			}
			windowManager.stopPlayback(windowIndex);

		}
		resetWindowStates();
	}

	public int getSelectedWindowIndex() {
		return windowManager.getSelectedWindowIndex();
	}

	protected boolean isAutoSnapshotRunning() {
		return autoSnapshotRunning;
	}

	/**
	 * Refreshes the view's controls for the window: they follow whether it is playing.
	 */
	public void hideWindow(int windowIndex) {
		mView.get().onFlagChanged(isWindowPlaying(windowIndex));
	}

	public FishEyeComputeHelper getFishEyeComputeHelper() {
		return fishEyeComputeHelper;
	}

	public int getPageCount() {
		return windowManager.getPageCount();
	}

	public PlayHelper.PlayDeviceType getDeviceType() {
		return deviceType;
	}

	public PlayHelper.WindowMode getDefaultWindowMode() {
		return defaultWindowMode;
	}

	/**
	 * Reports whether audio is open on the selected window.
	 */
	public boolean isCurrentWindowPaused() {
		return windowManager.isOpenAudio(windowManager.getSelectedWindowIndex());
	}

	/**
	 * Reports whether the selected window is recording.
	 */
	public boolean isCurrentWindowLive() {
		return windowManager.isRecording(windowManager.getSelectedWindowIndex());
	}

	/**
	 * Forwards to the view's onRefresh.
	 */
	public void hideToolbar(){
		mView.get().onRefresh();
	}
	/**
	 * Forwards to the view's onCloseAll.
	 */
	public void showToolbar(){
		mView.get().onCloseAll();
	}
	protected abstract void onSnapshotResult(int resultCode);

	public void refreshFishEyeLayout() {
		updateScreenResolution();
	}

	/**
	 * Stops any recording and closes the window in the controller, without the view, fisheye and
	 * timer cleanup that closeWindow does.
	 */
	public void removeWindow(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow) {
			windowIndex = windowManager.getSelectedWindowIndex();
		}
		stopRecord(windowIndex);
		windowManager.closeWindow(windowIndex);
	}

	/**
	 * Tears down one window in full: view state, recording, playback, the snapshot timer and
	 * fisheye, then the view's flags, speed panel and reset. The timer is cancelled whichever
	 * window it was shooting.
	 */
	@Override
	public void closeWindow(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow)
			windowIndex = windowManager.getSelectedWindowIndex();
		if (getWindowView(windowIndex) != null)
			getWindowView(windowIndex).resetState();
		stopRecord(windowIndex);
		windowManager.stopPlayback(windowIndex);
		cancelSnapshotTimer();
		exitFishEyeMode(windowIndex);
		mView.get().onFlagChanged(false);
		mView.get().hideSpeedPanel();
		mView.get().onReset();
	}

	/**
	 * Calls the onFishEyeSwitched hook, stops the current page, then clears the view.
	 */
	public void resetAllWindows() {
		onFishEyeSwitched(true);
		stopCurrentPage();
		mView.get().onClearAll();
	}
	public void onFishEyeSwitched(boolean resetAll) {

	}
	protected abstract void onWindowClosed(int windowIndex);

	/**
	 * Clears the flag first, so a tick already running takes its own stop branch, then cancels and
	 * drops the task and the timer. When nothing is scheduled it only clears the flag.
	 */
	public void cancelSnapshotTimer() {

		autoSnapshotRunning = false;
		if (null != snapshotTimerTask) {
			snapshotTimerTask.cancel();
			snapshotTimerTask = null;
		}
		if (null != snapshotTimer) {
			snapshotTimer.cancel();
			snapshotTimer = null;
		}

	}

	/**
	 * Leaves fisheye only when windowMode is fisheye: it disables fisheye on the window, restores
	 * common mode, unfreezes and clears the helper's mode change. The exit event is posted in
	 * every case, so listeners receive it even when nothing was in fisheye.
	 */
	public void exitFishEyeMode(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow)
			windowIndex = windowManager.getSelectedWindowIndex();
		if (windowMode.equals(PlayHelper.WindowMode.fisheye)) {
			windowManager.disableFishEye(windowIndex);
			mView.get().onSelectionChanged(false);
			windowMode = PlayHelper.WindowMode.common;
			// A window maximized on entry (singleWindowFishEye false) is resumed and its resume
			// flag cleared; one entered from a one-window grid was never maximized.
			if (!singleWindowFishEye) {
				windowManager.resumeWindow(windowIndex);
				windowManager.setResumeFlag(windowIndex, false);
			}
			setFreezeMode(false);
			fishEyeComputeHelper.clearFishEyeModeChange();
		}
		PlayHelper.postEvent(PlayerEvent.exitFishEyeViewAction);
	}

	public void onFishEyeChanged(boolean resetAll, boolean clearFishEyeState) {

	}

	/**
	 * True only for a window with a camera whose window info PlayHelper.isCloudWindowDevice
	 * accepts; an empty window returns false before the lookup.
	 */
	public boolean hasCameraInWindow(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow)
			windowIndex = windowManager.getSelectedWindowIndex();
		if (!isWindowPlaying(windowIndex)) {
			return false;
		}

		WindowInfo winInfoMap = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));

		return PlayHelper.isCloudWindowDevice(winInfoMap, context);
	}

	/**
	 * Maps the window to its grid position and tests it against the current page's half-open
	 * range: page 2 with 9 cells accepts positions 18 to 26.
	 */
	public boolean isWindowInCurrentPage(int windowIndex) {
		int position = windowManager.getWinPosition(windowIndex);
		int pageIndex = windowManager.getCurrentPage();
		int count = windowManager.getPageCellNumber();
		int minValue = pageIndex * count;
		int maxValue = (pageIndex + 1) * count;
		if (position >= minValue && position < maxValue) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for a playing window whose device came from the cloud and either has the light ability
	 * or reports device type 5. isWindowPlaying has already shown that the window info is
	 * non-null.
	 */
	public boolean isCloudWindow(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow)
			windowIndex = windowManager.getSelectedWindowIndex();
		if (!isWindowPlaying(windowIndex)) {
			return false;
		}

		WindowInfo winInfoMap = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
		boolean isSupportCloud = false;
		boolean isCloudDevice = false;
		if ((null != winInfoMap.getDevice()) && winInfoMap.getDevice().isFromCloud()) {
			DeviceEntity device = winInfoMap.getDevice().getCloudDevice();
			isSupportCloud = PlayHelper.hasLightAbility(device);
			if (device.getDeviceType() == 5) {
				isCloudDevice = true;
			}
		}
		return isSupportCloud || isCloudDevice;
	}

	/**
	 * Prepares each cell of the current page rather than stopping streams. It creates a missing
	 * BaseCustomView, resets the view of a window with no camera, sets help visibility from the
	 * split and refreshes the layout.
	 */
	@Override
	public void stopAll() {
		int startIndex = windowManager.getCurrentPage();
		int count=windowManager.getPageCellNumber();
		int winIndex=count*(startIndex + 1);
		for (int i = startIndex * count; i < winIndex; i++) {
			int windowIndex = windowManager.getWindowIndexByPosition(i);
			BaseCustomView cell = windowManager
					.getCustomView(windowIndex);
			if (cell == null) {
				cell = new BaseCustomView(context);
				windowManager.setCustomView(windowIndex, cell, new int[]{0});

			} else {
				if (!isWindowPlaying(windowIndex)) {
					cell.resetAll();
				}
			}
			// Help is offered only in splits other than nine and sixteen; in those two it is also
			// hidden at once.
			PlayHelper.SpliteMode currentMode = PlayHelper.getSpliteMode(windowManager.getSplitMode());
			if (currentMode == PlayHelper.SpliteMode.nine || currentMode == PlayHelper.SpliteMode.sixteen) {
				cell.setNeedShowHelp(false);
				cell.updateHelp(false);
			} else {
				cell.setNeedShowHelp(true);
			}
			if (playMode == PlayHelper.PlayMode.file) {
				cell.setBitrateVisible(false);
			}
			// Takes the loop position, not the window index.
			windowManager.refreshWindowLayout(i);
		}
	}

	/**
	 * True for a playing window whose camera PlayHelper.isCloudPlatformCamera accepts;
	 * isFunctionUnsupported builds on this.
	 */
	public boolean isCameraSupported(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow) {
			windowIndex = windowManager.getSelectedWindowIndex();
		}
		if (!isWindowPlaying(windowIndex)) {
			return false;
		}

		return PlayHelper.isCloudPlatformCamera(windowManager.getWindowChannelInfo(windowIndex).cameraParam , context);
	}

	/**
	 * A window counts as playing once its channel info converts to a WindowInfo. This says nothing
	 * about stream state, which isStreamPlayed and getPlayerStatus report.
	 */
	@Override
	public boolean isWindowPlaying(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow)
			windowIndex = windowManager.getSelectedWindowIndex();

		WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
		return windowInfo != null;
	}

	/**
	 * Reopens audio only when the window is the one that held it.
	 */
	public void resetFocusedWindow(int windowIndex) {
		if (focusedWindowIndex == windowIndex) {
			windowManager.openAudio(windowIndex);
		}
	}

	@Override
	public PlayHelper.PlayMode getPlayMode() {
		return playMode;
	}

	@Override
	public PlayHelper.ScreenMode getScreenMode() {
		return screenMode;
	}

	/**
	 * Clears the open-audio mark on the channel of the given window, or of the focused one when
	 * noWindow is passed. The focus is reset to -1 even if no window info was found.
	 */
	public void clearOpenAudio(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow) {
			windowIndex = focusedWindowIndex;
		}
		WindowInfo winCamera = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
		if (winCamera != null) {
			winCamera.getWindowChannelInfo().setOpenAudio(false);
		}
		focusedWindowIndex = -1;
	}

	@Override
	public float getScale(int windowIndex) {
		return windowManager.getScale(windowIndex);
	}

	/**
	 * Clears the view, recording and snapshot timer for each window of the current page, then
	 * pauses it asynchronously; unlike pauseAll it keeps fisheye mode.
	 */
	@Override
	public void hideAllWindows() {
		int startIndex = windowManager.getCurrentPage();
		int count=windowManager.getPageCellNumber();
		int winIndex=count * (startIndex + 1);
		for (int i = startIndex * count; i < winIndex; i++) {
			int windowIndex = windowManager.getWindowIndexByPosition(i);
			if (getWindowView(windowIndex) != null)
				getWindowView(windowIndex).resetState();
			stopRecord(windowIndex);
			cancelSnapshotTimer();
			windowManager.pauseAsync(windowIndex);
		}
		mView.get().onFlagChanged(false);
	}

	/**
	 * Starts a snapshot burst on the window unless one is already running.
	 */
	public void startAutoSnapshot(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow)
			windowIndex = windowManager.getSelectedWindowIndex();
		if (autoSnapshotRunning) {
			return;
		}
		// A split setting of 1 or 2 drives the timer burst; zero or less takes a single snapshot
		// at once.
		int splitTime = model.getDefaultSplit();
		if (splitTime > 0) {
			startSnapshotTimer(splitTime, windowIndex);
		} else {
			takeSnapshot(windowIndex);
		}
	}

	/**
	 * Starts or stops recording on a window whose stream has played and is not paused.
	 */
	@Override
	public void toggleRecord(int windowIndex) {

		if (windowIndex == PlayConstants.noWindow) {
			windowIndex = windowManager.getSelectedWindowIndex();
		}
		int status = windowManager.getPlayerStatus(windowIndex);
		if (!windowManager.isStreamPlayed(windowIndex) || status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
			return;
		}

		if (!windowManager.isRecording(windowIndex)) {
			long currentTime = System.currentTimeMillis();
			// Stored before recording starts, so stopRecord can ignore a stop request within the
			// first second.
			windowManager.addFlag(windowIndex, "startTime", currentTime);
			WindowInfo window = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
			boolean isStreamFishEye = streamController.isFishEye(windowIndex);
			LogHelper.i("4x8", "fisheye stream ? " + isStreamFishEye, null);
			int result = streamController.startRecord(windowIndex, window, deviceType.name(), isStreamFishEye);

			// startRecord returns 2002 and 2003 for a missing card and a full card, which get
			// their own toasts. Every result, these included, also goes to onSnapshotResult.
			if (result == 2002) {
				mView.get().showToastInfo(StringRes.common_msg_no_sdcard, 0);
			} else if (result == 2003) {
				mView.get().showToastInfo(StringRes.common_msg_sdcard_full, 0);
			}
			onSnapshotResult(result);
			// The record indicator shows for any result except those two.
			if (result != 2002 && result != 2003 && getWindowView(windowIndex) != null)
				getWindowView(windowIndex).showRecord();
		} else {
			stopRecord(windowIndex);
		}
	}

	/**
	 * Ends recording on a window that is recording, unless recording began under a second ago.
	 * After stopping, 2001 goes to onSnapshotResult and the path kept under recordSnapshotPath is
	 * announced as a saved recording.
	 */
	public void stopRecord(int windowIndex) {
		if (windowManager.isRecording(windowIndex)) {

			// ignore a stop request within one second of starting
			if (windowManager.getFlag(windowIndex, "startTime") != null) {
				// The cast relies on toggleRecord having stored a long under "startTime".
				long startTime = (Long) windowManager.getFlag(windowIndex, "startTime");
				long currentTime = System.currentTimeMillis();
				// Example: started at 10000 ms and stopped at 10600 ms gives 600, below 1000, so
				// the call returns and recording goes on.
				if (currentTime - startTime < 1000) {
					return;
				}
			}

			// From here on, the path announced is whatever recordSnapshotPath holds; a window with
			// no such flag passes null to the view.
			windowManager.stopRecordWithFlash(windowIndex);
			if (getWindowView(windowIndex) != null)
				getWindowView(windowIndex).stopRecording();
			onSnapshotResult(2001);
			notifyFileSaved((String) windowManager.getFlag(windowIndex, "recordSnapshotPath"), true);
		}
	}

	/**
	 * Checks only the selected window; toggleAudio uses this even when it acts on another window.
	 */
	@Override
	public boolean isPlaying() {
		return windowManager.getPlayerStatus(windowManager.getSelectedWindowIndex()) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
	}

	@Override
	public boolean isStreamPlayed(int winIndex) {
		return windowManager.isStreamPlayed(winIndex);
	}

	/**
	 * For each window of the current page, clears view state, recording, the timer and fisheye,
	 * then stops everything in the controller at once.
	 */
	@Override
	public void pauseAll() {
		int startIndex = windowManager.getCurrentPage();
		int pageCellNumber=windowManager.getPageCellNumber();
		int count=pageCellNumber * (startIndex + 1);
		for (int i = startIndex * pageCellNumber; i < count; i ++) {
			int windowIndex = windowManager.getWindowIndexByPosition(i);
			if (getWindowView(windowIndex) != null)
				getWindowView(windowIndex).resetState();

			stopRecord(windowIndex);
			cancelSnapshotTimer();
			exitFishEyeMode(windowIndex);
		}
		windowManager.stopAll();
	}

	@Override
	public PlayHelper.WindowMode getWindowMode() {
		return windowMode;
	}

	/**
	 * Returns isSaving, the last value notifyFileSaved set.
	 */
	@Override
	public boolean isAudioOn() {
		return isSaving;
	}

	/**
	 * Plays the given or selected window; an empty window gets a toast instead. In preview mode
	 * the start is posted through the view's postAction, otherwise it runs at once.
	 */
	@Override
	public void play(int windowIndex) {
		if (windowIndex == PlayConstants.noWindow) {
			windowIndex = windowManager.getSelectedWindowIndex();
		}
		if (!isWindowPlaying(windowIndex)) {
			mView.get().showToastInfo(
					StringRes.no_camera_play_tip, 0);
			return;
		}
		// The anonymous Runnable needs an effectively final copy of the reassigned parameter.
		final int windowIndex2 = windowIndex;
			if (playMode == PlayHelper.PlayMode.preview) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						windowManager.playSingle(windowIndex2);
					}
				};
				mView.get().postAction(task);
			} else {
				windowManager.playSingle(windowIndex2);
			}
	}

	/**
	 * True when a logged-in user's memory previews include at least one entry that still maps to a
	 * cloud channel, or when the stored preview setting holds items. Without a token, the cloud
	 * list is skipped.
	 */
	public boolean hasRecordedFiles(boolean showMemoryCard) {
		if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getUserToken())) {
			List<MemoryPreviewEntity> memoryPreviewList = model.getMemoryPreviewList2();
			if (null != memoryPreviewList && memoryPreviewList.size() > 0) {
				for (int i = 0; i < memoryPreviewList.size(); i++) {
					if (null != model.getCloudChannelBySNAndNum(memoryPreviewList.get(i).getSn(), memoryPreviewList.get(i).getChannelNum())) {
						return true;
					}
				}
			}
		}

		// Reads the local setting for the memory-card flag; a null setting counts as empty.
		PreviewSetting previewSetting = model.getStore(showMemoryCard);
		if (null != previewSetting && previewSetting.getItems().size() > 0) {
			return true;
		}

		return false;
	}

	@Override
	public void setFreezeMode(boolean isFreeze) {
		windowManager.setFreezeMode(isFreeze);
	}

	public void enterFishEyeOnCurrent(boolean zoomPlay) {
		onFishEyeChanged(true, zoomPlay);
	}

	/**
	 * Stops the save-file animation, releases the controller and the playback dispatcher, and
	 * clears playback finish listeners; windowManager stays assigned.
	 */
	@Override
	public void uninit() {
		AnimatorUtil.stopSaveFileAnimator();
		if (null != windowManager) {
			windowManager.release();
			windowManager.releaseAll();
		}

		if (null != playbackDispatcher) {
			playbackDispatcher.release();
			playbackDispatcher = null;
		}
		PlaybackListeners.clearFinishListener();
	}

	public void setSingleWindowFishEye(boolean isFishEye) {
		this.singleWindowFishEye = isFishEye;
	}

	public void setWindowMode(PlayHelper.WindowMode currentInfo) {
		this.windowMode = currentInfo;
	}

	/** Preview presenters resume by playing the current page again; playback presenters override. */
	@Override
	public void resumeAll() {
		closeAll();
	}

	/**
	 * Starts the whole current page playing in the controller, then hides help on each window of
	 * that page.
	 */
	@Override
	public void closeAll() {
		windowManager.playCurrentPage();
		int startIndex = windowManager.getCurrentPage();
		int pageCellCount=windowManager.getPageCellNumber();
		int endIndex=pageCellCount * (startIndex + 1);
		for (int i =startIndex * pageCellCount; i < endIndex; i ++) {
			int windowIndex = windowManager.getWindowIndexByPosition(i);
			if (getWindowView(windowIndex) != null)
					getWindowView(windowIndex).updateHelp(false);
		}
	}

	@Override
	public BaseCustomView getWindowView(int windowIndex) {
		return windowManager.getCustomView(windowIndex);
	}

	/**
	 * Moves audio between windows, with focusedWindowIndex tracking the window that has it.
	 */
	@Override
	public void toggleAudio(int windowIndex) {
		int currentIndex;
		if (windowIndex == PlayConstants.noWindow) {
			currentIndex = windowManager.getSelectedWindowIndex();
		} else {
			currentIndex = windowIndex;
		}
		// Another window holds audio, so its audio is closed. With an explicit window index the
		// call ends there, so the first tap only silences the old window.
		if (focusedWindowIndex != -1 && focusedWindowIndex != currentIndex) {
			windowManager.closeAudio(focusedWindowIndex);
			if (windowIndex != PlayConstants.noWindow) {
				return;
			}
		}
		// The focus is kept but audio is closed: it reopens when the selected window is playing,
		// otherwise the focus is dropped.
		if (currentIndex == focusedWindowIndex && !windowManager.isOpenAudio(currentIndex)) {
			if (isPlaying()) {
				windowManager.openAudio(currentIndex);
				focusedWindowIndex = currentIndex;
			} else {
				focusedWindowIndex = -1;
			}
			return;
		}
		// Only a noWindow call toggles. Open audio closes; closed audio opens once
		// onPlayModeChanged has run and the selected window is playing.
		if (windowIndex == PlayConstants.noWindow) {
			if (windowManager.isOpenAudio(currentIndex)) {
				windowManager.closeAudio(currentIndex);
				focusedWindowIndex = -1;
			} else {
				onPlayModeChanged();
				if (isPlaying()) {
					windowManager.openAudio(currentIndex);
					focusedWindowIndex = currentIndex;
				} else {
					focusedWindowIndex = -1;
				}
			}
		}
	}

	/**
	 * Only resizes the talk tip of the window's view, if the window has one.
	 */
	@Override
	public void selectWindow(int windowIndex) {
		BaseCustomView cell = getWindowView(windowIndex);
		if (cell != null) {
			cell.updateTalkTipSize();
		}
	}

	/**
	 * Reads the current split before changing it, so singleWindowFishEye records whether the grid
	 * was a single window.
	 */
	public void setSplitMode(PlayHelper.SpliteMode windowCount) {

		splitMode = PlayHelper.getSpliteMode(windowManager.getSplitMode());
		singleWindowFishEye = (splitMode == PlayHelper.SpliteMode.one);

		switch (windowCount) {
			case one:
				// One window is shown by maximizing the selected window; this choice is not saved
				// to the model.
				windowManager.maximizeWindow(windowManager.getSelectedWindowIndex());
				break;
			case four:
				windowManager.setSplitMode(4);
				// Grid splits are saved as the cell count.
				model.savePreSplit(4);
				break;
			case nine:
				windowManager.setSplitMode(9);
				model.savePreSplit(9);
				break;
			case sixteen:
				windowManager.setSplitMode(16);
				model.savePreSplit(16);
				break;
		}

	}

	@Override
	public WindowInfo getWindowInfo(int windowIndex) {
		return PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
	}

	/**
	 * Returns isCameraSupported and, when console is true and that check holds, shows the
	 * not-supported toast.
	 */
	public boolean isFunctionUnsupported(int windowIndex, boolean console) {
		boolean isCloudSupport = isCameraSupported(windowIndex);

		if (isCloudSupport && console)
			mView.get().showToastInfo(
					StringRes.livepreview_function_paas_not_support, 0);

		return isCloudSupport;

	}

	/**
	 * Switches a playing window into or out of fisheye; windows with a preview channel or an
	 * unplayed stream are ignored.
	 */
	public void toggleFishEyeMode(int windowIndex, boolean zoomPlay) {
		if (windowIndex == PlayConstants.noWindow) {
			windowIndex = windowManager.getSelectedWindowIndex();
		}

		if (!isWindowPlaying(windowIndex)) {
			return;
		}

		if (!PlayHelper.hasPreviewChannel(windowManager.getWindowChannelInfo(windowIndex)) && windowManager.isStreamPlayed(windowIndex)) {
			// Entry needs zoomPlay and a current mode other than fisheye; any other call exits.
			if (!windowMode.equals(PlayHelper.WindowMode.fisheye) && zoomPlay) {
				boolean fishEyeStream = windowManager.isFishEyeStream(windowIndex);
				LogUtil.d(TAG, "fishEyeStream:" + fishEyeStream);
				// Only a fisheye stream can enter; any other stream gets the not-supported toast.
				if (!fishEyeStream) {
					mView.get().showToastInfo(
							StringRes.livepreview_function_paas_not_support, 0);
					return;
				}
				Bundle extra=new Bundle();
				extra.putInt("integer_param", 19);
				PlayHelper.postEventWithBundle(PlayerEvent.addFishEyeViewAction,extra);
				// The screen size is pushed to the helper before the window is marked, so the
				// layout follows the current orientation.
				updateScreenResolution();
				windowManager.setWindowIdentity(windowIndex);
				mView.get().showToastInfo(
						StringRes.fisheye_start, 20000);
				// In a grid, the window is maximized with its resume flag set, so exitFishEyeMode
				// restores it; in a one-window split nothing is resized.
				if (windowManager.getDisplaySplitMode() != 1) {
					singleWindowFishEye = false;
					windowManager.maximizeWindow(windowIndex);
					windowManager.setResumeFlag(windowIndex, true);
				} else {
					singleWindowFishEye = true;
				}
				// exitFishEyeMode turns freezing off again.
				setFreezeMode(true);
				windowMode = PlayHelper.WindowMode.fisheye;
				mView.get().onSelectionChanged(true);
			} else {
				exitFishEyeMode(windowIndex);
				mView.get().showToastInfo(
						StringRes.fisheye_end, 20000);
			}
		}
	}

	public void setPlayMode(PlayHelper.PlayMode playMode) {
		this.playMode = playMode;
	}

	public void setDeviceType(PlayHelper.PlayDeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setDefaultWindowMode(PlayHelper.WindowMode defaultWindowMode) {
		this.defaultWindowMode = defaultWindowMode;
	}

	@Override
	public void setScreenMode(PlayHelper.ScreenMode screenMode) {
		this.screenMode = screenMode;
	}

	protected abstract void onWindowStopped(int windowIndex);

	/**
	 * Loads a set of cameras through switchCameras, posted through the view in preview mode and
	 * run at once otherwise.
	 */
	public void playCameras(final CameraWindowState cameraWindowState) {
		if (playMode == PlayHelper.PlayMode.preview) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					switchCameras(cameraWindowState);
				}
			};
			mView.get().postAction(task);
		} else {
			switchCameras(cameraWindowState);
		}
	}

	/**
	 * Puts one camera into a window. In preview mode the swap is posted and followed by
	 * onWindowSelected, which the direct path does not call.
	 */
	@Override
	public void setWindowInfo(final int windowIndex, final CameraWindowState cameraWindowState) {
		if (playMode == PlayHelper.PlayMode.preview) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					switchWindowCamera(windowIndex, cameraWindowState);
					onWindowSelected(windowIndex);
				}
			};
			mView.get().postAction(task);
		} else {
			switchWindowCamera(windowIndex, cameraWindowState);
		}
	}

	protected abstract void onWindowSelected(int windowIndex);

	/**
	 * Stops the page and adds the cameras and their attributes. Position 0 then plays when there
	 * is exactly one camera; otherwise the whole page plays, including when the list is null or
	 * empty. onPlaybackSwitched runs last.
	 */
	private void switchCameras(CameraWindowState cameraWindowState) {

		pauseAll();
		List<Camera> cameras = cameraWindowState.getCameras();
		if (cameras != null && cameras.size() > 0) {
			windowManager.addCameras(cameras);
			if (cameraWindowState.getWindowInfoMap() != null)
				windowManager.addExtendAttributes(cameraWindowState.getWindowInfoMap());
		}

		if (cameras != null && (cameras.size() == 1)) {
			int windowIndex = windowManager.getWindowIndexByPosition(0);
			windowManager.playSingle(windowIndex);
		} else {
			closeAll();
		}

		onPlaybackSwitched();
	}

	protected abstract void onPlaybackSwitched();

	/**
	 * Applies the password to the window's camera, re-adds the camera with its attributes and
	 * plays it when asked; a null window or camera does nothing.
	 */
	@Override
	public void openWindowSource(WindowInfo win, String password, boolean immeditialyStart) {
		if (win != null && win.getWindowChannelInfo().cameraParam != null) {

			int windowIndex = win.getWindowChannelInfo().getWinIndex();
			Camera camera = win.getWindowChannelInfo().cameraParam;
			if (camera instanceof DirectRTCamera) {
				// Direct cameras encrypt only with a non-empty password; a null or empty password
				// turns encryption off with an empty key.
				if (!TextUtils.isEmpty(password)) {
					DirectRTCamera directRTCamera = (DirectRTCamera)camera;
					directRTCamera.getCameraParam().setEncrypt(true);
					directRTCamera.getCameraParam().setPsk(password);
				} else {
					DirectRTCamera directRTCamera = (DirectRTCamera)camera;
					directRTCamera.getCameraParam().setEncrypt(false);
					directRTCamera.getCameraParam().setPsk("");
				}
			} else if (camera instanceof DirectPBCamera) {
				if (!TextUtils.isEmpty(password)) {
					DirectPBCamera directPBCamera = (DirectPBCamera)camera;
					directPBCamera.getCameraParam().setEncrypt(true);
					directPBCamera.getCameraParam().setPsk(password);
				} else {
					DirectPBCamera directPBCamera = (DirectPBCamera)camera;
					directPBCamera.getCameraParam().setEncrypt(false);
					directPBCamera.getCameraParam().setPsk("");
				}
			} else if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof CloudPBCamera || camera instanceof HttpPBCamera || camera instanceof HttpRTCamera) {
				if (camera instanceof RTSPRTCamera) {
					RTSPRTCamera rtspRTCamera = (RTSPRTCamera)camera;
					rtspRTCamera.getCameraParam().setEncrypt(true);
					rtspRTCamera.getCameraParam().setPsk(password);
				} else if (camera instanceof RTSPPBCamera) {
					RTSPPBCamera rtspPBCamera = (RTSPPBCamera)camera;
					rtspPBCamera.getCameraParam().setEncrypt(true);
					rtspPBCamera.getCameraParam().setPsk(password);
				} else if (camera instanceof HttpPBCamera) {
					HttpPBCamera httpPBCamera = (HttpPBCamera)camera;
					httpPBCamera.getCameraParam().setEncrypt(true);
					httpPBCamera.getCameraParam().setPsk(password);
				} else if (camera instanceof HttpRTCamera) {
					HttpRTCamera httpRTCamera = (HttpRTCamera)camera;
					httpRTCamera.getCameraParam().setEncrypt(true);
					httpRTCamera.getCameraParam().setPsk(password);
				} else {
					CloudPBCamera cloudPBCamera = (CloudPBCamera)camera;
					cloudPBCamera.getCameraParam().setEncrypt(true);
					cloudPBCamera.getCameraParam().setPsk(password);
				}
			}

			windowManager.addCamera(windowIndex, camera);
			windowManager.addExtendAttributes(win.getWinInfoMap());
			if (immeditialyStart) {
				windowManager.playSingle(windowIndex);
			}
		}
	}

	protected abstract void onPlaybackEnd(int windowIndex);

	/**
	 * Returns the controller's current page index.
	 */
	@Override
	public int getCurrentWindow() {
		return windowManager.getCurrentPage();
	}

	/**
	 * Treats the argument as a page index: each window on that page has its view's recording
	 * stopped and saved, then gets onWindowStopped. Fisheye is then exited on the selected window,
	 * the value getStreamCount returns.
	 */
	@Override
	public void setCurrentWindow(int windowIndex) {
		int count=windowManager.getPageCellNumber();
		int index=count * (windowIndex + 1);
		for (int i =windowIndex * count; i <index; i ++) {
			int winIndex = windowManager.getWindowIndexByPosition(i);
			BaseCustomView window = getWindowView(winIndex);
			if (window != null && window.isRecording()) {
				window.stopRecording();
				onSnapshotResult(2001);
				notifyFileSaved((String) windowManager.getFlag(winIndex, "recordSnapshotPath"), true);
			}
			onWindowStopped(winIndex);
		}
		exitFishEyeMode(getStreamCount());
	}

	/**
	 * Applies the password to each window whose device id equals the login handle as text,
	 * ignoring case, and re-adds those cameras, playing the ones on the current page when asked.
	 * Cloud playback cameras keep their settings, and windows of other devices are not re-added.
	 */
	@Override
	public void openFileStream(int loginHandle, String password, boolean immeditialyStart) {
		String devSn = String.valueOf(loginHandle);
		List<WindowInfo> windows = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
		if (windows == null || windows.size() <= 0) {
			return;
		}
		for (WindowInfo win : windows) {
			if (win == null || win.getWindowChannelInfo().cameraParam == null) {
				continue;
			}
			if (devSn.equalsIgnoreCase(win.getDeviceId())) {
				int windowIndex = win.getWindowChannelInfo().getWinIndex();
				Camera camera = win.getWindowChannelInfo().cameraParam;
				if (camera instanceof DirectRTCamera) {
					if (!TextUtils.isEmpty(password)) {
						DirectRTCamera directRTCamera = (DirectRTCamera)camera;
						directRTCamera.getCameraParam().setEncrypt(true);
						directRTCamera.getCameraParam().setPsk(password);
					} else {
						DirectRTCamera directRTCamera = (DirectRTCamera)camera;
						directRTCamera.getCameraParam().setEncrypt(false);
						directRTCamera.getCameraParam().setPsk("");
					}
				} else if (camera instanceof DirectPBCamera) {
					if (!TextUtils.isEmpty(password)) {
						DirectPBCamera directPBCamera = (DirectPBCamera)camera;
						directPBCamera.getCameraParam().setEncrypt(true);
						directPBCamera.getCameraParam().setPsk(password);
					} else {
						DirectPBCamera directPBCamera = (DirectPBCamera)camera;
						directPBCamera.getCameraParam().setEncrypt(false);
						directPBCamera.getCameraParam().setPsk("");
					}
				} else if (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera || camera instanceof HttpRTCamera) {
					if (camera instanceof RTSPRTCamera) {
						RTSPRTCamera rtspRTCamera = (RTSPRTCamera)camera;
						rtspRTCamera.getCameraParam().setEncrypt(true);
						rtspRTCamera.getCameraParam().setPsk(password);
					} else if (camera instanceof RTSPPBCamera) {
						RTSPPBCamera rtspPBCamera = (RTSPPBCamera)camera;
						rtspPBCamera.getCameraParam().setEncrypt(true);
						rtspPBCamera.getCameraParam().setPsk(password);
					} else if (camera instanceof HttpPBCamera) {
						HttpPBCamera httpPBCamera = (HttpPBCamera)camera;
						httpPBCamera.getCameraParam().setEncrypt(true);
						httpPBCamera.getCameraParam().setPsk(password);
					} else if (camera instanceof HttpRTCamera) {
						HttpRTCamera httpRTCamera = (HttpRTCamera)camera;
						httpRTCamera.getCameraParam().setEncrypt(true);
						httpRTCamera.getCameraParam().setPsk(password);
					}
				}
				windowManager.addCamera(windowIndex, camera);
				windowManager.addExtendAttributes(win.getWinInfoMap());
				if (immeditialyStart && isWindowInCurrentPage(windowIndex)) {
					windowManager.playSingle(windowIndex);
				}
			}
		}
	}

	/**
	 * Records whether the saved file was a recording (true) or a snapshot (false), and passes the
	 * selected window's cell and the path to the view.
	 */
	private void notifyFileSaved(String picPath, boolean shouldHide) {
		isSaving = shouldHide;
		mView.get().onCellUpdate(windowManager.getSelectedWindow(), picPath, isSaving);
	}

	/**
	 * Turns on fisheye correction for the window with the install type and correct mode, then sets
	 * the helper to match; the controller's result is only logged. exitFishEyeMode clears the mode
	 * change set here.
	 */
	protected void selectFishEyeMode(int currentWindowIndex, int currentInstallType, int currentCorrectMode) {
		/*enable calibration*/
		windowManager.enableFishEyeOrEZoom(currentWindowIndex);
		boolean optInfo = windowManager.setFishEyeOptInfo(
				currentWindowIndex, currentInstallType, currentCorrectMode);
		LogUtil.d(TAG,"selectFishEyeMode optInfo:" + optInfo);
		/*initialize fisheye parameters*/
		fishEyeComputeHelper.setFishEyeType(currentInstallType, currentCorrectMode);
		fishEyeComputeHelper.setFishEyeModeChange();
	}

	/**
	 * Returns the controller's split mode value.
	 */
	@Override
	public int getWindowCount() {
		return windowManager.getSplitMode();
	}

	/**
	 * Seeks to a position at normal speed with frame play off. The status is read before the seek,
	 * so a window that was paused beforehand is resumed if needed.
	 */
	public void seekWindow(int windowIndex, long position) {
		int status = windowManager.getPlayerStatus(windowIndex);
		windowManager.setPlaySpeed(windowIndex, 1.0F);
		windowManager.addFlag(windowIndex, "framePlay", false);
		windowManager.seekByTime(windowIndex, position);
		if (status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
			windowManager.resumeAsyncIfNeeded(windowIndex);
		}
	}

	/**
	 * Stops each window of the page except ignoreWinIndex, saving recordings and calling
	 * onWindowClosed. The page size comes from getSplitMode: page 1 with split 4 covers positions
	 * 4 to 7.
	 */
	@Override
	public void swapWindows(int startIndex, int ignoreWinIndex) {
		int count=windowManager.getSplitMode();
		int winIndex=count * (startIndex + 1);
		for (int i =startIndex * count; i < winIndex; i ++) {
			int winId = windowManager.getWindowIndexByPosition(i);
			if (winId != ignoreWinIndex) {
				BaseCustomView currentWindow = getWindowView(winId);
				if (currentWindow != null && currentWindow.isRecording()) {
					currentWindow.stopRecording();
					onSnapshotResult(2001);
					notifyFileSaved((String) windowManager.getFlag(winId, "recordSnapshotPath"), true);
				}
				onWindowClosed(winId);
			}
		}
	}

	/**
	 * Saves the new device password in the model, then re-adds every bound window. On the current
	 * page, when asked, direct playback cameras go to onPlaybackEnd and all others play.
	 */
	@Override
	public void openStream(int loginHandle, String password, boolean immeditialyStart) {
		String devSn = String.valueOf(loginHandle);
		List<WindowInfo> windows = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());

		// Runs before the empty check, so the password is stored even when no window is bound.
		model.updateDevicePassword(loginHandle, password);//update device password
		if (windows == null || windows.size() <= 0) {
			return;
		}

		// Every window is re-added. Only windows of the matching device get the new device and
		// camera password.
		for (WindowInfo win : windows) {
			if (devSn.equalsIgnoreCase(win.getDeviceId()) && win.getDevice() != null) {
				win.getDevice().setPassWord(password);
			}
			Camera camera = win.getWindowChannelInfo().cameraParam;

			if (camera != null && (camera instanceof DirectRTCamera || camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera || camera instanceof DirectPBCamera
					|| camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera)) {
				if (devSn.equalsIgnoreCase(win.getDeviceId())) {
					if (camera instanceof DirectRTCamera) {
						((DirectRTCamera)camera).getCameraParam().setPwd(password);
					} else if (camera instanceof RTSPRTCamera) {
						((RTSPRTCamera)camera).getCameraParam().setPwd(password);
					} else if (camera instanceof HttpRTCamera) {
						((HttpRTCamera)camera).getCameraParam().setPwd(password);
					} else if (camera instanceof DirectPBCamera) {
						((DirectPBCamera)camera).getCameraParam().setPwd(password);
					} else if (camera instanceof RTSPPBCamera) {
						((RTSPPBCamera)camera).getCameraParam().setPwd(password);
					} else if (camera instanceof HttpPBCamera) {
						((HttpPBCamera)camera).getCameraParam().setPwd(password);
					}
				}
			}
			int windowIndex = win.getWindowChannelInfo().getWinIndex();
			windowManager.addCamera(windowIndex, camera);
			windowManager.addExtendAttributes(win.getWinInfoMap());
			if (immeditialyStart && isWindowInCurrentPage(windowIndex)) {
				if (camera instanceof DirectPBCamera) {
					onPlaybackEnd(windowIndex);
				} else {
					windowManager.playSingle(windowIndex);
				}
			}
		}
	}

	@Override
	public void setWindowSource(final WindowInfo win, final String password) {
		String authPassword = "";
		String authUsername = "";
		// Turns the login check result into a cloudPwdConfimResultAction event carrying the
		// result, the window index and the password.
		DHBaseHandler callHandler = new DHBaseHandler(mView) {
			@Override
			protected void handleBussiness(Message msg) {
				Bundle bundle = new Bundle();
				int resultCode = -1;
				switch (msg.what) {
					// what 1 gives 0 when obj is true and -1 when it is false.
					case 1:
						if ((boolean) msg.obj)
							resultCode = 0;
						break;

					default:
						// Other messages pass arg1 on as the result, except 3036, which leaves -1.
						if (msg.arg1 != 3036)
							resultCode = msg.arg1;
						break;

				}
				bundle.putInt("result", resultCode);
				bundle.putInt("integer_param", win.getWindowChannelInfo().getWinIndex());
				bundle.putString("devPassword", password);
				PlayHelper.postEventWithBundle(PlayerEvent.cloudPwdConfimResultAction, bundle);
			}
		};

		// Login type 101 encrypts the password and user name with LCOpenSDK_Crypter, keyed by
		// device serial and app secret; other types use StringUtils.getRTSPAuthPassword for both.
		if (ProviderHub.getAppProvider().getLoginType() == 101) {
			// The buffer rounds the input length up to the next 16-byte block, always adding one
			// full block, then scales by 4/3 and adds 5 bytes. For a 5-byte password: 5/16*16
			// = 0, +16 = 16, *4/3 = 21, +5 = 26 bytes. For 16 bytes: 16+16 = 32, *4/3 = 42,
			// +5 = 47 bytes.
			byte[] enBuffer = new byte[(password.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
			int[] dataSize = {0};
			// dataSize receives the length written, which bounds the string built next; if
			// decoding fails, the value stays empty.
			LCOpenSDK_Crypter.encryptDeviceInfo(password.getBytes(), password.getBytes().length, win.getDeviceSn(), LoginModule.OPENAPI_APPSECRET, enBuffer, dataSize);
			try {
				authPassword = new String(enBuffer, 0, dataSize[0], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The buffer for the user name is sized the same way from its byte length.
			enBuffer = new byte[(win.getDevice().getUserName().getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
			dataSize[0] = 0;
			LCOpenSDK_Crypter.encryptDeviceInfo(win.getDevice().getUserName().getBytes(), win.getDevice().getUserName().getBytes().length, win.getDeviceSn(), LoginModule.OPENAPI_APPSECRET, enBuffer, dataSize);
			try {
				authUsername = new String(enBuffer, 0, dataSize[0], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			authPassword = StringUtils.getRTSPAuthPassword(password, win.getDeviceSn());
			authUsername = StringUtils.getRTSPAuthPassword(win.getDevice().getUserName(), win.getDeviceSn());
		}

		// The result arrives later on callHandler.
		model.checkLogin(win.getDeviceSn(), authUsername, authPassword, callHandler);
	}

	/**
	 * Marks direct windows on the current page whose device id matches devSn as disconnected, with
	 * device and channel names in the title when both resolve, or as a missing channel otherwise.
	 */
	@Override
	public void setDefaultPath(String devSn) {
		int startIndex = windowManager.getCurrentPage();
		int count=windowManager.getPageCellNumber();
		int maxIndex=count * (startIndex + 1);

		for (int i = startIndex * count; i < maxIndex; i++) {
			int windowIndex = windowManager.getWindowIndexByPosition(i);
			WindowInfo win = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
			if (win != null && (win.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || win.getWindowChannelInfo().cameraParam instanceof DirectPBCamera)) {
				if (devSn.equalsIgnoreCase(win.getDeviceId())) {
					Device device = PlayHelper.getWindowDevice(win);
					Channel channel = PlayHelper.getWindowChannel(win);
					if (device != null && channel != null) {
						String channelTitle = mView.get().getContextInfo().getResources().getString(StringRes.dev_state_disconnected) + "-" + device.getDeviceName() + "-" + channel.getName();
						mView.get().onWindowTitle(windowIndex, 1003, channelTitle);
						// Logs the device out; devSn must be a decimal integer for parseInt.
						LoginModule.instance().logOut(Integer.parseInt(devSn));
					} else {
						String channelTitle = mView.get().getContextInfo().getResources().getString(StringRes.push_chn_not_exist);
						mView.get().onWindowTitle(windowIndex, 1003, channelTitle);
					}
				}
			}
		}
	}

	/**
	 * Stores the login mode in the model, sets the common login type on matching direct cameras
	 * and re-adds every window. When asked, it starts the windows on the current page as
	 * openStream does.
	 */
	@Override
	public void setWindowEnabled(int loginId, int loginType, boolean immeditialyStart) {

			model.updateLoginMode(loginId, loginType);

		String devId = String.valueOf(loginId);
		List<WindowInfo> windows = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
		if (windows == null || windows.size() <= 0) {
			return;
		}

		for (WindowInfo win : windows) {
			Camera camera = win.getWindowChannelInfo().cameraParam;
			if (camera != null && (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera)) {
				if (devId.equalsIgnoreCase(win.getDeviceId())) {
					if (camera instanceof DirectRTCamera) {
						((DirectRTCamera)camera).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
					} else if (camera instanceof DirectPBCamera) {
						((DirectPBCamera)camera).getCameraParam().getLoginExtInfo().setLoginType(LoginModule.LOGIN_COMMON_TYPE);
					}
				}
			}
			int windowIndex = win.getWindowChannelInfo().getWinIndex();
			windowManager.addCamera(windowIndex, camera);
			windowManager.addExtendAttributes(win.getWinInfoMap());
			if (immeditialyStart && isWindowInCurrentPage(windowIndex)) {
				if (camera instanceof DirectPBCamera) {
					onPlaybackEnd(windowIndex);
				} else {
					windowManager.playSingle(windowIndex);
				}
			}
		}
	}

	/**
	 * Starts one timer at a fixed one-second rate with no delay. If the stream has not played yet,
	 * or a task is already scheduled, nothing changes.
	 */
	private void startSnapshotTimer(int times, int windowIndex) {
		if (windowManager.isStreamPlayed(windowIndex) && null == snapshotTimerTask) {
			autoSnapshotRunning = true;
			snapshotTimer = new Timer();
			snapshotTimerTask = new SnapshotTimerTask(times, windowIndex);
			snapshotTimer.scheduleAtFixedRate(snapshotTimerTask, 0, 1000);
		}
	}

	/**
	 * Returns the selected window index.
	 */
	@Override
	public int getStreamCount() {
		return windowManager.getSelectedWindowIndex();
	}

	/**
	 * Passes type straight to the controller's setFormat.
	 */
	public void setWindowSelectState(int windowIndex, int type) {
		windowManager.setFormat(windowIndex, type);
	}

	/**
	 * Builds the controller over the play window, then the presenters and dispatchers that share
	 * it with this presenter, the view and the model. Calling it again replaces windowManager and
	 * the stored dispatchers.
	 */
	@Override
	public void bindWindow(int devicePicture, int devicePictureDefault, PlayWindow playWindow) {
		windowManager = new PlayController(ProviderHub.getAppProvider().getAppContext(), playWindow);
		windowManager.initPlayManager(devicePicture, devicePictureDefault);
		streamController = new PlayPresenter<>(mView, this, windowManager, model);
		realPlayDispatcher = new PlayDispatcher<>(mView, model, windowManager, streamController, this, fishEyeComputeHelper);
		new WindowOperationDispatcher<>(mView, model, windowManager, streamController, this);
		playbackDispatcher = new NetSDKDispatcher<>(mView, model, windowManager, streamController, this);
		// The helper needs the play manager for its fisheye computations.
		fishEyeComputeHelper.setPlayManager(windowManager.getPlayManagerProxy());
	}

	/**
	 * Closes the window fully and adds only the first camera. It then plays the window whether or
	 * not a camera was added, and runs onPlaybackSwitched.
	 */
	private void switchWindowCamera(int popPosition, CameraWindowState cameraWindowState) {
		if (popPosition == PlayConstants.noWindow) {
			popPosition = windowManager.getSelectedWindowIndex();
		}
		closeWindow(popPosition);
		List<Camera> cameras = cameraWindowState.getCameras();
		if (cameras != null && cameras.size() > 0) {
			windowManager.addCamera(popPosition, cameras.get(0));
			if (cameraWindowState.getWindowInfoMap() != null) {
				windowManager.addExtendAttributes(cameraWindowState.getWindowInfoMap());
			}
		}
		windowManager.playSingle(popPosition);
		onPlaybackSwitched();
	}

	/**
	 * Runs on the Timer's own thread, one tick per second, shooting on each tick until it has
	 * taken maxTimes shots and then cancelling itself.
	 */
	private class SnapshotTimerTask extends TimerTask {
		int currentTimes = 0;
		int maxTimes = 0;
		int windowIndex;

		/**
		 * A setting other than 1 or 2 leaves maxTimes at 0, so the first tick stops the burst
		 * without a shot.
		 */
		public SnapshotTimerTask(int times, int windowIndex) {
			this.windowIndex = windowIndex;
			// Records the window in the outer field.
			lastFishEyeIndex = windowIndex;
			// split setting 1 takes 3 shots, 2 takes 5
			if (times == 1) {
				maxTimes = 3;
			} else if (times == 2) {
				maxTimes = 5;
			}
		}

		@Override
		public void run() {
			if (autoSnapshotRunning) {
				// With maxTimes 3, the ticks at 0, 1 and 2 seconds shoot, and the tick at 3
				// seconds finds 3 >= 3 and tears down.
				if (currentTimes >= maxTimes) {
					currentTimes = 0;
					maxTimes = 0;
					if (null != snapshotTimerTask) {
						snapshotTimerTask.cancel();
						snapshotTimerTask = null;
					}

					if (null != snapshotTimer) {
						snapshotTimer.cancel();
						snapshotTimer = null;
					}
					autoSnapshotRunning = false;
				} else {
					takeSnapshot(windowIndex);
					currentTimes++;
				}
			} else {
				// cancelSnapshotTimer cleared the flag, so the counters are reset and any task or
				// timer still held is dropped.
				currentTimes = 0;
				maxTimes = 0;
				if (null != snapshotTimerTask) {
					snapshotTimerTask.cancel();
					snapshotTimerTask = null;
				}

				if (null != snapshotTimer) {
					snapshotTimer.cancel();
					snapshotTimer = null;
				}
				autoSnapshotRunning = false;
			}
		}
	}
}

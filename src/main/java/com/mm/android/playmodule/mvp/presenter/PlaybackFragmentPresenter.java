/*
 * Presenter for a playback screen that drives the timeline, day stepping, clip cutting and
 * download by time, seeking within record lists, fish-eye toggling, and opening playback from push
 * or channel bundles. Per-window state comes from the window manager's "winCell" flag as a
 * PlaybackState holding records, date, progress and speed. Clip selection has a call order:
 * pickStartTime, then pickEndTime, then downloadRecord, which sends the stored NET_TIME bounds to
 * the model. Playback after a date change goes through one reused DelayedPlayTask on the handler,
 * and each new request cancels the pending one.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.main.StringRes;
import app.play.contract.PlaybackTimelineView;
import app.play.contract.StreamPresenter;
import app.play.control.presenter.PlaybackDataRepository;
import app.play.control.presenter.PlaybackDataSource;
import app.provider3.ProviderHub;

import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.playmodule.playback.PlaybackListeners;
import com.mm.android.playmodule.playback.PlaybackState;
import com.mm.android.playmodule.playback.RecordFileEntry;
import com.mm.android.playmodule.playback.TimeBarState;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaybackFragmentPresenter<T extends PlaybackTimelineView, M extends PlaybackDataSource> extends PlaybackPresenter<T, M> implements StreamPresenter {

	/**
	 * Clip start chosen by pickStartTime; pickEndTime measures the 30-minute limit from it, so
	 * pickStartTime must run first.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * NET_TIME forms of the clip bounds, passed unchanged to downloadByTime.
	 */
	private NET_TIME startNetTime;
	private NET_TIME endNetTime;
	/**
	 * Timeline zoom-scale positions of the clip bounds; pickEndTime rejects an end at or before
	 * startOffset.
	 */
	private float startOffset;
	private float endOffset;

	/**
	 * Set when playOrWait must wait for the device cache; cleared by playWindowSource and
	 * stopPlayback, read through isPendingPlay.
	 */
	boolean pendingPlay = false;

	/**
	 * Reset to 0 by each seekToTime and passed as the start offset to playRecordFile for RTSP and
	 * HTTP playback cameras.
	 */
	private int playStartOffset;
	/**
	 * Cleared when a push or alarm-box push bundle opens the screen; nothing here sets it back to
	 * true.
	 */
	private boolean normalMode = true;

	/**
	 * Single shared task: playWindow overwrites its fields and reposts it, so only the latest
	 * window, date and type are played.
	 */
	PlaybackFragmentPresenter<T, M>.DelayedPlayTask delayedPlayTask = new DelayedPlayTask();

	public PlaybackFragmentPresenter(T view) {
		super(view);
		// The model is always a PlaybackDataRepository, cast unchecked to M; the casts to
		// PlaybackDataSource throughout rely on this.
		model = (M) new PlaybackDataRepository();
	}

	@Override
	public void stopCurrentPage() {
		super.stopCurrentPage();

		// After the base stop, the selected window is hidden, its timeline reset, and dispatcher
		// playback stopped only when a dispatcher exists.
		int curWindow = getCurrentWindow();

		hideWindow(curWindow);
		mView.get().setTimelineMode(curWindow);

		if (dispatcher != null) {
			dispatcher.stopPlayback();
		}
	}

	public void playPreviousDay() {
		int curWindow = getCurrentWindow();
		// Steps the selected window's date back one day while keeping its record type; the final
		// setRecordType flag is true here and false in playNextDay.
		PBExtandInfo WinInfo = takeSnapshot(curWindow);

		Calendar c = Calendar.getInstance();
		c.setTime(WinInfo.getDate());
		// Calendar.add rolls across month and year boundaries, so day 1 of a month becomes the
		// last day of the previous month.
		c.add(Calendar.DATE, -1);

		Date beginDate = c.getTime();
		updateDate(beginDate);

		PBRecordType recordType = WinInfo.getPbRecordType();
		setRecordType(curWindow, beginDate, recordType, true, true);
	}

	public void playNextDay() {
		int curWindow = getCurrentWindow();
		PBExtandInfo WinInfo = takeSnapshot(curWindow);

		Calendar c = Calendar.getInstance();
		c.setTime(WinInfo.getDate());
		c.add(Calendar.DATE, 1);

		Date beginDate = c.getTime();
		updateDate(beginDate);

		PBRecordType recordType = WinInfo.getPbRecordType();
		setRecordType(curWindow, beginDate, recordType, true, false);
	}

	/** Opens the cloud storage page of the main screen (index 5). */
	public void openCloudStorage() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("from_home_page", false);
		Intent intent = new Intent(mView.get().getContextInfo(), ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
		intent.putExtra("index_type", 5);
		intent.putExtra("index_params", bundle);
		mView.get().getContextInfo().startActivity(intent);
	}

	public void refreshTalkState() {
		// The model stores whether the selected window is maximised; when it is not, false is
		// saved with window index 0.
		if (isWindowMax(getCurrentWindow())) {
			((PlaybackDataSource) this.model).savePlaybackMaxWindow(true, getCurrentWindow());
		} else {
			((PlaybackDataSource) this.model).savePlaybackMaxWindow(false, 0);

		}
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		super.dispatchBundleData(bundle);

		// Push and channel handling only runs for a non-null bundle, after the base class has
		// processed it.
		if (bundle != null)
			handlePushBundle(bundle);
	}

	public void playOrWait() {
		boolean deviceCacheOk = ProviderHub.getMainProvider().isDeviceCacheReady();
		// A ready cache plays the selected window at once; otherwise the play is marked pending, a
		// blocking wait dialog is shown and the model reports back through waitHandler.
		if (deviceCacheOk) {
			playWindowSource(windowManager.getSelectedWindowIndex());
		} else {
			pendingPlay = true;

			mView.get().showProgressDialog(StringRes.common_msg_wait, false);
			DHBaseHandler waitHandler = new DHBaseHandler(mView) {
				@Override
				protected void handleBussiness(Message msg) {
					mView.get().hideProgressDialog();

					// The dialog closes for every message; only what 1 carrying false shows the
					// timeout toast, and other messages just close it.
					if (msg.what == 1) {
						boolean deviceReady = (Boolean) msg.obj;
						if (!deviceReady) {
							mView.get().showToastInfo(StringRes.common_msg_request_timeout, Toast.LENGTH_SHORT);
							return;
						}
					}
				}
			};

			((PlaybackDataSource) this.model).waitStop(waitHandler);
		}
	}

	public void startRecordCut() {
		final int windowIndex = this.windowManager.getSelectedWindowIndex();
		// Both the selected window and the presenter must be playing before cut rights are queried
		// from the model.
		if (!isWindowPlaying(windowIndex))
			return;

		if (!isPlaying())
			return;

		WindowInfo winInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowIndex));

		mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		DHBaseHandler cutHandler = new DHBaseHandler(mView) {
			@Override
			protected void handleBussiness(Message msg) {
				mView.get().hideProgressDialog();

				if (msg.what == 1) {
					int state = (Integer) msg.obj;

					// State 7002 stops the window and enters recordcut mode, keeping the previous
					// mode in defaultWindowMode; 7001 shows the no-permission toast; any other
					// state, or any message other than what 1, shows a connection failure.
					if (state == 7002) {
						windowManager.stopPlayback(windowIndex);

						defaultWindowMode = windowMode;
						setWindowMode(PlayHelper.WindowMode.recordcut);

						mView.get().zoomIn();
					} else if (state == 7001) {
						mView.get().showToastInfo(StringRes.common_msg_no_permission, Toast.LENGTH_SHORT);
					} else {
						mView.get().showToastInfo(StringRes.common_connect_failed, Toast.LENGTH_SHORT);
					}
				} else {
					mView.get().showToastInfo(StringRes.common_connect_failed, Toast.LENGTH_SHORT);
				}
			}
		};

		((PlaybackDataSource) this.model).queryRights(winInfo, cutHandler);
	}

	public void pickStartTime() {
		// The current zoom scale is used as the timeline position; getTimeAt turns it into the
		// clip start Date, and the view scrolls there.
		float zoomValue = mView.get().getZoomScale();
		this.startOffset = zoomValue;

		Date clickDate = mView.get().getTimeAt(zoomValue);
		this.startDate = clickDate;

		mView.get().setScroll(startOffset);

		this.startNetTime = TimeUtils.Date2NetTime(clickDate);
	}

	public void pickEndTime() {
		float zoomValue = mView.get().getZoomScale();

		// An end at or before the start position is rejected with a toast, and no end field
		// changes.
		if (zoomValue <= this.startOffset) {
			mView.get().showToastInfo(StringRes.pb_starttime_endtime, Toast.LENGTH_SHORT);
			return;
		}

		Date clickDate = mView.get().getTimeAt(zoomValue);

		// Whole seconds between start and end; integer division drops milliseconds, so 1800.9 s
		// counts as 1800. Example: start 10:00:00, end 10:31:00 gives 1860 and is rejected, while
		// 10:30:00 gives exactly 1800 and is accepted.
		long diff = (clickDate.getTime() - this.startDate.getTime()) / 1000;
		if (diff > 30 * 60) {
			mView.get().showToastInfo(StringRes.playback_cut_time_invalid, Toast.LENGTH_SHORT);
			return;
		}

		// End fields are stored only after both checks pass, then the HH:mm:ss range is shown.
		this.endOffset = zoomValue;
		this.endNetTime = TimeUtils.Date2NetTime(clickDate);

		this.endDate = clickDate;

		mView.get().setZoom(this.endOffset);
		String start = TimeUtils.Date2String(this.startDate, "HH:mm:ss");
		String end = TimeUtils.Date2String(this.endDate, "HH:mm:ss");
		mView.get().setDateText(start, end);
	}

	public void stopRecordCut() {
		int windowIndex = this.windowManager.getSelectedWindowIndex();
		// Ends the cut on the selected window through stopRecordWithFlash, then resets the zoom
		// that pickEndTime set.
		this.windowManager.stopRecordWithFlash(windowIndex);

		mView.get().resetZoom();
	}

	public List<NET_RECORDFILE_INFO> getCurrentRecords() {
		int windowIndex = this.windowManager.getSelectedWindowIndex();
		PlaybackState winCell = (PlaybackState) this.windowManager.getFlag(windowIndex, "winCell");

		// Null when the selected window has no PlaybackState stored under "winCell".
		return winCell == null ? null : winCell.getRecords();
	}

	public void showControls() {
		mView.get().showPlaybackControls();
	}

	@Override
	protected void playWindow(int winId, Date beginDate, PBRecordType recordType, boolean byRecord, boolean delay) {
		// Labels and timeline visibility are updated on every call; playback is scheduled only
		// when byRecord is true, 500 ms later when delay is set, otherwise immediately.
		if (getDeviceType() == PlayHelper.PlayDeviceType.preview_nav) {
			mView.get().setTimelineMode(winId);
		}

		String dateStr = TimeUtils.Date2String(beginDate, "yyy-MM-dd");
		String typeStr = recordType.getRecordTypeStr();
		mView.get().setDateRange(dateStr, typeStr, recordType.getRecordType());

		// The timeline is hidden for today or later dates and shown for past days.
		mView.get().setTimelineVisible(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(beginDate)));

		if (byRecord) {
			long delayTime = delay ? 500 : 0;

			delayedPlayTask.setWindow(winId);
			delayedPlayTask.setDate(beginDate);
			delayedPlayTask.setRecordType(recordType);
			PlaybackFragmentPresenter<T, M>.DelayedPlayTask task = delayedPlayTask;
			// Removing the pending post before reposting the shared task merges rapid date changes
			// into a single play using the last settings.
			handler.removeCallbacks(task);
			handler.postDelayed(task, delayTime);
		}
	}

	/**
	 * Closing a window triggers nothing extra in this presenter.
	 */
	@Override
	protected void onWindowClosed(int windowID) {

	}

	/**
	 * Stopping a window triggers nothing extra in this presenter.
	 */
	@Override
	protected void onWindowStopped(int windowID) {

	}

	@Override
	public void removeWindow(final int windowID) {
		// After base removal, the record index flag is cleared, the record type is reset with both
		// flags false, the dispatcher window is released and the finish callback is posted.
		super.removeWindow(windowID);

		// 隐藏OSD
		getWindowView(windowID).setBitrateVisible(false);

		this.windowManager.addFlag(windowID, "record_current_index", null);
		setRecordType(windowID, beginDate, recordType, false, false);

		releaseWindow(windowID);

		// The finish listener is a static hook that may be unset; it runs later on the handler,
		// not during removal.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (PlaybackListeners.finishListener != null)
					PlaybackListeners.finishListener.onFinish();
			}
		});

		// Only push device types have the window state set to NONE.
		if (getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getDeviceType() == PlayHelper.PlayDeviceType.common_push) {
			this.windowManager.setWindowState(PlayHelper.WinState.NONE, windowID, null);
		}

		this.mView.get().setTimelineMode(windowID);
	}

	public void playWindowSource(int windowID) {
		// Clears the pending flag, resolves noWindow to the selected window, and writes device
		// name and channel into the time text for cloud records or into the status text otherwise.
		pendingPlay = false;

		if (windowID == PlayConstants.noWindow) {
			windowID = this.windowManager.getSelectedWindowIndex();
		}

		WindowChannelInfo winChannelInfo = this.windowManager.getWindowChannelInfo(windowID);
		WindowInfo winInfo = PlayHelper.toWindowInfo(winChannelInfo);

		if (isCloudRecord(windowID))
			mView.get().setTimeText(winInfo.getDeviceName(), winInfo.getChannelNum());
		else
			mView.get().setStatusText(winInfo.getDeviceName(), winInfo.getChannelNum());
	}

	public void stopPlayback() {
		// Clears the pending flag and tells the model to stop running.
		pendingPlay = false;

		((PlaybackDataSource) this.model).setRunning(false);
	}

	@Override
	public void onFishEyeChanged(boolean hasfishEye, boolean isDoublePtzfishEye) {
		// Only with a maximised playback window: stops the window index the model reports, or
		// window 0 when that index is negative.
		if (((PlaybackDataSource) this.model).isPlaybackMaxWindow()) {
			int currentWindow = ((PlaybackDataSource) this.model).getPreviewMaxWindowChannelFallback();
			if (currentWindow >= 0) {
				this.windowManager.stopPlayback(currentWindow);
			} else {
				this.windowManager.stopPlayback(0);
			}
		}
	}

	public void refreshWindow(final int windowID) {
		// Releases the window, posts the finish callback, sets the window state to REFRESH for
		// every device type, then resets its timeline.
		releaseWindow(windowID);

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (PlaybackListeners.finishListener != null)
					PlaybackListeners.finishListener.onFinish();
			}
		});

		if (getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getDeviceType() == PlayHelper.PlayDeviceType.common_push) {
			this.windowManager.setWindowState(PlayHelper.WinState.REFRESH, windowID, null);
		} else {
			this.windowManager.setWindowState(PlayHelper.WinState.REFRESH, windowID, null);
		}

		this.mView.get().setTimelineMode(windowID);
	}

	public void downloadRecord() {
		// paths[1] receives a snapshot taken before downloading and paths[0] is the download
		// target; the range is the one stored by pickStartTime and pickEndTime.
		final String[] paths = ProviderHub.getMainProvider().getDownloadPaths("", true);

		int windowIndex = this.windowManager.getSelectedWindowIndex();

		int streamType = this.windowManager.snapShot(windowIndex, paths[1], false);
		// A non-zero snapshot result aborts before any download request is made.
		if (streamType != 0) {
			this.mView.get().showToastInfo(StringRes.local_file_clould_download_failed, Toast.LENGTH_SHORT);
			return;
		}

		WindowChannelInfo winChannelInfo = this.windowManager.getWindowChannelInfo(windowIndex);
		final WindowInfo winInfo = PlayHelper.toWindowInfo(winChannelInfo);
		// A window without a resolvable device also aborts with the download-failed toast.
		if (PlayHelper.getWindowDevice(winInfo) == null) {
			this.mView.get().showToastInfo(StringRes.local_file_clould_download_failed, Toast.LENGTH_SHORT);
			return;
		}

		this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		DHBaseHandler downloadHandler = new DHBaseHandler(mView) {
			@Override
			protected void handleBussiness(Message msg) {
				mView.get().hideProgressDialog();

				// what 1 with a non-zero result shows the start toast for 20 s; with 0 it deletes
				// the snapshot file and shows the SDK's last error text. what 2 with an Integer
				// shows that error and deletes the snapshot file.
				if (msg.what == 1) {
					int successType = ((Integer) msg.obj);
					if (successType != 0) {
						mView.get().showToastInfo(StringRes.pb_start_download_record, 20 * 1000);
					} else {
						String noteFile = paths[1];
						PlayHelper.deleteFile(noteFile);

						String integerStr = ProviderHub.getMainProvider().getErrorDescription(context, INetSDK.GetLastError(), "");
						mView.get().showToastInfo(integerStr, Toast.LENGTH_SHORT);
					}
				} else if (msg.what == 2) {
					Object errorCode = msg.obj;
					if ((errorCode instanceof Integer)) {
						int e = (Integer) msg.obj;

						String integerStr = ProviderHub.getMainProvider().getErrorDescription(context, e, "");
						mView.get().showToastInfo(integerStr, Toast.LENGTH_SHORT);

						String noteFile = paths[1];
						PlayHelper.deleteFile(noteFile);
						return;
					}
				}
			}
		};

		// Windows set to -1 by handlePushBundle download with type 0.
		int type = this.playbackTypes[windowIndex] == -1 ? 0 : this.playbackTypes[windowIndex];
		((PlaybackDataSource) this.model).downloadByTime(winInfo, type, startNetTime, endNetTime, paths[0], downloadHandler);
	}

	public TimeBarState getTimeBarState(int windowID) {
		// Builds the time-bar snapshot from the window's PlaybackState; returns null when the
		// window is not playing or has no state, and bars are null when no records are stored.
		if (!isWindowPlaying(windowID))
			return null;

		PlaybackState winCell = (PlaybackState) this.windowManager.getFlag(windowID, "winCell");
		if (winCell == null)
			return null;

		ArrayList<ClipRect> rects = buildTimeBars(winCell.getRecords(), winCell.getDate());

		TimeBarState timeBarState = new TimeBarState();
		timeBarState.setSelectedIndex(windowID);
		timeBarState.setTimeBars(rects);
		timeBarState.setCurrentTime(winCell.getDate());
		timeBarState.setScale(winCell.getProgress());

		return timeBarState;
	}

	public void releaseWindow(int windowID) {
		dispatcher.releaseWindow(windowID);
	}

	@Override
	public void uninit() {
		// Tears down the base first, then stops dispatcher playback when a dispatcher exists.
		super.uninit();

		if (dispatcher != null)
			dispatcher.stopPlayback();
	}

	private void handlePushBundle(Bundle bundle) {
		// Times come either as Date extras or, when startTime is absent, are built from one shared
		// year/month/day with separate start and end hour/minute/second fields defaulting to 0.
		// Then one of three paths runs: push event, alarm-box push, or a plain channel id; a
		// bundle with none of these and channelId -1 starts nothing.
		final boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
		final int channelId = bundle.getInt("channelId", -1);
		Date startTime = (Date) bundle.getSerializable("startTime");
		Date endTime = (Date) bundle.getSerializable("endTime");
		// getInt without a default gives 0 when the key is absent.
		final int playbackType = bundle.getInt("playbackType");

		final int[] linkChannelIds = bundle.getIntArray("link_Channel_Ids");

		if (startTime == null) {
			int year = bundle.getInt("year", 0);
			int month = bundle.getInt("month", 0);
			int day = bundle.getInt("day", 0);

			int startHour = bundle.getInt("startHour", 0);
			int startMinute = bundle.getInt("startMinute", 0);
			int startSecond = bundle.getInt("startSecond", 0);

			int endHour = bundle.getInt("endHour", 0);
			int endMinute = bundle.getInt("endMinute", 0);
			int endSecond = bundle.getInt("endSecond", 0);

			// Both bounds fall on the same day; for example startHour 8 and endHour 9 with zero
			// minutes and seconds give a one-hour range.
			NET_TIME fromTime = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
			NET_TIME toTime = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);

			startTime = TimeUtils.NetTimeToData(fromTime);
			endTime = TimeUtils.NetTimeToData(toTime);
		}

		final Date pStartTime = startTime;
		final Date pEndTime = endTime;

		if (isPushEvent) {
			// A push event turns off live mode, zooms out, leaves normal mode and marks the
			// presenter as common_push.
			this.mView.get().setLive(false);
			this.mView.get().zoomOut();
			this.normalMode = false;

			this.setDeviceType(PlayHelper.PlayDeviceType.common_push);

			LogHelper.d("PlaybackFragment", "open push", null);

			if ((linkChannelIds != null) && (linkChannelIds.length >= 1)) {
				int count = linkChannelIds.length;
				// Linked channels fill windows 0 to 3 in order; ids beyond four are ignored, so
				// six ids play only the first four.
				if (count > 4)
					count = 4;

				final int innerCount = count;

				Runnable playRecordTask = new Runnable() {

					@Override
					public void run() {
						for (int windowId = 0; windowId < innerCount; windowId++) {
							playbackTypes[windowId] = -1;
							windowChannelIds[windowId] = linkChannelIds[windowId];

							int channelId = linkChannelIds[windowId];
							int ptype = playbackTypes[windowId];

							// Linked windows use type -1 and pass false as the last argument,
							// while the single-channel paths pass the bundle's playbackType and
							// true.
							fetchDeviceRecord(windowId, channelId, pStartTime, pEndTime, ptype, false);
						}
					}
				};

				// The multi-window task goes through the view's postAction; the single-window
				// paths post to the handler delayed by startTimeStamp.
				this.mView.get().postAction(playRecordTask);
			} else {
				this.playbackTypes[0] = -1;
				this.windowChannelIds[0] = channelId;

				Runnable playByRecordTask = new Runnable() {

					@Override
					public void run() {
						fetchDeviceRecord(0, channelId, pStartTime, pEndTime, playbackType, true);
					}
				};

				handler.postDelayed(playByRecordTask, startTimeStamp);
			}
		} else {
			boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
			if (isAlarmBoxPushEvent) {
				// Alarm-box pushes follow the same setup as a single-channel push but mark the
				// presenter as alarmbox_push.
				this.mView.get().setLive(false);
				this.mView.get().zoomOut();
				this.normalMode = false;

				this.setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
				this.playbackTypes[0] = -1;
				this.windowChannelIds[0] = channelId;

				Runnable playByRecordTask = new Runnable() {

					@Override
					public void run() {
						fetchDeviceRecord(0, channelId, pStartTime, pEndTime, playbackType, true);
					}
				};

				handler.postDelayed(playByRecordTask, startTimeStamp);
			} else if (channelId != -1) {
				String isPreviewNav = bundle.getString("data_form_param");
				// preview_nav is chosen when "data_form_param" matches its name, ignoring case;
				// otherwise the device type is left unchanged.
				if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(isPreviewNav)) {
					this.setDeviceType(PlayHelper.PlayDeviceType.preview_nav);
				}

				this.playbackTypes[0] = -1;
				this.windowChannelIds[0] = channelId;

				Runnable playByRecordTask = new Runnable() {

					@Override
					public void run() {
						fetchDeviceRecord(0, channelId, pStartTime, pEndTime, playbackType, true);
					}
				};

				handler.postDelayed(playByRecordTask, startTimeStamp);

				List<Integer> supportedCloudCameras = new ArrayList<Integer>();
				supportedCloudCameras.add(Integer.valueOf(channelId));

				// The channel is offered as cloud-capable only when the local data provider
				// reports cloud record support.
				boolean isSupportCloudRecord = ProviderHub.getLocalDataProvider().isCloudRecordSupported();

				if (isSupportCloudRecord)
					this.mView.get().setChannelsAvailable(true, supportedCloudCameras);
			}
		}
	}

	private ArrayList<ClipRect> buildTimeBars(List<NET_RECORDFILE_INFO> files, Date beginDate) {
		// Each record's start and end become seconds relative to beginDate; for example, with
		// beginDate at midnight a record from 01:00:00 to 01:30:00 gives ClipRect(3600, 5400). A
		// null list gives null and an empty list gives no bars.
		if (files == null)
			return null;

		ArrayList<ClipRect> rects = new ArrayList<>();

		for (NET_RECORDFILE_INFO recordFileInfo : files) {
			Date start = TimeUtils.NetTimeToData(recordFileInfo.starttime);
			long startTime = (start.getTime() - beginDate.getTime()) / 1000;

			Date end = TimeUtils.NetTimeToData(recordFileInfo.endtime);
			long endTime = (end.getTime() - beginDate.getTime()) / 1000;

			ClipRect item = new ClipRect(startTime, endTime);
			rects.add(item);
		}

		return rects;
	}

	public boolean isNormalMode() {
		return normalMode;
	}

	public boolean isPendingPlay() {
		return pendingPlay;
	}

	public float updateProgress(long currentTimeStamp) {
		// currentTimeStamp is in seconds, matching the date divided by 1000; a state date of
		// 08:00:00 and a stamp at 08:05:00 store progress 300. Returns -1 when the selected window
		// has no state; the raw stamp is stored as the position.
		int windowID = this.windowManager.getSelectedWindowIndex();
		WindowInfo winInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowID));
		PlaybackState winCell = (PlaybackState) this.windowManager.getFlag(windowID, "winCell");
		if (winCell == null) {
			return -1;
		}

		long beginTimeStamp = winCell.getDate().getTime() / 1000;
		float progress = currentTimeStamp - beginTimeStamp;

		winCell.setProgress(progress);
		winCell.setPosition(currentTimeStamp);

		return progress;
	}

	public void changeSpeed(float speed) {
		// Only updates the stored speed; returns silently when the window is not playing or has no
		// state.
		int windowID = this.windowManager.getSelectedWindowIndex();
		if (!isWindowPlaying(windowID))
			return;

		PlaybackState winCell = (PlaybackState) this.windowManager.getFlag(windowID, "winCell");
		if (winCell == null) {
			return;
		}

		winCell.setSpeed(speed);
	}

	/**
	 * Returns the seek offset in seconds from the first record, or -1 when the time lies after the last record.
	 */
	private long findRecordOffset(long playAtTime, PlaybackState winCell) {
		if (winCell == null)
			return -1;

		List<NET_RECORDFILE_INFO> records = winCell.getRecords();
		if ((records == null) || (records.size() == 0)) {
			return -1;
		}

		long beginTimestamp = TimeUtils.NetTimeToSecode(records.get(0).starttime);
		// A time before the first record snaps to its start, offset 0.
		if (playAtTime < TimeUtils.NetTimeToSecode(records.get(0).starttime)) {
			return 0;
		}
		if (playAtTime > TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime)) {
			return -1;
		}

		// Inside a record the offset counts from the first record's start; in a gap it jumps to
		// the next record's start. Example: records 100–200 and 300–400 s give 50 for time 150,
		// 200 for time 250 and -1 for time 450.
		for (int index = 0; index < records.size(); index++) {
			NET_RECORDFILE_INFO item = records.get(index);

			if ((playAtTime >= TimeUtils.NetTimeToSecode(item.starttime)) && (playAtTime <= TimeUtils.NetTimeToSecode(item.endtime)))
				return playAtTime - beginTimestamp;

			if (index < records.size() - 1) {
				NET_RECORDFILE_INFO next = records.get(index + 1);

				if ((playAtTime > TimeUtils.NetTimeToSecode(item.endtime)) && (playAtTime < TimeUtils.NetTimeToSecode(next.starttime))) {
					long nextBeginTimestamp = TimeUtils.NetTimeToSecode(next.starttime);
					return nextBeginTimestamp - beginTimestamp;
				}
			}
		}

		return -1;
	}

	public void seekToTime(long playAtTime) {
		// RTSP and HTTP playback cameras replay the record file found at the time; other cameras
		// seek by findRecordOffset, setting "status_seek" and showing loading, or scroll the
		// timeline back to the stored progress when no offset exists.
		int windowID = this.windowManager.getSelectedWindowIndex();
		if (!isWindowPlaying(windowID)) {
			return;
		}

		PlaybackState winCell = (PlaybackState) this.windowManager.getFlag(windowID, "winCell");
		if (winCell == null) {
			return;
		}

		this.playStartOffset = 0;
		WindowInfo winInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(windowID));

		if ((winInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera) || (winInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)) {
			RecordFileEntry recordFile = findRecordFileAt(playAtTime, winCell);
			if (recordFile != null)
				this.realPlayDispatcher.playRecordFile(windowID, winInfo, playStartOffset, recordFile.getRecord(), false, recordFile.getPosition());
		} else {
			long startOffset = findRecordOffset(playAtTime, winCell);
			if (startOffset == -1) {
				mView.get().setScrollOffset(winCell.getProgress());
			} else {
				this.windowManager.addFlag(windowID, "status_seek", true);
				BaseCustomView SurfaceView = getWindowView(windowID);
				if (SurfaceView != null) {
					SurfaceView.showLoading();
				}
				seekTo(startOffset);
			}
		}
	}

	public void notifyPlayState(int windowID, boolean playing) {
		// Forwards the play state to the window's PlaybackState when one is stored.
		PlaybackState winCell = (PlaybackState) this.windowManager.getFlag(windowID, "winCell");
		if (winCell != null)
			winCell.onPlayStateChanged(playing);
	}

	@Override
	public void toggleFishEyeMode(int windowID, boolean toFullScreen) {
		// Entering fish-eye needs a playing window without a preview channel whose stream has
		// played and is fish-eye; already being in fisheye mode or toFullScreen false exits
		// instead.
		if (windowID == PlayConstants.noWindow) {
			windowID = this.windowManager.getSelectedWindowIndex();
		}

		if (!isWindowPlaying(windowID))
			return;

		WindowChannelInfo winChannelInfo0 = this.windowManager.getWindowChannelInfo(windowID);
		if (PlayHelper.hasPreviewChannel(winChannelInfo0))
			return;

		if (!this.windowManager.isStreamPlayed(windowID)) {
			return;
		}
		if ((!this.windowMode.equals(PlayHelper.WindowMode.fisheye)) && (toFullScreen)) {
			if (!this.windowManager.isFishEyeStream(windowID)) {
				this.mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
				return;
			}

			this.windowManager.setWindowIdentity(windowID);

			this.mView.get().showToastInfo(StringRes.fisheye_start, 20000);

			// In any split mode other than 1 the window's playback is stopped and
			// singleWindowFishEye is false; split mode 1 keeps it playing.
			if (this.windowManager.getSplitMode() != 1) {
				singleWindowFishEye = false;
				windowManager.stopPlayback(windowID);
			} else {
				singleWindowFishEye = true;
			}

			windowMode = PlayHelper.WindowMode.fisheye;
			this.mView.get().onSelectionChanged(true);

		} else {
			exitFishEyeMode(windowID);

			this.mView.get().showToastInfo(StringRes.fisheye_end, 20000);
		}
	}

	/**
	 * Holds the last window, date and record type from playWindow. When run it does nothing until
	 * date and type are both set; otherwise it resets the timeline, shows the date, releases the
	 * window and plays between TimeUtils.getBeginDate and getEndDate of that date.
	 */
	class DelayedPlayTask implements Runnable {
		int window;
		Date date;
		PBRecordType recordType;

		DelayedPlayTask() {
		}

		public void setWindow(int window) {
			this.window = window;
		}

		@Override
		public void run() {
			if ((this.date == null) || (recordType == null)) {
				return;
			}

			mView.get().setTimelineMode(window);
			mView.get().showPlaybackDate(this.date);
			releaseWindow(this.window);

			Date beginDate = TimeUtils.getBeginDate(this.date);
			Date endDate = TimeUtils.getEndDate(this.date);

			playByTime(beginDate, endDate, recordType.getRecordType());
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public void setRecordType(PBRecordType recordType) {
			this.recordType = recordType;
		}
	}

}

/*
 * Drives recorded-video playback for a page of player windows, turning play/pause, seek, speed and
 * frame-step actions into calls on the shared windowManager and updating the view through mView.
 * Per-window state lives in windowManager flags: "framePlay" for frame stepping, "winCell" for a
 * fetched record list, "recordRequestCell" for the requested segment and "date_recordtype" for the
 * chosen day and type. Requests go from setBundleState or playByTime to fetchDeviceRecord, then to
 * startPlayback, which hands them to the dispatcher and reapplies date and type through
 * setRecordType and the subclass's playWindow. bindWindow must run first, since it creates the
 * dispatcher.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.PlaybackDispatcher;
import com.mm.android.playmodule.helper.PlayConfigPrefs;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.playback.PlaySegment;
import com.mm.android.playmodule.playback.PlaybackState;
import com.mm.android.playmodule.playback.RecordFileEntry;

import app.main.StringRes;
import app.play.contract.PlayBackWindowView;
import app.play.contract.PlayerSettingPresenter;
import app.play.control.presenter.PlaybackDataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PlaybackPresenter<T extends PlayBackWindowView, M extends PlaybackDataSource> extends PlayBasePresenter<T, M> implements PlayerSettingPresenter {
    /**
     * Requested record type per window slot, indexed by window index; each of the four slots
     * starts at -100 until a request fills it, so a window index of 4 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    protected int[] playbackTypes = {-100, -100, -100, -100};
    /**
     * Channel id per window slot, filled by setBundleState; it follows the same four-slot indexing
     * as playbackTypes.
     */
    protected int[] windowChannelIds = {-100, -100, -100, -100};
    /**
     * Presenter-wide record type, used when a window has no "date_recordtype" flag; setRecordType
     * replaces it with "all" (-1) whenever a cloud window is chosen.
     */
    protected PBRecordType recordType;
    /**
     * Start of the chosen day, which takeSnapshot falls back to when a window has no stored date.
     */
    protected Date beginDate;
    /**
     * Created in bindWindow; it stays null until then, and startPlayback calls it directly.
     */
    PlaybackDispatcher dispatcher;
    /**
     * Index of the record file last chosen by findRecordFileAt, which is overwritten on each
     * successful lookup.
     */
    private int fileIndex;

    public PlaybackPresenter(T t) {
        super(t);
        setPlayMode(PlayHelper.PlayMode.playback);
        // Defaults to today and the "all records" type (-1), so takeSnapshot has values before any
        // request.
        updateDateAndType(new Date(), new PBRecordType(context.getString(StringRes.pb_record_all), -1));
    }

    /**
     * Leaves single-frame mode if the window is in it: continuous play resumes and the flag is
     * reset to false, so later checks see normal playback. A missing flag counts as not in frame
     * mode.
     */
    private void clearFramePlay(int winIndex) {
        if (windowManager.getFlag(winIndex, "framePlay") == null) {
            return;
        }
        if (((Boolean) windowManager.getFlag(winIndex, "framePlay")).booleanValue()) {
            windowManager.playContinuousFrame(winIndex);
            windowManager.addFlag(winIndex, "framePlay", false);
        }
    }

    public void refreshWindowList(String mPlayMode) {
        ArrayList<Integer> windowScheme = new ArrayList();
        List<WindowInfo> wpmList = PlayHelper.toWindowInfos(windowManager.getWindowChannelInfos());
        if (wpmList != null && wpmList.size() > 0) {
            for (WindowInfo wpm : wpmList) {
                // Channel ids are stored as strings; each one must parse as an integer, or
                // Integer.parseInt throws NumberFormatException.
                windowScheme.add(Integer.valueOf(Integer.parseInt(wpm.getChannelId())));
            }
        }
        mView.get().onWindowListUpdate(windowScheme, mPlayMode);
    }

    @Override
    protected void onSnapshotResult(int ret) {
        // 2000 means local recording started, so the view shows the recording state and stays
        // unpaused; every other code turns recording off and marks playback paused, and only 2001
        // also shows the stop-success toast.
        if (ret == 2000) {
            mView.get().onStateChanged(true);
            mView.get().showToastInfo(StringRes.record_start, 20000);
            mView.get().setPlaybackPaused(false);
            return;
        }
        mView.get().onStateChanged(false);
        if (ret == 2001) {
            mView.get().showToastInfo(StringRes.record_stop_success, 20000);
        }
        mView.get().setPlaybackPaused(true);
    }

    @Override
    protected void onWindowSelected(int nCurrentWindowIndex) {
    }

    /**
     * Returns the selected window's current play speed, or 1.0 when the window is frame stepping,
     * has no stream, is not playing or is stopped.
     */
    public float updateScreenResolution() {
        float speed = 1.0f;
        int winIndex = windowManager.getSelectedWindowIndex();
        if (windowManager.getFlag(winIndex, "framePlay") != null
                && ((Boolean) windowManager.getFlag(winIndex, "framePlay")).booleanValue()) {
            return speed;
        }
        if (isWindowPlaying(winIndex) && isPlaying() && windowManager.getPlayerStatus(winIndex) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            speed = windowManager.getPlaySpeed(winIndex);
        }
        return speed;
    }

    public int[] resetWindowStates() {
        // Returns the array itself, not a copy, so a caller that writes to it changes the
        // presenter's per-window types.
        return this.playbackTypes;
    }

    @Override
    protected void onPlayModeChanged() {
    }

    @Override
    protected void onPlaybackEnd(int winIndex) {
        // Replays the segment stored when the window was first requested; the flag must already be
        // set, because record is dereferenced without a null check.
        PlaySegment record = (PlaySegment) windowManager.getFlag(winIndex, "recordRequestCell");
        startPlayback(winIndex, record.getStartTime(), record.getEndTime(), record.getChannel(), record.getRecordType(), record.getLocal(), true);
    }

    @Override
    protected void onPlaybackSwitched() {
    }

    public void refreshRecordView() {
        mView.get().hidePlaybackControls();
    }

    public void togglePlayPause() {
        // Taps within 200 ms of the previous one are ignored, so a double tap cannot pause and
        // then resume at once.
        if (!UIUtils.isFastDoubleClick(200L)) {
            int action;
            boolean isFramePlay;
            int winIndex = windowManager.getSelectedWindowIndex();
            if (isWindowPlaying(winIndex)) {
                if (windowManager.getFlag(winIndex, "framePlay") != null) {
                    isFramePlay = ((Boolean) windowManager.getFlag(winIndex, "framePlay")).booleanValue();
                } else {
                    isFramePlay = false;
                }
                int oldState = windowManager.getPlayerStatus(winIndex);
                int curState = PlayHelper.PlayState.STATUS_STOPED.ordinal();
                // Frame mode takes priority: leaving it counts as resuming, and the window only
                // needs a fresh play call if it had already stopped.
                if (isFramePlay) {
                    clearFramePlay(winIndex);
                    curState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                    if (oldState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                        play(winIndex);
                    }
                } else if (oldState == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || oldState == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                    action = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                    if (windowManager.isRecording(winIndex)) {
                        stopRecord(winIndex);
                    }
                    windowManager.pauseAsync(winIndex);
                    mView.get().hideSpeedPanel();
                    curState = action;
                    mView.get().onReset();
                } else if (oldState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                    windowManager.resumeAsyncIfNeeded(winIndex);
                    curState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                } else if (oldState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                    play(winIndex);
                    curState = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                }
                // If oldState matched none of the branches, curState stays STOPED and the view is
                // told the window is stopped.
                mView.get().setPlaybackRange(winIndex, curState);
            }
        }
    }

    @Override
    public void bindWindow(int mCurrentPage, int nCurrentWindowIndex, PlayWindow window) {
        super.bindWindow(mCurrentPage, nCurrentWindowIndex, window);
        // The dispatcher shares this presenter's view, model, window manager and stream
        // controller, and is rebuilt on every bind.
        this.dispatcher = new PlaybackDispatcher<>(this.mView, this.model, this.windowManager, this.streamController, this);
    }

    public void enterFramePlay() {
        int winIndex = windowManager.getSelectedWindowIndex();
        if (isWindowPlaying(winIndex)) {
            // Frame stepping only starts on a window that is actively streaming; a stopped or idle
            // window is left unchanged.
            if (isPlaying() && windowManager.getPlayerStatus(winIndex) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                windowManager.playNextFrame(winIndex);
                windowManager.addFlag(winIndex, "framePlay", true);
                // Resets the toolbar speed to 1.0 and clears the on-screen speed label, because
                // frame stepping ignores the previous speed.
                windowManager.setSpeedToolbar(winIndex, 2, 1.0f);
                if (windowManager.getCustomView(winIndex) != null) {
                    windowManager.getCustomView(winIndex).clearPlaySpeed();
                    windowManager.getCustomView(winIndex).refreshToolBar();
                }
                // The range view shows a paused state, since each frame is advanced by hand.
                mView.get().setPlaybackRange(winIndex, PlayHelper.PlayState.STATUS_PAUSE.ordinal());
            }
        }
    }

    protected void updateDateAndType(Date date, PBRecordType pbRecordType) {
        // Only the beginning of the day is kept; the time of day in date is dropped.
        this.beginDate = TimeUtils.getBeginDate(date);
        TimeUtils.getEndDate(date);
        recordType = pbRecordType;
    }

    public void reloadRecords() {
        // Stops every window on the current page before clearing the view, so no window keeps
        // playing a list that is no longer shown.
        stopCurrentPage();
        mView.get().onClearAll();
    }

    public void seekTo(long newPos) {
        int winIndex = windowManager.getSelectedWindowIndex();
        if (isWindowPlaying(winIndex)) {
            clearFramePlay(winIndex);
            int curState = windowManager.getPlayerStatus(winIndex);
            // A stopped window must be started before the seek can take effect; audio is opened
            // only on the focused window, so unfocused windows stay silent.
            if (curState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(winIndex);
                if (this.focusedWindowIndex == winIndex) {
                    windowManager.openAudio(winIndex);
                }
                seekWindow(winIndex, newPos);
            } else {
                seekWindow(winIndex, newPos);
            }
            // curState was read before the seek, so a window that was paused resumes at the new
            // position.
            if (curState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                windowManager.resumeAsyncIfNeeded(winIndex);
            }
            mView.get().setPlaybackRange(winIndex, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
        }
    }

    public void restoreDefaultDate() {
        String lastRecordDate = PlayConfigPrefs.getInstance().getPbStartTime();
        // The saved start time must use the "yyyy-MM-dd HH:mm:ss" format; when nothing is saved,
        // the current time is used instead.
        Date tempDate = !TextUtils.isEmpty(lastRecordDate) ? TimeUtils.string2Date(lastRecordDate, "yyyy-MM-dd HH:mm:ss") : new Date();
        int type = PlayConfigPrefs.getInstance().getPbType();
        updateDateAndType(tempDate, PlayHelper.getPbRecordType(context, type));
    }

    public void showPlayingInfo() {
        int winIndex = windowManager.getSelectedWindowIndex();
        // The view's stopPlayback is called only while the selected window has an active,
        // non-stopped stream.
        if (isWindowPlaying(winIndex) && isPlaying() && windowManager.getPlayerStatus(winIndex) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            mView.get().stopPlayback();
        }
    }

    @Override
    public void refreshDeviceName(int winIndex) {
        WindowInfo winInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
        // An empty message clears the device name when the window has no channel or the channel's
        // device cannot be found.
        if (winInfo == null) {
            mView.get().onMessage("");
            return;
        }
        Device device = PlayHelper.getWindowDevice(winInfo);
        if (device == null) {
            mView.get().onMessage("");
        } else {
            mView.get().onMessage(device.getDeviceName());
        }
    }

    @Override
    public void resumeAll() {
        int currentPage = windowManager.getCurrentPage();
        int windowCount = windowManager.getPageCellNumber();
        // Positions run over the current page only; for example, page 1 with 4 cells covers
        // positions 4 to 7, and each position is mapped to its window index.
        for (int i = currentPage * windowCount; i < (currentPage + 1) * windowCount; i++) {
            queryOrPlayAction(windowManager.getWindowIndexByPosition(i));
        }
    }

    public PBExtandInfo takeSnapshot(int winIndex) {
        // With no window given, the index returned by getStreamCount() is used.
        if (winIndex == PlayConstants.noWindow) {
            winIndex = getStreamCount();
        }
        PBExtandInfo pbExtandInfo = (PBExtandInfo) windowManager.getFlag(winIndex, "date_recordtype");
        // A window with no stored date and type falls back to the presenter-wide beginDate and
        // recordType.
        if (pbExtandInfo == null) {
            return new PBExtandInfo(this.beginDate, this.recordType);
        }
        return pbExtandInfo;
    }

    public boolean isCloudRecord(int winIndex) {
        if (winIndex == PlayConstants.noWindow) {
            winIndex = windowManager.getSelectedWindowIndex();
        }
        if (!isWindowPlaying(winIndex)) {
            return false;
        }
        // Cloud channel ids are offset by 1000000, so window channel 1000005 is looked up as cloud
        // channel 5; only cloud state 2 returns true.
        ChannelEntity ch = ((PlaybackDataSource) this.model).getCloudChannelById(Integer.parseInt(PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex)).getChannelId()) - 1000000);
        boolean isStartCloud = false;
        if (ch != null && ch.getCloudState() == 2) {
            isStartCloud = true;
        }
        return isStartCloud;
    }

    public boolean hasRecordData(int winIndex) {
        // A "winCell" flag is present once the window's record list has been fetched.
        return ((PlaybackState) windowManager.getFlag(winIndex, "winCell")) != null;
    }

    public boolean isLocalDevice(int winIndex) {
        if (winIndex == PlayConstants.noWindow) {
            winIndex = getStreamCount();
        }
        WindowInfo info = getWindowInfo(winIndex);
        if (info == null) {
            return false;
        }
        Device device = info.getDevice();
        // Only devices with type 1 count as local; a window with no info or no device returns
        // false.
        if (device == null || device.getType() != 1) {
            return false;
        }
        return true;
    }

    public boolean isFramePlay(int winIndex) {
        boolean framePlay = false;
        if (winIndex == PlayConstants.noWindow) {
            winIndex = windowManager.getSelectedWindowIndex();
        }
        if (windowManager.getFlag(winIndex, "framePlay") == null) {
            return false;
        }
        // A missing flag counts as false, because the Boolean cast is reached only after the null
        // check.
        if (((Boolean) windowManager.getFlag(winIndex, "framePlay")).booleanValue()) {
            framePlay = true;
        }
        return framePlay;
    }

    public void queryOrPlayAction(int winIndex) {
        LogUtil.d("pbopt", "queryOrPlayAction winIndex:" + winIndex + "--hasGetRecord:" + hasRecordData(winIndex));
        int oldState = windowManager.getPlayerStatus(winIndex);
        boolean isDirect;
        RecordFileEntry recordFileEntry;
        // When a record list exists, a paused window is only resumed; otherwise the camera
        // parameters are rebuilt from the cached list and the window is replayed without querying
        // again.
        if (hasRecordData(winIndex)) {
            if (oldState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                windowManager.resumeAsyncIfNeeded(winIndex);
                return;
            }
            WindowChannelInfo windowChannel = windowManager.getWindowChannelInfo(winIndex);
            WindowInfo winInfo = PlayHelper.toWindowInfo(windowChannel);
            if (windowChannel != null) {
                Camera cameraParam = windowChannel.cameraParam;
                if (cameraParam != null) {
                    // Only these three camera kinds are rebuilt from the record list; any other
                    // camera is re-added and played as it stands.
                    if ((cameraParam instanceof DirectPBCamera) || (cameraParam instanceof RTSPPBCamera) || (cameraParam instanceof HttpPBCamera)) {
                        PlaybackState windoWinCell = (PlaybackState) windowManager.getFlag(winIndex, "winCell");
                        DirectPBCameraParam directPlaybackParam = null;
                        isDirect = cameraParam instanceof DirectPBCamera;
                        if (isDirect) {
                            directPlaybackParam = (DirectPBCameraParam) ((DirectPBCamera) cameraParam).getCameraParam();
                            List<NET_RECORDFILE_INFO> recordfiles = windoWinCell.getRecords();
                            if (recordfiles != null) {
                                // The old file list is cleared before copying, so a repeated call
                                // does not add the same files twice.
                                if (directPlaybackParam.recordFileList != null) {
                                    directPlaybackParam.recordFileList.clear();
                                }
                                for (NET_RECORDFILE_INFO netRecordFileInfo : recordfiles) {
                                    RecordFileInfo mRecordFileInfo = new RecordFileInfo();
                                    mRecordFileInfo.ch = netRecordFileInfo.ch;
                                    mRecordFileInfo.size = netRecordFileInfo.size;
                                    mRecordFileInfo.driveNo = netRecordFileInfo.driveno;
                                    mRecordFileInfo.startCluster = netRecordFileInfo.startcluster;
                                    mRecordFileInfo.recordFileType = netRecordFileInfo.nRecordFileType;
                                    mRecordFileInfo.importantReCId = netRecordFileInfo.bImportantRecID;
                                    mRecordFileInfo.hint = netRecordFileInfo.bHint;
                                    mRecordFileInfo.recType = netRecordFileInfo.bRecType;
                                    mRecordFileInfo.fileName = new String(netRecordFileInfo.filename);
                                    // NET_TIME values are converted to seconds and narrowed to int
                                    // for the player component.
                                    mRecordFileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(netRecordFileInfo.starttime);
                                    mRecordFileInfo.endTime = (int) TimeUtils.NetTimeToSecode(netRecordFileInfo.endtime);
                                    directPlaybackParam.addRecordFile(mRecordFileInfo);
                                }
                            }
                            LogUtil.d("pbopt", "windoWinCell.getTime:" + windoWinCell.getPosition() + "--StartTime:" + directPlaybackParam.getStartTime());
                            // The offset is relative to the direct camera's start time; for
                            // example, a position of 3600 with a start time of 3000 resumes 600
                            // seconds in.
                            directPlaybackParam.setOffsetTime(((int) windoWinCell.getPosition()) - directPlaybackParam.getStartTime());
                        }
                        if ((cameraParam instanceof RTSPPBCamera) || (cameraParam instanceof HttpPBCamera)) {
                            // RTSP and HTTP cameras are given one record file at a time: the file
                            // that covers the saved position, together with the offset into it.
                            recordFileEntry = findRecordFileAt(windoWinCell.getPosition(), windoWinCell);
                            if (recordFileEntry != null) {
                                this.realPlayDispatcher.playRecordFile(winIndex, winInfo, 0, recordFileEntry.getRecord(), false, recordFileEntry.getPosition());
                            }
                        }
                    }
                }
                // The camera is re-added for every camera kind before playSingle, so the window
                // plays with the parameters updated above.
                windowManager.addCamera(winIndex, cameraParam);
                if (winInfo.getWinInfoMap() != null) {
                    this.windowManager.addExtendAttributes(winInfo.getWinInfoMap());
                }
                this.windowManager.playSingle(winIndex);
            }
            return;
        }
        // With no record list, the window is requested again from its stored segment; nothing
        // happens if no segment was ever stored.
        PlaySegment record = (PlaySegment) windowManager.getFlag(winIndex, "recordRequestCell");
        if (record != null) {
            startPlayback(winIndex, record.getStartTime(), record.getEndTime(), record.getChannel(), record.getRecordType(), record.getLocal(), true);
        }
    }

    public void changePlaySpeed(boolean faster) {
        int winIndex = windowManager.getSelectedWindowIndex();
        // Frame mode is cleared even when the window is not streaming, so a speed tap always
        // leaves frame stepping.
        clearFramePlay(winIndex);
        if (isWindowPlaying(winIndex) && isPlaying() && windowManager.getPlayerStatus(winIndex) != PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            float step;
            String speedText;
            float speed = windowManager.getPlaySpeed(winIndex);
            // Speed doubles or halves and stays within 0.125x to 8x; for example, at 8x a faster
            // tap keeps 8x, and at 0.25x a slower tap gives 0.125x.
            if (faster) {
                step = speed * 2.0f;
                if (step <= 8.0f) {
                    speed = step;
                }
            } else {
                step = speed / 2.0f;
                if (step >= 0.125f) {
                    speed = step;
                }
            }
            windowManager.setPlaySpeed(winIndex, speed);
            // The label uses a fraction below 1x: 0.25x gives temp 4 and "1/4X ", 2x gives "2X ",
            // and 1x gives an empty label.
            float temp = 1.0f / speed;
            if (temp > 1.0f) {
                speedText = "1/" + ((int) temp) + "X ";
            } else if (speed > 1.0f) {
                speedText = ((int) speed) + "X ";
            } else {
                speedText = "";
            }
            if (windowManager.getCustomView(winIndex) != null) {
                this.windowManager.getCustomView(winIndex).setPlaySpeed(speedText);
            }
            windowManager.setSpeedToolbar(winIndex, 2, speed);
            mView.get().setPlaybackRange(winIndex, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
            mView.get().startPlayback();
            // The player status is read again after the speed change, so a paused window resumes
            // at its new speed.
            if (windowManager.getPlayerStatus(winIndex) == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                windowManager.resumeAsyncIfNeeded(winIndex);
            }
        }
    }

    public void playByTime(Date startTime, Date endTime, int playType) {
        if (isWindowPlaying(windowManager.getSelectedWindowIndex())) {
            // Local recording on the selected window stops before the new time range replaces its
            // stream.
            stopRecord(windowManager.getSelectedWindowIndex());
            int channelId = Integer.valueOf(getWindowInfo(windowManager.getSelectedWindowIndex()).getChannelId()).intValue();
            Bundle bundle = new Bundle();
            bundle.putSerializable("startTime", startTime);
            bundle.putSerializable("endTime", endTime);
            bundle.putInt("playbackType", playType);
            bundle.putInt("channelId", channelId);
            // Type -1 makes setBundleState fetch only the selected window; 0 leaves the dates in
            // the bundle untouched.
            setBundleState(bundle, -1, 0);
        }
    }

    protected void updateDate(Date date) {
        // Like updateDateAndType, except the presenter-wide record type is kept.
        this.beginDate = TimeUtils.getBeginDate(date);
        TimeUtils.getEndDate(date);
    }

    public void setRecordType(int winIndex, Date date, PBRecordType recordType, boolean restoreIfFault, boolean isUpdateRecordList) {
        PBRecordType switchType = recordType;
        if (winIndex == PlayConstants.noWindow) {
            // With no window given, the index returned by getStreamCount() is used.
            winIndex = getStreamCount();
        }
        if (isWindowPlaying(winIndex)) {
            if (switchType == null) {
                switchType = this.recordType;
            }
            // Cloud windows always use "all records" (-1), and this also overwrites the
            // presenter-wide type used by other windows.
            if (isCloudWindow(winIndex)) {
                this.recordType = new PBRecordType(this.context.getString(StringRes.pb_record_all), -1);
                switchType = this.recordType;
            }
            PBExtandInfo info = new PBExtandInfo(date, switchType);
            windowManager.addFlag(winIndex, "date_recordtype", info);
        }
        // playWindow runs even when the window has no stream; only the per-window flag is skipped
        // in that case.
        playWindow(winIndex, date, switchType, restoreIfFault, isUpdateRecordList);
    }

    @Override
    public void setBundleState(Bundle mExtras, int ShowPlaybackStateType, int mVaildWindowIds) {
        Date startTime = (Date) mExtras.getSerializable("startTime");
        Date endTime = (Date) mExtras.getSerializable("endTime");
        // A value of 1 replaces any dates in the bundle with the full day stored for the window,
        // and its playback type with the stored record type.
        if (mVaildWindowIds == 1) {
            PBExtandInfo info = takeSnapshot(getStreamCount());
            startTime = TimeUtils.getBeginDate(info.getDate());
            endTime = TimeUtils.getEndDate(info.getDate());
            mExtras.putInt("playbackType", info.getPbRecordType().getRecordType());
        }
        // Without a startTime, the range is built from separate date fields; any missing field
        // defaults to 0, and both ends share the same day.
        if (startTime == null) {
            int year = mExtras.getInt("year", 0);
            int month = mExtras.getInt("month", 0);
            int day = mExtras.getInt("day", 0);
            int startHour = mExtras.getInt("startHour", 0);
            int startMinute = mExtras.getInt("startMinute", 0);
            int startSecond = mExtras.getInt("startSecond", 0);
            int endHour = mExtras.getInt("endHour", 0);
            int endMinute = mExtras.getInt("endMinute", 0);
            int endSecond = mExtras.getInt("endSecond", 0);
            NET_TIME st = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME et = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            startTime = TimeUtils.NetTimeToData(st);
            endTime = TimeUtils.NetTimeToData(et);
        }
        // -1 requests playback for the selected window only; 1 reloads the whole page from the
        // "gIds" list; any other value does nothing after the dates are resolved.
        if (ShowPlaybackStateType == -1) {
            int winIndex = windowManager.getSelectedWindowIndex();
            int channelId = mExtras.getInt("channelId", -1);
            this.playbackTypes[winIndex] = mExtras.getInt("playbackType");
            this.windowChannelIds[winIndex] = channelId;
            fetchDeviceRecord(winIndex, channelId, startTime, endTime, mExtras.getInt("playbackType"), true);
        } else if (ShowPlaybackStateType == 1) {
            LogHelper.d("pbopt", "BasePlaybackPresenter.dispatchPlaybackData, playback parameter redy, query record list begin...", null);
            stopCurrentPage();
            // All four slots receive the bundle's playback type, even when fewer channel ids
            // follow.
            for (int i = 0; i < 4; i++) {
                this.playbackTypes[i] = mExtras.getInt("playbackType");
            }
            List<Integer> windowIds = mExtras.getIntegerArrayList("gIds");
            if (windowIds != null) {
                // "gIds" may hold at most four ids, one for each slot, and the list order sets the
                // window index.
                for (int i = 0; i < windowIds.size(); i++) {
                    this.windowChannelIds[i] = windowIds.get(i).intValue();
                }
                if (!mExtras.isEmpty()) {
                    final List<Integer> list = windowIds;
                    final Date date = startTime;
                    final Date date2 = endTime;
                    // Fetches are posted to the view instead of run at once, so stopCurrentPage
                    // has finished before the new requests start; each one passes isNewPlay false,
                    // so it dispatches directly inside the posted action.
                    mView.get().postAction(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < list.size(); i++) {
                                int curId = list.get(i).intValue();
                                PlaybackPresenter.this.fetchDeviceRecord(i, curId, date, date2, PlaybackPresenter.this.playbackTypes[i], false);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public Date getSettingValue() {
        // The date shown in settings is the one stored for the window at index getStreamCount(),
        // or beginDate when none is stored.
        return takeSnapshot(getStreamCount()).getDate();
    }

    protected void fetchDeviceRecord(final int winIndex, int channelId, final Date starttime, final Date endtime, int recordType, boolean isNewPlay) {
        boolean local;
        LogHelper.d("pbopt", "fetchDeviceRecord is enter winIndex:" + winIndex + "--channelId:" + channelId, null);
        int type = -1;
        // Ids of 1000000 and above are cloud channels; for example, 1000003 is looked up as cloud
        // channel 3, and the fetch is dropped if the owning device is unknown.
        if (channelId >= 1000000) {
            DeviceEntity dvr = ((PlaybackDataSource) this.model).getCloudDeviceBySN(((PlaybackDataSource) this.model).getCloudChannelById(channelId - 1000000).getDeviceSN());
            if (dvr == null) {
                return;
            }
            // Device type 5 and door devices ignore the requested record type: type stays -1 and
            // the window's slot is reset to -1 so it reads back as "all". Door devices are also
            // marked as not local.
            if (dvr.getDeviceType() != 5 && !PlayHelper.isDoorDevice(dvr)) {
                type = recordType;
            } else {
                this.playbackTypes[winIndex] = -1;
            }
            local = !PlayHelper.isDoorDevice(dvr);
        } else {
            // For local channels, the requested type is passed on unless the device type is 1,
            // which always queries with -1.
            if (DeviceManager.instance().getDeviceType(channelId) != 1) {
                type = recordType;
            }
            local = true;
        }
        startPlayback(winIndex, starttime, endtime, channelId, type, local, isNewPlay);
    }

    protected void startPlayback(int winIndex, Date startTime, Date endTime, int channelId, int type, boolean local, boolean fromRerquest) {
        // Requested playback is posted to the view and runs later; otherwise it runs at once on
        // the calling thread.
        if (fromRerquest) {
            this.mView.get().postAction(new Runnable() {
                @Override
                public void run() {
                    PlaybackPresenter.this.dispatcher.startPlayback(winIndex, startTime, endTime, channelId, type, local);
                    PBExtandInfo dateAndType = PlaybackPresenter.this.takeSnapshot(winIndex);
                    // After dispatching, the window's stored date and type are applied again,
                    // which ends in the subclass's playWindow.
                    PlaybackPresenter.this.setRecordType(winIndex, dateAndType.getDate(), dateAndType.getPbRecordType(), false, false);
                }
            });
            return;
        }
        this.dispatcher.startPlayback(winIndex, startTime, endTime, channelId, type, local);
        PBExtandInfo dateAndType = takeSnapshot(winIndex);
        setRecordType(winIndex, dateAndType.getDate(), dateAndType.getPbRecordType(), false, false);
    }

    protected RecordFileEntry findRecordFileAt(long time, PlaybackState windowCell) {
        if (windowCell == null) {
            return null;
        }
        List<NET_RECORDFILE_INFO> records = windowCell.getRecords();
        // Times are compared in seconds, and the files are assumed to be sorted by start time.
        if (records == null || records.size() == 0) {
            return null;
        }
        long length;
        TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO) records.get(0)).starttime);
        // For example, with files 100–200 and 300–400: time 50 gives file 0 at offset 0, 150 gives
        // file 0 at offset 50, 250 gives file 1 at offset 0, and 450 gives null.
        if (time < TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO) records.get(0)).starttime)) {
            length = 0;
            this.fileIndex = 0;
            return new RecordFileEntry((NET_RECORDFILE_INFO) records.get(0), length, this.fileIndex);
        } else if (time > TimeUtils.NetTimeToSecode(((NET_RECORDFILE_INFO) records.get(records.size() - 1)).endtime)) {
            return null;
        } else {
            for (int i = 0; i < records.size(); i++) {
                NET_RECORDFILE_INFO mRecordFileInfo = (NET_RECORDFILE_INFO) records.get(i);
                // File bounds are inclusive, so a time equal to a file's start or end falls inside
                // that file.
                if (time < TimeUtils.NetTimeToSecode(mRecordFileInfo.starttime) || time > TimeUtils.NetTimeToSecode(mRecordFileInfo.endtime)) {
                    if (i < records.size() - 1) {
                        NET_RECORDFILE_INFO mNextRecordFileInfo = (NET_RECORDFILE_INFO) records.get(i + 1);
                        // time falls in the gap before the next file: start that file from its beginning
                        if (time > TimeUtils.NetTimeToSecode(mRecordFileInfo.endtime) && time < TimeUtils.NetTimeToSecode(mNextRecordFileInfo.starttime)) {
                            length = TimeUtils.NetTimeToSecode(mNextRecordFileInfo.starttime) - TimeUtils.NetTimeToSecode(mNextRecordFileInfo.starttime);
                            this.fileIndex = i + 1;
                            return new RecordFileEntry(mNextRecordFileInfo, length, this.fileIndex);
                        }
                    }
                } else {
                    // The offset into the matching file is the number of seconds since its start.
                    length = time - TimeUtils.NetTimeToSecode(mRecordFileInfo.starttime);
                    this.fileIndex = i;
                    return new RecordFileEntry(mRecordFileInfo, length, this.fileIndex);
                }
            }
            // Reached only when no file covers the time and no gap before a later file contains
            // it.
            return null;
        }
    }

    /**
     * Subclasses play the window for the given day and record type; restoreIfFault and
     * isUpdateRecordList are passed through unchanged from setRecordType.
     */
    protected abstract void playWindow(int winIndex, Date date, PBRecordType recordType, boolean restoreIfFault, boolean isUpdateRecordList);
}

/*
 * Plays recorded video in the selected window and handles seeking, pause/resume and fish-eye
 * switching for it. Each window keeps flags in windowManager: "winCell" holds a PlaybackState with
 * the record list and the last position in absolute seconds, "framePlay" marks frame-by-frame
 * mode, and "status_seek" is set before a seek. For RTSP or HTTP playback cameras, seekTo,
 * resumeAll and queryOrPlayAction pick the matching record file with findRecordFileAt and restart
 * it through realPlayDispatcher. Other cameras turn absolute seconds into an offset with
 * getSeekTime and call seekWindow, starting playback first when the window is stopped.
 * updatePlayTime keeps the cell's position current, and resumeAll and queryOrPlayAction later
 * restart from that position.
 */
package com.mm.android.playmodule.mvp.presenter;

import app.main.StringRes;
import app.play.contract.AlarmPlayView;
import app.play.contract.LivePresenter;
import app.play.control.presenter.PlaybackDataSource;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.playback.PlaybackState;
import com.mm.android.playmodule.playback.RecordFileEntry;

import java.util.Date;
import java.util.List;

public class FilePlayPresenter<T extends AlarmPlayView, M extends PlaybackDataSource> extends BaseFilePlayPresenter<T, M> implements LivePresenter {
    public FilePlayPresenter(T tView) {
        super(tView);
    }

    // Offset in seconds from the start of the first record file, 0 before it, -1 past the last one.
    private long getSeekTime(long userSeek, com.mm.android.playmodule.playback.PlaybackState cell) {
        // Example with records 100–200 and 300–400: userSeek 150 gives 50, userSeek 250 falls in
        // the gap and snaps to the next start (300 − 100 = 200), 50 gives 0, and 450 gives −1.
        long seek = -1;
        if (cell == null) {
            return seek;
        }
        List<NET_RECORDFILE_INFO> recordFileInfos = cell.getRecords();
        if (recordFileInfos == null || recordFileInfos.size() == 0) {
            return seek;
        }
        long starttime = TimeUtils.NetTimeToSecode(recordFileInfos.get(0).starttime);
        long endtime = TimeUtils.NetTimeToSecode(recordFileInfos.get(recordFileInfos.size() - 1).endtime);
        LogUtil.d("FilePlayFragment", "getSeekTime userSeek " + userSeek + "--starttime:" + starttime + "--endtime:" + endtime);
        if (userSeek < TimeUtils.NetTimeToSecode(recordFileInfos.get(0).starttime)) {
            return 0;
        }
        if (userSeek > TimeUtils.NetTimeToSecode(recordFileInfos.get(recordFileInfos.size() - 1).endtime)) {
            return -1;
        }
        // The offset is measured from the first file's start, not from the start of the matching
        // file, so gaps between files count toward it.
        for (int i = 0; i < recordFileInfos.size(); i++) {
            NET_RECORDFILE_INFO info = recordFileInfos.get(i);
            if (userSeek >= TimeUtils.NetTimeToSecode(info.starttime) && userSeek <= TimeUtils.NetTimeToSecode(info.endtime)) {
                return userSeek - starttime;
            }
            if (i < recordFileInfos.size() - 1) {
                NET_RECORDFILE_INFO nextInfo = recordFileInfos.get(i + 1);
                if (userSeek > TimeUtils.NetTimeToSecode(info.endtime) && userSeek < TimeUtils.NetTimeToSecode(nextInfo.starttime)) {
                    return TimeUtils.NetTimeToSecode(nextInfo.starttime) - starttime;
                }
            }
        }
        // Reached only if userSeek lies inside the overall range but matches no file or gap, for
        // example when the records are out of order.
        return seek;
    }

    /**
     * Returns the window from frame-by-frame stepping to continuous playback. It acts only when
     * the "framePlay" flag is true, and it resets the flag so a second call does nothing.
     */
    private void clearFrameFlag(int curWin){
        Object preframePlay = windowManager.getFlag(curWin, (Object) "framePlay");
        if (preframePlay == null){
            return;
        }else {
            Boolean b = (Boolean) preframePlay;
            if (b) {
                windowManager.playContinuousFrame(curWin);
                windowManager.addFlag(curWin, "framePlay",false);
            }
        }
    }

    @Override
    public void seekTo(long userSeek) {
        // Seeks only the selected window, and only if it is already playing.
        int curWin = windowManager.getSelectedWindowIndex();
        if(!isWindowPlaying(curWin)) {
            return;
        }

        clearFrameFlag(curWin);

        // The status is read after frame mode is cleared, so the branches below see the state that
        // results from leaving frame mode.
        int preState = windowManager.getPlayerStatus(curWin);


        // online_dav cells seek by offset into the record list; all other video types pass
        // userSeek straight to seekWindow.
        if (getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            PlaybackState cell = (PlaybackState) windowManager.getFlag(curWin, (Object) "winCell");

            if(cell == null) {
                return;
            }

            WindowInfo currentWindowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(curWin));
            LogUtil.d("FilePlayFragment", "seeking state:" + preState + "--time:"
                    + userSeek + "--cell:" + cell + "--:" + currentWindowInfo + "--cell.getPosition():" + cell.getPosition());

            // RTSP and HTTP playback cameras cannot seek inside the open stream, so the file that
            // contains userSeek is replayed from the position findRecordFileAt reports.
            if (currentWindowInfo != null && (currentWindowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera || currentWindowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) ) {
                LogUtil.d("FilePlayFragment", "windowInfo cameraParam RTSPPBCamera or cameraParam");
                RecordFileEntry fileEntry = findRecordFileAt(userSeek, cell);
                if (fileEntry != null) {
                    realPlayDispatcher.playRecordFile(curWin, currentWindowInfo, 0, fileEntry.getRecord(), false, fileEntry.getPosition());
                }
            } else {
                long seekTime = getSeekTime(userSeek, cell);
                LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime);
                // A seek past the last record is not performed; the view is sent back to the
                // cell's stored position, and setPlaybackRange is skipped.
                if (seekTime == -1) {
                    mView.get().setAlarmIndex((int)cell.getPosition());
                    return;
                }


                BaseCustomView winView = getWindowView(curWin);
                if (winView != null) {
                    winView.showLoading();
                }
                // Marks the window as seeking before the seek is issued.
                windowManager.addFlag(curWin, "status_seek", true);

                clearFrameFlag(curWin);
                // A stopped window must start playing before it can seek. Audio is opened only
                // when this window also holds the audio focus.
                if (preState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                    play(curWin);
                    if (focusedWindowIndex == curWin) {
                        windowManager.openAudio(curWin);
                    }
                    seekWindow(curWin, seekTime);
                } else {
                    seekWindow(curWin, seekTime);
                }
                // A paused window is resumed so the new position plays at once.
                if (preState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                    windowManager.resumeAsyncIfNeeded(curWin);
                }
            }
        } else {
            // In this branch a stopped window is only restarted; userSeek is not applied to it.
            if (preState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(curWin);
            } else {
                seekWindow(curWin, userSeek);
            }
            if (preState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                windowManager.resumeAsyncIfNeeded(curWin);
            }
        }
        // Reports the playing state to the view on every path that did not return early.
        mView.get().setPlaybackRange(curWin, PlayHelper.PlayState.STATUS_PLAYING.ordinal());

    }

    /**
     * time is absolute seconds. Progress is seconds since the cell's date, which is converted from
     * milliseconds. For example, a date of 36 000 s and a time of 36 090 give a progress of 90.
     */
    public void updatePlayTime(long time) {
        int curWin = windowManager.getSelectedWindowIndex();
        PlaybackState cell = (PlaybackState) windowManager.getFlag(curWin, (Object) "winCell");
        if(cell == null) {
            return;
        }
        cell.setProgress((float)(time - cell.getDate().getTime()/1000));
        cell.setPosition(time);
    }

    @Override
    public void resumeAll() {
        int curWin = windowManager.getSelectedWindowIndex();

        if(!isWindowPlaying(curWin)) {
            return;
        }

        boolean isFrameMode = false;
        if (windowManager.getFlag(curWin, (Object) "framePlay") != null) {
            isFrameMode =(Boolean) windowManager.getFlag(curWin, (Object) "framePlay");
        }

        int preState = windowManager.getPlayerStatus(curWin);
        int playState  = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage preStatus:" + preState + "--playStatus:"
                + playState + "--isFrameMode:" + isFrameMode);

        // Leaving frame mode always counts as playing. A window that ended up stopped is started
        // again.
        if (isFrameMode) {
            clearFrameFlag(curWin);

            playState  = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (preState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                play(curWin);
            }
            mView.get().setPlaybackRange(curWin, playState);
        } else {
            if (preState == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || preState == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
                playState  =  PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                // Recording is stopped before the pause. The view then receives the new playing
                // and recording flags.
                if (windowManager.isRecording(curWin)) {
                    stopRecord(curWin);
                }
                windowManager.pauseAsync(curWin);
                mView.get().onFlagChanged(isPlaying());
                mView.get().onStateChanged(windowManager.isRecording(curWin));

            } else if (preState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {

                windowManager.resumeAsyncIfNeeded(curWin);
                playState  =  PlayHelper.PlayState.STATUS_PLAYING.ordinal();

            } else if (preState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                // The status is read again; a position of 0 means nothing was saved to restart
                // from, so the method returns without updating the view.
                preState = windowManager.getPlayerStatus(curWin);
                PlaybackState cell = (PlaybackState) windowManager.getFlag(curWin, (Object) "winCell");
                if(cell == null || cell.getPosition() == 0) {
                    return;
                }

                WindowInfo currentWindowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(curWin));
                long curSeconds = cell.getPosition();
                if (currentWindowInfo != null && (currentWindowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera ||
                        currentWindowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)) {
                    RecordFileEntry fileEntry = findRecordFileAt(curSeconds, cell);
                    if (fileEntry != null) {
                        realPlayDispatcher.playRecordFile(curWin, currentWindowInfo, 0, fileEntry.getRecord(), false, fileEntry.getPosition());
                    }
                } else {
                    long seekTime = getSeekTime(curSeconds, cell);
                    LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime + "--curSeconds:" + curSeconds);
                    if (seekTime == -1) {
                        return;
                    }
                    windowManager.addFlag(curWin, "status_seek", true);

                    clearFrameFlag(curWin);

                    // If the window is still stopped, queryOrPlayAction restarts it from
                    // cell.getPosition() instead of calling seekWindow with seekTime.
                    if (preState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                        queryOrPlayAction(curWin);
                        LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage STATUS_STOPED play and seek:" + seekTime + "--curSeconds:" + curSeconds);
                    }else {
                        seekWindow(curWin, seekTime);
                    }

                    if (preState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                        windowManager.resumeAsyncIfNeeded(curWin);
                    }

                    playState  =  PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                }
            }
            // Skipped on the early returns in the stopped branch, so the view keeps its previous
            // state there.
            mView.get().setPlaybackRange(curWin, playState);
        }



    }

    @Override
    public void queryOrPlayAction(int windowIndex) {
            PlaybackState cell =  (PlaybackState) windowManager.getFlag(windowIndex, (Object) "winCell");
            if (cell == null || cell.getPosition() == 0) {
                super.queryOrPlayAction(windowIndex);
            } else {
                WindowChannelInfo channelInfo = windowManager.getWindowChannelInfo(windowIndex);

                WindowInfo currentWindowInfo = PlayHelper.toWindowInfo(channelInfo);
                if (channelInfo != null) {
                    Camera cameraInfo = channelInfo.cameraParam;
                    if (cameraInfo != null) {
                        boolean isDirectParam = cameraInfo instanceof DirectPBCamera;
                        if (isDirectParam
                                || cameraInfo instanceof RTSPPBCamera
                                || cameraInfo instanceof HttpPBCamera) {

                            PlaybackState winCell = (PlaybackState) windowManager.getFlag(windowIndex, (Object) "winCell");
                            // Direct cameras take an offset from their own start time. For
                            // example, a start of 1000 s and a position of 1090 s give an offset
                            // of 90.
                            if (isDirectParam) {
                                ((DirectPBCameraParam) ((DirectPBCamera) cameraInfo).getCameraParam()).setOffsetTime((int) (winCell.getPosition() - (((DirectPBCameraParam) ((DirectPBCamera) cameraInfo).getCameraParam()).getStartTime())));
                            }
                            if (cameraInfo instanceof RTSPPBCamera
                                    || cameraInfo instanceof HttpPBCamera) {
                                RecordFileEntry fileEntry = findRecordFileAt(winCell.getPosition(), winCell);
                                if (fileEntry != null) {
                                    realPlayDispatcher.playRecordFile(windowIndex, currentWindowInfo, 0, fileEntry.getRecord(), false, fileEntry.getPosition());
                                }
                            }
                        }
                    }
                    // Every non-null channel goes through these steps, including camera types that
                    // matched none of the branches above.
                    windowManager.addCamera(windowIndex, cameraInfo);
                    if (currentWindowInfo.getWinInfoMap() != null) {
                        windowManager.addExtendAttributes(currentWindowInfo.getWinInfoMap());
                    }
                    windowManager.playSingle(windowIndex);

                }
            }
    }

    @Override
    public void toggleFishEyeMode(int windowIndex, boolean enable) {
        // noWindow stands for the selected window.
        if (windowIndex == PlayConstants.noWindow) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        if (!isWindowPlaying(windowIndex)) {
            return;
        }

        WindowChannelInfo channelInfo = windowManager.getWindowChannelInfo(windowIndex);
        // Returns when the window has a preview channel or its stream has not yet played.
        if (PlayHelper.hasPreviewChannel(channelInfo) || !windowManager.isStreamPlayed(windowIndex)) {
            return;
        }

        // 画面在全景模式园切除模式时， 再点击鱼眼按钮， 移除全景模式
        if (windowMode.equals(PlayHelper.WindowMode.fisheye) || !enable) {
            exitFishEyeMode(windowIndex);
            mView.get().showToastInfo(StringRes.fisheye_end,20 * 1000);

        } else {
            // Fish-eye mode is entered only on a fish-eye stream; otherwise an unsupported toast
            // is shown.
            if (!windowManager.isFishEyeStream(windowIndex)) {
                mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support,0);
                return;
            }

            windowManager.setWindowIdentity(windowIndex);

            mView.get().showToastInfo(StringRes.fisheye_start,20 * 1000);

            int count = windowManager.getSplitMode();
            // In a multi-window split the window is maximized first. singleWindowFishEye records
            // whether the layout was already a single window.
            if (count != 1) {
                singleWindowFishEye = false;
                windowManager.maximizeWindow(windowIndex);
            } else {
                singleWindowFishEye = true;
            }
            windowMode = PlayHelper.WindowMode.fisheye;
            mView.get().onSelectionChanged(true);
        }
    }

    /**
     * Left empty: this presenter takes no action on any of these four hooks.
     */
    @Override
    protected void onPlayModeChanged() {

    }

    @Override
    protected void onWindowClosed(int windowIndex) {

    }

    @Override
    protected void playWindow(int toWinIndex, Date targetDate, PBRecordType recordType, boolean eventRecordonly, boolean isDownTypePlay) {

    }

    @Override
    protected void onWindowStopped(int windowIndex) {

    }
}

/*
 * Plays either one local file or a list of device record files, always into window 0. setFilePath
 * picks the mp4 or dav type from the extension and schedules playFromStart after
 * PlayBasePresenter.startTimeStamp; dispatchBundleData reads channel, index and playback type from
 * the Bundle, copies the records held in WeakDataHolder under "PLAYBACK_RECORD_INFOS_PLAY", and
 * schedules playCurrentRecord the same way. playPrevious and playNext move currentIndex and
 * replay, while playCurrentRecord builds a PlayRequest for one record and hands the result to the
 * window manager. uninit drops the shared record list.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PlayRequest;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.PlaybackState;
import app.play.contract.CellPlayPresenter;
import app.play.contract.PlayBackPresenter;
import app.play.control.presenter.PlaybackDataRepository;
import app.play.control.presenter.PlaybackDataSource;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilePlayPresenter<T extends PlayBackPresenter, M extends PlaybackDataSource> extends PlaybackPresenter<T, M> implements CellPlayPresenter {
    protected String filePath = "";
    /**
     * Index into recordFileInfos, read from the Bundle key "pos" (0 if absent) and moved by
     * playPrevious and playNext.
     */
    private int currentIndex = 0;
    /**
     * Holds a PlayHelper.VideoType ordinal; setFilePath and dispatchBundleData overwrite it, so
     * the later of the two calls decides the type.
     */
    protected int videoType = PlayHelper.VideoType.mp4.ordinal();
    /**
     * A list of its own, so clearing the WeakDataHolder entry in uninit does not empty it.
     */
    private List<NET_RECORDFILE_INFO> recordFileInfos;
    /**
     * Read from "channelId", -1 when absent; it is the only channel put into each PlayRequest.
     */
    private int channelId;
    private boolean isNorthAmericaDevice;

    public BaseFilePlayPresenter(T paramT) {
        super(paramT);
        setPlayMode(PlayHelper.PlayMode.file);
        this.model = (M) new PlaybackDataRepository();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (!TextUtils.isEmpty(this.filePath)) {
            if (this.filePath.endsWith(".mp4")) {
                this.videoType = PlayHelper.VideoType.mp4.ordinal();
            } else {
                this.videoType = PlayHelper.VideoType.dav.ordinal();
            }
            // Playback starts only after PlayBasePresenter.startTimeStamp, not at once; an empty
            // path sets no type and schedules nothing.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseFilePlayPresenter.this.playFromStart();
                }
            }, PlayBasePresenter.startTimeStamp);
        }
    }
    /**
     * Read from "playbackType" (Bundle.getInt gives 0 when absent) and copied into each
     * PlayRequest.
     */
    private int playbackType;

    @Override
    public boolean isCloudWindow(int paramInt) {
        // The window index is ignored; every window gets the same answer.
        return isNorthAmericaDevice;
    }

    @Override
    public void dispatchBundleData(Bundle paramBundle) {
        super.dispatchBundleData(paramBundle);
        if (paramBundle != null) {
            this.isNorthAmericaDevice = paramBundle.getBoolean("is_northAmerica_device");
            channelId = paramBundle.getInt("channelId", -1);
            currentIndex = paramBundle.getInt("pos");
            playbackType = paramBundle.getInt("playbackType");
            boolean hidefisheye=paramBundle.getBoolean("hide_fisheye",false);
            // Because the list is created here, the check below always passes and playback is
            // scheduled even when the holder had no records; playCurrentRecord then does nothing
            // for an empty list.
            recordFileInfos = new ArrayList<>();
            List<NET_RECORDFILE_INFO> list_recordFiles = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("PLAYBACK_RECORD_INFOS_PLAY");
            if (list_recordFiles != null) {
                this.recordFileInfos.addAll(list_recordFiles);
            }
            // Record playback uses the online dav type whatever setFilePath chose.
            videoType = PlayHelper.VideoType.online_dav.ordinal();
            if (recordFileInfos != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseFilePlayPresenter.this.playCurrentRecord();
                    }
                }, PlayBasePresenter.startTimeStamp);
            }
            if(hidefisheye){
                mView.get().resetPlayback();
            }
            // Window 0 is selected because it is the only window this presenter plays into.
            mView.get().onWindowSelected(0);
        }
    }

    public int getVideoType() {
        return this.videoType;
    }

    public String getFileName() {
        String fileName = "";
        // Keeps the text between the last "/" and the last ".", e.g. "/sdcard/rec/clip.mp4" gives
        // "clip"; a name without a dot is kept whole.
        if (!TextUtils.isEmpty(this.filePath)) {
            int start = this.filePath.lastIndexOf("/") + 1;
            int end = this.filePath.lastIndexOf(".");
            // A dot only in a directory name, as in "/a.b/clip", also makes end smaller than
            // start, so "clip" is kept whole.
            fileName = this.filePath.substring(start, end < start ? this.filePath.length() : end);
        }
        return fileName;
    }

    public void playFromStart() {
        // Single-file playback turns zoom mode off, while playCurrentRecord turns it on.
        this.mView.get().setZoomMode(false);
        setWindowInfo(0, PlayHelper.getFilePlaybackParams(this.filePath, this.videoType));
    }

    public void playPrevious() {
        this.currentIndex--;
        playCurrentRecord();
    }

    public void playNext() {
        this.currentIndex++;
        playCurrentRecord();
    }

    public void playCurrentRecord() {
        CameraWindowState cameraWindowState;
        if (recordFileInfos != null && this.recordFileInfos.size() != 0) {
            // Stops what window 0 is playing before the new record starts, unless that stream
            // began less than a second ago.
            clearFramePlay(0);
            mView.get().setZoomMode(true);
            // With three records, index 0 gives record mode false and fish-eye mode true; index 2
            // gives true and false.
            mView.get().setRecordMode(currentIndex > 0);
            mView.get().setFishEyeMode(currentIndex < recordFileInfos.size() - 1);
            NET_TIME starttime = recordFileInfos.get(currentIndex).starttime;
            NET_TIME endtime = recordFileInfos.get(currentIndex).endtime;
            // Make sure the start time precedes the end time
            int nRet = TimeUtils.compareNetTime(starttime, endtime);
            // A positive result means the start is later than the end, so the two times are
            // swapped before they are turned into seconds.
            if (nRet > 0) {
                NET_TIME tmp = starttime;
                starttime = endtime;
                endtime = tmp;
            }
            List<Integer> channels = new ArrayList<>();
            channels.add(Integer.valueOf(channelId));
            // NetTimeToSecode returns a long that is narrowed to int for PlayRequest.
            int bgnTime = (int) TimeUtils.NetTimeToSecode(starttime);
            int endTime = (int) TimeUtils.NetTimeToSecode(endtime);
            NET_RECORDFILE_INFO record = this.recordFileInfos.get(currentIndex);
            // A missing file name is sent as an empty string.
            String fileName = record.filename != null ? String.valueOf(record.filename) : "";
            List<NET_RECORDFILE_INFO> records = new ArrayList<>();
            records.add(record);
            PlayRequest request = new PlayRequest();
            request.context = this.context;
            request.winIndex = 0;
            request.channelIds = channels;
            request.startTime = bgnTime;
            request.endTime = endTime;
            request.fileName = fileName;
            request.recordFileType = record.nRecordFileType;
            request.playbackType = this.playbackType;
            request.extraParam = "";
            request.extraFlag = 0;
            request.recordFiles = records;
            cameraWindowState = PlayHelper.getPlaybackParams(request);
            PlaybackState playbackState = new PlaybackState();
            TimeUtils.NetTimeToData(starttime);
            TimeUtils.NetTimeToData(endtime);
            playbackState.setDate(TimeUtils.NetTimeToDataEX(starttime));
            playbackState.setRecords(records);
            LogUtil.d("FilePlayFragment", "playOnline --starttime:" + TimeUtils.NetTimeToSecode(records.get(0).starttime) + "--" + starttime.toString());
            // The "winCell" flag is stored before the null check, so it is set even when no camera
            // state was built.
            this.windowManager.addFlag(0, "winCell", playbackState);
            if (cameraWindowState != null) {
                if (cameraWindowState != null) {
                    // Only the first camera of the returned state is added to window 0.
                    this.windowManager.addCamera(0, (Camera) cameraWindowState.getCameras().get(0));
                    this.windowManager.addExtendAttributes(cameraWindowState.getWindowInfoMap());
                }
                setWindowInfo(0, cameraWindowState);
            }
            // The record's time range is reported to the view whether or not a camera state was
            // built.
            mView.get().onFileTime(0, bgnTime, endTime);
        }
    }

    public void clearFramePlay(int paramInt) {
        // Does nothing when window paramInt has no stream playing.
        if (this.windowManager.isStreamPlayed(paramInt)) {
            // Ignore requests within one second of the playback start
            if (this.windowManager.getFlag(paramInt, "startTime") != null) {
                long l = ((Long) this.windowManager.getFlag(paramInt, "startTime")).longValue();
                // "startTime" holds milliseconds; a stored 10000 with a current time of 10600
                // gives 600, under 1000, so the stream is left running.
                if (System.currentTimeMillis() - l < 1000L)
                    return;
            }
            this.windowManager.stopPlayback(paramInt);
            if (getWindowView(paramInt) != null)
                getWindowView(paramInt).stopRecording();
            onSnapshotResult(2001);
        }
    }

    @Override
    public void uninit() {
        super.uninit();
        // Runs after super.uninit and removes the shared list so a later presenter does not read
        // stale records.
        WeakDataHolder.getInstance().clearData("PLAYBACK_RECORD_INFOS_PLAY");
    }

    public void seek(boolean paramBoolean) {
        // The argument is ignored; only the "status_seek" flag of window 0 is set to true.
        this.windowManager.addFlag(0, "status_seek", Boolean.valueOf(true));
    }
}

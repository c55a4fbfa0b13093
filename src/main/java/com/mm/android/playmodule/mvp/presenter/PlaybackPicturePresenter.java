/*
 * Drives a picture-based playback screen. startPlayback reads a channel and a time range from a
 * Bundle and resolves the device and channel through the model. It then creates a
 * SnapshotDownloader, registers itself as its listener and hands it to the model to start.
 * Callbacks from the downloader update the view and the opened, stopped and finished flags; those
 * flags gate takeSnapshot, resumePlayback and setPlayerSpeed and decide getWinState. resetPlayback
 * clears that state at the start of each non-empty startPlayback, and releasePlayer detaches and
 * frees the current downloader.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import app.main.StringRes;
import app.play.contract.RecordSearchView;
import app.play.contract.SettingPresenter;
import app.play.control.presenter.TimePlaybackRepository;
import app.play.control.presenter.TimePlaybackSource;
import app.provider3.ProviderHub;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.snapshot.DownloadListener;
import com.mm.android.playmodule.playback.snapshot.SnapshotDownloader;

import java.util.ArrayList;
import java.util.Date;

/**
 * T is the view, reached through mView; M is the data model used to look up devices and channels
 * and to start playback.
 */
public class PlaybackPicturePresenter<T extends RecordSearchView, M extends TimePlaybackSource>
        extends BasePresenter<T> implements SettingPresenter, DownloadListener {

    SnapshotDownloader snapshotDownloader;

    protected PlayHelper.PlayDeviceType deviceType = PlayHelper.PlayDeviceType.common;
    protected M model;
    /**
     * Snapshots of ordinary playback go here and are deleted by resetPlayback; alarm-box push
     * playback uses the second directory, which resetPlayback leaves untouched.
     */
    private static final String snapshotDir = SDCardUtil.getSDCardPath() + "/snapshot/playback/";
    private static final String alarmboxSnapshotDir = SDCardUtil.getSDCardPath() + "/snapshot/alarmboxplayback/";

    private NET_TIME startTime;

    private NET_TIME endTime;

    private Bitmap bitmap;
    private Bundle bundle;
    /**
     * Set by onPlayStarted and cleared by resetPlayback; gates snapshot, resume and seek.
     */
    private boolean opened = false;

    private boolean stopped = false;

    /**
     * Set when playback reaches its end (onFinish or error event 6) and cleared by resumePlayback
     * or onPlayStarted.
     */
    private boolean finished = false;

    private int selectedIndex = 0;
    /**
     * Flag reported by isAudioEnabled and flipped by toggleAudio; also passed to showThumbnail.
     */
    boolean synChn = true;

    public PlaybackPicturePresenter(T view) {
        super(view);
        ProviderHub.getAppProvider().getContext();
        // The model is always a TimePlaybackRepository, whatever M is, because the cast to M is
        // unchecked.
        model = (M)new TimePlaybackRepository();
    }

    private void loadSnapshot(String path) {
        // A null decode result leaves the view unchanged.
        bitmap = PlayHelper.decodeSampledBitmap(path);
        if (bitmap != null) {
            mView.get().showThumbnail(bitmap, synChn);
        }
    }

    private void clearSnapshot() {
        if (bitmap != null) {
            // The view is cleared before recycling so it no longer shows a bitmap whose pixels are
            // freed.
            mView.get().showSnapshot((Bitmap)null);
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onSnapshotSaved(String path) {
        loadSnapshot(path);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public WinState getWinState() {
        // Finished wins over stopped: with both set the state is playFinish; with neither set it
        // is notOpen.
        if (finished) {
            return WinState.playFinish;
        } else if (stopped) {
            return WinState.refresh;
        } else {
            return WinState.notOpen;
        }
    }

    public PlayHelper.PlayDeviceType getDeviceType() {
        return deviceType;
    }

    public NET_TIME getStartTime() {
        return startTime;
    }

    public boolean isAudioEnabled() {
        return synChn;
    }


    public boolean isOpened() {
        return opened;
    }

    public void resumePlayback() {
        finished = false;
        // Downloading restarts only after onPlayStarted has opened the playback.
        if(snapshotDownloader != null && opened) snapshotDownloader.startDownload();
    }

    public void replayBundle() {
        // Replays the bundle saved by the last startPlayback; after resetPlayback it is null and
        // startPlayback returns at once.
        dispatchBundleData(bundle);
    }


    public void takeSnapshot() {
        if(snapshotDownloader != null && opened) {
            if (finished || stopped) {
                return;
            }
            if (!snapshotDownloader.takeSnapshot())
                mView.get().showToastInfo(StringRes.preview_snapshot_failed, Toast.LENGTH_SHORT);
            else {
                // On success the new file's path is shown as the title.
                mView.get().showTitle(snapshotDownloader.getLastSnapshotPath());
            }
        }
    }

    public void stopPlayback() {
        if (snapshotDownloader != null) snapshotDownloader.stopTimer();
        // Marks the window so getWinState reports refresh, and turns snapshots off.
        stopped = true;
        bitmap = null;
        mView.get().setSnapshotEnabled(false);
        mView.get().hideProgressDialog();
    }

    public void toggleAudio() {
        synChn = !synChn;
        mView.get().showPageIndex(-1);
    }

    public void releasePlayer() {
        if (snapshotDownloader != null) {
            // Detached first, so this presenter stops receiving callbacks from the downloader
            // being released.
            snapshotDownloader.setListener(null);
            snapshotDownloader.release();
        }
    }

    public void setPlayerSpeed(int speedStatus) {
        // The speed value is passed to seekTo as is, and only once playback is open.
        if(opened && snapshotDownloader != null) snapshotDownloader.seekTo(speedStatus);
    }

    public int setSelectedIndex(int index) {
        selectedIndex = index;
        return selectedIndex;
    }

    public void setDeviceType(PlayHelper.PlayDeviceType type) {
        deviceType = type;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
    }


    public void startPlayback(Bundle bundleData) {
        // Null or empty bundles are ignored without touching the current playback.
        if (null == bundleData || bundleData.isEmpty()) {
            return;
        }

        NET_TIME startNetTime;
        NET_TIME endNetTime;

        // Clears times, flags, bundle and the current snapshot first; the bundle is stored again
        // just below.
        resetPlayback(false);

        boolean isPushEvent = bundleData.getBoolean("isPushEvent", false);
        if (isPushEvent) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
        }
        // Checked after the push flag, so a bundle with both flags ends up as alarmbox_push; with
        // neither, the type from an earlier call stays.
        boolean isAlarmboxPushEvent = bundleData.getBoolean("isAlarmBoxPushEvent", false);
        if (isAlarmboxPushEvent) {
            setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
        }

        bundle = bundleData;

        if (bitmap != null) {
            mView.get().showSnapshot((Bitmap)null);
            bitmap.recycle();
            bitmap = null;
        }

        int channelId = bundleData.getInt("channelId", -1);
        // Without a channel id, the bundle is kept for replay but nothing starts.
        if (channelId == -1) {
            return;
        }
        Date dataStart = (Date)bundleData.getSerializable("startTime");
        Date dataEnd = (Date)bundleData.getSerializable("endTime");
        // Without a Date start, both ends are built from separate fields on the same day, each
        // defaulting to 0; e.g. startHour 8 and endHour 9 give a one-hour range.
        if (dataStart == null) {
            int year = bundleData.getInt("year", 0);
            int month = bundleData.getInt("month", 0);
            int day = bundleData.getInt("day", 0);
            int hourBegin = bundleData.getInt("startHour", 0);
            int minuteBegin = bundleData.getInt("startMinute", 0);
            int secondBegin = bundleData.getInt("startSecond", 0);
            int hourEnd = bundleData.getInt("endHour", 0);
            int minuteEnd = bundleData.getInt("endMinute", 0);
            int secondEnd = bundleData.getInt("endSecond", 0);
            startNetTime = new NET_TIME();
            startNetTime.dwYear = year;
            startNetTime.dwMonth = month;
            startNetTime.dwDay = day;
            startNetTime.dwHour = hourBegin;
            startNetTime.dwMinute = minuteBegin;
            startNetTime.dwSecond = secondBegin;
            endNetTime = new NET_TIME();
            endNetTime.dwYear = year;
            endNetTime.dwMonth = month;
            endNetTime.dwDay = day;
            endNetTime.dwHour = hourEnd;
            endNetTime.dwMinute = minuteEnd;
            endNetTime.dwSecond = secondEnd;
        } else {
            startNetTime = TimeUtils.Date2NetTime(dataStart);
            endNetTime = TimeUtils.Date2NetTime(dataEnd);
        }
        Device mDevice;
        // Ids from 1000000 up stand for cloud channels: 1000012 looks up cloud channel 12 and then
        // its device by that channel's serial number.
        if (channelId >= 1000000) {
            ChannelEntity entity = model.getCloudChannelById((channelId - 1000000));
            // A channel or device that is gone gets the not-exist toast below.
            mDevice = entity == null || model.getCloudDeviceBySN(entity.getDeviceSN()) == null ? null
                    : model.getCloudDeviceBySN(entity.getDeviceSN()).toDevice();
        } else {
            mDevice = model.getDeviceByChannelId(channelId);
        }

        if (mDevice == null) {
            mView.get().showToastInfo(StringRes.push_chn_not_exist, Toast.LENGTH_SHORT);
            return;
        }
        Channel mChannel;
        if (channelId >= 1000000) {
            // Looked up again; mDevice being non-null means the same lookup found this channel
            // just above.
            mChannel = model.getCloudChannelById((channelId - 1000000)).toChannel();
        } else {
            mChannel = model.getLocalChannelById(channelId);
        }
        if (mChannel == null) {
            mView.get().showToastInfo(StringRes.push_chn_not_exist, Toast.LENGTH_SHORT);
            return;
        }
        // The model addresses the channel by its number on the device, not by its id.
        int channelNum = mChannel.getNum();



        startTime = startNetTime;
        endTime = endNetTime;

        // Any previous downloader is released before a new one replaces it.
        releasePlayer();
        snapshotDownloader = new SnapshotDownloader();
        snapshotDownloader.setListener(this);
        if (deviceType == PlayHelper.PlayDeviceType.alarmbox_push) {
            snapshotDownloader.setSavePath(alarmboxSnapshotDir);
            snapshotDownloader.setSnapshotDir(ProviderHub.getMainProvider().getSnapshotDir());
        } else {
            snapshotDownloader.setSavePath(snapshotDir);
        }

        // Hidden again by onPlayStarted, stopPlayback or resetPlayback.
        mView.get().showProgressDialog(StringRes.common_msg_connecting, false);

        model.startPlayback(snapshotDownloader, mDevice, channelNum, startNetTime, endNetTime);
    }

    @Override
    public void onError(int event_id1, int event_id2) {
        // 6 marks the end of playback
        if (6 == event_id1) {
            finished = true;
        }
        // Callbacks can arrive without a view; the message is then dropped, but the finished flag
        // is still set.
        if (mView.get() != null) {
            mView.get().showMessage(event_id1, event_id2, "");
        }
    }

    @Override
    public void dispatchBundleData(Bundle b) {
        startPlayback(b);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    @Override
    public void onFinish() {
        if (mView.get() != null) {
            mView.get().showStartTime(startTime);
            // Reuses event 6, the code onError treats as the end of playback, so the view shows
            // the same end message.
            mView.get().showMessage(6, 0, "");
        }
        finished = true;
    }

    @Override
    public void onPausedChanged(boolean isPause) {
        // Recording is enabled only while playback is paused.
        mView.get().setRecordEnabled(isPause);
    }

    public void notifyWindowChanged(boolean isSingleWin) {
        // selectedIndex 0 means no selection; otherwise the view gets it zero-based, e.g. 2
        // becomes 1.
        if(selectedIndex != 0) mView.get().setWindowState(isSingleWin, selectedIndex - 1);
    }

    public void resetPlayback(boolean exitFullScr) {
        // Exiting full screen only stops playback and keeps the times, bundle and opened flag.
        if (exitFullScr) {
            stopPlayback();
            return;
        }
        if (snapshotDownloader != null) snapshotDownloader.stopTimer();
        startTime = null;
        endTime = null;
        bundle = null;
        opened = false;
        stopped = false;
        clearSnapshot();
        mView.get().setSnapshotEnabled(true);
        mView.get().hideProgressDialog();
        FileUtils.deleteFilesOfDirectory(snapshotDir);
    }

    @Override
    public void onPlayStarted(Device device, int channelNum) {

        String title;
        // Set before the null checks, so playback counts as open even if no title can be built.
        opened = true;
        mView.get().hideProgressDialog();
        if (device == null) return;
        // Cloud devices use the same 1000000 offset as channel ids, and their ip field is passed
        // as the serial for the channel lookup.
        if (device.getId() >= 1000000) {
            ChannelEntity entity = model.getCloudChannelBySNAndNum(device.getIp(), channelNum);
            if (entity == null) return;
            title = device.getDeviceName() + "-" + entity.getName();
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (channel == null) return;
            title = device.getDeviceName() + "-" + channel.getName();
        }
        // Flags are cleared only when a title was found; an early return leaves them as they were.
        finished = false;
        stopped = false;
        mView.get().showMessage(0, 0, title);
    }

    @Override
    public void onPositionChanged(int windowIdx, NET_TIME currentTime) {
        if (mView.get() != null) mView.get().showStartTime(currentTime);
    }

    @Override
    public void onSegmentsLoaded(ArrayList<Pair<NET_TIME, NET_TIME>> segGroup) {
        // Segments are drawn against the range saved by startPlayback.
        mView.get().showTimeRanges(startTime, endTime, segGroup);
    }

    public enum WinState {
        refresh, playFinish, notOpen
    }
}

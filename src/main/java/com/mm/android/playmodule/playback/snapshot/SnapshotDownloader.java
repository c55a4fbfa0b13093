/*
 * Plays back a device channel as a series of still images. It queries the channel's record files,
 * downloads one JPEG per record through the NetSDK, and steps through them once a second.
 * loadRecordList or queryRecordFiles checks the login and the Replay right, fills records, reports
 * the segments and then runs downloadSnapshots, which fetches files into savePath while advancing
 * downloadIndex. Each finished fetch is stored in snapshotPaths; a Timer running PlaybackTickTask
 * reports the entry at playIndex and moves on, and on the last record it resets state and calls
 * onFinish. The SDK callback wakes the waiting fetch through the downloadDone flag, and
 * startDownload and seekTo restart the loop on new threads.
 */
package com.mm.android.playmodule.playback.snapshot;

import android.util.Pair;

import app.provider3.ProviderHub;

import app.media.audio.ring.player.AudioPairRecorder;
import lib.video.app.play.RawRes;
import app.playback.query.RecordFileQuery;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SnapshotDownloader implements CB_fDownLoadPosCallBack, ILoginStateChangeListener {
    /**
     * While false the download loop keeps fetching. stopTimer, seekTo and the finish path set it
     * to true, and the loop exits when it next sees the true value.
     */
    private boolean active;
    private DownloadListener listener;
    /**
     * True when no downloadSnapshots loop is running; a call made while a loop is running returns
     * at once.
     */
    private boolean idle;
    private NET_RECORDFILE_INFO[] records;
    private int recordCount;
    private Device device;
    private int channel;
    private String savePath;
    /**
     * Zero-length array used only as a monitor, held around index changes, the fetch step of the
     * loop and every timer tick.
     */
    private byte[] lock;
    /**
     * Next record the tick will show, while downloadIndex is the next record to fetch; the tick
     * can only pass records that have already been fetched.
     */
    private int playIndex;
    private Timer timer;
    private TimerTask timerTask;
    private long downloadHandle;
    private SyncFlag downloadDone = new SyncFlag(false);
    private boolean timerStarted;
    private int downloadIndex;
    private String snapshotDir;
    /**
     * Set by seekTo. While it is set, downloadSnapshot does not store the path of a fresh
     * download, and the loop fetches the sought index a second time instead of advancing.
     */
    private boolean seeking;
    private boolean playing = false;

    /**
     * Maps a record index to its saved file path, or to the literal string "null" when that fetch
     * failed. The tick treats any key as ready, so a failed index is still shown and passed.
     */
    private HashMap<Integer, String> snapshotPaths;
    AudioPairRecorder snapshotHelper;
    String lastSnapshotPath;

    public SnapshotDownloader() {
        idle = true;
        recordCount = 0;
        snapshotDir = "";
        lock = new byte[0];
        snapshotPaths = new HashMap<Integer, String>();
        // Registers for login state changes so onDisconnect can report errors; release detaches
        // the listener again.
        LoginModule.instance().attachLoginStateChangeListener(this);
        snapshotHelper = new AudioPairRecorder(
                ProviderHub.getAppProvider().getContext(), false, RawRes.capture);
    }

    @Override
    public void invoke(long handle, int totalSize, int downloadedSize) {
        // 表示下载完毕
        if (downloadedSize == -1) {
            synchronized (downloadDone) {
                downloadDone.signal();
                downloadDone.notify();
            }
        }
    }

    @Override
    public void onBeforeLogout(String deviceId) {

    }

    @Override
    public void onDisconnect(String ip, int port, String deviceId) {
        if (device != null) {
            // Integer.valueOf throws NumberFormatException if the reported device id is not
            // numeric. When the id matches the current device, error reason 5 is reported.
            if (Integer.valueOf(deviceId).intValue() == device.getId()) {
                if (listener != null) {
                    listener.onError(5, 0);
                }
            }
        }
    }

    /**
     * Called from the tick with lock already held; Java monitors are re-entrant, so the
     * synchronized block below does not block. With 3 records, the call made when playIndex is 2
     * ends playback because 2 + 1 >= 3. It then cancels the timer from inside its own task, zeroes
     * both indices, clears the paths, and sets active so the loop exits.
     */
    private void onSnapshotDownloaded(String path) {
        if (listener != null) {
            listener.onSnapshotSaved(path);
            // The listener's position is the start time of the record being shown, with its index.
            listener.onPositionChanged(playIndex, records[playIndex].starttime);
            synchronized (lock) {
                if (playIndex + 1 >= recordCount) {
                    setPlaying(false);
                    this.playIndex = downloadIndex = 0;
                    snapshotPaths.clear();
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    active = true;
                    seeking = false;
                    timerStarted = false;
                    listener.onFinish();
                }
            }
        }
    }

    /**
     * Builds one (start, end) pair per loaded record, in records order, reading only the first
     * recordCount entries.
     */
    private void notifySegments() {
        ArrayList<Pair<NET_TIME, NET_TIME>> segments = new ArrayList<Pair<NET_TIME, NET_TIME>>();
        for (int i = 0; i < recordCount; ++i) {
            segments.add(new Pair(records[i].starttime, records[i].endtime));
        }
        if (listener != null) {
            listener.onSegmentsLoaded(segments);
        }
    }

    /**
     * Does nothing while timerStarted is true. Otherwise it reports onPlayStarted, cancels any
     * leftover timer and schedules a new tick with no initial delay.
     */
    private void startTimer() {
        if (timerStarted) {
            return;
        }
        if (listener != null) {
            listener.onPlayStarted(device, channel);
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new PlaybackTickTask();
        timer.scheduleAtFixedRate(timerTask, 0, 1000); // 每1秒执行一次
        timerStarted = true;
    }

    /**
     * Besides cancelling the timer, it sets active so a running loop exits and clears playing.
     * Unlike setPlaying, it does not notify the listener.
     */
    public void stopTimer() {
        active = true;
        timerStarted = false;
        playing = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
        LoginModule.instance().detachLoginStateChangeListener(this);
        snapshotHelper.release();
    }

    public void setSnapshotDir(String path) {
        snapshotDir = path;
    }

    /**
     * Runs entirely on the caller's thread, including the snapshot download loop, so it blocks
     * until that loop ends. A zero login handle reports reason 3 with the handle's error code. A
     * rights result of -7777 reports 2, and a failed rights query reports 7. After setting two
     * device modes, an empty record list reports 1 and a failed query reports 2.
     */
    public void loadRecordList(Device device, int channel, NET_TIME startTime, NET_TIME endTime) {
        this.device = device;
        this.channel = channel;
        final long loginId;
        boolean ret = false;
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        loginId = loginHandle.handle;
        if (loginId == 0) {
            if (listener != null) {
                listener.onError(3, loginHandle.errorCode);
            }
            return;
        }
        IN_QueryRights param = new IN_QueryRights();
        param.nUserName = device.getUserName();
        // The right name carries the 1-based channel as two digits: channel 0 gives Replay_01 and
        // channel 11 gives Replay_12.
        param.right = "Replay_" + String.format(Locale.US, "%02d", (channel + 1));

        OUT_QueryRights result = new OUT_QueryRights();
        ret = CommonConfigServer.instance().queryRights(loginId, param, result);
        if (-7777 == result.nErrorCode) {
            if (listener != null) {
                listener.onError(2, 0);
            }
            return;
        }
        if (!ret) {
            if (listener != null) {
                listener.onError(7, 0);
            }
            return;
        }

        // Configure the record stream modes before querying
        INetSDK.SetDeviceMode(loginId, 8, 0);

        INetSDK.SetDeviceMode(loginId, 6, 1);
        // Playing is set before the query, so the listener receives onPausedChanged(true) even
        // when the query then fails.
        setPlaying(true);
        ArrayList<NET_RECORDFILE_INFO> records = new ArrayList<>();
        ret = RecordFileQuery.getInstance().queryRecordFiles(records, loginHandle.handle, channel, startTime,
                endTime,
                -1, 9, null);
        // 释放login Handle
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (ret) {
            int fileCount = records.size();
            if (fileCount > 0) {
                // Copying and then sorting by start time leaves records ascending, which is the
                // order indexForTime depends on.
                this.records = new NET_RECORDFILE_INFO[fileCount];
                for (int i = 0; i < fileCount; ++i) {
                    this.records[i] = records.get(i);
                }
                recordCount = fileCount;
                sortRecords(this.records, recordCount);
                notifySegments();
                downloadSnapshots(device, fileCount);
            } else {
                recordCount = 0;
                if (listener != null) {
                    listener.onError(1, 0);
                }
            }
        } else {
            recordCount = 0;
            if (listener != null) {
                listener.onError(2, 0);
            }
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
        File file = new File(savePath);
        if (!file.exists()) {
            FileUtils.createFilePath(null, savePath);
        }
    }

    /**
     * Same flow as loadRecordList, with two differences. The device password is first decrypted in
     * place with the user's AES key, so the caller's Device keeps the decrypted value afterwards.
     * The SDK query also writes straight into a preallocated array, and the results are not
     * sorted.
     */
    public void queryRecordFiles(Device device, int channel, NET_TIME startTime, NET_TIME endTime) {
        device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(
                            ProviderHub.getUserProvider().getAesKey(), device.getPassWord()));
        this.device = device;
        this.channel = channel;
        final long loginId;
        boolean ret = false;
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        loginId = loginHandle.handle;
        if (loginId == 0) {
            if (listener != null) {
                listener.onError(3, loginHandle.errorCode);
            }
            return;
        }
        IN_QueryRights param = new IN_QueryRights();
        param.nUserName = device.getUserName();
        param.right = "Replay_" + String.format(Locale.US, "%02d", (channel + 1));

        OUT_QueryRights result = new OUT_QueryRights();
        ret = CommonConfigServer.instance().queryRights(loginId, param, result);
        if (-7777 == result.nErrorCode) {
            listener.onError(2, 0);
            return;
        }
        if (!ret) {
            listener.onError(7, 0);
            return;
        }

        // Configure the record stream modes before querying
        INetSDK.SetDeviceMode(loginId, 8, 0);

        INetSDK.SetDeviceMode(loginId, 6, 1);
        // One buffer slot per unit of the NetTimeToSecode difference between end and start. The
        // SDK fills at most that many slots and writes the real count into intRetLen.
        int fileCount = (int) (TimeUtils.NetTimeToSecode(endTime) - TimeUtils.NetTimeToSecode(startTime));
        setPlaying(true);
        records = new NET_RECORDFILE_INFO[fileCount];
        for (int i = 0; i < fileCount; ++i) {
            records[i] = new NET_RECORDFILE_INFO();
        }
        // A fresh instance: the SDK writes the returned count into it
        Integer intRetLen = new Integer(-1);

        ret = INetSDK.QueryRecordFile(loginId, channel, 9, startTime, endTime,
                null,
                records, intRetLen, 20000, false);
        // 释放login Handle
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (ret) {
            // Auto-unboxing reads the count the SDK stored. Only that many leading slots count as
            // records, even though records.length stays at the buffer size.
            fileCount = intRetLen;
            if (fileCount > 0) {
                recordCount = fileCount;
                notifySegments();
                downloadSnapshots(device, fileCount);
            } else {
                recordCount = 0;
                if (listener != null) {
                    listener.onError(1, 0);
                }
            }
        } else {
            recordCount = 0;
            if (listener != null) {
                listener.onError(2, 0);
            }
        }
    }

    /**
     * Copies a downloaded JPEG from savePath into the snapshot root on the SD card, under
     * snapshotDir and with the same file name. It uses record playIndex if that index has a stored
     * path, and otherwise playIndex - 1, clamped to 0. For example, playIndex 4 with no entry for
     * 4 copies record 3's file. It returns false if the folder cannot be made, the source file is
     * missing, or the copy transfers no bytes or throws.
     */
    public boolean takeSnapshot() {
        String rootPath = SDCardUtil.getSDCardPath() + "/snapshot/";
        String path = rootPath + snapshotDir;
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates a missing snapshot root.
            if (!dir.mkdirs()) {
                return false;
            }
        }
        int n = playIndex;
        if (!snapshotPaths.containsKey(n)) {
            n = playIndex - 1;
            if (n < 0) {
                n = 0;
            }
        }
        String snapshotName = buildSnapshotName(records[n]);
        File fileFrom = new File(savePath + snapshotName);
        if (!fileFrom.exists()) {
            return false;
        }
        path += snapshotName;
        File fileTo = new File(path);
        boolean ret = true;
        try {
            ret = FileUtils.forTransfer(fileFrom, fileTo) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        // Set whenever a copy was attempted, even one that failed.
        lastSnapshotPath = path;
        snapshotHelper.setActive(false);
        return ret;
    }

    /**
     * Toggles playing on each call. If no timer task exists, a new thread restarts from record 0
     * by clearing active and running the loop, which also starts the timer. While a timer exists,
     * the call only pauses or resumes the tick.
     */
    public void startDownload() {
        if (recordCount == 0) {
            return;
        }
        setPlaying(!playing);
        if (timerTask == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        playIndex = downloadIndex = 0;
                    }
                    active = false;
                    downloadSnapshots(device, recordCount);
                }
            }).start();
        }
    }

    /**
     * Returns the last record starting at or before time, assuming ascending start times. With
     * starts at 100, 200 and 300, time 250 gives 1, 200 gives 1 and 50 gives 0. A time past the
     * last start gives the last index.
     */
    private int indexForTime(int time) {
        for (int i = 0; i < recordCount; ++i) {
            long t = TimeUtils.NetTimeToSecode(records[i].starttime);
            if (t == time) {
                return i;
            } else if (t > time) {
                return i > 0 ? i - 1 : i;
            }
        }
        // With recordCount 0 this gives -1, but seekTo, the only caller, returns before that case.
        return recordCount - 1;
    }

    /**
     * Sorts the first recordCount entries of the array in place by start time, using a temporary
     * list. Collections.sort is stable, so records with equal start times keep their query order.
     */
    private void sortRecords(NET_RECORDFILE_INFO[] records, int recordCount) {
        List<NET_RECORDFILE_INFO> list = new ArrayList<NET_RECORDFILE_INFO>();
        for (int i = 0; i < recordCount; ++i) {
            list.add(records[i]);
        }
        Collections.sort(list, new Comparator<NET_RECORDFILE_INFO>() {
            @Override
            public int compare(NET_RECORDFILE_INFO lhs, NET_RECORDFILE_INFO rhs) {
                return (TimeUtils.compareNetTime(lhs.starttime, rhs.starttime));
            }
        });
        for (int i = 0; i < recordCount; ++i) {
            records[i] = list.get(i);
        }
    }

    /**
     * Fetch loop that runs on the calling thread; the idle flag keeps a second loop from starting.
     * With 5 or fewer records it fetches record 0 first and starts the timer at once; otherwise
     * the timer starts when downloadIndex reaches 5. Each pass sleeps 100 ms, takes lock, and
     * while active is false fetches records[downloadIndex]. The loop ends when the index reaches
     * recordCount or active turns true. A failed fetch also ends it, zeroing recordCount and
     * reporting reason 2.
     */
    private void downloadSnapshots(Device device, int recordCount) {
        if (!idle) {
            return;
        }
        idle = false;
        if (recordCount <= 5) {
            String snapshotName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg",
                    records[0].starttime.dwYear, records[0].starttime.dwMonth,
                    records[0].starttime.dwDay, records[0].starttime.dwHour,
                    records[0].starttime.dwMinute, records[0].starttime.dwSecond);
            boolean ret = downloadSnapshot(device, savePath + snapshotName, records[0], 0);
            if (!ret) {
                this.recordCount = 0;
                if (listener != null) {
                    listener.onError(2, 0);
                }
                idle = true;
                return;
            }
            startTimer();
        }
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            synchronized (lock) {
                // Checked on every pass, but startTimer returns at once after the first start.
                if (downloadIndex == 5) {
                    startTimer();
                }
                if (!this.active) {
                    String snapshotName = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg",
                            records[downloadIndex].starttime.dwYear,
                            records[downloadIndex].starttime.dwMonth,
                            records[downloadIndex].starttime.dwDay,
                            records[downloadIndex].starttime.dwHour,
                            records[downloadIndex].starttime.dwMinute,
                            records[downloadIndex].starttime.dwSecond);
                    boolean ret = downloadSnapshot(device, savePath + snapshotName,
                            records[downloadIndex], downloadIndex);
                    // Releases the device login by id after every fetch, in the same way the query
                    // methods release it after their query.
                    LoginManager.instance().release(String.valueOf(device.getId()));

                    if (!seeking) {
                        downloadIndex++;
                    } else {
                        seeking = false;
                    }
                    // This is tested before the failure check, so a failed fetch of the last
                    // record ends the loop without an error report.
                    if (downloadIndex >= this.recordCount) {
                        break;
                    }
                    if (!ret) {
                        this.recordCount = 0;
                        if (listener != null) {
                            listener.onError(2, 0);
                        }
                        idle = true;
                        return;
                    }
                } else {
                    break;
                }
            }
            try {
                Thread.yield();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        idle = true;
    }

    /**
     * Fetches one record into path and stores the outcome under index. An existing file counts as
     * done without contacting the device. Otherwise it starts an SDK download with this object as
     * the callback and waits on downloadDone for up to 10 s. If the callback fires before the wait
     * begins, the wait runs its full 10 s, but the flag still reads true and the fetch succeeds.
     */
    private boolean downloadSnapshot(Device device, String path, NET_RECORDFILE_INFO record,
                                     int index) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle == null) {
            return false;
        }
        long loginId = loginHandle.handle;
        if (loginId == 0) {
            return false;
        }
        File fi = new File(path);
        if (!fi.exists()) {
            downloadHandle = INetSDK.DownloadByRecordFile(loginId, record, path, this);
            if (0 == downloadHandle) {
                snapshotPaths.put(index, "null");
                return false;
            }
            try {
                synchronized (downloadDone) {
                    downloadDone.wait(10 * 1000);
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            synchronized (downloadDone) {
                if (!downloadDone.flag) {
                    // 10秒都没有下载完成，直接返回下载失败
                    File fi1 = new File(path);
                    if (fi1.exists()) {
                        fi1.delete();
                    }
                    snapshotPaths.put(index, "null");
                    LogHelper.d("blue", "图片回放，图片下载失败", null);
                    INetSDK.StopDownload(this.downloadHandle);
                    return false;
                }
                if (!seeking) {
                    snapshotPaths.put(index, path);
                }
                // Clearing the flag before the next download keeps an old signal from counting as
                // that download's completion.
                downloadDone.reset();
                INetSDK.StopDownload(downloadHandle);
            }
        } else {
            snapshotPaths.put(index, path);
        }
        return true;
    }

    /**
     * Builds the file name from the record's start time as a four-digit year, then two-digit
     * month, day, hour, minute and second, then .jpg. This matches the names downloadSnapshots
     * writes, which is how takeSnapshot finds the downloaded file.
     */
    private String buildSnapshotName(NET_RECORDFILE_INFO record) {
        return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d.jpg", record.starttime.dwYear,
                record.starttime.dwMonth, record.starttime.dwDay, record.starttime.dwHour,
                record.starttime.dwMinute, record.starttime.dwSecond);
    }

    public String getLastSnapshotPath() {
        return lastSnapshotPath;
    }

    /**
     * Moves both indices, under lock, to the record that covers time, keeping active true during
     * the change and clearing it afterwards. If no timer task exists or no loop is running, a new
     * thread starts the timer and the loop. Playing is set to true in every case.
     */
    public void seekTo(int time) {
        if (recordCount == 0) {
            return;
        }
        seeking = true;
        active = true;
        synchronized (lock) {
            downloadIndex = playIndex = indexForTime(time);
        }
        active = false;
        if (timerTask == null || idle) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startTimer();
                    downloadSnapshots(device, recordCount);
                }
            }).start();
        }
        setPlaying(true);
    }

    /**
     * Every call notifies the listener with the new value, even when the value is unchanged.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (listener != null) {
            listener.onPausedChanged(this.playing);
        }
    }

    /**
     * Runs on the Timer thread each period. Under lock and only while playing, it shows the record
     * at playIndex once that index has an entry in snapshotPaths. Otherwise it waits for the next
     * tick, so playback stalls on a record that is still downloading instead of skipping it.
     */
    private class PlaybackTickTask extends TimerTask {
        @Override
        public void run() {
            synchronized (lock) {
                if (playing && playIndex < records.length) {
                    if (snapshotPaths.containsKey(playIndex)) {
                        onSnapshotDownloaded(snapshotPaths.get(playIndex));
                        playIndex++;
                    }
                }
            }
        }
    }
}

/*
 * Loads recorded video into playback windows and keeps each window's record timeline and playback
 * state up to date. playRecordRange resolves a local or cloud device and channel, starts one
 * QueryRecordFileTask per window, and sets up that window's camera. The task's results come back
 * through the listener from createRecordCallback, which runs on the handler and builds or
 * refreshes the PlaybackState stored under the "winCell" flag. recordTasks (guarded by taskLock)
 * holds the query for each window index, and attachHandles (guarded by attachLock) maps channel
 * ids to SDK attach handles. vkCallback uses attachHandles to reopen direct playback windows with
 * a new VK, and setPlayWindow and releaseRecordQueries cancel queries and detach handles. The
 * remaining overrides pass PTZ, coaxial control, resume and record-status requests to the data
 * source and turn their results into toasts or view updates.
 */
package app.playback.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.main.StringRes;
import app.device.peripheral.CoaxialControlTask;
import app.play.contract.PlaybackTimelineView;
import app.play.contract.PlayWindowView;
import app.play.contract.PlayerPresenter;
import app.play.contract.RecordFileListView;
import app.play.contract.StreamPresenter;
import app.play.control.presenter.PlayDataSource;
import app.play.control.presenter.PlaybackDataRepository;
import app.play.control.presenter.WindowControlSource;
import app.playback.query.QueryRecordFileTask;
import app.provider3.ProviderHub;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.playback.PlaybackListeners;
import com.mm.android.playmodule.playback.PlaybackState;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds record queries, VK attach handling and device control results on top of BasePlayPresenter.
 * onControl receives the results of the CoaxialControlTask runs started here. onFinish is
 * registered as the playback finish listener but has an empty body.
 */
public class PlaybackPresenter<T extends IBaseView, M extends PlayDataSource> extends BasePlayPresenter<T, M> implements PlaybackListeners.FinishListener, CoaxialControlTask.ControlCallback {

    /**
     * Monitor for attachHandles. Every read, write, clone and clear of that map in this class
     * happens inside synchronized (attachLock).
     */
    private Object attachLock;
    /**
     * Maps a channel id to the attach handle from a record query. The record callback adds an
     * entry when attachHandle is not -1, detachWindow removes one channel's entry, and
     * detachAllHandles clears the map.
     */
    private HashMap<Integer, Long> attachHandles;
    /**
     * Zero-length array used only as the monitor for recordTasks.
     */
    private byte[] taskLock;
    /**
     * Holds at most one running query per window index. playRecordRange replaces the entry, and it
     * is removed by the final callback, by setPlayWindow, or when releaseRecordQueries clears the
     * map.
     */
    private Map<Integer, QueryRecordFileTask> recordTasks;
    /**
     * The same VK callback instance is passed to every QueryRecordFileTask this presenter creates.
     */
    private CB_fAttachVK vkCallback;

    /**
     * The maps and locks are created before vkCallback so the callback can use them from its first
     * invoke.
     */
    PlaybackPresenter(WeakReference<T> viewRef, IBasePresenter basePresenter, PlayController helper, M playerModel) {
        super(viewRef, basePresenter, helper, playerModel);

        attachHandles = new HashMap<>();
        attachLock = new Object();
        taskLock = new byte[0];
        recordTasks = new HashMap<>();
        // Finds the channel whose stored attach handle equals attachHanle, then reopens every
        // window that shows a DirectPBCamera on that channel's device, using the VK from vkInfo.
        vkCallback = new CB_fAttachVK() {
            @Override
            public void invoke(long loginhandle, long attachHanle, int channelId, final NET_VKINFO vkInfo) {
                LogHelper.d("blue", "CB_fAttachVK invoke-loginhandle:" + loginhandle + " attachHanle:" + attachHanle + " channelId:" + channelId, null);
                Channel channel = null;
                HashMap<Integer, Long> copy = new HashMap<>();
                synchronized (attachLock) {
                    // Only the clone runs under attachLock. The lookups and window work below run
                    // without holding the lock, so they cannot block writers of attachHandles.
                    copy = CloneUtils.clone(attachHandles);
                }
                for (Map.Entry<Integer, Long> entry : copy.entrySet()) {
                    // The stored Long is unboxed for ==, so this compares numbers and not object
                    // identity.
                    if (entry.getValue() == attachHanle) {
                        channel = ChannelManager.instance().getChannelByID(entry.getKey());
                        break;
                    }
                }
                // A handle that matches no stored entry is ignored.
                if (channel == null) {
                    return;
                }
                List<WindowInfo> infos = PlayHelper.toWindowInfos(PlaybackPresenter.this.helper.getWindowChannelInfos());
                final List<WindowInfo> finalInfos = infos;
                for (final WindowInfo info : finalInfos) {
                    // Windows are matched by device id, not channel id, so every direct playback
                    // window on the same device is reopened. Integer.parseInt throws
                    // NumberFormatException if the window's device id is not numeric.
                    if (info.getWindowChannelInfo().cameraParam instanceof DirectPBCamera && Integer.parseInt(info.getDeviceId()) == channel.getdId()) {
                        // The reopen is posted to the handler, so it runs on the handler's thread.
                        // Each post captures its own info and the shared vkInfo.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String vk = StringUtility.getVk(vkInfo.szVKID, vkInfo.szVK);
                                ((PlayerPresenter) PlaybackPresenter.this.basePresenter).openWindowSource(info, vk, true);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Each call returns a new listener, and playRecordRange creates one for each task. A query may
     * report several times, and only the last report has finish set to true. All work is posted to
     * the handler so the view and the window flags are touched from one thread.
     */
    private QueryRecordFileTask.PlaybackListener createRecordCallback() {
        QueryRecordFileTask.PlaybackListener playListener = new QueryRecordFileTask.PlaybackListener() {

            @Override
            public void onPlaybackReady(final int result, final int windowIndex, final NET_TIME endTime, final Channel channel, final List<NET_RECORDFILE_INFO> records, final int streamType, final int selectedCount, final boolean playbackStarted, final String tag, final long attachHandle, final boolean finish, final List<NET_RECORDFILE_INFO> filteredRecords) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the view is gone or inactive the whole result is dropped, including
                        // the finish step. The task then stays in recordTasks until setPlayWindow,
                        // releaseRecordQueries or a new query for this window removes it.
                        if (viewRef.get() == null || !viewRef.get().isViewActive()) {
                            return;
                        }
                        // A null state means no playback has started in this window yet. The first
                        // non-empty batch starts playback, and later batches only replace the
                        // record list.
                        PlaybackState state = (PlaybackState) helper.getFlag(windowIndex, "winCell");
                        if (records != null && records.size() > 0) {
                            if (state == null) {
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to play...", null);

                                // -1 means the query returned no attach handle. Any other value is
                                // stored so vkCallback and the detach methods can find it by
                                // channel id.
                                if (attachHandle != -1) {
                                    LogHelper.d("blue", "CommonDeviceSpecial.notifyStepResultattachHandle:" + attachHandle, null);
                                    synchronized (attachLock) {
                                        attachHandles.put(channel.getId(), attachHandle);
                                    }
                                }
                                // The state keeps its own ArrayList, separate from the list object
                                // the task passed in.
                                List<NET_RECORDFILE_INFO> recordsCopy = new ArrayList<NET_RECORDFILE_INFO>();
                                recordsCopy.addAll(records);

                                PlaybackState newState = new PlaybackState();
                                // Playback starts at the first record's start time. The requested
                                // endTime closes the range.
                                NET_TIME startTime = recordsCopy.get(0).starttime;
                                Date startDate = TimeUtils.NetTimeToData(startTime);
                                Date endDate = TimeUtils.NetTimeToData(endTime);

                                // The state's date comes from NetTimeToDataEX, and progress is the
                                // number of seconds from that date to the first record's start.
                                // For example, a date of 08:00:00 and a start of 09:30:00 give a
                                // progress of 5400.
                                newState.setDate(TimeUtils.NetTimeToDataEX(startTime));
                                newState.setProgress(((float) (startDate.getTime() - newState.getDate().getTime())) / 1000);

                                // The range length in whole seconds. A zero-length range is raised
                                // to 1 so the division below cannot divide by zero.
                                long seconds = (endDate.getTime() - startDate.getTime()) / 1000;
                                if (seconds == 0) {
                                    seconds = 1;
                                }
                                // The speed is DateSeekBar.S0 spread over the range. A 7200 s
                                // range gives S0/7200, and equal start and end times give S0/1.
                                newState.setSpeed((float) DateSeekBar.S0 / seconds);

                                newState.setRecords(recordsCopy);
                                // Storing the state under "winCell" sends every later batch for
                                // this window to the else branch.
                                helper.addFlag(windowIndex, "winCell", newState);

                                if (viewRef.get() instanceof PlaybackTimelineView) {
                                    ((PlaybackTimelineView) viewRef.get()).setRecordType(windowIndex);
                                }

                                List<Integer> channelIds = new ArrayList<Integer>();
                                channelIds.add(channel.getId());
                                LogHelper.i("pbtrace11", "start:" + startTime.toString() + "end:" + endTime.toString(), null);
                                // Start and end are sent as int seconds from NetTimeToSecode,
                                // which differs from the millisecond-based seconds used in
                                // playRecordRange.
                                int start = (int) TimeUtils.NetTimeToSecode(startTime);
                                int end = (int) TimeUtils.NetTimeToSecode(endTime);
                                NET_RECORDFILE_INFO recordFileInfo = recordsCopy.get(0);
                                // The first record's filename is passed as the flags argument, or
                                // "" if filename is null.
                                String flags = recordFileInfo.filename != null ? String.valueOf(recordFileInfo.filename) : "";

                                // The parameters use the first record's file type together with
                                // the stream type and tag reported by the query. If the helper
                                // returns null, the window info is not set and only the stored
                                // state changes.
                                CameraWindowState playbackParams = PlayHelper.getPlaybackParamsByChannelId(context, windowIndex, channelIds,
                                        start,
                                        end, flags,
                                        recordFileInfo.nRecordFileType,
                                        streamType, tag, 0);

                                if (playbackParams != null) {
                                    ((PlayerPresenter) basePresenter).setWindowInfo(windowIndex, playbackParams);
                                }
                            } else {
                                // filteredRecords is used only in this log line. The stored date,
                                // progress and speed are kept, and only the record list is
                                // replaced.
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to update time bar, new file count:" + filteredRecords.size(), null);
                                List<NET_RECORDFILE_INFO> recordsCopy = new ArrayList<NET_RECORDFILE_INFO>();
                                recordsCopy.addAll(records);
                                state.setRecords(recordsCopy);
                                helper.addFlag(windowIndex, "winCell", state);

                                if (viewRef.get() instanceof PlaybackTimelineView) {
                                    ((PlaybackTimelineView) viewRef.get()).setRecordType(windowIndex);
                                }
                            }
                        }

                        // Only the final callback of a query reports errors or empty results, and
                        // only that callback drops the task from recordTasks. Until then,
                        // setPlayWindow and releaseRecordQueries can still cancel it.
                        if (finish) {
                            // On the final report, a non-zero result or an empty or missing record
                            // list tells a timeline view to show the time or error for this
                            // window's channel.
                            if ((result != 0 || records == null || records.size() == 0)
                                    && viewRef.get() instanceof PlaybackTimelineView) {
                                ((PlaybackTimelineView) viewRef.get()).showPlaybackTime(windowIndex, result, channel.getId());
                            }
                            // Removal happens on the handler under taskLock, the same lock used by
                            // playRecordRange, setPlayWindow and releaseRecordQueries.
                            synchronized (taskLock) {
                                recordTasks.remove(windowIndex);
                            }
                        }
                    }
                });
            }
        };

        return playListener;
    }

    /**
     * Detaches every stored handle on a new thread, so the blocking DetachVK calls, each with a 5
     * * 1000 timeout argument, do not run on the caller's thread.
     */
    private void detachAllHandles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, Long> copy = new HashMap<>();
                synchronized (attachLock) {
                    copy = CloneUtils.clone(attachHandles);
                }
                for (Map.Entry<Integer, Long> entry : copy.entrySet()) {
                    LogHelper.d("blue", "onDetachCallbackattachHandle:" + entry.getValue(), null);
                    // A stored handle of 0 is skipped, but it is still removed by the clear below.
                    if (entry.getValue() != 0) {
                        boolean detachResult = INetSDK.DetachVK(entry.getValue(), 5 * 1000);
                        LogHelper.d("blue", "onDetachCallbackdetachResult:" + detachResult + " errorCode:" + INetSDK.GetLastError(), null);
                    }
                }
                // The clear runs after all detach calls, so it also removes any entry added while
                // the loop was running.
                synchronized (attachLock) {
                    attachHandles.clear();
                }
            }
        }).start();
    }

    /**
     * For a non-empty account and a channelId other than -1, asks the account's device to make a
     * key frame on channelId, then releases that device's login. A non-numeric account makes
     * parseInt throw.
     */
    @Override
    public void showMessage(final String account, final int channelId, Context context) {
        if (!TextUtils.isEmpty(account) && channelId != -1) {
            // ids from 1000000 up belong to cloud devices
            if (Integer.parseInt(account) >= 1000000) {
                // For example, account "1000012" gives cloud device id 12.
                int id = Integer.parseInt(account) - 1000000;
                DeviceEntity entity = playerModel.getCloudDeviceById(id);
                if (entity != null) {
                    String pwd = ProviderHub.getUserProvider().getAesKey();
                    // The cloud entity's stored password is decrypted with the user's AES key, and
                    // the decrypted value is set on the Device that is used for the login lookup.
                    String tempSnPwd = Easy4IpComponentApi.instance().AesDecrypt256(pwd, entity.getPassWord());

                    Device device = entity.toDevice();
                    device.setPassWord(tempSnPwd);
                    INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(device).handle, channelId, 0);
                    // The release uses the id of a new Device built from the entity, which should
                    // match the device logged in above.
                    LoginManager.instance().release(String.valueOf(entity.toDevice().getId()));
                }
            } else {
                // Local accounts are looked up as device ids. A device that is not found skips
                // both the key frame and the release.
                Device device = playerModel.getLocalDeviceById(Integer.valueOf(account));
                if (device != null) {
                    INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(device).handle, channelId, 0);
                    LoginManager.instance().release(String.valueOf(device.getId()));
                }
            }
        }
    }

    /**
     * Runs the base release, then cancels and releases every query under taskLock and empties the
     * map. The attach handles are detached afterwards on a background thread.
     */
    @Override
    public void releaseRecordQueries() {
        super.releaseRecordQueries();

        synchronized (taskLock) {
            for (Map.Entry<Integer, QueryRecordFileTask> entry : recordTasks.entrySet()) {
                entry.getValue().cancel(true);
                entry.getValue().release();
            }
            recordTasks.clear();
        }

        detachAllHandles();
    }

    /**
     * Detaches only the attach handle of the channel shown in window index, and only when that
     * window is not a DirectPBCamera. The window and channel lookups run on the new thread too,
     * and a missing window or channel stops the work quietly.
     */
    private void detachWindow(final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WindowInfo windowInfo = PlayHelper.toWindowInfo(helper.getWindowChannelInfo(index));
                if (windowInfo == null) {
                    return;
                }

                if (!(windowInfo.getWindowChannelInfo().getCameraParam() instanceof DirectPBCamera)) {
                    Channel channel = PlayHelper.getWindowChannel(windowInfo);
                    if (channel == null) {
                        return;
                    }

                    HashMap<Integer, Long> copy = new HashMap<>();
                    synchronized (attachLock) {
                        copy = CloneUtils.clone(attachHandles);
                    }
                    // Channels with no stored handle need no detach. After DetachVK returns, the
                    // entry is removed whatever the result.
                    if (copy.containsKey(channel.getId())) {
                        long attachHandle = copy.get(channel.getId());
                        LogHelper.d("blue", "onDetachCallbackByWinIndexattachHandle:" + attachHandle, null);
                        boolean detachResult = INetSDK.DetachVK(attachHandle, 5 * 1000);
                        LogHelper.d("blue", "onDetachCallbackByWinIndexdetachResult:" + detachResult + " errorCode:" + INetSDK.GetLastError(), null);
                        synchronized (attachLock) {
                            attachHandles.remove(channel.getId());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Resolves the device and channel, replaces the window's query with a new one, starts it, and
     * then sets up the window's camera for the requested range. Any device or channel that cannot
     * be found makes the method return before a task is created.
     */
    @Override
    public void playRecordRange(int windowIndex, Date startTime, Date endTime, int channelId, final int selectedCount) {
        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, begin, "
                        + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                windowIndex, startTime.toString(), endTime.toString(), channelId, selectedCount),
                null);

        // The task gets NET_TIME values. The camera state below gets seconds computed from the
        // Date objects.
        NET_TIME start = TimeUtils.Date2NetTime(startTime);
        NET_TIME end = TimeUtils.Date2NetTime(endTime);

        Channel channel = null;
        Device device = null;
        // ids from 1000000 up belong to cloud channels
        if (channelId >= 1000000) {
            // For example, channelId 1000005 looks up cloud channel 5.
            int id = channelId - 1000000;
            // The cloud channel is fetched twice, once here to check for null and once below to
            // convert it.
            if (playerModel.getCloudChannelById(id) == null) {
                return;
            }
            channel = playerModel.getCloudChannelById(id).toChannel();

            // The cloud device is found by the serial number stored on the channel, not by an id.
            DeviceEntity deviceEntityTemp = playerModel.getCloudDeviceBySN(channel.getChannelEntity().getDeviceSN());
            if (deviceEntityTemp == null) {
                return;
            }
            device = deviceEntityTemp.toDevice();
            // As in showMessage, the stored password is decrypted with the user's AES key before
            // the Device is handed to the query task.
            String pwd = ProviderHub.getUserProvider().getAesKey();
            String tempSnPwd = Easy4IpComponentApi.instance().AesDecrypt256(pwd, device.getPassWord());

            device.setPassWord(tempSnPwd);
        } else {
            channel = playerModel.getLocalChannelById(channelId);
            device = playerModel.getDeviceByChannelId(channelId);
        }
        if (device == null || channel == null) {
            return;
        }

        // The static finish listener now points at this presenter, whose onFinish does nothing.
        PlaybackListeners.setFinishListener(this);

        QueryRecordFileTask recordFileByTypeTask = new QueryRecordFileTask(windowIndex, device, channel, start, end,
                selectedCount, createRecordCallback(), true, vkCallback);
        synchronized (taskLock) {
            // The task is stored by window index so setPlayWindow and releaseRecordQueries can cancel it. It
            // is stored before execute so a fast finish cannot try to remove it before it is
            // stored.
            QueryRecordFileTask previousTask = recordTasks.put(windowIndex, recordFileByTypeTask);
            // The previous query for the window is cancelled and released inside the same locked
            // block as the replacement, so a window never holds two queries at once.
            if (previousTask != null) {
                previousTask.cancel(true);
                previousTask.release();
            }
        }
        LogHelper.d("pbopt",
                "CommonDeviceSpecial.fetchDeviceRecord, before do QueryRecordFileByTypeTask, "
                        + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                        windowIndex, startTime.toString(), endTime.toString(), channelId, selectedCount),
                null);
        // Execution starts only after the task is stored, so its final callback finds the task in
        // recordTasks.
        recordFileByTypeTask.execute();
        LogHelper.d("pbopt",
                "CommonDeviceSpecial.fetchDeviceRecord, before getPBPlayParmsByChannelId, "
                        + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                        windowIndex, startTime.toString(), endTime.toString(), channelId, selectedCount),
                null);

        List<Integer> channelIds = new ArrayList<Integer>();
        channelIds.add(channelId);
        // This first camera state uses null flags, stream type 0 and an empty tag. The record
        // callback later sets window info built from the first returned record. The seconds come
        // from Date.getTime() / 1000, so 90,500 ms gives 90.
        CameraWindowState cameraWindowState = PlayHelper.getPlaybackParamsByChannelId(context, windowIndex, channelIds, (int) (startTime.getTime() / 1000), (int) (endTime.getTime() / 1000), null, selectedCount, 0, "", 0);
        if (cameraWindowState != null) {
            // Only the first camera of the returned state is added to the window.
            helper.addCamera(windowIndex, cameraWindowState.getCameras().get(0));
            helper.addExtendAttributes(cameraWindowState.getWindowInfoMap());
            // Playback starts only when the base presenter is a StreamPresenter, using its current
            // stream count.
            if (basePresenter instanceof StreamPresenter) {
                ((StreamPresenter) basePresenter).play(((StreamPresenter) basePresenter).getStreamCount());
            }
        }

        LogHelper.d("pbopt",
                "CommonDeviceSpecial.fetchDeviceRecord, end, "
                        + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                        windowIndex, startTime.toString(), endTime.toString(), channelId, selectedCount),
                null);
    }

    /**
     * After the base change, cancels and removes any query for window index and detaches that
     * window's attach handle on a background thread.
     */
    @Override
    public void setPlayWindow(int index) {
        super.setPlayWindow(index);

        synchronized (taskLock) {
            if (recordTasks.containsKey(index)) {
                recordTasks.get(index).cancel(true);
                recordTasks.get(index).release();
                recordTasks.remove(index);
            }
        }

        detachWindow(index);
    }

    /**
     * After the base handling, turns the operation into a command code and speeds and sends it
     * through ptzMove. This happens only when the data source is a WindowControlSource.
     */
    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType operation, boolean start, WindowInfo windowInfo, boolean quickMenu) {
        super.controlPtz(operation, start, windowInfo, quickMenu);

        if (playerModel instanceof WindowControlSource) {
            byte horizonSpeed = 0;
            byte verticalSpeed = 0;
            int cmd = -1;
            // The value from getDefaultSplitCount is narrowed to byte below, so values above 127
            // wrap, for example 200 becomes -56.
            int speed = playerModel.getDefaultSplitCount();
            // map the operation to the device's PTZ command code and speeds
            switch (operation) {
                case up:
                    verticalSpeed = (byte) speed;
                    cmd = 0;
                    break;
                case down:
                    verticalSpeed = (byte) speed;
                    cmd = 1;
                    break;
                case left:
                    verticalSpeed = (byte) speed;
                    cmd = 2;
                    break;
                case right:
                    verticalSpeed = (byte) speed;
                    cmd = 3;
                    break;
                // The four diagonal moves set both the horizontal and vertical speed. Every other
                // move sets only verticalSpeed.
                case leftUp:
                    horizonSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    cmd = 32;
                    break;
                case leftDown:
                    horizonSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    cmd = 34;
                    break;
                case rightUp:
                    horizonSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    cmd = 33;
                    break;
                case rightDown:
                    horizonSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    cmd = 35;
                    break;
                case zoomin:
                    verticalSpeed = (byte) speed;
                    cmd = 5;
                    break;
                case zoomout:
                    verticalSpeed = (byte) speed;
                    cmd = 4;
                    break;
                case aperture_add:
                    verticalSpeed = (byte) speed;
                    cmd = 8;
                    break;
                case aperture_dec:
                    verticalSpeed = (byte) speed;
                    cmd = 9;
                    break;
                case focus_add:
                    verticalSpeed = (byte) speed;
                    cmd = 6;
                    break;
                case focus_dec:
                    verticalSpeed = (byte) speed;
                    cmd = 7;
                    break;
                default:
                    break;
            }

            // Operations without a case keep cmd at -1, and no command is sent for them.
            if (cmd != -1) {
                ((WindowControlSource) playerModel).ptzMove(cmd, start, horizonSpeed, verticalSpeed, windowInfo);
            }
        }
    }

    /**
     * After the base update, resumes playback through the data source. The handler turns a what ==
     * 1 reply into a toast and hides the progress dialog for every message.
     */
    @Override
    public void setWindowInfo(int windowIndex, WindowInfo windowInfo) {
        super.setWindowInfo(windowIndex, windowInfo);

        DHBaseHandler handler = new DHBaseHandler(viewRef) {
            @Override
            protected void handleBussiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Replies with arg1 above 5001 show the provider's error text for the code in
                    // arg2. Other replies carry an Integer code in obj, and 4004 and 4005 are
                    // shown for 20000 ms. Codes not listed here show no toast.
                    if (msg.arg1 > 5001) {
                        int errorCode = msg.arg2;
                        viewRef.get().showToastInfo(
                                ProviderHub.getDmssMainProvider().getErrorMessage(viewRef.get().getContextInfo(), errorCode, ""),
                                0);
                    } else {
                        int errorCode = (Integer) msg.obj;
                        if (errorCode == 4003) {
                            viewRef.get().showToastInfo(StringRes.auto_track_getting_failed, 0);
                        } else if (errorCode == 4005) {
                            viewRef.get().showToastInfo(StringRes.auto_track_detect_off, 1000 * 20);
                        } else if (errorCode == 4002) {
                            viewRef.get().showToastInfo(StringRes.auto_track_setting_not_support, 0);
                        } else if (errorCode == 4004) {
                            viewRef.get().showToastInfo(StringRes.auto_track_detect_on, 1000 * 20);
                        } else if (errorCode == 4001) {
                            viewRef.get().showToastInfo(StringRes.device_function_control_failed, 0);
                        }
                    }
                }
            }
        };

        ((WindowControlSource) playerModel).resumePlayback(windowInfo, handler);
    }

    /**
     * Registered as the finish listener in playRecordRange, but has an empty body.
     */
    @Override
    public void onFinish() {

    }

    /**
     * After the base update, starts a CoaxialControlTask for the device in window winIndex. The
     * task reports back through onControl.
     */
    @Override
    public void setPlayState(int winIndex, boolean play, int channelType, boolean windowLink) {
        super.setPlayState(winIndex, play, channelType, windowLink);

        WindowInfo windowInfo = PlayHelper.toWindowInfo(helper.getWindowChannelInfo(winIndex));
        Device device = PlayHelper.getWindowDevice(windowInfo);
        new CoaxialControlTask(device, play, windowInfo.getWindowIndex(), channelType, windowLink, this).execute();
    }

    /**
     * Runs the same coaxial task for the selected window's device, with channel type 1, window
     * index 0 and window linking off.
     */
    @Override
    public void setWindowSelected(WindowInfo windowInfo, boolean hasFocus) {
        super.setWindowSelected(windowInfo, hasFocus);

        int channelType = 1;
        new CoaxialControlTask(windowInfo.getDevice(), hasFocus, 0, channelType, false, this).execute();
    }

    /**
     * With a PlaybackDataRepository, also asks for record status for the month and year. A what ==
     * 1 reply carries a boolean[] that is passed to a RecordFileListView for this year and window.
     * channelKey must be numeric, or parseInt throws.
     */
    @Override
    public void openDevice(Device device, int month, int year, int windowIndex, String channelKey) {
        super.openDevice(device, month, year, windowIndex, channelKey);

        if (playerModel instanceof PlaybackDataRepository) {
            int channel = Integer.parseInt(channelKey);
            DHBaseHandler handler = new DHBaseHandler(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        boolean[] status = (boolean[]) msg.obj;
                        if (viewRef.get() instanceof RecordFileListView) {
                            ((RecordFileListView) viewRef.get()).setSelected(year, windowIndex, status);
                        }
                    }
                }
            };

            ((PlaybackDataRepository) playerModel).queryRecordStatus(device, month, year, windowIndex, channel, handler);
        }
    }

    /**
     * Returns without doing anything when the view reference, the view, or the view's active state
     * is missing.
     */
    @Override
    public void onControl(boolean success, int cmd, int subCmd, boolean result, int errorCode, int errorCmd) {
        if (viewRef == null) {
            return;
        }
        if (viewRef.get() == null) {
            return;
        }
        if (!viewRef.get().isViewActive()) {
            return;
        }
        viewRef.get().hideProgressDialog();
        // CoaxialControlTask passes its local flag as success and its result code as cmd: 20000
        // is taken as a remote success, 0 as an SDK one.
        if (success) {
            // With the success flag set, only cmd 20000 shows the success toast, with a 20000
            // duration. Any other cmd shows the failure toast.
            if (cmd == 20000) {
                viewRef.get().showToastInfo(StringRes.rain_brush_control_success, 20000);
            } else {
                viewRef.get().showToastInfo(StringRes.device_function_control_failed, 0);
            }
        } else {
            if (cmd == 0) {
                viewRef.get().showToastInfo(StringRes.rain_brush_control_success, 20000);
                if (viewRef.get() instanceof PlayWindowView) {
                    // subCmd 0 shows a tip that carries result. Any other subCmd uses result to
                    // turn the PTZ controls on or off.
                    if (subCmd == 0) {
                        ((PlayWindowView) viewRef.get()).showTip("", result);
                    } else {
                        ((PlayWindowView) viewRef.get()).setPtzEnabled(result);
                    }
                }
            } else {
                viewRef.get().showToastInfo(StringRes.device_function_control_failed, 0);
            }

        }
    }

}

/*
 * Lists one channel's playback recordings for a single day and lets the view step between days or
 * switch the record type. Intent data supplies the channel, device, date and type, and any cached
 * list is shown at once. fetchDeviceRecord then queries either the cloud record service through a
 * paged ListBusinessHandler (searchRecordsInRange) or the device itself through a
 * QueryRecordFileTask. Both paths replace recordFiles and rebuild the grid with groupByDate, which
 * needs currentTitleDate reset first. The running query sits under key 0 in searchTasks or
 * businessHandlers, guarded by lock, and is cancelled before each new fetch. uninit cancels all
 * queries and detaches the handles collected in attachHandles.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.main.StringRes;
import app.play.contract.RecordFileView;
import app.play.contract.RecordPlaybackPresenter;
import app.play.control.presenter.DefaultPreviewRepository;
import app.play.control.presenter.PreviewDataSource;
import app.base.handler.ListBusinessHandler;
import app.playback.query.QueryRecordFileTask;
import app.provider3.ProviderHub;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * T is the view that receives list, range and state updates; F is the data source, initialised as
 * a DefaultPreviewRepository in the model field.
 */
public class PlayBackRecordPresenter<T extends RecordFileView, F extends PreviewDataSource> extends BasePresenter<T> implements RecordPlaybackPresenter {
    /**
     * Hour label of the group groupByDate is currently filling; while it is null, the next
     * groupByDate call opens with a dated title cell, so every caller that regroups a new list
     * sets it to null first.
     */
    private String currentTitleDate;

    /**
     * Set from the device query result; the values 1 and 3 make searchRecordsInRange report 8001
     * instead of querying.
     */
    private int playbackType;
    private List<NET_RECORDFILE_INFO> recordFiles;
    private PBRecordType recordType;
    private boolean isSpecialRecord = false;
    /**
     * Cells per grid row used by groupByDate for padding and continuation titles: 3, or 7 when the
     * constructor sees a wide layout.
     */
    private int columnCount = 3;
    /**
     * Read from the intent with -1 as default; values of 1000000 and above are a cloud channel id
     * offset by 1000000, lower values are local channel ids.
     */
    private int channelId;
    private Device device;
    private int channelNum;
    private boolean isPaas;
    private boolean isNorthAmerica;
    private PBExtandInfo extInfo;
    /**
     * Guards searchTasks and businessHandlers, which are touched by fetches, cancelSearchTasks and
     * uninit.
     */
    private byte[] lock = new byte[0];
    /**
     * Device-side queries; only key 0 is ever used, so at most one is tracked.
     */
    private Map<Integer, QueryRecordFileTask> searchTasks = new HashMap();
    /**
     * Guards attachHandles, which the query listener writes and the detachAllVk thread reads and
     * clears.
     */
    private Object dataLock = new Object();
    /**
     * Channel id mapped to the attach handle reported at the end of a device query; a later query
     * for the same channel overwrites the entry.
     */
    private HashMap<Integer, Long> attachHandles = new HashMap();
    /**
     * Cloud record queries; only key 0 is ever used.
     */
    private Map<Integer, LCBusinessHandler> businessHandlers = new HashMap<>();
    protected F model = (F) new DefaultPreviewRepository();
    private Date date;
    /**
     * Written only by the CB_fAttachVK callback, from the reported VK id and value.
     */
    private String vk;
    /**
     * Collects converted cloud records for the current search; cleared at the start of each
     * searchRecordsInRange, and recordFiles becomes this same list once it holds entries.
     */
    List<NET_RECORDFILE_INFO> pendingRecordFiles = new ArrayList<>();

    @Override
    public void exitPlayback() {
        // Steps the shown day back by one, counted from extInfo's date rather than this.date, so
        // extInfo must be set; the record type is carried over from extInfo, while the fetch reads
        // the recordType field.
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.extInfo.getDate());
        cal.add(Calendar.DATE, -1);
        Date date = cal.getTime();
        setDate(date);
        this.extInfo = new PBExtandInfo(date, this.extInfo.getPbRecordType());
        ((RecordFileView) this.mView.get()).showFileRange(TimeUtils.Date2String(date, "yyy-MM-dd"), this.extInfo.getPbRecordType().getRecordTypeStr(), this.extInfo.getPbRecordType().getRecordType());
        ((RecordFileView) this.mView.get()).setEmpty(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));
        // Stops the query in slot 0 first; fetchDeviceRecord would otherwise just overwrite the
        // map entry and leave the old query running untracked.
        cancelSearchTasks();
        fetchDeviceRecord(date, true);
    }

    /**
     * Runs on a new thread so the caller returns at once. The handle map is copied under dataLock
     * and the SDK detach calls run on that copy outside the lock, each with 5000 passed as the
     * wait time; the live map is then cleared under the lock.
     */
    private void detachAllVk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, Long> tmpMap = new HashMap();
                synchronized (PlayBackRecordPresenter.this.dataLock) {
                    tmpMap = (Map) CloneUtils.clone(PlayBackRecordPresenter.this.attachHandles);
                }
                Iterator iterator = tmpMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Long> entry = (Map.Entry) iterator.next();
                    // A stored handle of 0 is skipped. Detaching uses the stored attach handle.
                    if (((Long) entry.getValue()).longValue() != 0) {
                        INetSDK.DetachVK(((Long) entry.getValue()).longValue(), 5000);
                    }
                }
                synchronized (PlayBackRecordPresenter.this.dataLock) {
                    PlayBackRecordPresenter.this.attachHandles.clear();
                }
            }
        }).start();
    }

    /**
     * The wide-layout check fixes columnCount once, so the grid width does not change for this
     * presenter's lifetime.
     */
    public PlayBackRecordPresenter(T view) {
        super(view);
        if (ProviderHub.getDmssLocalDataProvider().isWideLayout()) {
            this.columnCount = 7;
        }
    }

    /**
     * Maps 0 to DeviceNormal, 1 to All and 2 to DeviceDetect; every other value, including -1 and
     * 3 from PlayBackTypePresenter's type list, falls through to All.
     */
    private RecordInfo.RecordEventType toRecordEventType(int recordType) {
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.All;
        switch (recordType) {
            case 0:
                return RecordInfo.RecordEventType.DeviceNormal;
            case 1:
                return RecordInfo.RecordEventType.All;
            case 2:
                return RecordInfo.RecordEventType.DeviceDetect;
            default:
                return recordEventType;
        }
    }

    @Override
    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return this.recordFiles;
    }

    @Override
    public Bundle saveState() {
        // Only scalar settings go into the bundle; a separate list holding the current files is
        // stored in WeakDataHolder, so later changes to recordFiles do not alter what was saved.
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", this.channelId);
        bundle.putInt("playbackType", this.playbackType);
        bundle.putBoolean("is_northAmerica_device", this.isNorthAmerica);
        bundle.putSerializable("type", this.recordType);
        List<NET_RECORDFILE_INFO> mRecordFiles = new ArrayList();
        if (this.recordFiles != null) {
            mRecordFiles.addAll(this.recordFiles);
        }
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY", mRecordFiles);
        return bundle;
    }

    @Override
    public PBExtandInfo getExtendInfo() {
        return this.extInfo;
    }

    @Override
    public boolean isRecordMode() {
        // Reports the is_paas flag read from the intent.
        return this.isPaas;
    }

    @Override
    public void dispatchBundleData(Bundle extrasBundle) {
        super.dispatchBundleData(extrasBundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // Everything comes from the bundle nested under "seria_param"; without it the presenter
        // stays unset. The bundle must carry a Date under "seria_param" and a PBRecordType under
        // "type", since both are used immediately. The cached list is shown before the fresh
        // query, and the loading state is on unless this is a special record or a North America
        // device.
        super.dispatchIntentData(intent);
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("seria_param");
            if (bundle != null) {
                this.extInfo = (PBExtandInfo) bundle.getSerializable("PBExtandInfo");
                this.date = (Date) bundle.getSerializable("seria_param");
                this.recordType = (PBRecordType) bundle.getSerializable("type");
                this.isSpecialRecord = bundle.getBoolean("bool_param");
                this.isPaas = bundle.getBoolean("is_paas");
                this.isNorthAmerica = bundle.getBoolean("is_northAmerica_device");
                this.device = (Device) bundle.getSerializable("devSN");
                this.channelNum = bundle.getInt("channelNum");
                // The default of -1 sends fetchDeviceRecord down the local-channel path.
                this.channelId = bundle.getInt("channelId", -1);
                this.recordFiles = new ArrayList();
                List<NET_RECORDFILE_INFO> mRecordFiles = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("playback_record_infos");
                if (mRecordFiles != null) {
                    this.recordFiles.addAll(mRecordFiles);
                }
                ((RecordFileView) this.mView.get()).showFileRange(TimeUtils.Date2String(this.date, "yyy-MM-dd"), this.recordType.getRecordTypeStr(), this.recordType.getRecordType());
                ((RecordFileView) this.mView.get()).setLoading(!this.isSpecialRecord && !this.isNorthAmerica);
                ((RecordFileView) this.mView.get()).setEmpty(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(this.date)));
                ((RecordFileView) this.mView.get()).showRecordFiles(groupByDate(this.recordFiles));
                // The fetch runs without a progress dialog because the cached list is already on
                // screen.
                fetchDeviceRecord(this.date, false);
            }
        }
    }

    @Override
    public void stopRecord() {
        // Same sequence as exitPlayback, but steps the day forward by one instead of back.
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.extInfo.getDate());
        cal.add(Calendar.DATE, 1);
        Date date = cal.getTime();
        setDate(date);
        this.extInfo = new PBExtandInfo(date, this.extInfo.getPbRecordType());
        ((RecordFileView) this.mView.get()).showFileRange(TimeUtils.Date2String(date, "yyy-MM-dd"), this.extInfo.getPbRecordType().getRecordTypeStr(), this.extInfo.getPbRecordType().getRecordType());
        ((RecordFileView) this.mView.get()).setEmpty(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));
        cancelSearchTasks();
        fetchDeviceRecord(date, true);
    }

    @Override
    public boolean isPlayingRecord() {
        // Reports the bool_param flag read from the intent.
        return this.isSpecialRecord;
    }

    @Override
    public void uninit() {
        // Cancels and releases every device task and cancels every cloud handler under lock, then
        // empties both maps; handle detaching starts only after the lock is released, and the
        // cached intent list is dropped last.
        synchronized (this.lock) {
            LogUtil.d("PlayBackRecordInfo", "uninit is enter");
            Iterator iterator = this.searchTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, QueryRecordFileTask> entry = (Map.Entry) iterator.next();
                ((QueryRecordFileTask) entry.getValue()).cancel(true);
                ((QueryRecordFileTask) entry.getValue()).release();
            }
            this.searchTasks.clear();
            iterator = this.businessHandlers.entrySet().iterator();
            while (iterator.hasNext()) {
                ((LCBusinessHandler) ((Map.Entry) iterator.next()).getValue()).cancle();
            }
            this.businessHandlers.clear();
        }
        detachAllVk();
        WeakDataHolder.getInstance().clearData("playback_record_infos");
    }

    @Override
    public boolean isSearching() {
        // Returns the North America device flag from the intent.
        return this.isNorthAmerica;
    }

    /**
     * Turns files into grid cells: a dated title per start hour, files after it, a dateless title
     * at each row break inside an hour, and empty cells padding a group before the next hour.
     * Example with 3 columns and hours 09,09,09,10: title, file, file (row full, next is 09, so a
     * dateless title), file, one empty cell, title 10:00, file, which gives 8 cells.
     */
    private List<RecordFileInfo> groupByDate(List<NET_RECORDFILE_INFO> data) {
        List<RecordFileInfo> result = new ArrayList();
        List<RecordFileInfo> recordFileInfos = new ArrayList();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                RecordFileInfo recordFileInfo = new RecordFileInfo();
                // Hour key: the text after index 11, cut at its first colon, plus ":00"; a start
                // time ending in "09:15:30" gives "09:00".
                String time = ((NET_RECORDFILE_INFO) data.get(i)).starttime.toString();
                time = time.substring(11, time.length());
                time = time.substring(0, time.indexOf(":")) + ":00";
                recordFileInfo.setHandle_date(time);
                recordFileInfo.setInfo(data.get(i));
                recordFileInfo.setThumbnail("");
                // Length is the end stamp minus the start stamp, both parsed with the same
                // pattern.
                recordFileInfo.setFileLength(TimeUtils.changeTimeStrToStamp(((NET_RECORDFILE_INFO) data.get(i)).endtime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(((NET_RECORDFILE_INFO) data.get(i)).starttime.toString(), "yyyy-MM-dd HH:mm:ss"));
                recordFileInfos.add(recordFileInfo);
            }
            // The dated title is added only when currentTitleDate was reset; a non-null value left
            // from an earlier call makes the first files follow no title.
            if (currentTitleDate == null) {
                currentTitleDate = ((RecordFileInfo) recordFileInfos.get(0)).handle_date;
                RecordFileInfo headInfo = new RecordFileInfo();
                headInfo.setTitle(true);
                headInfo.setHandle_date(currentTitleDate);
                headInfo.setShowTitleDate(true);
                result.add(headInfo);
            }
            // Each hour group starts with a title cell; a finished group is padded with empty cells to a full row
            for (int j = 0; j < recordFileInfos.size(); j++) {
                if (((RecordFileInfo) recordFileInfos.get(j)).handle_date.equals(currentTitleDate)) {
                    result.add(recordFileInfos.get(j));
                    // A dateless title is inserted only when the file just added completes a row
                    // and the next file belongs to the same hour; it fills the first cell of the
                    // next row.
                    if (result.size() % this.columnCount == 0 && j < recordFileInfos.size() - 1) {
                        String nextTitleDate = ((RecordFileInfo) recordFileInfos.get(j + 1)).handle_date;
                        if (nextTitleDate.equals(currentTitleDate)) {
                            RecordFileInfo nextInfo = new RecordFileInfo();
                            nextInfo.setTitle(true);
                            nextInfo.setHandle_date(currentTitleDate);
                            nextInfo.setShowTitleDate(false);
                            result.add(nextInfo);
                        }
                    }
                } else {
                    // Pads with empty cells until the current row is full, so the new hour's title
                    // starts a row.
                    while (result.size() % this.columnCount != 0) {
                        RecordFileInfo emptyInfo = new RecordFileInfo();
                        emptyInfo.setTitle(false);
                        emptyInfo.setHandle_date(currentTitleDate);
                        emptyInfo.setEmeptyPath(true);
                        result.add(emptyInfo);
                    }
                    currentTitleDate = ((RecordFileInfo) recordFileInfos.get(j)).handle_date;
                    RecordFileInfo titleInfo = new RecordFileInfo();
                    titleInfo.setTitle(true);
                    titleInfo.setShowTitleDate(true);
                    titleInfo.setHandle_date(currentTitleDate);
                    result.add(titleInfo);
                    result.add(recordFileInfos.get(j));
                }
            }
        }
        // The last group is not padded; null or empty input gives an empty list.
        return result;
    }

    @Override
    public Device getDevice() {
        return this.device;
    }

    @Override
    public int getChannel() {
        return this.channelNum;
    }

    /**
     * Only slot 0 is checked, which is where both query paths register their work.
     */
    public void cancelSearchTasks() {
        synchronized (this.lock) {
            if (this.searchTasks.containsKey(0)) {
                ((QueryRecordFileTask) this.searchTasks.get(0)).cancel(true);
                ((QueryRecordFileTask) this.searchTasks.get(0)).release();
                this.searchTasks.remove(0);
            }
            if (this.businessHandlers.containsKey(0)) {
                BaseHandler businessHandler = (LCBusinessHandler) this.businessHandlers.get(0);
                if (businessHandler != null) {
                    businessHandler.cancle();
                    this.businessHandlers.remove(0);
                }
            }
        }
    }

    /**
     * Only the date field changes here; the callers replace extInfo themselves.
     */
    protected void setDate(Date date) {
        this.date = date;
        TimeUtils.getBeginDate(date);
        TimeUtils.getEndDate(date);
    }

    /**
     * Chooses the query path: a cloud channel whose device is not a door device goes to the cloud
     * record service; local channels and cloud door devices are queried on the device. A cloud
     * channel or device that cannot be found ends the call with no view update.
     */
    public void fetchDeviceRecord(Date date, boolean isShowProgress) {
        LogUtil.d("PlayBackRecordInfo", "fetchDeviceRecord date:" + date + "--showProgress:" + isShowProgress);
        // Taken from the selected type but replaced by -1 for device types that are queried
        // without a type filter.
        int recordType = this.recordType.getRecordType();
        boolean isLogin = true;
        Device device;
        Channel channel;
        // Channel ids from 1000000 on refer to cloud channels
        if (this.channelId >= 1000000) {
            ChannelEntity channelEntity = this.model.getCloudChannelById(this.channelId - 1000000);
            // A cloud channel or device that is gone (deleted, not yet synced) ends the query here.
            if (channelEntity == null || this.model.getCloudDeviceBySN(channelEntity.getDeviceSN()) == null) {
                return;
            }
            DeviceEntity deviceEntity = this.model.getCloudDeviceBySN(channelEntity.getDeviceSN());
            // Cloud devices of type 5 and door devices drop the type filter.
            if (deviceEntity.getDeviceType() == 5 || PlayHelper.isDoorDevice(deviceEntity)) {
                recordType = -1;
            }
            // Door devices are queried on the device even though they are cloud channels.
            if (PlayHelper.isDoorDevice(deviceEntity)) {
                isLogin = false;
            }
        } else {
            // Local channels always take the device path, with no type filter when the device type
            // is 1.
            if (DeviceManager.instance().getDeviceType(this.channelId) == 1) {
                recordType = -1;
            }
            isLogin = false;
        }
        if (isLogin) {
            LogUtil.d("PlayBackRecordInfo", "fetchDeviceRecordPass date:" + date + "--" + TimeUtils.getBeginDate(date) + "--TimeUtils.getEndDate(date):" + TimeUtils.getEndDate(date));
            searchRecordsInRange(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), isShowProgress);
        } else {
            // Handles the query result: what == 1 with data replaces recordFiles and the
            // playbackType, resets currentTitleDate and regroups; any other message shows the
            // Integer in obj as a count code, or 0. The progress dialog is hidden first in every
            // case.
            final DHBaseHandler dataHandler = new DHBaseHandler(this.mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (PlayBackRecordPresenter.this.mView != null) {
                        if (PlayBackRecordPresenter.this.mView.get() != null) {
                            ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).hideProgressDialog();
                            Bundle bundle;
                            List<NET_RECORDFILE_INFO> lists;
                            if (msg.what == 1) {
                                bundle = msg.getData();
                                if (bundle != null) {
                                    PlayBackRecordPresenter.this.playbackType = bundle.getInt("playbackType");
                                    lists = (List) bundle.getSerializable("recordfiles");
                                    LogUtil.d("PlayBackRecordInfo", "fetchDeviceRecord recordfiles:" + lists);
                                    PlayBackRecordPresenter.this.recordFiles = lists;
                                    PlayBackRecordPresenter.this.currentTitleDate = null;
                                    ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).showRecordFiles(PlayBackRecordPresenter.this.groupByDate(PlayBackRecordPresenter.this.recordFiles));
                                } else {
                                    ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).showFileCount(0);
                                }
                            } else if (msg.obj instanceof Integer) {
                                ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).showFileCount(((Integer) msg.obj).intValue());
                            } else {
                                ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).showFileCount(0);
                            }
                        }
                    }
                }
            };
            Channel mChannel;
            QueryRecordFileTask task;
            if (this.channelId >= 1000000) {
                // Looks the cloud channel and device up again to build SDK-side Channel and Device
                // objects.
                mChannel = this.model.getCloudChannelById(this.channelId - 1000000).toChannel();
                channel = mChannel;
                device = this.model.getCloudDeviceBySN(mChannel.getChannelEntity().getDeviceSN()).toDevice();
                // The stored device password is decrypted with the user's login key before the
                // query uses it.
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getLoginKey(), device.getPassWord()));
            } else {
                channel = this.model.getLocalChannelById(this.channelId);
                device = this.model.getDeviceByChannelId(this.channelId);
            }
            // A missing device or channel ends the call before a progress dialog is shown, so none
            // is left open.
            if (device == null || channel == null) {
                return;
            }
            if (isShowProgress) {
                ((RecordFileView) this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
            }
            // Keeps the latest VK value reported while the task is attached.
            CB_fAttachVK attachVkCallback = new CB_fAttachVK() {
                @Override
                public void invoke(long attachHandle, long userId, int vkState, NET_VKINFO vkInfo) {
                    PlayBackRecordPresenter.this.vk = StringUtility.getVk(vkInfo.szVKID, vkInfo.szVK);
                    LogUtil.d("PlayBackRecordInfo", "invoke vk:" + PlayBackRecordPresenter.this.vk);
                }
            };
            // Queries the whole day from its begin to its end date, as NET_TIME, with stream id 0.
            task = new QueryRecordFileTask(0, device, channel, TimeUtils.Date2NetTime(TimeUtils.getBeginDate(date)), TimeUtils.Date2NetTime(TimeUtils.getEndDate(date)), recordType, new QueryRecordFileTask.PlaybackListener() {
                @Override
                public void onPlaybackReady(int streamId, int channelNum, NET_TIME time, Channel channel, List<NET_RECORDFILE_INFO> list, int playbackType, int countOfHandSuccess, boolean alarmLinkage, String reason, long attachHandle, boolean endStep, List<NET_RECORDFILE_INFO> specialRecordFiles) {
                    LogUtil.d("PlayBackRecordInfo", "notifyStepResult isEndStep:" + endStep);
                    // Only the final step reaches the view; intermediate steps are ignored.
                    if (endStep && dataHandler != null) {
                        // -1 means no attach handle; any other value is kept so uninit can detach
                        // it.
                        if (attachHandle != -1) {
                            LogHelper.d("blue", "CommonDeviceSpecial.notifyStepResultattachHandle:" + attachHandle, null);
                            synchronized (PlayBackRecordPresenter.this.dataLock) {
                                PlayBackRecordPresenter.this.attachHandles.put(channel.getId(), attachHandle);
                            }
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("recordfiles", (Serializable) list);
                        bundle.putInt("playbackType", playbackType);
                        msg.setData(bundle);
                        dataHandler.sendMessage(msg);
                    }
                }
            }, true, attachVkCallback);
            // The task is registered after it starts, replacing whatever was in slot 0.
            task.execute(new String[0]);
            synchronized (this.lock) {
                this.searchTasks.put(0, task);
            }
        }
    }

    /**
     * Only reached from fetchDeviceRecord for a cloud channel whose entity was just found, so
     * channelEntity is non-null here. Each received page is appended and the whole list is
     * regrouped and shown again.
     */
    public void searchRecordsInRange(final Date beginDate, final Date endDate, boolean isShowProgress) {
        ChannelEntity channelEntity = this.model.getCloudChannelById(this.channelId - 1000000);
        final String deviceSn = channelEntity.getDeviceSN();
        final int channelNum = channelEntity.getNum();
        final List<RecordInfo> mRecordInfos = new ArrayList();
        final List<RecordInfo> lastInfos = new ArrayList();
        // Starts a fresh collection; since recordFiles may be this same list, it is emptied too.
        this.pendingRecordFiles.clear();
        ListBusinessHandler businessHandler = new ListBusinessHandler<RecordInfo>() {
            @Override
            public int getPageSize() {
                return ProviderHub.getRecordProvider().getPageSize();
            }

            @Override
            public void onDataLoaded(List<RecordInfo> mRecordInfos) {
                RecReqParams recReqParams = new RecReqParams();
                recReqParams.setDeviceSn(deviceSn);
                recReqParams.setChannelNum(channelNum);
                recReqParams.setStartTime(((RecordInfo) mRecordInfos.get(mRecordInfos.size() - 1)).getEndTime() + 1000);
                recReqParams.setEndTime(endDate.getTime());
                recReqParams.setRecordEventType(PlayBackRecordPresenter.this.toRecordEventType(PlayBackRecordPresenter.this.recordType.getRecordType()).getDescription());
                ProviderHub.getRecordProvider().queryRecordList(recReqParams, this);
            }

            @Override
            public void onDataReceived(List<RecordInfo> recordInfos) {
                mRecordInfos.addAll(recordInfos);
                PlayBackRecordPresenter playBackRecordPresenter = PlayBackRecordPresenter.this;
                int i = PlayBackRecordPresenter.this.channelId;
                Date date = beginDate;
                Date date2 = endDate;
                boolean isPretreatment = false;
                playBackRecordPresenter.showRecordList(0, i, recordInfos, date, date2, isPretreatment, 0);
            }

            @Override
            public void onLoadFailed(int errorId) {
                if (PlayBackRecordPresenter.this.mView != null && PlayBackRecordPresenter.this.mView.get() != null && ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).isViewActive()) {
                    ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).hideProgressDialog();
                    LogUtil.d("PlayBackRecordInfo", "searchEnd is enter");
                    // Error codes 7, 11, 12 and 13, or a failure before any records arrived, show
                    // code 8002; otherwise what was received stays on screen.
                    if (errorId == 11 || errorId == 12 || errorId == 13 || errorId == 7) {
                        ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).showFileCount(8002);
                    } else if (mRecordInfos.size() <= 0) {
                        ((RecordFileView) PlayBackRecordPresenter.this.mView.get()).showFileCount(8002);
                    } else {
                        lastInfos.clear();
                        lastInfos.addAll(mRecordInfos);
                    }
                }
            }
        };
        // With playbackType 1 or 3 no cloud request is made and the handler is never registered.
        if (this.playbackType == 1 || this.playbackType == 3) {
            ((RecordFileView) this.mView.get()).showFileCount(8001);
            return;
        }
        if (isShowProgress) {
            ((RecordFileView) this.mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
        }
        RecReqParams recReqParams = new RecReqParams();
        recReqParams.setDeviceSn(deviceSn);
        recReqParams.setChannelNum(channelNum);
        recReqParams.setStartTime(beginDate.getTime());
        recReqParams.setEndTime(endDate.getTime());
        recReqParams.setRecordEventType(toRecordEventType(this.recordType.getRecordType()).getDescription());
        // The first page covers the full range; the handler then sits in slot 0 so
        // cancelSearchTasks and uninit can stop it.
        ProviderHub.getRecordProvider().queryRecordList(recReqParams, businessHandler);
        synchronized (this.lock) {
            this.businessHandlers.put(Integer.valueOf(0), businessHandler);
        }
    }

    private void showRecordList(int searchResult, int channelId, List<RecordInfo> infos, Date beginDate, Date endDate, boolean isPretreatment, int recordTypeCallback) {
        // When the view is gone or inactive, the page is dropped and not added to
        // pendingRecordFiles.
        if (this.mView != null && this.mView.get() != null && ((RecordFileView) this.mView.get()).isViewActive()) {
            if (infos != null) {
                int i = 0;
                for (RecordInfo info : infos) {
                    LogHelper.i("morgan_pb", i + "  " + info.getFileName(), null);
                    NET_RECORDFILE_INFO recordFileInfo = new NET_RECORDFILE_INFO();
                    Calendar c = Calendar.getInstance();
                    long time = info.getStartTime();
                    if (i == 0) {
                        long time2 = beginDate.getTime();
                        if (info.getStartTime() < time2) {
                            long beginTime = beginDate.getTime() / 1000;
                            long time1 = info.getStartTime() / 1000;
                        }
                    }
                    // Record start and end times are epoch milliseconds, turned into NET_TIME
                    // through a Calendar.
                    c.setTimeInMillis(time);
                    recordFileInfo.starttime = TimeUtils.Calendar2NetTime(c);
                    c.setTimeInMillis(info.getEndTime());
                    recordFileInfo.endtime = TimeUtils.Calendar2NetTime(c);
                    recordFileInfo.filename = info.getFileName().toCharArray();
                    this.pendingRecordFiles.add(recordFileInfo);
                    i++;
                }
            }
            if (this.pendingRecordFiles.size() > 0) {
                // recordFiles now points at pendingRecordFiles itself, so later pages appended
                // there appear in it directly.
                this.recordFiles = this.pendingRecordFiles;
                this.currentTitleDate = null;
                ((RecordFileView) this.mView.get()).showRecordFiles(groupByDate(this.recordFiles));
            } else if (isPretreatment && recordTypeCallback != 0) {
                ((RecordFileView) this.mView.get()).showFileCount(recordTypeCallback);
            }
        }
    }

    @Override
    public void startRecordPlay(Date date, PBRecordType recordType) {
        if (!TimeUtils.Date2String(this.date, "yyy-MM-dd").equals(TimeUtils.Date2String(date, "yyy-MM-dd")) || this.recordType.getRecordType() != recordType.getRecordType()) {
            this.recordType = recordType;
            this.date = date;
            this.extInfo = new PBExtandInfo(date, recordType);
            ((RecordFileView) this.mView.get()).showFileRange(TimeUtils.Date2String(this.date, "yyy-MM-dd"), this.recordType.getRecordTypeStr(), this.recordType.getRecordType());
            ((RecordFileView) this.mView.get()).setEmpty(!TimeUtils.isTodayOrAfter(TimeUtils.date2Calendar(date)));
            cancelSearchTasks();
            fetchDeviceRecord(this.date, true);
        }
    }
}

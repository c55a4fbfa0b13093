/*
 * Serves cloud-record playback windows. It queries a channel's records page by page for each
 * window and turns every page into NET_RECORDFILE_INFO entries. Those entries build a
 * PlaybackState and camera window parameters for that window. When the model is a
 * WindowControlSource, it also passes PTZ, window-selection and per-window play-state actions to
 * the model. Pending record queries are kept per window index in cancelHandlers, always under
 * lock, so a new query or a window switch cancels the earlier one. A smart-track toggle runs in
 * two steps: setWindowInfo stores channelId and reads the ability status, and that result callback
 * writes back the inverted value.
 */
package app.playback.presenter;

import android.os.Message;

import app.main.StringRes;
import app.base.handler.ListBusinessHandler;
import app.play.contract.PlayWindowCallbackView;
import app.play.contract.PlayWindowView;
import app.play.contract.PlayerPresenter;
import app.play.contract.PlaybackTimelineView;
import app.play.contract.RecordFileListView;
import app.play.contract.StreamPresenter;
import app.play.control.presenter.PlayDataSource;
import app.play.control.presenter.PlaybackDataRepository;
import app.play.control.presenter.WindowControlSource;
import app.provider3.ProviderHub;

import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.CameraWindowState;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.playback.PlaybackState;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackPresenter2<T extends PlayWindowCallbackView, M extends PlayDataSource> extends BasePlayPresenter<T, M>
        implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {
    /**
     * Zero-length array used only as the monitor for cancelHandlers; every read and write of that
     * map happens inside synchronized (lock).
     */
    private byte[] lock = new byte[0];
    /**
     * Window index mapped to the paging handler of its pending record query. playRecordRange
     * removes and cancels the old entry before putting a new one, so each window holds at most
     * one.
     */
    private Map<Integer, LCBusinessHandler> cancelHandlers = new HashMap<Integer, LCBusinessHandler>();
    /**
     * Written by setWindowInfo and read by getChannelAbilityStatusResult. A second setWindowInfo
     * before the first result arrives overwrites it, so the result is matched against the newest
     * channel.
     */
    private int channelId;

    PlaybackPresenter2(WeakReference<T> view, IBasePresenter bp, PlayController controller, M model){
        super(view,bp,controller,model);
    }

    /**
     * Hides the dialog first in every branch. Code 20000 with a map holding channelId starts
     * SetChannelAbilityStatusTask with smartTrack set to the inverse of the current value, so each
     * round flips the setting. Code 40020, a null map or a map without channelId all give the
     * not-supported toast. Any other code gives the getting-failed toast.
     */
    @Override
    public void getChannelAbilityStatusResult(int resultCode, HashMap<Integer, Boolean> map, String deviceSn) {
        viewRef.get().hideProgressDialog();
        switch (resultCode){
            case 20000:
                if (map != null){
                    boolean support = false;
                    // entry.getKey() is unboxed to int for the == test, so keys are compared by
                    // value. The loop only checks presence; the value is read after it.
                    for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                        if (entry.getKey() == channelId){
                            support = true;
                        }
                    }
                    if (support) {
                        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
                        // Example: map {3=true} with channelId 3 sends smartTrack=false; map
                        // {3=false} sends smartTrack=true.
                        Boolean isTracking = map.get(channelId);
                        HashMap<String, Boolean> params = new HashMap<>();
                        params.put("smartTrack", !isTracking);
                        new SetChannelAbilityStatusTask(this, deviceSn, channelId, params).execute();
                    }else {
                        viewRef.get().showToastInfo(context.getResources().getString(StringRes.auto_track_setting_not_support), 0);
                    }
                }else {
                    viewRef.get().showToastInfo(context.getResources().getString(StringRes.auto_track_setting_not_support), 0);
                }
                break;
            case 40020:
                viewRef.get().showToastInfo(context.getResources().getString(StringRes.auto_track_setting_not_support), 0);
                break;
            default:
                viewRef.get().showToastInfo(context.getResources().getString(StringRes.auto_track_getting_failed), 0);
                break;
        }

    }

    /**
     * Called when SetChannelAbilityStatusTask finishes. On 20000 the toast states the new value
     * returned under smartTrack; any other code shows the control-failed toast.
     */
    @Override
    public void setChannelAbilityStatusResult(int resultCode, String deviceSn, int channelId, HashMap<String, Boolean> map) {
        viewRef.get().hideProgressDialog();
        if (resultCode == 20000){
            // The result map must hold a smartTrack entry, because the value is unboxed straight
            // into a primitive boolean.
            boolean SmartTrack = map.get("smartTrack");
            if (SmartTrack){
                viewRef.get().showToastInfo(context.getResources().getString(StringRes.auto_track_detect_on), 20000);
            }else {
                viewRef.get().showToastInfo(context.getResources().getString(StringRes.auto_track_detect_off), 20000);
            }

        }else {
            viewRef.get().showToastInfo(context.getResources().getString(StringRes.device_function_control_failed), 0);
        }
    }
    /**
     * Maps 0 to DeviceNormal and 2 to DeviceDetect; any other value, for example 1 or 5, stays
     * All. The description of the result is sent as the record event type of each query.
     */
    private RecordInfo.RecordEventType toRecordEventType(int type) {
        RecordInfo.RecordEventType recEventType = RecordInfo.RecordEventType.All;
        switch (type) {
            case 0:
                recEventType = RecordInfo.RecordEventType.DeviceNormal;
                break;
            case 2:
                recEventType = RecordInfo.RecordEventType.DeviceDetect;
                break;
        }
        return recEventType;
    }

    /**
     * Resolves the cloud channel, cancels this window's earlier query and empties recordFiles. It
     * then builds a paging handler that feeds onRecordsLoaded and registers a placeholder camera
     * with helper. Finally it either reports no records (types 1 and 3) or starts the first page
     * query. It returns without doing anything when the channel is unknown.
     */
    @Override
    public void playRecordRange(final int windowNum, final Date startTime, final Date endTime,final int channelId, final int recType)
    {
        // channelId carries a fixed offset: for example 1000005 gives cloud channel index 5.
        int channelIndex = channelId - 1000000;
        ChannelEntity channelInfo = playerModel.getCloudChannelById(channelIndex);
        if (channelInfo == null) {
            return;
        }
        final String srcDevice = channelInfo.getDeviceSN();
        final int srcChannel = channelInfo.getNum();
        // records collects every page received by this call. bakRecords receives a copy of it when
        // a later page fails.
        final ArrayList<RecordInfo> records = new ArrayList<>();
        final ArrayList<RecordInfo> bakRecords = new ArrayList<>();
        // The earlier query for this window is cancelled before recordFiles is cleared for the new
        // range.
        synchronized (this.lock)
        {
            LCBusinessHandler previous = this.cancelHandlers.remove(windowNum);
            if (previous != null) {
                previous.cancle();
            }
        }
        // recordFiles is one list for the whole presenter, not one per window, so clearing it here
        // empties it for every window.
        recordFiles.clear();
        final ListBusinessHandler<RecordInfo> recordEventHandler = new ListBusinessHandler<RecordInfo>()
        {
            @Override
            public int getPageSize()
            {
                return ((ProviderHub)null).getRecordProvider().getRecordPageSize();
            }

            @Override
            public void onDataReceived(List<RecordInfo> recDataList)
            {
                // Each page is appended to records and then converted. isRefresh is false and
                // errorCode is 0 here, so the error branch of onRecordsLoaded never runs from this
                // path.
                records.addAll(recDataList);
                onRecordsLoaded(windowNum, channelId, recDataList, startTime, endTime, false, 0);
            }

            @Override
            public void onLoadFailed(int errorCode)
            {
                // Codes 7, 11, 12 and 13 show playback code 8002 on an active timeline view. Any
                // other code shows 8001 only when no page has arrived yet; otherwise the pages
                // received so far are copied into bakRecords and nothing is shown.
                switch (errorCode)
                {
                    case 11:
                    case 12:
                    case 13:
                    case 7:
                        if (PlaybackPresenter2.this.viewRef.get() instanceof PlaybackTimelineView) {
                            if (!((PlaybackTimelineView)PlaybackPresenter2.this.viewRef.get()).isViewActive()) {
                                break;
                            }
                            ((PlaybackTimelineView)PlaybackPresenter2.this.viewRef.get()).showPlaybackTime(windowNum, 8002, channelId);
                        }
                        break;
                    default:
                        if (records.size() <= 0) {
                            if ((PlaybackPresenter2.this.viewRef.get() instanceof PlaybackTimelineView) && ((PlaybackTimelineView)PlaybackPresenter2.this.viewRef.get()).isViewActive()) {
                                ((PlaybackTimelineView)PlaybackPresenter2.this.viewRef.get()).showPlaybackTime(windowNum, 8001, channelId);
                            }
                        }else {
                            bakRecords.clear();
                            bakRecords.addAll(records);
                        }
                        break;
                }
            }

            // Requests the next page with this same handler, so every further page and failure
            // comes back through the same callbacks. recDataList must not be empty, because its
            // last element is read.
            @Override
            public void onDataLoaded(List<RecordInfo> recDataList)
            {
                // request the next page, starting right after the last received record
                RecReqParams params = new RecReqParams();
                params.setDeviceSn(srcDevice);
                params.setChannelNum(srcChannel);
                // The next page starts one second after the last record ends. Example: a last end
                // of 10:00:00.000 gives a next start of 10:00:01.000, while the end stays the
                // requested end.
                params.setStartTime(recDataList.get(recDataList.size() - 1).getEndTime() + 1000L);
                params.setEndTime(endTime.getTime());
                params.setRecordEventType(toRecordEventType(recType).getDescription());
                ((ProviderHub)null).getRecordProvider().queryRecords(params, this);
            }
        };
        // The list carries the offset channel id, not the cloud index computed above.
        List<Integer> list = new ArrayList();
        list.add(Integer.valueOf(channelId));
        // Placeholder window parameters for the requested range: milliseconds divided by 1000 and
        // cast to int seconds, file name "temp", start offset 0.
        CameraWindowState cameraWindowState = PlayHelper.getPlaybackParamsByChannelId(this.context, windowNum, list, (int)(startTime.getTime()/1000), (int)(endTime.getTime()/1000), "temp", recType, 0, "", 0);
        if (cameraWindowState != null)
        {
            // Only the first camera of the returned state is added. The StreamPresenter then
            // selects the window whose index equals its current stream count.
            helper.addCamera(windowNum, cameraWindowState.getCameras().get(0));
            helper.addExtendAttributes(cameraWindowState.getWindowInfoMap());
            if ((basePresenter instanceof StreamPresenter)) {
                ((StreamPresenter)basePresenter).selectWindow(((StreamPresenter)basePresenter).getStreamCount());
            }
        }
        // Record types 1 and 3 send no query and register no cancel handler. Reporting 8001 is
        // posted to handler, so it runs after this method returns.
        if ((recType == 1) || (recType == 3))
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (((PlaybackPresenter2.this.viewRef.get() instanceof PlaybackTimelineView)) && ((PlaybackTimelineView)PlaybackPresenter2.this.viewRef.get()).isViewActive()) {
                        ((PlaybackTimelineView)PlaybackPresenter2.this.viewRef.get()).showPlaybackTime(windowNum, 8001, channelId);
                    }
                }
            });
        }
        else
        {
            // The first page covers the whole requested range; later pages narrow the start in
            // onDataLoaded.
            RecReqParams params = new RecReqParams();
            params.setDeviceSn(srcDevice);
            params.setChannelNum(srcChannel);
            params.setStartTime(startTime.getTime());
            params.setEndTime(endTime.getTime());
            params.setRecordEventType(toRecordEventType(recType).getDescription());
            ((ProviderHub)null).getRecordProvider().queryRecords(params, recordEventHandler);
            // The handler is registered by window index so setPlayWindow and releaseRecordQueries can cancel
            // the query while it is still pending.
            synchronized (this.lock)
            {
                this.cancelHandlers.put(windowNum, recordEventHandler);
            }
        }
    }


    /**
     * After the base release, cancels every pending query and empties the map under lock, so no
     * window keeps a handler.
     */
    @Override
    public void releaseRecordQueries()
    {
        super.releaseRecordQueries();
        synchronized (this.lock)
        {
            for (Map.Entry<Integer, LCBusinessHandler> cancelIt : cancelHandlers.entrySet()) {
                cancelIt.getValue().cancle();
            }
            cancelHandlers.clear();
        }
    }

    /**
     * Does nothing unless the model is a WindowControlSource. The reply hides the dialog. what ==
     * 1 with a non-null result whose isResult is true shows a tip on a PlayWindowView; a null or
     * false result shows nothing, and any other what shows the control-failed toast. on is final
     * so the callback can read it.
     */
    private void setWhiteLight(WindowInfo winInfo, final boolean on)
    { if ((this.playerModel instanceof WindowControlSource))
        {
            DHBaseHandler whiteLightHandler = new DHBaseHandler(this.viewRef)
            {
                @Override
                protected void handleBussiness(Message msg)
                {
                    viewRef.get().hideProgressDialog();
                    if (msg.what == 1)
                    {
                        WhiteLightModeInfo result = (WhiteLightModeInfo)msg.obj;
                        if ((result != null) && ((PlaybackPresenter2.this.viewRef.get() instanceof PlayWindowView)) && (result.isResult())) {
                            ((PlayWindowView)PlaybackPresenter2.this.viewRef.get()).showTip(result.getLightMode(), on);
                        }
                    }
                    else
                    {
                        viewRef.get().showToastInfo(StringRes.device_function_control_failed, 0);
                    }
                }
            };
            ((WindowControlSource)playerModel).setAudioEnabled(winInfo, on, whiteLightHandler);
        }
    }

    /**
     * Shared by every window and every page. playRecordRange clears it, onRecordsLoaded appends to
     * it, and PlaybackState receives it through setRecords.
     */
    List<NET_RECORDFILE_INFO> recordFiles = new ArrayList();

    /**
     * Appends one NET_RECORDFILE_INFO per record, then creates or updates the PlaybackState flag
     * stored under "winCell" for the window. startTime is the offset in seconds into the first
     * record of this page when that record begins before the requested start. j restarts at 0 for
     * each call, so the check applies to every page's first record.
     */
    private void onRecordsLoaded(int winIndex, int channelId, List<RecordInfo> records, Date startDate, Date endDate, boolean isRefresh, int errorCode)
    {
        // When the view is inactive the page is dropped here, although playRecordRange's records
        // list still holds it.
        if (!this.viewRef.get().isViewActive()) {
            return;
        }
        int startTime = 0;
        if (records != null)
        {
            int j = 0;
            for (RecordInfo recordInfo : records)
            {
                LogHelper.i("devlog_pb", j + "  " + recordInfo.getFileName(), null);
                NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                Calendar start = Calendar.getInstance();
                long useStart = recordInfo.getStartTime();
                if ((j == 0) && (recordInfo.getStartTime() < startDate.getTime())) {
                    // Example: requested start 10:00:00 and first record start 09:58:30 give
                    // startTime 90.
                    startTime = (int)(startDate.getTime() / 1000L - recordInfo.getStartTime() / 1000L);
                }
                start.setTimeInMillis(useStart);
                info.starttime = TimeUtils.Calendar2NetTime(start);
                start.setTimeInMillis(recordInfo.getEndTime());
                info.endtime = TimeUtils.Calendar2NetTime(start);
                info.filename = recordInfo.getFileName().toCharArray();
                recordFiles.add(info);
                j++;
            }
        }
        if (recordFiles.size() > 0)
        {
            PlaybackState playbackState = (PlaybackState)helper.getFlag(winIndex, "winCell");
            if (playbackState == null)
            {
                // The span runs from the first entry's start to the last entry's end over all
                // accumulated pages, which assumes the records arrive in time order.
                NET_TIME nestBegin = recordFiles.get(0).starttime;
                NET_TIME nestEnd = recordFiles.get(recordFiles.size() - 1).endtime;

                Date playStart = TimeUtils.NetTimeToData(nestBegin);
                Date playEnd = TimeUtils.NetTimeToData(nestEnd);

                playbackState = new PlaybackState();

                playbackState.onDateChanged(startDate);
                playbackState.setDate(TimeUtils.NetTimeToDataEX(nestBegin));
                // Progress is the number of seconds between the state's date and the first
                // record's start.
                playbackState.setProgress((float)(playStart.getTime() - playbackState.getDate().getTime()) / 1000.0F);
                long duration = (playEnd.getTime() - playStart.getTime()) / 1000L;
                // A zero-second span is clamped to 1 so the division cannot be by zero. Example: a
                // 3600-second span gives a speed of TIME_SCALE/3600.
                duration = duration == 0L ? 1L : duration;
                playbackState.setSpeed(DateSeekBar.TIME_SCALE / (float)duration);
                playbackState.setRecords(recordFiles);

                helper.addFlag(winIndex, "winCell", playbackState);
                if ((this.viewRef.get() instanceof PlaybackTimelineView)) {
                    ((PlaybackTimelineView)this.viewRef.get()).setRecordType(winIndex);
                }

                List<Integer> channelIds = new ArrayList();
                channelIds.add(channelId);
                // Real window parameters replace the placeholder: the record span in seconds, the
                // first file's name and type, and the startTime offset into that first record.
                CameraWindowState cameraWindowState = PlayHelper.getPlaybackParamsByChannelId(this.context, winIndex, channelIds, (int)TimeUtils.NetTimeToSecode(nestBegin), (int)TimeUtils.NetTimeToSecode(nestEnd), recordFiles.get(0).filename == null ? null : new String(recordFiles.get(0).filename), recordFiles.get(0).nRecordFileType, 0, "", startTime);
                if ((cameraWindowState != null) && ((basePresenter instanceof PlayerPresenter))) {
                    ((PlayerPresenter)basePresenter).setWindowInfo(winIndex, cameraWindowState);
                }
            }
            else
            {
                // For an existing state only the record list is set again; date, progress and
                // speed keep the values from the first page.
                playbackState.setRecords(recordFiles);
                helper.addFlag(winIndex, "winCell", playbackState);
                if ((this.viewRef.get() instanceof PlaybackTimelineView)) {
                    ((PlaybackTimelineView)this.viewRef.get()).setRecordType(winIndex);
                }
            }
        }
        else if ((isRefresh) && (errorCode != 0))
        {
            if ((this.viewRef.get() instanceof PlaybackTimelineView)) {
                ((PlaybackTimelineView)this.viewRef.get()).showPlaybackTime(winIndex, errorCode, channelId);
            }
        }
    }

    /**
     * After the base switch, cancels and removes only the pending query of the given window;
     * queries of other windows keep running.
     */
    @Override
    public void setPlayWindow(int index)
    {
        super.setPlayWindow(index);
        synchronized (this.lock)
        {
            BaseHandler handler = this.cancelHandlers.get(index);
            if (handler != null)
            {
                handler.cancle();
                this.cancelHandlers.remove(index);
            }
        }
    }

    /**
     * The base handling runs first; the model then receives the same operation together with its
     * default split count.
     */
    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType type, boolean on, WindowInfo winCellInfo, boolean isNotChannelPtz)
    {
        super.controlPtz(type, on, winCellInfo, isNotChannelPtz);
        if ((this.playerModel instanceof WindowControlSource)) {
            ((WindowControlSource)this.playerModel).dispatchPtzOperation(type, on, winCellInfo, isNotChannelPtz, this.playerModel.getDefaultSplitCount());
        }
    }

    @Override
    public void setWindowInfo(int channelNo, WindowInfo winInfo) {
        // channelId is set before the query from the channel number that winInfo's camera carries
        // (its getWindowIndex), not from the window's place, which the caller passes as channelNo.
        // getChannelAbilityStatusResult matches the result map against this field.
        channelId = winInfo.getWindowIndex();
        HashMap<Integer, String> map = new HashMap<>();
        map.put(channelId, "smartTrack");
        new GetChannelAbilityStatusTask(this, winInfo.getDeviceSn(), map).execute();
    }

    /**
     * Type 0 goes to setWhiteLight and type 1 to controlTalk, where selected becomes
     * isNotChannelCamera. Any other type is ignored.
     */
    @Override
    public void setPlayState(int index, boolean selected, int type, boolean on)
    {
        WindowInfo winInfo = PlayHelper.toWindowInfo(this.helper.getWindowChannelInfo(index));
        if (type == 0) {
            setWhiteLight(winInfo, on);
        } else if (type == 1) {
            controlTalk(winInfo, on, selected);
        }
    }

    /**
     * After the base handling, sends setWindowMute with selected for a WindowControlSource. The
     * window is cleared only on what == 1, and failures show nothing.
     */
    @Override
    public void setWindowSelected(WindowInfo info, boolean selected)
    {
        super.setWindowSelected(info, selected);
        if ((this.playerModel instanceof WindowControlSource))
        {
            DHBaseHandler closeHandler = new DHBaseHandler(this.viewRef)
            {
                @Override
                protected void handleBussiness(Message msg)
                {
                    if ((msg.what == 1) && ((PlaybackPresenter2.this.viewRef.get() instanceof PlayWindowView))) {
                        ((PlayWindowView)PlaybackPresenter2.this.viewRef.get()).clearWindow();
                    }
                }
            };
            ((WindowControlSource)this.playerModel).setWindowMute(info, selected, closeHandler);
        }
    }

    /**
     * With on true it sends captureSnapshot with a time string and a handler that reads a
     * SoundCameraStatusInfo; with on false it sends setWindowMute and clears the window on
     * success. Both replies hide the dialog. Failure code 23030 shows the talking tip, and every
     * other failure shows the control-failed toast.
     */
    private void controlTalk(WindowInfo winInfo, final boolean on, final boolean isNotChannelCamera)
    { if ((this.playerModel instanceof WindowControlSource)) {
        if (on)
        {
            DHBaseHandler openTalkHandler = new DHBaseHandler(this.viewRef)
            {
                @Override
                protected void handleBussiness(Message msg)
                {
                    PlaybackPresenter2.this.viewRef.get().hideProgressDialog();
                    if (msg.what == 1)
                    {
                        SoundCameraStatusInfo cameraStatus = (SoundCameraStatusInfo)msg.obj;
                        if (cameraStatus != null)
                        {
                            // Half the elapsed time since getClientLocalTime, in whole seconds, is
                            // taken off the countdown. Example: 4000 ms elapsed and a countdown of
                            // 60 give setWinIndex(58).
                            int delay = (int)(System.currentTimeMillis() - cameraStatus.getClientLocalTime()) / 1000 / 2;
                            if ((PlaybackPresenter2.this.viewRef.get() instanceof PlayWindowView)) {
                                ((PlayWindowView)PlaybackPresenter2.this.viewRef.get()).setWinIndex(cameraStatus.getCountDownTime() - delay);
                            }
                        }
                    }
                    else
                    {
                        if (msg.arg1 == 23030) {
                            PlaybackPresenter2.this.viewRef.get().showToastInfo(StringRes.talking_tip, 0);
                        } else {
                            PlaybackPresenter2.this.viewRef.get().showToastInfo(StringRes.device_function_control_failed, 0);
                        }
                    }
                }
            };
            // Time string built from year, month, day, a literal T, then hour, minute and second.
            String strTime = TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d");
            ((WindowControlSource)this.playerModel).captureSnapshot(winInfo, isNotChannelCamera, strTime, openTalkHandler);
        }
        else
        {
            DHBaseHandler closeTalkHandler = new DHBaseHandler(this.viewRef)
            {
                @Override
                protected void handleBussiness(Message msg)
                {
                    PlaybackPresenter2.this.viewRef.get().hideProgressDialog();
                    if (msg.what == 1)
                    {
                        if ((PlaybackPresenter2.this.viewRef.get() instanceof PlayWindowView)) {
                            ((PlayWindowView)PlaybackPresenter2.this.viewRef.get()).clearWindow();
                        }
                    }
                    else {
                        PlaybackPresenter2.this.viewRef.get().showToastInfo(StringRes.device_function_control_failed, 0);
                    }
                }
            };
            ((WindowControlSource)this.playerModel).setWindowMute(winInfo, isNotChannelCamera, closeTalkHandler);
        }
    }
    }


    /**
     * After the base handling, and only for a PlaybackDataRepository model, queries record events
     * for the channel. On what == 1 the boolean[] result is passed to
     * RecordFileListView.setSelected with the tab and query type; other replies are ignored.
     */
    @Override
    public void openDevice(Device device, int winIndex, final int tabIndex, final int queryType, final String channelId)
    {
        super.openDevice(device, winIndex, tabIndex, queryType, channelId);
        if ((this.playerModel instanceof PlaybackDataRepository))
        {
            // channelId must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException for anything else, before the query is sent.
            int channel = Integer.parseInt(channelId);
            DHBaseHandler recRangeHandler = new DHBaseHandler(this.viewRef)
            {
                @Override
                protected void handleBussiness(Message msg)
                {
                    if (msg.what == 1)
                    {
                        boolean[] selected = (boolean[])msg.obj;
                        if ((PlaybackPresenter2.this.viewRef.get() instanceof RecordFileListView)) {
                            ((RecordFileListView)PlaybackPresenter2.this.viewRef.get()).setSelected(tabIndex, queryType, selected);
                        }
                    }
                }
            };
            ((PlaybackDataRepository)this.playerModel).queryRecordEvents(device, winIndex, tabIndex, queryType, channel, recRangeHandler);
        }
    }
}

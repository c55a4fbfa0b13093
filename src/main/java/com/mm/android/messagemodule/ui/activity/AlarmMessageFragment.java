/*
 * Shows the alarm messages of one device channel for a single-day time window in a pull-to-refresh
 * list. The list is backed by a local message store and a remote message service. onCreateView
 * turns the fragment arguments into the time window and ids. onViewCreated then loads the stored
 * messages on a worker thread, and a main-thread handler builds the adapter and starts a pull
 * refresh that queries the server and reloads the store. Edit mode, select-all, mark-read and
 * delete arrive as EventBus events; background tasks carry them out and report back through
 * BaseAuthHandler messages. onDestroy sets isDestroyed, stops the shared RxThread and cancels the
 * handlers, so work that finishes later either stops or finds no handler to post to.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;
import message.alarm.AlarmMessageHelper;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Besides showing the list, the fragment is its own listener for row taps, long presses,
 * swipe-menu buttons and taps on the new-message banner.
 */
public class AlarmMessageFragment
        extends BaseMessageFragment<UniAlarmMessageInfo>
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CommonSwipeAdapter.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Recreated on every loadInitialData call and cancelled and nulled in onDestroy.
     */
    private BaseAuthHandler             initHandler;

    /**
     * Single worker that runs every load, load-more, initial-read and delete task. Once onDestroy
     * sets it to null, new tasks are silently not started. initData leaves it null when there are
     * no arguments, so no task starts in that case either.
     */
    private RxThread rxThread;
    private TextView                  newMsgNumView;
    private View                      newMsgLayout;

    /**
     * Argument keys shared by newInstance and initData. The device type is stored under the
     * literal "deviceType" rather than a constant, so both places must keep that string the same.
     */
    public static String              childIdKey    = "childId";
    public static String              deviceIdKey   = "deviceId";
    public static String              childNameKey  = "childName";
    public static String              alarmTimeKey  = "alarmTime";
    /**
     * Set in onDestroy and read on the worker thread after the remote query returns. A task that
     * finishes after destruction then neither writes to the store nor posts a result.
     */
    private boolean                  isDestroyed;

    private String                    deviceType;
    private String                    channelName;
    private String                    deviceId;
    private String                    channelId;
    /**
     * Query window kept as "yyyy-MM-dd HH:mm:ss" strings and set once in initData. Every remote
     * query, local read and range delete uses this same pair, parsing it back to milliseconds
     * where a timestamp is needed.
     */
    private String                    startTimeStr  = null;
    private String                    endTimeStr    = null;

    /**
     * Number of matching cloud pushes since the last refresh or banner tap. It feeds the banner
     * text and is reset only by clearNewMsgNum.
     */
    private int                       newMsgNum;

    /**
     * alarmTime may be null, in which case initData starts the window at midnight of the current
     * day. channelName goes under childNameKey and childType under the literal "deviceType" key.
     */
    public static AlarmMessageFragment newInstance(Date alarmTime, String channelId, String deviceId,
            String childType, String channelName) {
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        Bundle b = new Bundle();
        b.putSerializable(alarmTimeKey, alarmTime);
        b.putString(childIdKey, channelId);
        b.putString(deviceIdKey, deviceId);
        b.putString(childNameKey, channelName);
        b.putString("deviceType", childType);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Binds the new-message banner and its dismiss control, both routed to onClick. It needs the
     * inflated root view from the base onCreateView.
     */
    private void initViews(View rootView) {
        newMsgNumView = (TextView) rootView.findViewById(IdRes.unknow_message_num);
        newMsgLayout = rootView.findViewById(IdRes.unknow_new_layout);
        rootView.findViewById(IdRes.dissmiss).setOnClickListener(this);

        newMsgLayout.setOnClickListener(this);
    }

    private void initData() {
        // Without arguments nothing is initialised, including rxThread and the time window.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        isDestroyed = false;
        channelId = args.getString(childIdKey);
        deviceId = args.getString(deviceIdKey);
        deviceType = args.getString("deviceType");
        channelName = args.getString(childNameKey);

        Date date = (Date) args.getSerializable(alarmTimeKey);

        // The window starts at the given alarm time as it is, or at today's 00:00:00 when none was
        // passed. It always ends at 23:59:59 of the start's day. For an alarm at 14:05:30 the
        // window runs from 14:05:30 to 23:59:59 of that day, so earlier messages of the same day
        // fall outside it.
        Calendar cal = Calendar.getInstance();
        if (null != date) {
            cal.setTime(date);
        } else {
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            date = cal.getTime();
        }

        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date returnDate = cal.getTime();


        // The second-precision format drops the milliseconds that Calendar.set leaves unchanged.
        startTimeStr = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss");
        endTimeStr = TimeUtils.date2String(returnDate, "yyyy-MM-dd HH:mm:ss");
        rxThread = new RxThread();
        // Publishes the share-state result once per view creation, so other subscribers learn it
        // for this device and channel.
        postSweepEnable(deviceType, deviceId, channelId);
    }

    // 分享状态为4、通道不存在或查询出错时返回true
    private boolean checkShareState(String channelType,String deviceId,String channelId){
        // A non-empty type selects the device-level check, looked up by serial number using
        // deviceId; otherwise the channel-level check runs. Unlike the channel branch, the device
        // branch also returns false when the device is not in the cache.
        if (!TextUtils.isEmpty(channelType)) {
            try {
                UniDeviceInfo deviceInfo = (UniDeviceInfo)ProviderHub.getDeviceCacheProvider().getDeviceInfoBySnCode(deviceId);
                if (deviceInfo == null || deviceInfo.getShareState() != 4) {
                    return false;
                }
            } catch (NumberFormatException | BusinessException e) {
                e.printStackTrace();
            }
        } else {
            try {
                UniChannelInfo channelInfo= (UniChannelInfo)ProviderHub.getChannelProvider().getChannel(deviceId,channelId);
                if (null != channelInfo && channelInfo.getShareState()!=4) {
                    return false;
                }
            } catch (NumberFormatException | BusinessException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private void postSweepEnable(String type, String deviceId, String channelId){
        // The bundle's "enable" value is exactly the checkShareState result.
        boolean needForbidden = checkShareState(type, deviceId, channelId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", needForbidden);
        EventBus.getDefault().post(new UniMessageEvent("event_message_sweep_enable", bundle));
    }

    @Override
    protected CommonSwipeAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> list) {
        // In this class the adapter is built only by loadInitialData's handler, and only when
        // stored messages exist. The share check repeats the provider lookups each time an adapter
        // is built.
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(LayoutRes.message_module_listitem_alarm_msg,
                list, deviceType, getActivity(), this);
        adapter.setShareRestricted(checkShareState(this.deviceType,this.deviceId,this.channelId));
        return adapter;
    }

    /**
     * Entering edit mode allows pulling only from the end, so only load-more can run, and hides
     * the banner. Leaving edit mode restores both pull directions and shows the banner again only
     * if pushes were counted meanwhile. Any running refresh animation is stopped first in both
     * cases.
     */
    private void setEditMode(boolean editMode) {
        if(adapter != null){
            ((AlarmMessageAdapter)adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        stopRefresh();
        if (editMode) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            updateNewMsgView(View.GONE);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (newMsgNum > 0) {
                updateNewMsgView(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored until the adapter exists, which happens only after stored messages were found.
     */
    private void setAllSelected(boolean allSelected) {
        if (adapter == null) {
            return;
        }
        ((AlarmMessageAdapter) adapter).setSelectAll(allSelected);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.message_module_alarm_message_layout;
    }

    @Override
    protected void showEmptyView() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_forbid_editmode"));
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    @Override
    protected void hideEmptyView() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_allow_editmode"));
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    @Override
    protected void updateAdapterData(Message msg) {
        if (adapter == null) {
            return;
        }
        List<UniAlarmMessageInfo> data = (List<UniAlarmMessageInfo>) msg.obj;
        adapter.replaceData(data);
        ((AlarmMessageAdapter) adapter).resetState();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshData() {
        if (isUnavailable()) {
            stopRefresh();
            return;
        }
        clearNewMsgNum();
        refreshList();
    }

    @Override
    protected void loadMoreData() {
        if (isUnavailable()) {
            stopRefresh();
            return;
        }
        loadMoreData2();
    }

    /**
     * Created lazily on the first refresh and then reused; its messages go to handleLoadResult.
     * onDestroy nulls it, and the loadMessages callbacks check for null before posting.
     */
    private BaseAuthHandler loadHandler;

    /**
     * Lazily created handler for paging results, passed to handleRefreshResult. It is nulled in
     * onDestroy like loadHandler.
     */
    private BaseAuthHandler loadMoreHandler;

    private void refreshList() {
        if (loadHandler == null) {
            loadHandler = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isUnavailable()) {
                        return;
                    }
                    handleLoadResult(msg);
                }
            };
        }

        BaseRxOnSubscribe loadMessage = new BaseRxOnSubscribe(loadHandler) {
            // Runs on rxThread. It queries the server with -1 and the first listed message's id as
            // the range bounds, stores the batch, repeats any recorded read mark, then reloads the
            // whole window through the message manager.
            @Override
            public void doTask() throws BusinessException {
                // Stays -1 when the list is empty. That same -1 makes saveMessages mark both ends
                // of the batch.
                long nextMsgId = -1;
                if (adapter != null) {
                    List<UniAlarmMessageInfo> list = adapter.getData();
                    if (list != null && !list.isEmpty()) {
                        nextMsgId = list.get(0).getId();
                    }
                }
                List<UniAlarmMessageInfo> msgList;
                // The window strings are parsed back to milliseconds and passed through
                // TimeUtils.getNewRequestTime for the request.
                Date startTime = TimeUtils.stringToDate(startTimeStr, "yyyy-MM-dd HH:mm:ss");
                long startTimeStamp = startTime.getTime();
                Date endTime = TimeUtils.stringToDate(endTimeStr, "yyyy-MM-dd HH:mm:ss");
                long endTimeStamp = endTime.getTime();

                msgList = queryMessages(MessageProvider.getChildType(deviceType).ordinal(),
                        deviceId, channelId,
                        TimeUtils.getNewRequestTime(startTimeStamp), TimeUtils.getNewRequestTime(endTimeStamp),
                        -1, nextMsgId);

                // Checked after the network call, which may outlast the fragment.
                if (isDestroyed) {
                    return;
                }
                //保存消息
                if (msgList != null && !msgList.isEmpty()) {
                    // Skipped for a null or empty result because saveMessages reads the first and
                    // last elements.
                    saveMessages(msgList, MessageProvider.getChildType(deviceType).ordinal(), nextMsgId);
                }
                List<Long> remoteMsgIds = new ArrayList<>();
                // The record holds a message id, optionally followed by "::read". When that suffix
                // is present, the id before the first "::" is marked read on the server;
                // "123::read" marks id 123. The record is not changed here, so every refresh
                // repeats the mark.
                String recordMsgs =ProviderHub.getDmssLocalDataProvider().getRecordMessages();
                if (recordMsgs != null && recordMsgs.length() > 0 && recordMsgs.contains("read")) {
                    remoteMsgIds.add(Long.valueOf(recordMsgs.split("::")[0]));
                    messageManager.markRead(MessageProvider.getChildType(deviceType).ordinal(), remoteMsgIds);
                }
                // Reads the full window back through the message manager. onNext stamps device,
                // channel and name on each item, then posts what 1 with the list, or what 2 with
                // 4003 in both args when the list is empty. onError posts a bare what 2.
                messageManager.loadMessages(MessageProvider.getChildType(deviceType).ordinal(), deviceId, channelId,
                        startTimeStr, endTimeStr, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadHandler != null) {
                            loadHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> messageInfos) {
                        fillMessageInfo(deviceId, channelId, channelName, messageInfos);
                        if (loadHandler == null) {
                            return;
                        }
                        if (messageInfos == null || messageInfos.isEmpty()) {
                            loadHandler.obtainMessage(2, 4003,
                                    4003, messageInfos).sendToTarget();
                        } else {
                            loadHandler.obtainMessage(1, 0, 0, messageInfos).sendToTarget();
                        }
                    }
                });
            }
        };
        if (rxThread != null) {
            rxThread.createThread(loadMessage);
        }
    }

    /**
     * Pages past the last listed message. The server is queried with the last listed id and the id
     * of the first stored message before it as range bounds. How the batch is stored depends on
     * whether such a stored message exists and how large the batch is.
     */
    private void loadMoreData2() {
        if (loadMoreHandler == null) {
            loadMoreHandler = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isUnavailable()) {
                        return;
                    }
                    handleRefreshResult(msg);
                }
            };
        }

        BaseRxOnSubscribe loadMessage = new BaseRxOnSubscribe(loadMoreHandler) {
            @Override
            public void doTask() throws BusinessException {
                String endTime = endTimeStr;
                long nextMsgId = -1;
                if (adapter != null) {
                    List<UniAlarmMessageInfo> list = adapter.getData();
                    if (list != null && !list.isEmpty()) {
                        //取最后一条消息的时间减去1秒作为查询的结束时间
                        UniMessageInfo lastMsg = list.get(list.size() - 1);
                        // For a last message at 10:15:00 the local lookup window ends at 10:14:59,
                        // one second before that message.
                        long tempLong = TimeUtils.stringToDate(lastMsg.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000L;
                        endTime = TimeUtils.long2String(tempLong, "yyyy-MM-dd HH:mm:ss");
                        nextMsgId = lastMsg.getId();
                    }
                }
                //查询本地该时间段内的第一条消息ID
                long preMsgId = -1;
                // preMsgId stays -1 when the store holds nothing in that narrowed window. Only
                // this lookup uses the narrowed end; the server query below still spans the full
                // window.
                UniMessageInfo firstMsg = MessageRepository.getInstance().getFirstMessage(MessageProvider.getChildType(deviceType).ordinal(),
                        deviceId, channelId, startTimeStr, endTime);
                if (firstMsg != null) {
                    preMsgId = firstMsg.getId();
                }
                List<UniAlarmMessageInfo> msgList;
                long startTimeStamp = TimeUtils.stringToDate(startTimeStr, "yyyy-MM-dd HH:mm:ss").getTime();
                long endTimeStamp = TimeUtils.stringToDate(endTimeStr, "yyyy-MM-dd HH:mm:ss").getTime();

                // The last listed id and preMsgId are passed as the two range bounds.
                msgList = queryMessages(MessageProvider.getChildType(deviceType).ordinal(),
                        deviceId, channelId,
                        TimeUtils.getNewRequestTime(startTimeStamp), TimeUtils.getNewRequestTime(endTimeStamp),
                        nextMsgId, preMsgId);

                if (isDestroyed) {
                    return;
                }
                //保存消息
                if (msgList != null && !msgList.isEmpty()) {
                    // With no stored neighbour the batch goes to saveMessagesAfter. With a stored
                    // neighbour, a batch under 100 (the count queryMessages passes) goes to
                    // saveMessagesRange, and a batch of 100 or more goes to saveMessagesAfter.
                    if (preMsgId == -1) {
                        //继续保存消息
                        saveMessagesAfter(msgList, MessageProvider.getChildType(deviceType).ordinal(), nextMsgId);
                    } else {
                        if (msgList.size() < 100) {
                            saveMessagesRange(msgList, MessageProvider.getChildType(deviceType).ordinal(),
                                    deviceId, channelId, startTimeStr, endTimeStr, nextMsgId, preMsgId);
                        } else {
                            //继续保存消息
                            saveMessagesAfter(msgList, MessageProvider.getChildType(deviceType).ordinal(), nextMsgId);
                        }
                    }
                } else {
                    // An empty result with nothing stored posts what 2 with 4003 and returns
                    // without reloading. An empty result with a stored neighbour still calls
                    // saveMessagesRange, which then only clears the markers on the two
                    // neighbouring messages.
                    if (preMsgId == -1) {
                        if (loadMoreHandler != null) {
                            loadMoreHandler.obtainMessage(2, 4003,
                                    4003, msgList).sendToTarget();
                        }
                        return;
                    } else {
                        saveMessagesRange(msgList, MessageProvider.getChildType(deviceType).ordinal(),
                                deviceId, channelId, startTimeStr, endTimeStr, nextMsgId, preMsgId);
                    }
                }
                // Unlike refreshList, onNext here posts what 1 even for an empty list.
                messageManager.loadMessages(MessageProvider.getChildType(deviceType).ordinal(), deviceId, channelId,
                        startTimeStr, endTimeStr, new Subscriber<List<UniAlarmMessageInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (loadMoreHandler != null) {
                                    loadMoreHandler.obtainMessage(2).sendToTarget();
                                }
                            }

                            @Override
                            public void onNext(List<UniAlarmMessageInfo> messageInfos) {
                                fillMessageInfo(deviceId, channelId, channelName, messageInfos);
                                if (loadMoreHandler != null) {
                                    loadMoreHandler.obtainMessage(1, 0, 0, messageInfos).sendToTarget();
                                }
                            }
                        });
            }
        };
        if (rxThread != null) {
            rxThread.createThread(loadMessage);
        }

    }

    /**
     * Reads the stored messages for the window on rxThread, with no server call. The main-thread
     * handler builds an adapter only if some exist, and in either case then starts a pull refresh.
     * Any what other than 1 shows the init-failure toast instead.
     */
    private void loadInitialData() {
        initHandler = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Drops a result that arrives after the fragment has been detached.
                if (getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // 取出列中的消息list
                    List<UniAlarmMessageInfo> listHelpAlarmMessage = (List<UniAlarmMessageInfo>) msg.obj;
                    if (listHelpAlarmMessage != null && !listHelpAlarmMessage.isEmpty()) {
                        hideEmptyView();
                        // A new adapter replaces any existing one and is built from a copy of the
                        // stored list.
                        adapter = createAdapter(new ArrayList<UniAlarmMessageInfo>(listHelpAlarmMessage));
                        refreshListView.setAdapter(adapter);
                    }
                    startPullRefresh();
                } else {
                    toast(StringRes.message_message_initfailed, 0);
                }
            }
        };
        BaseRxOnSubscribe downloadListener = new BaseRxOnSubscribe(initHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<UniAlarmMessageInfo> listHelpAlarmMsg = MessageRepository.getInstance().getMessages(
                        MessageProvider.getChildType(deviceType).ordinal(),
                        deviceId, channelId, startTimeStr, endTimeStr);
                fillMessageInfo(deviceId, channelId, channelName, listHelpAlarmMsg);
                if (initHandler != null) {
                    initHandler.obtainMessage(1, listHelpAlarmMsg).sendToTarget();
                }
            }
        };
        if (rxThread != null) {
            rxThread.createThread(downloadListener);
        }
    }

    /**
     * Marks the batch's last item as the last one and clears the last marker on the stored message
     * whose id is msgRange, persisting that flag, then saves the batch. A list is required to be
     * non-empty, which both callers ensure. The result is always true.
     */
    private boolean saveMessagesAfter(List<UniAlarmMessageInfo> list, int childType, long msgRange) {
        MessageRepository repository = MessageRepository.getInstance();
        AlarmMessageHelper.markLast(list.get(list.size() - 1));
        UniAlarmMessageInfo anchor = repository.getMessage(childType, msgRange);
        if (anchor != null) {
            AlarmMessageHelper.unmarkLast(anchor);
            MessageRepository.getInstance().updateQueryFlag(childType, anchor.getId(), anchor.getQueryFlag());
        }
        repository.saveMessages(childType, list);
        return true;
    }

    /**
     * Stamps every message with the given ids and name, but takes the type from the fragment's
     * deviceType field rather than a parameter. A null or empty list is left unchanged.
     */
    private void fillMessageInfo(String deviceId, String channelId, String channelName,
                                 List<UniAlarmMessageInfo> messageList) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        for (UniAlarmMessageInfo info : messageList) {
            info.setDeviceId(deviceId);
            info.setChildId(channelId);
            info.setName(channelName);
            info.setChildType(deviceType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initViews2 so the window and rxThread exist. showEmptyView at
        // the end leaves the list in pull-from-start mode until stored messages arrive.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initViews2(rootView);
        return rootView;
    }


    private void initViews2(View rootView) {
        setupListView();
        initViews(rootView);
        showEmptyView();
    }

    /**
     * The text is rebuilt from newMsgNum on every call, including when hiding. Nothing happens
     * when the activity is gone or finishing.
     */
    private void updateNewMsgView(int show) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (newMsgNumView != null) {
            newMsgNumView.setText(String.format(getString(StringRes.message_message_list_newmsgandclickedupdate),
                    newMsgNum));
        }
        if (newMsgLayout != null) {
            newMsgLayout.setVisibility(show);
        }
    }

    private void clearNewMsgNum() {
        updateNewMsgView(View.GONE);
        newMsgNum = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored messages are loaded only once the view exists, because the handler sets the
        // adapter on refreshListView.
        loadInitialData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (rxThread != null) {
            rxThread.uninit();
            rxThread = null;
        }
        if (loadHandler != null) {
            loadHandler.cancle();
            loadHandler = null;
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.cancle();
            loadMoreHandler = null;
        }
        if (initHandler != null) {
            initHandler.cancle();
            initHandler = null;
        }
        stopRefresh();
    }

    private void setupListView() {
        // refreshListView comes from the base class and must already exist. A cache colour hint of
        // 0 makes the hint transparent.
        ListView mHsListView = refreshListView.getRefreshableView();
        // 设置ListView的item被长按监听
        mHsListView.setOnItemLongClickListener(this);
        mHsListView.setCacheColorHint(0);
        mHsListView.setOnItemClickListener(this);
    }

    private void stopRefresh() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * True once destroyed, when detached, or while the fragment is not visible. Load results,
     * delete results and events are all ignored in that state.
     */
    private boolean isUnavailable() {
        return isDestroyed || getActivity() == null || !isVisible();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The list position here is one more than the adapter index. onMenuItemClick, by contrast,
        // receives an adapter index and uses it directly.
        int position = pos - 1;
        // In edit mode a tap toggles the row's checkbox and reports the selected count against the
        // total.
        if (((AlarmMessageAdapter) adapter).editMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(IdRes.delete_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }
            int selectCount = ((AlarmMessageAdapter)adapter).getSelectedMessages().size();
            int allCount = adapter.getCount();
            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selectCount,
                    allCount));
        } else {
            // When resetSwipes returns true, or the tap follows the previous one too quickly,
            // nothing else happens.
            if (adapter.resetSwipes()) {
                return;
            }
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            //标记已读
            UniAlarmMessageInfo msgInfo = adapter.getItem(position);
            // Marking read through markMessagesRead also leaves edit mode.
            if (msgInfo.getReadType() != UniMessageInfo.ReadType.Readed) {
                List<UniAlarmMessageInfo> selectedMsgs = new ArrayList<>();
                selectedMsgs.add(msgInfo);
                markMessagesRead(selectedMsgs);
            }
            //同步数据到存储文件中
            String recordMsgs = ProviderHub.getDmssLocalDataProvider().getRecordMessages();
            // If the record contains this message's id and no read suffix, "::read" is appended: a
            // record "123" becomes "123::read" when message 123 is opened. refreshList later
            // repeats that mark on the server.
            if (recordMsgs != null && recordMsgs.contains(String.valueOf(msgInfo.getId())) && !recordMsgs.contains("read")) {
                //msgID::read
                String newMsgRecord = recordMsgs + "::" + "read";
                ProviderHub.getDmssLocalDataProvider().setRecordMessages(newMsgRecord);
            }
            // Ap and BoxChild messages open only the peripheral detail screen, only when they
            // carry linkage, and go no further.
            if (MessageProvider.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.Ap
                    || MessageProvider.getChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.BoxChild) {
                if (msgInfo.hasLinkage()) {
                    openPeripheralDetail(msgInfo);
                }
                return;
            }
            //判断消息类型
            if (!AlarmMessageHelper.isSupported(msgInfo.getAlarmMessageType())) {
                return;
            }
            // General messages open DetailActivity. Other supported types go to the device screen
            // when the child id is "-1", and to the alarm page otherwise.
            if (AlarmMessageHelper.isGeneralMessage(msgInfo.getAlarmMessageType())) {
                Intent i = new Intent();
                i.setClass(getActivity(), DetailActivity.class);
                i.putExtra("general_message_detail", true);
                i.putExtra("MESSAGE_INFO", msgInfo);
                startActivity(i);
            } else {
                if ("-1".equals(msgInfo.getChildId())) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), ProviderHub.getDmssCompatibleProvider().getDeviceActivityClass());
                    i.putExtra("deviceSN", msgInfo.getDeviceId());
                    startActivity(i);
                } else {
                    openAlarmPage(msgInfo);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same offset as onItemClick. Returning false for a missing item, or for a device
        // where deletion is forbidden, leaves the long press unhandled. Returning true after
        // showing the non-cancellable confirm dialog consumes it, so no tap follows. Confirming
        // deletes only this message.
        final UniAlarmMessageInfo a = adapter.getItem(position - 1);
        if (a == null) {
            return false;
        }
        if (ProviderHub.getDeviceProvider().isDeleteForbidden(a.getDeviceId())) {
            return false;
        }
        new CommonAlertDialog.Builder(getContext())
                .setMessage(StringRes.message_msg_del_confirm)
                .setPositiveButton(StringRes.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog(LayoutRes.common_progressdialog_layout);
                        List<UniAlarmMessageInfo> messages = new ArrayList<>();
                        messages.add(a);
                        deleteMessages(false, messages);
                    }
                }).setNegativeButton(StringRes.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
        return true;
    }

    //标记消息为已读
    private void markMessagesRead(List<UniAlarmMessageInfo> messageInfos) {
        // Sends the ids to the message manager under the child type ordinal, then leaves edit mode
        // both locally and for other subscribers. The rows themselves are not changed here.
        List<Long> msgIds = new ArrayList<>();
        for (UniAlarmMessageInfo info : messageInfos) {
            msgIds.add(info.getId());
        }
        messageManager.markRead(MessageProvider.getChildType(deviceType).ordinal(), msgIds);
        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    /**
     * Both routes receive one string of name, device name, child id, alarm type and time joined by
     * "::". Only the route path differs for door locks.
     */
    private void openAlarmPage(UniAlarmMessageInfo alarmMsg) {
        //判断是否为门锁类型
        if (ProviderHub.getDeviceProvider().isDoorLock(alarmMsg.getDeviceId())) {
            Postcard routeBuilder = ARouter.getInstance().build("/MainModule/activity/DoorPushEventsTabActivityPath");
            routeBuilder.withString("msg", alarmMsg.getName()
                    + "::" + ProviderHub.getDeviceProvider().getDeviceName(alarmMsg
                    .getDeviceId())
                    + "::" + alarmMsg.getChildId()
                    + "::" + alarmMsg.getAlarmMessageType()
                    + "::" + alarmMsg.getTimeStr());
            routeBuilder.navigation();
        } else {
            Postcard routeBuilder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
            routeBuilder.withString("msg", alarmMsg.getName()
                    + "::" + ProviderHub.getDeviceProvider().getDeviceName(alarmMsg
                    .getDeviceId())
                    + "::" + alarmMsg.getChildId()
                    + "::" + alarmMsg.getAlarmMessageType()
                    + "::" + alarmMsg.getTimeStr());
            routeBuilder.navigation();
        }
    }

    private void openPeripheralDetail(UniAlarmMessageInfo alarmMsg) {
        // Passes the message, the device type and a switch-support flag set to true.
        Intent i = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        i.putExtra("MESSAGE_INFO", alarmMsg);
        i.putExtra("deviceType", deviceType);
        i.putExtra("is_message_switch_support", true);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Tapping the banner closes swipes, clears the count and notice, and posts the refresh
        // event that onMessageEvent turns into startPullRefresh. The dismiss control only hides
        // the banner and keeps newMsgNum, so leaving edit mode or the next matching push shows it
        // again.
        int id = v.getId();
        if (id == IdRes.unknow_new_layout) {
            resetAdapterSwipes();
            clearNewMsgNum();
            clearMessageNotice();
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message_refresh"));
        } else if (id == IdRes.dissmiss) {
            newMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuItemClick(int viewID, int buttonID, int position) {
        // Deletes the single swiped row. viewID and buttonID are not examined.
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        UniAlarmMessageInfo info = adapter.getItem(position);
        List<UniAlarmMessageInfo> messages = new ArrayList<>();
        messages.add(info);
        deleteMessages(false, messages);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first. After that, this class ignores every event while
        // isUnavailable is true.
        super.onMessageEvent(event);
        if (isUnavailable()) {
            return;
        }

        if(event instanceof UniMessageEvent){
            String action = event.getCode();
            UniMessageEvent temp = (UniMessageEvent) event;
            Bundle b = temp.getBundle();
            switch (action) {
                case "event_message_editmode":
                    if (b != null) {
                        setEditMode(b.getBoolean("edit", false));
                    }
                    break;
                case "event_message_select_all":
                    Bundle bundle = temp.getBundle();
                    if (bundle != null) {
                        setAllSelected(bundle.getBoolean("selectAll", false));
                    }
                    break;
                // Marks the checked messages read, then appends "::read" to the record at most
                // once. The append uses the first selected id the record contains, and break stops
                // after that single write.
                case "event_message_mark": { //标记已读
                    if (adapter == null) {
                        return;
                    }
                    List<UniAlarmMessageInfo> selectedMsgs = ((AlarmMessageAdapter) adapter).getSelectedMessages();
                    if (selectedMsgs == null || selectedMsgs.isEmpty()) {
                        return;
                    }
                    markMessagesRead(selectedMsgs);
                    //同步数据到存储文件中
                    String recordMsgs = ProviderHub.getDmssLocalDataProvider().getRecordMessages();
                    for (int i = 0; i < selectedMsgs.size(); i++) {
                        if (recordMsgs != null && recordMsgs.contains(String.valueOf(selectedMsgs.get(i).getId()))
                                && !recordMsgs.contains("read")) {
                            //msgID::read
                            String newMsgRecord = recordMsgs + "::" + "read";
                            ProviderHub.getDmssLocalDataProvider().setRecordMessages(newMsgRecord);
                            break;
                        }
                    }
                    break;
                }
                case "event_message_delete": //删除消息
                    if (adapter == null) {
                        return;
                    }
                    List<UniAlarmMessageInfo> selectedMsgs = ((AlarmMessageAdapter) adapter).getSelectedMessages();
                    if (selectedMsgs == null || selectedMsgs.size() == 0) {
                        return;
                    }
                    // The select-all flag switches deleteMessages from deleting by id to deleting
                    // the whole time window.
                    boolean selectAll = ((AlarmMessageAdapter) adapter).isSelectAll();
                    deleteMessages(selectAll, selectedMsgs);
                    break;
                case "event_message_new_alarm_message_refresh":
                    startPullRefresh();
                    break;
                default:
                    break;
            }
        } else if (event instanceof MessageCenterEvent) {
            String action = event.getCode();
            // The bundle carries a PushMsgHolder, and onCloudPush counts it only when it matches
            // this device and channel.
            if ("message_center_receive_action".equals(action)) {
                Bundle msgBundle = ((MessageCenterEvent) event).getBundle();
                PushMsgHolder holder = (PushMsgHolder) msgBundle.getSerializable("msgHolder");
                onCloudPush(holder);
            }
        }
    }

    /**
     * Deletes on the server first, then in the store, on rxThread; the main-thread handler then
     * updates the list. The progress dialog is closed by the handler on either outcome, unless the
     * fragment has become unavailable by then.
     */
    private void deleteMessages(final boolean selectAll,
                                final List<UniAlarmMessageInfo> messageInfos) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        final BaseAuthHandler deleteHandler = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isUnavailable()) {
                    return;
                }
                cancleProgressDialog();
                // On success the selection is cleared, edit mode ends, and the rows are removed:
                // all of them on select-all, otherwise the given items, matched by equals. An
                // emptied list shows the empty view and starts a refresh. A cloud refresh event is
                // sent in both cases.
                if (msg.what == 1) {
                    ((AlarmMessageAdapter) adapter).clearSelected();
                    EventBus.getDefault().post(new UniMessageEvent("event_message_delete_change"));
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                    setEditMode(false);
                    if (selectAll) {
                        adapter.clearData();
                    } else {
                        adapter.getData().removeAll(messageInfos);
                    }
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                        startPullRefresh();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    //云消息删除后通知刷新
                    MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_center_refresh_cloud_action");
                    messageCenterEvent.notifyEvent();
                } else {
                    // On failure the error tip for arg1 is logged and a toast is shown; the list
                    // is left as it was.
                    LogUtil.d("Message", "error code:" + BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    toast(StringRes.message_message_deletefailed, 0);
                }
            }
        };
        BaseRxOnSubscribe delTask = new BaseRxOnSubscribe(deleteHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean delResult;
                // Select-all deletes by time over the whole window rather than by id, so messages
                // not yet loaded into the list are removed as well. Ap child types use the Ap
                // endpoints in both branches.
                if (selectAll) {
                    Date startTime = TimeUtils.stringToDate(startTimeStr, "yyyy-MM-dd HH:mm:ss");
                    long startTimeStamp = startTime.getTime();
                    Date endTime = TimeUtils.stringToDate(endTimeStr, "yyyy-MM-dd HH:mm:ss");
                    long endTimeStamp = endTime.getTime();
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageProvider.getChildType(deviceType).ordinal()) {
                        delResult = ProviderHub.getSaasProvider().deleteApMessagesByTime(deviceId, channelId,
                                TimeUtils.getNewRequestTime(startTimeStamp), TimeUtils.getNewRequestTime(endTimeStamp), MessageProvider.timeoutMs);
                    } else {
                        delResult = ProviderHub.getSaasProvider().deleteMessagesByTime(deviceId, channelId,
                                TimeUtils.getNewRequestTime(startTimeStamp), TimeUtils.getNewRequestTime(endTimeStamp), MessageProvider.timeoutMs);
                    }
                } else {
                    List<Long> selectedMsgIds = new ArrayList<>();
                    for (UniAlarmMessageInfo item : messageInfos) {
                        selectedMsgIds.add(item.getId());
                    }
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageProvider.getChildType(deviceType).ordinal()) {
                        delResult = ProviderHub.getSaasProvider().deleteApMessagesByIds(deviceId,channelId, selectedMsgIds, MessageProvider.timeoutMs);
                    } else {
                        delResult = ProviderHub.getSaasProvider().deleteMessagesByIds(deviceId,channelId, selectedMsgIds, MessageProvider.timeoutMs, "");
                    }
                }

                // A failed server delete stops before the store is touched, so local data stays in
                // step with the server.
                if (!delResult) {
                    deleteHandler.obtainMessage(2).sendToTarget();
                    return;
                }
                //同时删除本地数据库中的消息数据
                if (selectAll) {
                    MessageRepository.getInstance().deleteMessagesInRange(MessageProvider.getChildType(deviceType).ordinal(),
                            deviceId, channelId, startTimeStr, endTimeStr);
                } else {
                    MessageRepository.getInstance().deleteMessages(MessageProvider.getChildType(deviceType).ordinal(), messageInfos);
                    // After deleting by id, the getMarkedMessages(true) result has its query flags
                    // rewritten. A single message gets 3; with several, the first gets 2 and the
                    // last gets 1.
                    List<UniAlarmMessageInfo> msgFirstList = MessageRepository.getInstance().getMarkedMessages(true);
                    if (msgFirstList != null && !msgFirstList.isEmpty()) {
                        if (msgFirstList.size() == 1) {
                            //更新query状态
                            MessageRepository.getInstance().updateQueryFlag(MessageProvider.getChildType(deviceType).ordinal(), msgFirstList.get(0)
                                    .getId(), 3);
                        } else {
                            //更新query状态
                            MessageRepository.getInstance().updateQueryFlag(MessageProvider.getChildType(deviceType).ordinal(), msgFirstList.get(0)
                                    .getId(), 2);
                            MessageRepository.getInstance().updateQueryFlag(MessageProvider.getChildType(deviceType).ordinal(), msgFirstList.get(msgFirstList.size() - 1).getId(), 1);
                        }
                    }
                }

                deleteHandler.obtainMessage(1).sendToTarget();
            }
        };

        if (rxThread != null) {
            rxThread.createThread(delTask);
        }
    }

    @Override
    public void onResume() {
        // The thumbnails' device name is looked up again before the base class resumes.
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).resetState();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    /**
     * Stops any running refresh. After 200 ms it forces pull-from-start mode so
     * setRefreshing(true) runs as a top refresh, then restores both directions. The Handler uses
     * the looper of the calling thread.
     */
    private void startPullRefresh() {
        stopRefresh();
        if (refreshListView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshListView.setRefreshing(true);
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);
        }
    }

    private void onCloudPush(PushMsgHolder holder) {
        // Counts only cloud pushes whose id and channel number equal this fragment's deviceId and
        // channelId. The banner is shown at once unless the adapter is in edit mode; in that case
        // setEditMode shows it when edit mode ends.
        if (holder.ismIsCloud() && deviceId.equals(holder.getmStrUID())
                && channelId.equals(holder.getmStrChnNum())) {
            newMsgNum += 1;
            LogHelper.d("blue", "cloud mNewMsgNum = " + newMsgNum, null);
            if (adapter == null || (adapter != null && !((AlarmMessageAdapter) adapter).editMode)) {
                updateNewMsgView(View.VISIBLE);
            }
        }
    }

    public boolean hasItems() {
        // False before any adapter exists, as well as for an empty one.
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * Marks the first item of a refreshed batch as the first one. With msgRange -1 (an empty list
     * before the refresh) the last item is also marked last. Otherwise a batch under 100 clears
     * the first marker on the stored message msgRange and persists that flag. A batch of 100 or
     * more marks both ends and calls repository.reset() before saving. The list must be non-empty.
     */
    private boolean saveMessages(List<UniAlarmMessageInfo> list, int childType, long msgRange) {
        MessageRepository repository = MessageRepository.getInstance();
        UniAlarmMessageInfo first = list.get(0);
        UniAlarmMessageInfo end = list.get(list.size() - 1);

        AlarmMessageHelper.markFirst(first);
        if (msgRange == -1) {
            AlarmMessageHelper.markLast(end);
        } else {
            if (list.size() < 100) {
                UniAlarmMessageInfo anchor = repository.getMessage(childType, msgRange);
                if (anchor != null) {
                    AlarmMessageHelper.unmarkFirst(anchor);
                    MessageRepository.getInstance().updateQueryFlag(childType, anchor.getId(), anchor.getQueryFlag());
                }
            } else {
                AlarmMessageHelper.markFirst(first);
                AlarmMessageHelper.markLast(end);
                repository.reset();
            }
        }
        repository.saveMessages(childType, list);
        return true;
    }

    /**
     * Clears the first marker on the stored message msgRange and the last marker on msgSide,
     * persisting each flag, then saves the batch only if it has items. A null or empty list is
     * accepted, which loadMoreData2 relies on.
     */
    private boolean saveMessagesRange(List<UniAlarmMessageInfo> list, int childType,
                                      String deviceId, String channelId, String start,
                                      String end, long msgSide, long msgRange) {
        MessageRepository repository = MessageRepository.getInstance();
        UniAlarmMessageInfo anchor = repository.getMessage(childType, msgRange);
        if (anchor != null) {
            AlarmMessageHelper.unmarkFirst(anchor);
            MessageRepository.getInstance().updateQueryFlag(childType, anchor.getId(), anchor.getQueryFlag());
        }
        UniAlarmMessageInfo post = repository.getMessage(childType, msgSide);
        if (post != null) {
            AlarmMessageHelper.unmarkLast(post);
            MessageRepository.getInstance().updateQueryFlag(childType, post.getId(), post.getQueryFlag());
        }
        if (list != null && !list.isEmpty()) {
            repository.saveMessages(childType, list);
        }
        MessageRepository.getInstance().getMessages(childType, deviceId, channelId, start, end);
        return true;
    }

    /**
     * Chooses the Ap or general alarm query by child type ordinal and passes 100 as the count
     * argument along with the range bounds. Results are stamped by fillMessageInfo before being
     * returned, and a null result is returned as null. A BusinessException from the provider
     * propagates to the calling task.
     */
    private List<UniAlarmMessageInfo> queryMessages(int childType, String deviceId, String channelId,
                                                    String start, String end,
                                                    long rangeStart, long rangeEnd) throws BusinessException {
        List<UniAlarmMessageInfo> list = null;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            list = ProviderHub.getSaasProvider().queryApAlarmMessages(deviceId, channelId,
                    start, end, rangeStart, rangeEnd, 100, MessageProvider.timeoutMs);
        } else {
            list = ProviderHub.getSaasProvider().queryAlarmMessages(deviceId, channelId,
                    start, end, rangeStart, rangeEnd, 100, MessageProvider.timeoutMs);
        }
        fillMessageInfo(deviceId, channelId, channelName, list);
        return list;
    }



}

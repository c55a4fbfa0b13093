/*
 * Lists the locally stored alarm push messages for one device UID and channel number on one day,
 * and opens a detail screen when a row is tapped. Rows are read from PushMsgDao in pages of up to
 * 100 on an RxThread, and the results come back to BaseAuthHandler callbacks on the main thread,
 * which fill messageList and the adapter. The host page drives edit mode, select-all, delete and
 * mark-as-read through UniMessageEvent codes on EventBus, and this fragment posts events back to
 * report selection counts and mode changes. Incoming MessageCenterEvent messages for the same UID
 * and channel raise a counter and show a "new messages" tip. The fragment must be built through
 * newInstance, because initData does nothing without arguments, and onDestroy cancels the handlers
 * so that late results are dropped.
 */
package com.mm.android.messagemodulephone.p_local;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Toast;

import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;

import app.message.center.MessageCenterManager;
import app.provider3.ProviderHub;
import alarm.input.AlarmInputGetTask;
import app.localalarm.FetchLocalAlarmTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.phone.EventsTabActivity;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodule.ui.activity.BaseMessageFragment;
import com.mm.android.messagemodulephone.adapter.MessageListAdapter2;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.db.AlarmPartDao;
import com.mm.db.Messages;
import com.mm.db.PushMsgDao;
import com.mm.db.PushMsgHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 : 本地消息时间轴
 */
public class MessageLocalChannelTimeFragment extends BaseMessageFragment<PushMsgHolder> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CommonSwipeAdapter.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Handler for the first-page query; queryFirstPage replaces it on every call, and the
     * background task checks it for null before posting, so onDestroy can stop delivery by nulling
     * it.
     */
    private BaseAuthHandler mRefreshHandler;
    /**
     * Read from the "uid" argument; used both as the DAO query filter and to match incoming
     * messages in onNewMessage.
     */
    private String deviceUid;
    /**
     * Channel number kept as a string from the "channelNum" argument; compared with
     * PushMsgHolder.getmStrChnNum() by string equality.
     */
    private String channelNum;

    protected TextView newMsgNumView;
    protected View newMsgLayout;
    /**
     * Count of matching messages received since the last resetNewMsgTip; it is formatted into the
     * tip text by updateNewMsgTip.
     */
    protected int newMsgNum;
    /**
     * Day whose messages are listed; each query formats it as yyyy-MM-dd.
     */
    private Date alarmDay;
    /**
     * Created lazily on the first load-more and reused for every later page until onDestroy
     * cancels it.
     */
    private BaseAuthHandler loadMoreHandler;
    private BaseAuthHandler taskHandler;
    /**
     * Every row loaded so far: a first-page load clears and refills it, load-more appends to it,
     * and deletes remove from it. Load-more passes the whole list on, not just the new page.
     */
    private List<PushMsgHolder> messageList;
    /**
     * Channel list found by the last alarm-box or local-alarm query. openPushMessage sends
     * whatever value it holds at that moment, so it carries over to later taps.
     */
    private int[] linkChannelNums;
    /**
     * Set in onDestroy so that isInactive makes callbacks that arrive late return early.
     */
    private boolean isDestroyed;
    /**
     * Runs the DAO tasks off the main thread; it is created in initData and released in onDestroy,
     * and while it is null no task is started.
     */
    private RxThread rxThread;

    /**
     * Listeners go on the inner ListView, whose positions count the pull-to-refresh header, which
     * is why both click handlers subtract one from the position.
     */
    private void setupListView() {
        ListView listView = refreshListView.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);
    }


    @Override
    protected CommonSwipeAdapter<PushMsgHolder> createAdapter(ArrayList<PushMsgHolder> data) {
        // Called again on each non-empty first-page result, so every refresh builds a new adapter
        // over a copy of the rows, with this fragment as the swipe-menu listener.
        MessageListAdapter2 adapter = new MessageListAdapter2(LayoutRes.message_module_listitem_alarm_msg,
                data, getActivity(), this);
        adapter.setSwipeEnabled(true);
        return adapter;
    }

    protected void initViews(View rootView) {
        newMsgNumView = rootView.findViewById(IdRes.unknow_message_num);
        newMsgLayout = rootView.findViewById(IdRes.unknow_new_layout);
        rootView.findViewById(IdRes.dissmiss).setOnClickListener(this);
        newMsgLayout.setOnClickListener(this);
    }

    /**
     * Runs once rows exist, so the host is told it may now offer edit mode, and both pull
     * directions are enabled for refresh and load-more.
     */
    @Override
    protected void hideEmptyView() {
        //告诉主页面允许编辑模式
        EventBus.getDefault().post(new UniMessageEvent("event_message_allow_editmode"));

        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.message_module_alarm_message_layout;
    }

    @Override
    protected void updateAdapterData(Message response) {
        // Nothing has been drawn before the first non-empty page creates the adapter, so the
        // response is dropped; otherwise the list in response.obj replaces the adapter's rows.
        if (adapter == null) {
            return;
        }


        adapter.replaceData((List<PushMsgHolder>) response.obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The dismiss button only hides the tip and keeps the count. Tapping the tip itself
        // scrolls up, zeroes the count, reloads and tells the host to refresh too.
        int id = view.getId();
        if (id == IdRes.dissmiss) {
            newMsgLayout.setVisibility(View.GONE);
        } else if (id == IdRes.unknow_new_layout) {
            scrollToTop();
            resetNewMsgTip();
            startRefresh();
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message_refresh"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the ListView position, which counts the header, into an adapter index.
        position -= 1;

        // In edit mode a tap toggles the row's checkbox instead of opening it, and the new
        // selected and total counts are posted so the host can update its select-all state.
        if (((MessageListAdapter2) adapter).editMode) {

            CheckBox checkBox = (CheckBox) view.findViewById(IdRes.delete_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }
            int selectCount = ((MessageListAdapter2) adapter).getSelectedItems().size();
            int totalCount = adapter.getCount();

            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selectCount, totalCount));
        } else {
            // A tap that only closes an open swipe menu is used up and opens nothing.
            if (adapter.resetSwipes()) {
                return;
            }
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            // An unread message is marked read before it opens; markAsRead also leaves edit mode,
            // which has no effect here because this branch only runs outside it.
            final PushMsgHolder holder = adapter.getItem(position);
            //打开消息标记为已读
            if (!holder.ismMsgRead()) {
                List<PushMsgHolder> selectItems = new ArrayList<>();
                selectItems.add(holder);
                markAsRead(selectItems);
            }

            onMessageClick(holder);
        }
    }

    /**
     * Chooses a detail screen from the belong type and alarm type. Type 0 is a channel alarm,
     * types 2 and 3 go through an alarm part and its linked device, type 4 only handles
     * body-temperature alarms, and type 1 does nothing. Storage and battery alarm types open
     * nothing.
     */
    private void onMessageClick(PushMsgHolder holder) {
        if (holder.getmBelongType() == 0) {
            if (holder.getmStrAlarmType().equals("StorageNotExist")
                    || holder.getmStrAlarmType().equals("StorageLowSpace")
                    || holder.getmStrAlarmType().equals("StorageFailure")
                    || holder.getmStrAlarmType().equals("BatteryLowPower")) {

            } else if(holder.getmStrAlarmType().equals("AlarmLocal")
                    && TextUtils.isEmpty(holder.getmPartName())){
                //本地报警且无名称
                queryAlarmLocalInfo(holder.getmParseMsg(), holder);
            }else if(holder.getmStrAlarmType().equals("AlarmBoxAlarm")){
                //本地外部报警
                queryAlarmBoxInfo(holder.getmParseMsg(), holder);
            } else {
                // Other channel alarms open only when the device ID and real channel number
                // resolve to a channel in the local database; otherwise the tap does nothing.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(holder.getmDeviceId(), holder.getmRealChannelNum());
                if (channel != null) {
                    if ("TrafficJunction".equals(holder.getmStrAlarmType())
                            || "AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType()))  {
                        openSpecialDetail(holder);
                    } else {
                        // checkPushItem turns the alarm type into the stored push type for this
                        // channel, which is 0 when no push item matches.
                        openPushMessage(holder.getmParseMsg(), checkPushItem(holder, channel.getId()));
                    }

                }
            }
        } else if (holder.getmBelongType() == 1) {
        } else if (holder.getmBelongType() == 2 || holder.getmBelongType() == 3) {
            // Types 2 and 3 find the device by UID, then the alarm part by that device's IP and
            // the real channel number. The part's linked channel ID names the device whose events
            // screen opens.
            Device device = DeviceManager.instance().getDeviceByUID(holder.getmStrUID());
            if (device != null) {
                AlarmPart alarmPart = AlarmPartDao.getInstance().getAlarmPart(device.getIp(), holder.getmRealChannelNum());
                Device assDevice = DeviceManager.instance().getDeviceByChannelID(alarmPart.getAssDeviceChannelId());
                Messages msg = new Messages();
                msg.setDeviceName(holder.getmStrDevName());
                msg.setAlarmTime(holder.mStrDateTime);
                msg.setZoneNo(holder.getmZoneNo());


                if (assDevice != null) {
                    // A linked device of type 0 opens the events tab by channel ID with DeviceType
                    // 0. Any other type is cast to DoorDevice and opened by device ID with
                    // DeviceType 1.
                    if (assDevice.getType() == 0) {
                        Channel channel = ChannelManager.instance().getChannelByID(alarmPart.getAssDeviceChannelId());
                        if (channel != null) {
                            Intent in = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("Message", msg);
                            b.putInt("ChannelID", channel.getId());
                            b.putInt("DeviceType", 0);
                            in.putExtras(b);
                            in.setClass(getActivity(), EventsTabActivity.class);
                            getActivity().startActivity(in);
                        }


                    } else {

                        DoorDevice d = (DoorDevice) assDevice;

                        Intent in = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("Message", msg);
                        b.putInt("DeviceType", 1);
                        b.putInt("DeviceID", d.getId());
                        in.putExtras(b);
                        in.setClass(getActivity(), EventsTabActivity.class);
                        getActivity().startActivity(in);
                    }
                } else {
                    // With no linked device, only these four area and system alarm types open
                    // anything, and only when a wired-zone channel has been stored for the zone
                    // number.
                    if ("AreaAlarm".equals(holder.getmStrAlarmType()) || "SystemTamper".equals(holder.getmStrAlarmType())
                            || "ZoneModuleLost".equals(holder.getmStrAlarmType()) || "ACLoss".equals(holder.getmStrAlarmType())) {
                        int channelID = getWiredZoneChannelId(device.getIp(), msg.getZoneNo());
                        if (channelID != -1) {
                            Intent in = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("Message", msg);
                            b.putInt("ChannelID", channelID);
                            b.putInt("DeviceType", 0);
                            in.putExtras(b);
                            in.setClass(getActivity(), EventsTabActivity.class);
                            getActivity().startActivity(in);
                        }

                    }
                }
            }
        } else if (holder.getmBelongType() == 4) {
            if ("AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
                openSpecialDetail(holder);
            }
        }
    }

    /**
     * Cloud messages are ignored. A local one counts only when both the UID and the channel string
     * match. For example, a second matching message raises the count from 1 to 2 and shows the
     * tip, unless the adapter is in edit mode, where the tip stays hidden.
     */
    private void onNewMessage(PushMsgHolder holder) {
        if (!holder.ismIsCloud()) {
            if (deviceUid.equals(holder.getmStrUID())
                    && channelNum.equals(holder.getmStrChnNum())) {
                newMsgNum++;
                LogHelper.d("blue", "mNewMsgNum = " + newMsgNum, null);
                if (adapter == null
                        || (adapter != null && !((MessageListAdapter2) adapter).editMode)) {
                    updateNewMsgTip(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles three alarm types, each opening its own activity with the holder. ParkingDetection
     * is sent without the raw "msg" extra, and any other type does nothing.
     */
    public void openSpecialDetail(PushMsgHolder holder) {
        if (holder.getmStrAlarmType().equals("TrafficJunction")) {
            Intent in = new Intent();
            in.putExtra("msgHolder", holder);
            in.putExtra("msg", holder.getmParseMsg());
            in.setClass(getActivity(), TrafficJunctionActivity.class);
            getActivity().startActivity(in);
        } else if ("AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
            Intent in = new Intent();
            in.putExtra("msgHolder", holder);
            in.putExtra("msg", holder.getmParseMsg());
            in.setClass(getActivity(), AnatomyTempDetectActivity.class);
            getActivity().startActivity(in);
        } else if ("ParkingDetection".equals(holder.getmStrAlarmType())) {
            Intent in = new Intent();
            in.putExtra("msgHolder", holder);
            in.setClass(getActivity(), OnePicDetailActivity.class);
            getActivity().startActivity(in);
        }
    }

    /**
     * Zone-to-channel mappings are kept in one private preferences file per device IP, with one
     * key per zone. For zone 5 the key ends in "_5", and a missing key gives -1, which the caller
     * treats as "no channel".
     */
    public int getWiredZoneChannelId(String deviceIp, int zoneNo) {
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceIp, android.content.Context.MODE_PRIVATE);

        int channelID = -1;
        if (sp == null) {
            return channelID;
        }

        channelID = sp.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
        return channelID;
    }

    /**
     * Sets the read flag both in memory and in the database, one row at a time on the calling
     * thread, then leaves edit mode in both the host and this fragment; setEditMode also redraws
     * the rows.
     */
    private void markAsRead(List<PushMsgHolder> selectItems) {
        for (PushMsgHolder holder : selectItems) {
            holder.setmMsgRead(true);
            PushMsgDao.getInstance().setMessageRead(holder.getmMessageID());
        }

        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        position -= 1;
        final PushMsgHolder holder = adapter.getItem(position);
        if (holder == null) {
            return false;
        }

        new CommonAlertDialog.Builder(getContext()).setMessage(StringRes.message_msg_del_confirm).setPositiveButton(StringRes.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();

                List selectedMessages = new ArrayList();
                selectedMessages.add(holder);
                // A single-row delete passes isAll as false so that only this row is removed from
                // the adapter and messageList.
                deleteMessages(false, selectedMessages);
            }
        }).setNegativeButton(StringRes.mobile_common_cancel, null).setCancelable(false).show();
        return true;
    }


    /**
     * Deletes the given rows by message ID on the RxThread, then reports result code 1 to the main
     * thread. There the rows are dropped from the adapter and messageList, edit mode ends, the
     * host and the message center are told, and an empty list shows the empty view and starts a
     * reload.
     */
    private void deleteMessages(final boolean isAll, final List<PushMsgHolder> selects) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        BaseAuthHandler handler = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message responseMsg) {
                if (isInactive()) {
                    return;
                }

                cancleProgressDialog();

                int resultCode = responseMsg.what;
                if (resultCode == 1) {
                    ((MessageListAdapter2) adapter).removeSelected();

                    EventBus.getDefault().post(new UniMessageEvent("event_message_delete_change"));
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode")); //退出编辑模式
                    setEditMode(false);

                    // When every row was selected, the adapter and messageList are cleared
                    // outright instead of removing each selected row.
                    if (isAll) {
                        adapter.clearData();
                        messageList.clear();
                    } else {
                        adapter.getData().removeAll(selects);
                        messageList.removeAll(selects);
                    }
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                        refreshWithDelay();
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // 告诉消息盒子刷新
                    MessageCenterManager.getInstance().refreshMessageCenter();
                } else {
                    // Any result other than 1 logs the error tip for arg1 and shows the
                    // delete-failed toast, leaving the list unchanged.
                    LogUtil.d("Message","error code:" +BusinessErrorTip.getErrorTip(responseMsg.arg1, getActivity()));
                    toast(StringRes.message_message_deletefailed, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                for (int i = 0; i < selects.size(); i++) {
                    PushMsgDao.getInstance().deleteMessage(selects.get(i).getmMessageID());
                }
                handler.obtainMessage(1).sendToTarget();
            }
        };

        if (rxThread != null) {
            rxThread.createThread(rxTask);
        }
    }

    /**
     * Ends any refresh in progress, then after 200 ms switches to pull-from-start so that the
     * programmatic setRefreshing acts as a top refresh, and switches back to both directions
     * afterwards.
     */
    private void refreshWithDelay() {
        stopRefreshing();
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

    private void refreshList() {
        queryFirstPage();
    }

    @Override
    protected void refreshData() {
        if (isInactive()) {
            stopRefreshing();
            return;
        }

        resetNewMsgTip();

        refreshList();
    }

    /**
     * The tip is hidden before the count is zeroed, so the hidden tip text still shows the old
     * count until the next update.
     */
    protected void resetNewMsgTip() {
        updateNewMsgTip(View.GONE);
        newMsgNum = 0;
    }

    private boolean isInactive() {
        // True when the fragment has no activity, has been destroyed, or is not visible. Callbacks
        // use it to drop results that arrive late.
        return (getActivity() == null || isDestroyed || !isVisible());
    }

    private void stopRefreshing() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    protected void updateNewMsgTip(int visibility) {
        // A finishing activity is skipped so that getString is not called on a closing screen. The
        // count text is rewritten even when the tip is being hidden.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (newMsgNumView != null) {
            newMsgNumView.setText(String.format(getString(StringRes.message_message_list_newmsgandclickedupdate), newMsgNum));
        }

        if (newMsgLayout != null) {
            newMsgLayout.setVisibility(visibility);
        }
    }

    /**
     * Loads the first page for this UID, channel and day. A result with rows replaces messageList
     * and builds a new adapter. An empty or null result clears messageList but leaves the current
     * adapter and empty view as they are. A failure code stops the spinner and shows the
     * load-failed toast.
     */
    private void queryFirstPage() {
        mRefreshHandler = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message responseMsg) {
                if (getActivity() == null) {
                    return;
                }

                int resultCode = responseMsg.what;
                dissmissProgressDialog();
                if (resultCode == 1) {
                    List<PushMsgHolder> messages = (List<PushMsgHolder>) responseMsg.obj;
                    messageList.clear();
                    if (messages != null) {
                        messageList.addAll(messages);
                    }
                    if (messages != null && !messages.isEmpty()) {
                        hideEmptyView();
                        adapter = createAdapter(new ArrayList<>(messages));
                        refreshListView.setAdapter(adapter);
                    }
                    stopRefreshing();
                } else {
                    stopRefreshing();
                    toast(StringRes.message_message_initfailed, 0);
                }
            }
        };

        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(mRefreshHandler) {
            @Override
            public void doTask() throws BusinessException {

                // A new formatter on each run keeps SimpleDateFormat, which is not thread-safe,
                // from being shared between background tasks.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String curDayStr = format.format(alarmDay);
                LogHelper.d("blue", "curDayStr = " + curDayStr, null);

                // A null start time with a limit of 100 asks the DAO for the first page of up to
                // 100 rows for this device, channel and day.
                List<PushMsgHolder> firstPage = PushMsgDao.getInstance().queryMessages(deviceUid, channelNum, null, 100, curDayStr);

                if (mRefreshHandler != null) {
                    mRefreshHandler.obtainMessage(1, firstPage).sendToTarget();
                }
            }
        };

        if (rxThread != null) {
            rxThread.createThread(rxTask);
        }
    }

    @Override
    protected void loadMoreData() {
        if (isInactive()) {
            stopRefreshing();
            return;
        }

        loadMore();
    }

    /**
     * Uses the time of the adapter's last row as the paging cursor. For example, after a first
     * page of 100 rows, row 99's time starts the next query for up to 100 more, and the handler
     * then passes all the rows loaded so far to handleRefreshResult.
     */
    private void loadMore() {
        if (loadMoreHandler == null) {
            loadMoreHandler = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message responseMsg) {
                    if (isInactive()) {
                        return;
                    }

                    // A failure code or null list is passed on unchanged, so handleRefreshResult
                    // can handle the error itself.
                    if (responseMsg.what == 1 && responseMsg.obj != null) {
                        messageList.addAll((List<PushMsgHolder>) responseMsg.obj);
                        responseMsg.obj = messageList;
                    }
                    handleRefreshResult(responseMsg);
                }
            };
        }

        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(loadMoreHandler) {
            @Override
            public void doTask() throws BusinessException {

                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String curDayStr = format.format(alarmDay);
                LogHelper.d("blue", "curDayStr = " + curDayStr, null);

                String lastTime = adapter.getItem(adapter.getCount() - 1).getmStrDateTime(); //最后的时间
                LogHelper.d("blue", "last time = " + lastTime, null);
                List<PushMsgHolder> holderList = PushMsgDao.getInstance().queryMessages(deviceUid, channelNum, lastTime, 100, curDayStr);
                // New rows are sent back and appended to the accumulated list on the main thread,
                // and the whole list is passed on, not just the new page.
                if (loadMoreHandler != null) {
                    loadMoreHandler.obtainMessage(1, holderList).sendToTarget();
                }
            }
        };

        if (rxThread != null) {
            rxThread.createThread(rxTask);
        }
    }

    /**
     * Reads the device's external-alarm setup for the alarm's channel and turns its record mask
     * into linked channel numbers. With an empty mask it falls back to one channel: on a
     * four-channel device, real channel 2 stays 2, while real channel 6 becomes 3. The list is
     * saved under "AlarmBoxAlarm" and the detail opens with push type 2.
     */
    private void queryAlarmBoxInfo(final String msg, final PushMsgHolder holder) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        final Device device = DeviceManager.instance().getDeviceByID(holder.getmDeviceId());
        FetchLocalAlarmTask alarmTask = new FetchLocalAlarmTask(device, holder.getmRealChannelNum(), new FetchLocalAlarmTask.FetchListener() {
            @Override
            public void onFetchResult(int errCode, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO info) {
                cancleProgressDialog();
                if (errCode == 0) {
                    linkChannelNums = StringUtility.getUseFulChns(info.stuEventHandler.dwRecordMask);
                    //test log
                    for (int i = 0; i < linkChannelNums.length; i++) {
                        LogHelper.i("blue", "alarm channelNum:" + linkChannelNums[i], null);
                    }

                    if (linkChannelNums.length == 0) {
                        // The fallback keeps at least one linked channel and limits it to the last
                        // channel index when the alarm's number is above the device's channel
                        // count.
                        linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());

                        if (holder.getmRealChannelNum() > channelCount) {
                            linkChannelNums[0] = channelCount - 1;
                        } else {
                            linkChannelNums[0] = holder.getmRealChannelNum();
                        }
                    }

                    saveLinkAlarmChannels(linkChannelNums, device, holder.getmRealChannelNum(), "AlarmBoxAlarm");
                    openPushMessage(msg, 2);
                } else {
                    toast(((ProviderHub) null).getAppProvider().getErrorTip(errCode, mActivity), 0);
                }
            }
        });
        alarmTask.execute();
    }

    /**
     * Same flow as queryAlarmBoxInfo but using the alarm-input setup, with the result saved under
     * "AlarmLocal". An alarm on real channel 1 of a two-channel device with an empty mask links
     * channel 1.
     */
    private void queryAlarmLocalInfo(final String msg, final PushMsgHolder holder) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        final Device device = DeviceManager.instance().getDeviceByID(holder.getmDeviceId());
        AlarmInputGetTask task = new AlarmInputGetTask(device, holder.getmRealChannelNum(), new AlarmInputGetTask.GetCallback() {
            @Override
            public void onGetResult(int errCode, CFG_ALARMIN_INFO info) {
                cancleProgressDialog();
                if (errCode == 0) {
                    linkChannelNums = StringUtility.getUseFulChns(info.stuEventHandler.dwRecordMask);
                    //test log
                    for (int i = 0; i < linkChannelNums.length; i++) {
                        LogHelper.i("blue", "alarm channelNum:" + linkChannelNums[i], null);
                    }

                    if (linkChannelNums.length == 0) {
                        linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());

                        if (holder.getmRealChannelNum() > channelCount) {
                            linkChannelNums[0] = channelCount - 1;
                        } else {
                            linkChannelNums[0] = holder.getmRealChannelNum();
                        }
                    }

                    saveLinkAlarmChannels(linkChannelNums, device, holder.getmRealChannelNum(), "AlarmLocal");
                    openPushMessage(msg, 2);
                } else {
                    toast(((ProviderHub) null).getAppProvider().getErrorTip(errCode, mActivity), 0);
                }
            }
        });
        task.execute();
    }

    /**
     * Merges one entry into the device's stored JSON, shaped as alarm type, then alarm number,
     * then a channel array. For example, stored {"AlarmLocal":{"1":[0]}}, after saving box alarm 2
     * with [3], becomes {"AlarmLocal":{"1":[0]},"AlarmBoxAlarm":{"2":[3]}}. An existing entry for
     * the same type and number is overwritten, and unreadable stored JSON is printed and nothing
     * is saved.
     */
    private void saveLinkAlarmChannels(int[] linkChannelNums, Device alarmDevice, int alarmNum, String alarmType) {
        try {
            JSONArray array = new JSONArray();
            for (int i : linkChannelNums) {
                array.put(i);
            }

            String sSaveLinkAlarm = DeviceManager.instance().getLinkAlarmChannel(alarmDevice.getId());
            if (TextUtils.isEmpty(sSaveLinkAlarm)) {
                JSONObject object = new JSONObject();
                object.put(String.valueOf(alarmNum), array);

                JSONObject saveLinkAlarm = new JSONObject();
                saveLinkAlarm.put(alarmType, object);

                DeviceManager.instance().setLinkAlarmChannel(alarmDevice.getId(), saveLinkAlarm.toString());
                LogHelper.d("blue", "no old, alarmNum = " + alarmNum + ", saveLinkAlarm = " + saveLinkAlarm.toString(), null);
            } else {
                JSONObject saveLinkAlarm = new JSONObject(sSaveLinkAlarm);
                if (saveLinkAlarm.has(alarmType)) {
                    JSONObject object = saveLinkAlarm.getJSONObject(alarmType);
                    object.put(String.valueOf(alarmNum), array);

                    saveLinkAlarm.put(alarmType, object);
                } else {
                    JSONObject object = new JSONObject();
                    object.put(String.valueOf(alarmNum), array);

                    saveLinkAlarm.put(alarmType, object);
                }

                DeviceManager.instance().setLinkAlarmChannel(alarmDevice.getId(), saveLinkAlarm.toString());
                LogHelper.d("blue", "no old ,new alarmNum = " + alarmNum + ", saveLinkAlarm = " + saveLinkAlarm.toString(), null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMenuItemClick(int clickPosition, int menuId, int itemPosition) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initContentView, and the empty view stays up until
        // onViewCreated's first query returns rows.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initContentView(rootView);
        return rootView;
    }

    /**
     * Without arguments this returns before creating messageList and rxThread, which leaves no
     * thread to run queries on. It also tells the host that swipe actions are enabled.
     */
    private void initData() {
        if (getArguments() == null) {
            return;
        }

        messageList = new ArrayList<>();
        isDestroyed = false;
        rxThread = new RxThread();
        enableSweep();

        deviceUid = getArguments().getString("uid");
        channelNum = getArguments().getString("channelNum");
        // alarmDay must be present here, because every query formats it and formatting a null date
        // throws inside the background task.
        alarmDay = (Date) getArguments().getSerializable("alarmDay");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queryFirstPage();
    }

    private void initContentView(View rootView) {
        setupListView();
        initViews(rootView);
        showEmptyView();
    }

    /**
     * Any pull in progress is stopped first. Edit mode allows only pull-from-end so rows can still
     * be added without replacing the selection, and it hides the tip. Leaving edit mode restores
     * both directions and shows the tip again if messages arrived meanwhile.
     */
    private void setEditMode(boolean editMode) {

        if (adapter != null) {
            ((MessageListAdapter2) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        stopRefreshing();
        if (editMode) {
            // 进入编辑模式后只允许加载更多
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            //如果是编辑模式，就没有新消息
            updateNewMsgTip(View.GONE);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

            // 恢复刷新设置
            if (newMsgNum > 0) {
                updateNewMsgTip(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // Redraws the rows from the adapter's current data before the base resume runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    /**
     * Applies the host's select-all choice to the adapter; it does nothing before the first rows
     * have loaded.
     */
    private void selectAll(boolean isSelectAll) {
        if (adapter == null) {
            return;
        }

        ((MessageListAdapter2) adapter).setAllSelected(isSelectAll);
    }


    /**
     * The bundle flag "enable" set to true tells the host to allow swipe actions for this list.
     */
    private void enableSweep() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_sweep_enable", bundle));
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (isInactive()) {
            return;
        }

        if (event instanceof UniMessageEvent) {
            switch (event.getCode()) {
                case "event_message_select_all":
                    Bundle params = ((UniMessageEvent) event).getBundle();
                    if (params != null) {
                        selectAll(params.getBoolean("selectAll", false));
                    }
                    break;

                case "event_message_delete":
                    if (adapter == null) {
                        return;
                    }

                    List<PushMsgHolder> selectItems = ((MessageListAdapter2) adapter).getSelectedItems();
                    if (selectItems == null || selectItems.size() == 0) {
                        return;
                    }

                    // The adapter's all-selected state picks the clear-everything path in
                    // deleteMessages.
                    deleteMessages(((MessageListAdapter2) adapter).isAllSelected(), selectItems);
                    break;
                case "event_message_mark":
                    if (adapter == null) {
                        return;
                    }

                    List<PushMsgHolder> markItems = ((MessageListAdapter2) adapter).getSelectedItems();
                    if (markItems == null || markItems.isEmpty()) {
                        return;
                    }

                    markAsRead(markItems);
                    break;
                // The "edit" flag in the bundle sets the mode; an event without a bundle is
                // ignored.
                case "event_message_editmode":
                    Bundle bundle = ((UniMessageEvent) event).getBundle();
                    if (bundle != null) {
                        setEditMode(bundle.getBoolean("edit", false));
                    }
                    break;
                case "event_message_new_alarm_message_refresh":
                    refreshWithDelay();
                    break;
            }
        } else if (event instanceof MessageCenterEvent) {
            // The received message comes as a serialized PushMsgHolder under "msgHolder" and is
            // counted only if it matches this list.
            if ("message_center_receive_action".equals(event.getCode())) {
                Bundle bundle = ((MessageCenterEvent) event).getBundle();
                PushMsgHolder holder = (PushMsgHolder) bundle.getSerializable("msgHolder");
                onNewMessage(holder);
            }
        }
    }

    public boolean hasData() {
        // False until a non-empty page has created the adapter, and again once every row has been
        // deleted.
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * deviceId is stored as "uid" and channelId as "channelNum". These must be the UID and
     * channel-number string that incoming messages carry, or the new-message tip never counts
     * them.
     */
    public static MessageLocalChannelTimeFragment newInstance(Date alarmDay, String deviceId, String channelId) {
        MessageLocalChannelTimeFragment fragment = new MessageLocalChannelTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmDay", alarmDay);
        bundle.putString("uid", deviceId);
        bundle.putString("channelNum", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set right after the base teardown so that any callback still queued sees
        // isInactive as true.
        isDestroyed = true;

        // Releasing the thread and nulling it stops later queries from starting, because every
        // caller checks rxThread for null.
        if (rxThread != null) {
            rxThread.uninit();
            rxThread = null;
        }
        if (taskHandler != null) {
            taskHandler.cancle();
            taskHandler = null;
        }

        // Each handler is cancelled and then nulled. Background tasks read the field before
        // posting, so a task that finishes after this skips delivery.
        if (loadMoreHandler != null) {
            loadMoreHandler.cancle();
            loadMoreHandler = null;
        }

        if (mRefreshHandler != null) {
            mRefreshHandler.cancle();
            mRefreshHandler = null;
        }

        stopRefreshing();
    }

    /**
     * Finds the stored push item for the channel and returns its push type, or 0 when none
     * matches. Smart human and vehicle motion alarms share the VideoMotion item. For other types
     * the exact type is tried first, and a type containing SceneChange then falls back to a
     * SceneChange-only lookup.
     */
    public int checkPushItem(PushMsgHolder holder, int channelID) {
        int pushType = 0;
        PushItem item = new PushItem();

        if (holder.mStrAlarmType.equals("SmartMotionHuman") || holder.mStrAlarmType.equals("SmartMotionVehicle")) {
            item = PushManager.instance().getPushItemByChannelIDAndType(channelID, "VideoMotion");
        } else {
            item = PushManager.instance().getPushItemByChannelIDAndType(channelID, holder.mStrAlarmType);
            if (item == null) {
                if (holder.mStrAlarmType.contains("SceneChange")) {
                    item = PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(channelID, "SceneChange");
                }
            }
        }
        if (item != null) {
            pushType = item.getPushType();
        }

        return pushType;
    }

    /**
     * The message is a "::"-separated record. When the unified detail is enabled, the whole
     * string, push type and linked channels go to it. Otherwise field 3 is the alarm type, so the
     * string needs at least four fields.
     */
    private void openPushMessage(String msg, int pushType) {
        String[] msgs = msg.split("::");
        if (ProviderHub.getDmssCompatibleProvider().useUnifiedPushDetail()) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putInt("pushType", pushType);
            bundle.putSerializable("linkChannelNums", linkChannelNums);
            bundle.putBoolean("is_from_notify", true);
            ProviderHub.getDmssMainProvider().openPushDetail(bundle);
        } else {
            String alarmType = msgs[3];
            //人脸检测
            if (alarmType.equals("FaceComparision")) {
                Intent in = new Intent();
                in.putExtra("msg", msg);
                in.putExtra("pushType", pushType);
                in.putExtra("isFromNotification", true);
                // Face-comparison records with more than 17 fields open the stranger detail, and
                // shorter ones open the regular face detail.
                if (msgs.length > 17) {
                    in.setClass(getActivity(), FaceDetectStrangerDetail.class);
                } else {
                    in.setClass(getActivity(), FaceDetectDetail.class);
                }
                getActivity().startActivity(in);
            } else if (alarmType.equals("FaceComparision&FaceDetection")) {
                Intent in = new Intent();
                in.putExtra("msg", msg);
                in.putExtra("pushType", pushType);
                in.putExtra("isFromNotification", true);
                in.putExtra("FaceDetection", true);
                in.setClass(getActivity(), FaceDetectStrangerDetail.class);
                getActivity().startActivity(in);
                // 越界侦测
            } else if (alarmType.equals("CrossLineDetection") && msgs.length > 10) {
                Intent in = new Intent();
                in.putExtra("msg", msg);
                in.putExtra("pushType", pushType);
                in.setClass(getActivity(), PerimeterDetailActivity.class);
                getActivity().startActivity(in);
                // 区域侦测
            } else if (alarmType.equals("CrossRegionDetection") && msgs.length > 10) {
                Intent in = new Intent();
                in.putExtra("msg", msg);
                in.putExtra("pushType", pushType);
                in.setClass(getActivity(), PerimeterDetailActivity.class);
                getActivity().startActivity(in);
            } else {
                // All other alarm types go through ARouter to the events tab, with the push type
                // and the last linked channel list as an int array.
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putInt("pushType", pushType);
                bundle.putIntArray("linkChannelNums", linkChannelNums);
                Postcard routeBuilder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
                routeBuilder.with(bundle);
                routeBuilder.navigation();
            }
        }
    }
}

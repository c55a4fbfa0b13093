/*
 * Shows a message center: a header with personal, system and video/nice-day rows, and a
 * pull-to-refresh list holding the latest message for each device channel. A refresh sizes a
 * CountDownLatch to the loads it starts (the channel load only when logged in, the push-center
 * load always). A background wait then closes the refresh UI once every load's callback has
 * counted down, or after 20 seconds. Channel messages are requested in pages of up to ten devices,
 * and loadedMessageKeys records the channel keys each page covers so cached entries with no
 * returned message can be removed before the new data is merged. EventBus events and visibility
 * changes either reload right away or, while the fragment is hidden, set pending flags that are
 * consumed when it is shown again. Tapping a row opens the alarm message screen, and a long press
 * or swipe menu sends a request through the message manager and removes the row on success.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;
import app.core.main.message.handler.ListHandler;
import message.alarm.AlarmMessageHelper;
import message.alarm.MessageCatalog;
import message.alarm.MessageDisplayHelper;
import message.alarm.MessageParser;
import app.provider3.ProviderHub;
import app.message.MessageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.ui.adapter.ChannelLatestMessageAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class MessageCenterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemClickListener, View.OnClickListener,AdapterView.OnItemLongClickListener {
    private TextView modeNameText;
    private CommonTitle titleBar;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout emptyMessageLayout;
    private ChannelLatestMessageAdapter messageAdapter;
    /**
     * Set in onViewCreated. It delays the first refresh until setUserVisibleHint, lets hide calls
     * through there too, and changes how pushed alarm messages are named and timed.
     */
    boolean lorrenoMode;
    private ViewGroup lorrenoTitleLayout;
    private BaseAuthHandler channelLoadCallback;
    private BaseAuthHandler pushCenterHandler;
    private MessageManager messageManager;
    /**
     * Latch for the refresh in progress, or null when none is running; each load callback counts
     * it down only while it is non-null.
     */
    private CountDownLatch loadLatch;
    /**
     * Created in onCreate and released and nulled in onDestroy; startRefresh issues no loads while
     * it is null.
     */
    RxThread rxThread;
    private LinearLayout personalNewsLayout;
    private ImageView personalNewsDot;
    private LinearLayout systemNewsLayout;
    private ImageView systemNewsDot;
    private LinearLayout videoNewsLayout;
    private ImageView videoNewsDot;
    private TextView videoMessageContent;
    private TextView videoTimeText;
    private TextView videoMessageTip;
    private LinearLayout niceDayLayout;
    private TextView titleText;
    /**
     * Chooses the device set, read from the "from" argument: 0 all, 1 CCTV, 2 DB, 3 box; any other
     * value gives an empty set.
     */
    public int messageType;
    /**
     * True from startRefresh until its wait ends; new-message events are ignored while it is set.
     */
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Set when a push-center event arrives while hidden; cleared when the push-center result is
     * handled.
     */
    private AtomicBoolean pushRefreshPending = new AtomicBoolean(false);
    /**
     * Starts true so the first visible or shown call loads channel messages; cleared by each
     * channel load completion.
     */
    private AtomicBoolean alarmRefreshPending = new AtomicBoolean(true);
    /**
     * Mirrors onHiddenChanged, and is also set when a row opens the alarm screen so events
     * arriving meanwhile only set pending flags.
     */
    private boolean isHidden = false;
    /**
     * Three slots in fixed order, 0 personal, 1 system, 2 video, which updatePushCenterUi, onClick
     * and handleHeaderClick index directly.
     */
    private List<UniPushCenterMessageInfo> pushMessageList = new ArrayList<>();

    public MessageCenterFragment() {
    }

    /**
     * Makes the same setMessageEnabled(false) call as the clear-cache event, without stopping
     * polling or clearing the list.
     */
    public void resetMessageCache() {
        this.messageManager.setMessageEnabled(false);
    }

    /**
     * isRefreshing and the new latch are set first, so events arriving while the loads run are
     * ignored.
     */
    private void startRefresh() {
        this.isRefreshing.set(true);
        // Logged in, the count is 2 and the channel callback and push-center handler each count
        // down once. Logged out, loadChannelMessages returns without counting down, so only the
        // push-center load is waited for.
        this.loadLatch = new CountDownLatch(ProviderHub.getUserProvider().isLogin() ? 2 : 1);
        final CountDownLatch latch = this.loadLatch;
        // With no rxThread, as after onDestroy, no wait is started and neither load is issued.
        if (this.rxThread == null) {
            return;
        }

        this.rxThread.createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                try {
                    // The await result is ignored, so reaching zero and the 20-second timeout both
                    // close the refresh the same way.
                    latch.await(20L, TimeUnit.SECONDS);
                    // The refresh UI is touched only on the UI thread, because this runs on the
                    // RxThread worker.
                    MessageCenterFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageCenterFragment.this.isRefreshing.set(false);
                            MessageCenterFragment.this.dissmissProgressDialog();
                            if(refreshListView != null) {
                                refreshListView.onRefreshComplete();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared, unless a newer refresh replaced it, so load callbacks that arrive
                    // after this refresh has ended skip countDown instead of touching a finished
                    // latch.
                    if (MessageCenterFragment.this.loadLatch == latch) {
                        MessageCenterFragment.this.loadLatch = null;
                    }
                }
            }
        });
        // The loads start after the wait is in place, so counting down can never happen before a
        // waiter exists.
        this.loadChannelMessages();
        this.loadPushCenterMessages();
    }

    private void loadChannelMessages() {
        // Returning here leaves the latch alone, which matches the smaller latch count used when
        // logged out.
        if (!ProviderHub.getUserProvider().isLogin()) {
            return;
        }

        List<UniDeviceInfo> devices = new ArrayList<>();
        switch (this.messageType) {
            case 0:
                devices.addAll(ProviderHub.getDeviceManager().getAllDevices(true, true));
                this.modeNameText.setText(StringRes.messgae_all_type);
                break;
            case 1:
                devices.addAll(ProviderHub.getDeviceManager().getCCTVDevices(true, true));
                this.modeNameText.setText(StringRes.messgae_camera_type);
                break;
            case 2:
                devices.addAll(ProviderHub.getDeviceManager().getDBDevices(true, true));
                this.modeNameText.setText(StringRes.messgae_door_type);
                break;
            case 3:
                devices.addAll(ProviderHub.getDeviceManager().getBoxDevices(true, true));
                this.modeNameText.setText(StringRes.messgae_alarm_type);
                break;
            default:
        }
        // With no devices, the refresh is ended and the latch counted down at once, so the wait
        // does not run to its 20-second timeout.
        if(devices.size() == 0) {
            this.refreshListView.onRefreshComplete();
            if (this.loadLatch != null) {
                this.loadLatch.countDown();
            }
            return;
        }

        // The callback is built once and reused. Its loadMore and hasMore work on the devices list
        // captured on the call that created it, and loadMore refills that list before requesting
        // the next page.
        if (this.channelLoadCallback == null) {
            this.channelLoadCallback = new ListHandler<UniChannelLatestMessageInfo>() {
                @Override
                public void onLoadComplete(boolean successed, Message message) {
                    // Clearing the pending flag here means later show or visibility calls skip
                    // this load until a new event sets the flag again.
                    MessageCenterFragment.this.alarmRefreshPending.set(false);
                    MessageCenterFragment.this.postUnreadChange();
                    if (successed) {
                        int iRet = message.arg1;
                        // On success, arg1 other than 1 is treated as an error code and shown as a
                        // tip.
                        if (1 != iRet) {
                            MessageCenterFragment.this.toast(BusinessErrorTip.getErrorTipInt(iRet), 0);
                        }
                    } else {
                        // On failure an empty list is merged, which still removes the keys of the
                        // requested page from the cache.
                        MessageCenterFragment.this.updateChannelMessages(new ArrayList<UniChannelLatestMessageInfo>());
                    }

                    // Resetting the offset makes the next request built by buildChannelParams
                    // start again at the first device.
                    MessageCenterFragment.this.pageOffset = 0;
                    if (MessageCenterFragment.this.loadLatch != null) {
                        MessageCenterFragment.this.loadLatch.countDown();
                    }
                }

                @Override
                public void loadMore() {
                    if (MessageCenterFragment.this.messageManager != null) {
                        devices.clear();
                        switch (MessageCenterFragment.this.messageType) {
                            case 0:
                                devices.addAll(ProviderHub.getDeviceManager().getAllDevices(true, true));
                                break;
                            case 1:
                                devices.addAll(ProviderHub.getDeviceManager().getCCTVDevices(true, true));
                                break;
                            case 2:
                                devices.addAll(ProviderHub.getDeviceManager().getDBDevices(true, true));
                                break;
                            case 3:
                                devices.addAll(ProviderHub.getDeviceManager().getBoxDevices(true, true));
                                break;
                        }

                        MessageCenterFragment.this.messageManager.requestLatestMessages(buildChannelParams(devices), MessageCenterFragment.this.channelLoadCallback);
                    }

                }

                @Override
                public void onDataLoaded(List<UniChannelLatestMessageInfo> data) {
                    // Results arriving after the fragment has left its activity are dropped.
                    if (MessageCenterFragment.this.isAdded() && MessageCenterFragment.this.getActivity() != null) {
                        Iterator iterator = data.iterator();

                        // Keys with a returned message are taken out of loadedMessageKeys, so
                        // removeChannels drops only the requested keys with no result. Example:
                        // the page covers A, B and C, and data holds A, so B and C are removed
                        // from the cache and A is merged.
                        while (iterator.hasNext()) {
                            UniChannelLatestMessageInfo result = (UniChannelLatestMessageInfo) iterator.next();
                            if (MessageCenterFragment.this.loadedMessageKeys.contains(result.getUuid())) {
                                MessageCenterFragment.this.loadedMessageKeys.remove(result.getUuid());
                            }
                        }

                        MessageCenterFragment.this.updateChannelMessages(data);
                    }
                }

                @Override
                public boolean hasMore() {
                    if(devices == null) {
                        return false;
                    }

                    if (MessageCenterFragment.this.pageOffset < devices.size()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        }

        // The first page comes from buildChannelParams, which also resets loadedMessageKeys for
        // this request.
        messageManager.requestLatestMessages(this.buildChannelParams(devices), this.channelLoadCallback);
    }

    /**
     * Handles the push-center result. It counts the latch down only while the fragment is
     * attached, so a detached result leaves the refresh waiting until its timeout.
     */
    class PushCenterResultHandler extends BaseAuthHandler{
        PushCenterResultHandler() {
        }

        @Override
        public void handleBusiness(Message message) {
            if (MessageCenterFragment.this.isAdded() && MessageCenterFragment.this.getActivity() != null) {
                MessageCenterFragment.this.pushRefreshPending.set(false);
                // Only what 1 with arg1 0 is read as success, and obj is then taken as a map whose
                // values update the header rows.
                if (message.what == 1 && message.arg1 == 0) {
                    MessageCenterFragment.this.updatePushCenterUi(new ArrayList<>(((Map<String, UniPushCenterMessageInfo>) message.obj).values()));
                }

                // The unread event is posted whether or not the request succeeded.
                EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
                if (MessageCenterFragment.this.loadLatch != null) {
                    MessageCenterFragment.this.loadLatch.countDown();
                }
            }

        }
    }


    private void loadPushCenterMessages() {
        // The handler is created once and reused for every push-center request.
        if (this.pushCenterHandler == null) {
            this.pushCenterHandler = new PushCenterResultHandler();
        }

        // Unlike the channel load, this runs without a login check, which is why the latch always
        // counts it.
        this.messageManager.requestUnreadCount(pushCenterHandler);
    }

    private void initPushMessages() {
        List<UniPushCenterMessageInfo> dataList = new ArrayList<>();

        // Each placeholder starts with time 0, so the video row shows its tip until a real time
        // arrives.
        for(int i = 0; i < 3; ++i) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.setTime(0L);
            switch(i) {
                case 0:
                    info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    info.mTitle = getString(StringRes.message_module_personal);
                    break;
                case 1:
                    info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    info.mTitle = getString(StringRes.message_module_system);
                    break;
                case 2:
                    info.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    info.mTitle = getString(StringRes.message_message_videomsg);
            }
            dataList.add(info);
        }

        this.pushMessageList = dataList;
    }

    private void initHeaderView() {
        // The header is added as a non-selectable list row, so it takes a list position ahead of
        // the adapter items.
        View headerView = LayoutInflater.from(this.getActivity()).inflate(LayoutRes.message_module_head_message_center, null);
        this.listView.addHeaderView(headerView, null, false);
        this.personalNewsLayout = (LinearLayout)headerView.findViewById(IdRes.personal_news);
        this.personalNewsDot = (ImageView)headerView.findViewById(IdRes.personal_news_dot);
        this.systemNewsLayout = (LinearLayout)headerView.findViewById(IdRes.system_news);
        this.systemNewsDot = (ImageView)headerView.findViewById(IdRes.system_news_dot);
        this.videoMessageContent = (TextView)headerView.findViewById(IdRes.message_tv);
        this.videoNewsDot = (ImageView)headerView.findViewById(IdRes.video_news_dot);
        this.videoTimeText = (TextView)headerView.findViewById(IdRes.time_tv);
        this.videoNewsLayout = (LinearLayout)headerView.findViewById(IdRes.video_news_layout);
        this.titleText = (TextView)headerView.findViewById(IdRes.title_tv);
        this.videoMessageTip = (TextView)headerView.findViewById(IdRes.video_message_tip);
        ImageView niceDayDot = (ImageView)headerView.findViewById(IdRes.nice_day_dot);
        this.niceDayLayout = (LinearLayout)headerView.findViewById(IdRes.nice_day_layout);
        this.lorrenoTitleLayout = (ViewGroup)headerView.findViewById(IdRes.ll_lorreno_title);
        // A 10dp bottom margin is converted to pixels for the current screen density.
        LinearLayout.LayoutParams listP = (LinearLayout.LayoutParams)this.lorrenoTitleLayout.getLayoutParams();
        listP.bottomMargin = UIUtils.dip2px(this.getActivity(), 10.0F);
        this.lorrenoTitleLayout.setLayoutParams(listP);
        // The video row is removed when nice-day is disabled.
        int visibility = View.VISIBLE;
        if (!ProviderHub.getAppProvider().isNiceDayEnabled()) {
            visibility = View.GONE;
        }

        this.videoNewsLayout.setVisibility(visibility);
        // All three rows and the nice-day layout share onClick, which tells them apart by view id.
        this.personalNewsLayout.setOnClickListener(this);
        this.systemNewsLayout.setOnClickListener(this);
        this.videoNewsLayout.setOnClickListener(this);
        this.niceDayLayout.setOnClickListener(this);
    }

    private void subscribeChannelMessages() {
        // Subscribes only when logged in; it is called once from onViewCreated.
        if (!ProviderHub.getUserProvider().isLogin()) {
            return;
        }

        messageManager.subscribeUpdates(channelSubscriber);
    }

    /**
     * Receives pushed latest-message lists from the message manager and is unsubscribed in
     * onDestroy. onCompleted and onError do nothing.
     */
    Subscriber<List<UniChannelLatestMessageInfo>> channelSubscriber = new Subscriber<List<UniChannelLatestMessageInfo>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(List<UniChannelLatestMessageInfo> messages) {
            // Updates arriving after the fragment has left its activity are dropped.
            if(!MessageCenterFragment.this.isAdded() || MessageCenterFragment.this.getActivity() == null) {
                return;
            }

            List<UniDeviceInfo> devices = new ArrayList<>();
            switch (MessageCenterFragment.this.messageType) {
                case 0:
                    devices.addAll(ProviderHub.getDeviceManager().getAllDevices(true, true));
                    break;
                case 1:
                    devices.addAll(ProviderHub.getDeviceManager().getCCTVDevices(true, true));
                    break;
                case 2:
                    devices.addAll(ProviderHub.getDeviceManager().getDBDevices(true, true));
                    break;
                case 3:
                    devices.addAll(ProviderHub.getDeviceManager().getBoxDevices(true, true));
                    break;
            }

            // Only messages whose device id matches a serial code in the current device set are
            // kept. Example: codes [A, B] and messages for A and C keep only A's.
            List<String> deviceSnCodes = new ArrayList<>();
            List<UniChannelLatestMessageInfo> realLatestMessages = new ArrayList<>();
            for(UniDeviceInfo deviceInfo : devices) {
                deviceSnCodes.add(deviceInfo.getSnCode());
            }

            for(UniChannelLatestMessageInfo message : messages) {
                if(deviceSnCodes.contains(message.getDeviceId())) {
                    realLatestMessages.add(message);
                }
            }

            // Message fetching is switched off through setMessageEnabled before the filtered list
            // is merged and the list redrawn from the cache.
            MessageCenterFragment.this.messageManager.setMessageEnabled(false);
            MessageCenterFragment.this.messageManager.updateLatestMessages(realLatestMessages);
            MessageCenterFragment.this.postUnreadChange();
            MessageCenterFragment.this.showMessageList(MessageCenterFragment.this.messageManager.getLatestMessages(true, true));
        }
    };

    private void postUnreadChange() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that creates the
     * fragment. The refresh delays and the list update after a pushed alarm are posted through it.
     */
    Handler mainHandler = new Handler();

    /**
     * Index of the first device in the next page; advanced by buildChannelParams and reset to 0
     * when a channel load completes.
     */
    int pageOffset = 0;

    private List<UniChannelLatestMessageParams> buildChannelParams(List<UniDeviceInfo> devices) {
        // Cleared before paging, so the keys always describe only the page being requested, even
        // when devices is null.
        loadedMessageKeys.clear();

        List<UniChannelLatestMessageParams> allParams = new ArrayList();
        if (devices == null) {
            return allParams;
        } else {
            // Pages hold at most ten devices. Example: 23 devices at offset 20 give endPos 30,
            // clamped to 23, so three devices are requested and the offset becomes 23.
            int deviceCount = devices.size();
            int endPos = this.pageOffset + 10;
            if (endPos > deviceCount) {
                endPos = deviceCount;
            }
            int deviceIndex = this.pageOffset;

            while (deviceIndex < endPos) {
                UniDeviceInfo deviceInfo = (UniDeviceInfo)devices.get(deviceIndex);
                // Whether the device can link APs decides both the request params and whether its
                // AP keys are collected.
                boolean isLinkAp = ProviderHub.getDeviceManager().isCanLinkAp(deviceInfo);
                UniChannelLatestMessageParams params = ProviderHub.getChannelProvider().buildParams(deviceInfo.getSnCode(), isLinkAp);
                allParams.add(params);
                this.collectChannelKeys(params, isLinkAp);
                ++deviceIndex;
            }

            this.pageOffset = endPos;
            return allParams;
        }
    }

    /**
     * Refreshes the header dots and video row. It is called with server results and also with
     * pushMessageList itself, after a click or on resume, to re-evaluate the dots against the
     * stored last-seen ids.
     */
    private void updatePushCenterUi(List<UniPushCenterMessageInfo> dataList) {
        if (dataList != null) {
            for(UniPushCenterMessageInfo info : dataList) {
                boolean isNewMessage = false;
                // An id of 0 means no message, so it never counts as new.
                if (info.getId() != 0L) {
                    isNewMessage = AlarmMessageHelper.isNewerThanLast(info.mMsgType.name(), info.getId(),getContext());
                }

                // The new-state is recorded per message type in AlarmMessageHelper as well as
                // shown by the dot.
                if (isNewMessage) {
                    AlarmMessageHelper.markMsgType(info.mMsgType);
                } else {
                    AlarmMessageHelper.unmarkMsgType(info.mMsgType);
                }

                ImageView newsDot = null;
                switch(info.mMsgType) {
                    case UserPushMessage:
                        newsDot = this.personalNewsDot;
                        // The id is stored in the fixed slot so later clicks can mark this message
                        // as seen.
                        this.pushMessageList.get(0).setId(info.getId());
                        break;
                    case SystemMessage:
                        newsDot = this.systemNewsDot;
                        this.pushMessageList.get(1).setId(info.getId());
                        break;
                    case VideoMessage:
                        newsDot = this.videoNewsDot;
                        this.pushMessageList.get(2).setId(info.getId());
                        this.videoMessageContent.setText(info.mContentTitle);
                        // A time of 0 means there is no video message: the time is cleared and the
                        // tip shown in place of the title.
                        if (info.getTime() == 0L) {
                            this.videoTimeText.setText("");
                            this.videoMessageTip.setVisibility(View.VISIBLE);
                            this.titleText.setVisibility(View.GONE);
                        } else {
                            // The time is multiplied by 1000, so it is taken as seconds; for
                            // example, 90 becomes 90000 ms.
                            this.videoTimeText.setText(TimeUtils.displayTime(this.getActivity(), 1000L * info.getTime(), "HH:mm", null, "yy/MM/dd"));
                            this.videoMessageTip.setVisibility(View.GONE);
                            this.titleText.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }

                if (newsDot != null) {
                    // INVISIBLE rather than GONE keeps the row layout steady when the dot hides.
                    newsDot.setVisibility(isNewMessage ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

    }

    private void updateChannelMessages(List<UniChannelLatestMessageInfo> dataList) {
        if (this.messageManager != null) {
            // Keys still listed for the page have no fresh result, so they are removed before the
            // new data is merged; the list then shows the whole cache.
            this.messageManager.removeChannels(this.loadedMessageKeys);
            this.messageManager.updateLatestMessages(dataList);
            this.showMessageList(this.messageManager.getLatestMessages(true, true));
        }

    }

    private void showMessageList(List<UniChannelLatestMessageInfo> data) {
        // The empty view shows for null or empty data and is gone otherwise.
        int visibility = View.VISIBLE;
        if (data != null && data.size() > 0) {
            visibility = View.GONE;
        }

        this.emptyMessageLayout.setVisibility(visibility);
        // The empty view is set even before the adapter exists; the adapter gets the data only
        // once created.
        if (this.messageAdapter != null) {
            this.messageAdapter.replaceData(data);
            this.messageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Puts the list into its refreshing state after 200 ms, the step this fragment uses to start
     * its first load. A refresh already showing is first closed by a completion posted with the
     * same delay, which runs before the new start.
     */
    private void refreshWithDelay() {
        if(refreshListView.isRefreshing()) {
            completeRefreshDelayed();
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageCenterFragment.this.refreshListView.setRefreshing(true);
            }
        }, 200L);
    }

    private void completeRefreshDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check keeps a late post from touching a list view that was never set
                // up.
                if(refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
            }
        }, 200L);
    }

    public void clearMessageList() {
        if (this.messageAdapter != null) {
            // Only the adapter's rows are cleared; the manager's cache is untouched.
            this.messageAdapter.clearData();
            this.messageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager and worker thread are set up before any view, because view setup and loads
        // use them.
        this.messageManager = ProviderHub.getMessageProvider();
        this.rxThread = new RxThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.message_module_fragment_message_center, container, false);
        // messageType is read before initViews, and the "from" argument defaults to 0 (all
        // devices).
        this.messageType = 0;
        if (this.getArguments() != null) {
            this.messageType = this.getArguments().getInt("from", 0);
        }

        this.initViews(rootView);
        return rootView;
    }

    private void initTitle(View rootView) {
        this.titleBar = (CommonTitle)rootView.findViewById(IdRes.title);
        // The title bar is initialized but kept hidden.
        this.titleBar.setVisibility(View.GONE);
        this.titleBar.initView(0, 0, StringRes.message_message_title);
    }

    private void initViews(View rootView) {
        this.modeNameText = (TextView)rootView.findViewById(IdRes.mode_name);
        this.initTitle(rootView);
        this.initListView(rootView);
        // The header is added after the list exists and before createAdapter, because older
        // ListView versions need addHeaderView before setAdapter.
        this.initHeaderView();
        this.createAdapter(new ArrayList<UniChannelLatestMessageInfo>());
    }

    private void initListView(View rootView) {
        this.refreshListView = (PullToRefreshListView)rootView.findViewById(IdRes.refresh_layout);
        // Only pulling from the top starts a refresh; there is no pull-up loading.
        this.refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        this.refreshListView.setOnRefreshListener(this);
        this.listView = this.refreshListView.getRefreshableView();
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setDividerHeight(1);
        this.emptyMessageLayout = (LinearLayout)rootView.findViewById(IdRes.empty_message_lv);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The placeholders are built before anything can index pushMessageList's three slots.
        initPushMessages();
        // Display mode 1 selects lorreno mode.
        lorrenoMode = ProviderHub.getAppProvider().getDisplayMode() == 1;

        // The subscription is made before the first refresh, so pushed updates are received from
        // the start.
        subscribeChannelMessages();

        // In lorreno mode the first refresh waits for setUserVisibleHint instead.
        if(!lorrenoMode) {
            refreshWithDelay();
        }
    }

    protected void createAdapter(List<UniChannelLatestMessageInfo> datalist) {
        // The fragment is passed as the swipe-menu listener, so onMenuItemClick receives adapter
        // positions.
        this.messageAdapter = new ChannelLatestMessageAdapter(LayoutRes.message_module_listitem_alarm_msg_channel, datalist, this.getActivity(), this);
        this.listView.setAdapter(this.messageAdapter);
    }

    protected void clearPushNotifications() {
        AlarmMessageHelper.clearNotifications(this.getActivity());
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Open swipe menus are closed and system notifications cleared before loading.
        this.resetSwipeMenus();
        this.clearPushNotifications();
        this.startRefresh();
    }


    /**
     * The first qualifying call goes through refreshWithDelay; later calls only run loads whose
     * pending flags are set.
     */
    boolean isFirstVisible = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Outside lorreno mode only becoming visible matters. In lorreno mode the call also
        // proceeds when the fragment is being hidden.
        if(!lorrenoMode && !isVisibleToUser) {
            return;
        }

        if(isFirstVisible) {
            isFirstVisible = false;
            refreshWithDelay();
        } else {
            // Each pending flag is cleared by its own load callback, not here.
            if(alarmRefreshPending.get()) {
                loadChannelMessages();
            }

            if(pushRefreshPending.get()) {
                loadPushCenterMessages();
            }
        }

    }

    /**
     * Waits 500 ms and shows the refreshing state, then after another 500 ms runs onRefresh, but
     * only if the fragment is still shown, attached, visible and not being removed.
     */
    public void startDelayedLoad() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(refreshListView != null) {
                    refreshListView.setRefreshing();
                }

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!MessageCenterFragment.this.isHidden() && !MessageCenterFragment.this.isDetached() && MessageCenterFragment.this.isVisible() && !MessageCenterFragment.this.isRemoving()) {
                            MessageCenterFragment.this.onRefresh(null);
                        }

                    }
                }, 500L);
            }
        }, 500L);
    }

    protected void resetSwipeMenus() {
        if (this.messageAdapter != null) {
            // resetSwipes reports whether a swipe was open; onItemClick relies on that return
            // value.
            this.messageAdapter.resetSwipes();
        }

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any row handling.
        if(UIUtils.isFastDoubleClick()) {
            return;
        }

        if(v.getId() == IdRes.nice_day_layout) {
            // With the three placeholders the last slot is the video slot. Saving its id as last
            // seen before updatePushCenterUi makes that call hide the dot.
            UniMessageInfo info = (UniMessageInfo)this.pushMessageList.get(this.pushMessageList.size() - 1);
            AlarmMessageHelper.saveLastMessageTime(info.mMsgType.name(), info.getId(), this.getContext());
            this.updatePushCenterUi(this.pushMessageList);
            EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
            ProviderHub.getAppProvider().openNiceDay(getActivity());
        } else {
            this.handleHeaderClick(v);
        }
    }

    private void handleHeaderClick(View v) {
        // The action defaults to the personal tag. The video row leaves it unchanged, and unknown
        // ids switch it to the system tag but do nothing further, since info stays null.
        String action = "message_personMessage";
        Intent intent = new Intent();
        intent.setClass(this.getActivity(), CommonMessageListActivity.class);
        UniMessageInfo info = null;
        // This local holds the clicked view id, shadows the messageType field, and is sent as the
        // catalog extra.
        int messageType = v.getId();
        if (messageType == IdRes.personal_news) {
            ProviderHub.getStatisticsProvider().trackClick(this.getActivity(), "B18_meesage_go_to_person", "B18_meesage_go_to_person");
            info = (UniPushCenterMessageInfo)this.pushMessageList.get(0);
        } else if (messageType == IdRes.system_news) {
            ProviderHub.getStatisticsProvider().trackClick(this.getActivity(), "B19_meesage_go_to_system", "B19_meesage_go_to_system");
            info = this.pushMessageList.get(1);
            action = "message_systemMessage";
        } else if (messageType == IdRes.video_news_layout) {
            info = this.pushMessageList.get(2);
        } else {
            action = "message_systemMessage";
        }

        if (info != null) {
            // Saving the id as last seen before updatePushCenterUi clears that row's dot before
            // the list screen opens with request code 10088.
            AlarmMessageHelper.saveLastMessageTime(info.mMsgType.name(), info.getId(), this.getContext());
            this.updatePushCenterUi(this.pushMessageList);
            Postcard builder = ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity");
            builder.withInt(MessageCatalog.catalog,messageType);
            builder.navigation(getActivity(),10088);
            ProviderHub.getStatisticsProvider().trackClick(this.getActivity(), action, action);
            EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        // Each pending load runs on show, and each flag is cleared by its own callback.
        if (!hidden && this.alarmRefreshPending.get()) {
            this.loadChannelMessages();
        }

        if (!hidden && this.pushRefreshPending.get()) {
            this.loadPushCenterMessages();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while a swipe menu is open only closes the menu.
        if (this.messageAdapter.resetSwipes()) {
            return;
        }

        if(UIUtils.isFastDoubleClick()) {
            return;
        }

        // ListView positions include two rows ahead of the adapter items, so position 2 maps to
        // adapter index 0; positions outside the adapter are ignored.
        int count = position - 2;
        if (count >= 0 && count <= this.messageAdapter.getCount() - 1) {
            UniChannelLatestMessageInfo info = this.messageAdapter.getItem(count);
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), AlarmMessageActivity.class);
            intent.putExtra(AlarmMessageFragment.childIdKey, info.getChildId());
            intent.putExtra(AlarmMessageFragment.deviceIdKey, info.getDeviceId());
            intent.putExtra("CHANNEL_NAME", info.getName());
            String deviceType = info.getApType();

            try {
                UniDeviceInfo device = (UniDeviceInfo) ProviderHub.getDeviceManager().getDeviceInfoBySnCode(info.getDeviceId());
                if(device != null) {
                    // A box device's child other than "0" is sent as the BoxChild type. If the
                    // lookup throws, the error is logged and the message's own AP type is kept.
                    if (UniDeviceInfo.DeviceType.BOX == device.getType() && !info.getChildId().equals("0")) {
                        deviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            intent.putExtra("deviceType", deviceType);
            this.startActivity(intent);
            // The message is marked read after the screen starts, and the unread change is posted
            // for other listeners.
            this.messageManager.readMessage(info.getUuid());
            this.postUnreadChange();
            // It returns to false through onHiddenChanged, which the alarm-result event also
            // calls.
            this.isHidden = true;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The same two-row offset as onItemClick maps the long-pressed position to an adapter
        // item; null means no item, so the press is not consumed.
        final UniChannelLatestMessageInfo item = messageAdapter.getItem(position - 2);
        if(item == null) return false;

        // Rows of shared devices get no delete dialog.
        if(ProviderHub.getDeviceProvider().isSharedDevice(item.getDeviceId())) {
            return false;
        }
        // The dialog cannot be cancelled by back or an outside tap, only by its buttons; returning
        // true stops the click handler from also firing.
        new CommonAlertDialog.Builder(getContext())
                .setMessage(StringRes.message_msg_del_confirm)
                .setPositiveButton(StringRes.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog(LayoutRes.common_progressdialog_layout);
                        // The request uses the item's child type, device id and child id. The
                        // result returns through a BaseAuthHandler that checks the activity first.
                        MessageCenterFragment.this.messageManager.requestMessages(item.getChildType(), item.getDeviceId(), item.getChildId(), new BaseAuthHandler() {
                            @Override
                            public void handleBusiness(Message message) {
                                if (MessageCenterFragment.this.getActivity() == null) {
                                    return;
                                }

                                // The result is applied only while the fragment is visible. The
                                // item confirmed for deletion is the one removed.
                                if (MessageCenterFragment.this.isVisible()) {
                                    MessageCenterFragment.this.cancleProgressDialog();
                                    if (message.what == 1) {
                                        final UniChannelLatestMessageInfo e = item;
                                        MessageCenterFragment.this.messageAdapter.getData().remove(e);
                                        // On success the row is removed from the adapter's own
                                        // list, the item is passed to addLatestMessage, and the
                                        // list is redrawn from the adapter data.
                                        MessageCenterFragment.this.messageManager.addLatestMessage(e);
                                        MessageCenterFragment.this.postUnreadChange();
                                        showMessageList(messageAdapter.getData());
                                    } else {
                                        MessageCenterFragment.this.toast(StringRes.message_message_deletefailed, 0);
                                    }
                                }

                            }
                        });
                    }
                })
                .setNegativeButton(StringRes.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
        return true;
    }


    @Override
    public void onMenuItemClick(int direction, int itemId, final int position) {
        // position is used as an adapter index as given, with no header offset, unlike the
        // ListView click handlers.
        final UniChannelLatestMessageInfo item = messageAdapter.getItem(position);
        if(item == null) return;

        showProgressDialog(LayoutRes.common_progressdialog_layout);
        this.messageManager.requestMessages(item.getChildType(), item.getDeviceId(), item.getChildId(), new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (MessageCenterFragment.this.getActivity() == null) {
                    return;
                }

                // Results arriving while the fragment is not visible are dropped, leaving the
                // progress dialog to other handling.
                if (MessageCenterFragment.this.isVisible()) {
                    MessageCenterFragment.this.cancleProgressDialog();
                    if (message.what == 1) {
                        final UniChannelLatestMessageInfo e = item;
                        MessageCenterFragment.this.messageAdapter.getData().remove(e);
                        // Same success path as the long-press dialog: remove the row, pass the
                        // item to addLatestMessage, post the unread change and redraw.
                        MessageCenterFragment.this.messageManager.addLatestMessage(e);
                        MessageCenterFragment.this.postUnreadChange();
                        showMessageList(messageAdapter.getData());
                    } else {
                        MessageCenterFragment.this.toast(StringRes.message_message_deletefailed, 0);
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.messageManager != null) {
            // With the manager nulled, loadMore skips further pages and updateChannelMessages does
            // nothing.
            this.messageManager = null;
        }

        if (this.rxThread != null) {
            this.rxThread.uninit();
        }

        this.rxThread = null;

        // Unsubscribing stops pushed updates from reaching a destroyed fragment; the field is then
        // nulled.
        if(channelSubscriber != null) {
            if(!channelSubscriber.isUnsubscribed()) {
                channelSubscriber.unsubscribe();
            }
        }

        channelSubscriber = null;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UniMessageEvent) {
            String code = event.getCode();
            switch(code) {
                case "event_message_alarm_message_result":
                    // While a refresh runs, the alarm result is ignored; otherwise pending loads
                    // run as if the fragment had just been shown.
                    if (this.isRefreshing.get()) {
                        return;
                    }

                    this.onHiddenChanged(false);
                    break;
                case "event_message_clear_cache":
                    // Stops fetching and polling, and clears the visible rows.
                    this.messageManager.setMessageEnabled(false);
                    messageManager.stopPolling();
                    this.clearMessageList();
                    break;
                case "event_message_new_system_message":
                case "event_message_new_personal_message":
                case "event_message_new_video_message":
                case "event_message_new_lorreno_message":
                case "event_message_new_nice_day":
                    // Hidden: the load is deferred through the pending flag. Shown with the flag
                    // already set: the event adds nothing. Otherwise the push-center counts load
                    // at once.
                    if (this.isRefreshing.get()) {
                        return;
                    }

                    if (this.isHidden) {
                        this.pushRefreshPending.set(true);
                    } else {
                        if (this.pushRefreshPending.get()) {
                            return;
                        }

                        this.loadPushCenterMessages();
                    }
                    break;
                case "event_message_device_deleted":
                    // The list is redrawn from the cache, which is expected to no longer hold the
                    // deleted device.
                    this.showMessageList(this.messageManager.getLatestMessages(true, true));
                    break;
                case "event_message_no_video_message":
                    // Clears the video slot and row so it shows the tip and no dot; GONE is used
                    // here rather than INVISIBLE.
                    UniPushCenterMessageInfo info = (UniPushCenterMessageInfo)this.pushMessageList.get(2);
                    info.setTime(0L);
                    info.mContentTitle = "";
                    this.videoMessageContent.setText("");
                    this.videoTimeText.setText("");
                    this.videoMessageTip.setVisibility(View.VISIBLE);
                    this.titleText.setVisibility(View.GONE);
                    this.videoNewsDot.setVisibility(View.GONE);
                    break;
                case "event_message_delete_change":
                case "event_message_new_alarm_message":
                    // Same deferral pattern as the push events: a delete reloads every channel
                    // page, and a new alarm merges the parsed push payload without a server
                    // request.
                    if (this.isRefreshing.get()) {
                        return;
                    }

                    if (this.isHidden) {
                        this.alarmRefreshPending.set(true);
                    } else {
                        if (this.alarmRefreshPending.get()) {
                            return;
                        }

                        if (code.equalsIgnoreCase("event_message_delete_change")) {
                            this.loadChannelMessages();
                        } else {
                            Object object = ((UniMessageEvent) event).getObject();
                            this.handleAlarmMessage((String) object);
                        }
                    }
            }
        }

    }

    /**
     * Merges one pushed alarm into the cache without a server request. A null payload or an
     * unknown device is ignored.
     */
    private void handleAlarmMessage(String extra) {
        if(extra == null) {
            return;
        }

        MessageParser parser = null;
        try {
            parser = new MessageParser.Builder2(extra).build();
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderHub.getDeviceManager().getDeviceInfoBySnCode(parser.getDeviceId());
            if(deviceInfo == null) {
                return;
            }

            // A payload with the required fields is treated as an AP linkage message and keyed and
            // typed as Ap; otherwise as Channel.
            boolean isLinkageMessage = parser.hasRequiredFields();

            String messageCacheKey;
            if(isLinkageMessage) {
                // The key has the same form collectChannelKeys builds, for example "D1$3$"
                // followed by the child type's ordinal.
                messageCacheKey = parser.getDeviceId() + "$" + parser.getChannelId() + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
            } else {
                messageCacheKey = parser.getDeviceId() + "$" + parser.getChannelId() + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            }

            UniChannelLatestMessageInfo newMessage = new UniChannelLatestMessageInfo();
            newMessage.setDeviceId(parser.getDeviceId());
            newMessage.setAlarmMessageType(parser.getMsgType());
            newMessage.setChildId(parser.getChannelId());
            newMessage.setHasLinkage(parser.isLinkage());
            newMessage.setId(parser.getMsgId());
            newMessage.setToken(parser.getToken());
            newMessage.setRemark(parser.getRemark());
            newMessage.setChildType(isLinkageMessage ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());

            String name = parser.getChannelName();
            long timeInMillis = parser.getDeviceTime();
            String deviceType = parser.getApType();
            // In lorreno mode the channel name comes from the local channel list and the device
            // time is converted to UTC. Otherwise the AP type is mapped for display.
            if(lorrenoMode) {
                if(!parser.hasRequiredFields()) {
                    // Integer.valueOf throws on a non-numeric channel id, and a missing channel
                    // info fails on getName; both end in the catch below and drop the message.
                    UniChannelInfo channelInfo = (UniChannelInfo) ProviderHub.getChannelProvider().getChannelInfo(parser.getDeviceId(), Integer.valueOf(parser.getChannelId()));
                    name = channelInfo.getName();
                }

                timeInMillis = TimeUtils.change2UTC(timeInMillis);
            } else {
                deviceType = MessageDisplayHelper.mapDeviceType(deviceType);
            }

            newMessage.setApType(deviceType);
            newMessage.setName(name);
            newMessage.setTime(timeInMillis);
            newMessage.setTimeStr(TimeUtils.long2String(timeInMillis, "yyyy-MM-dd HH:mm:ss"));
            List<UniChannelLatestMessageInfo> addedMessages = new ArrayList<>();
            addedMessages.add(newMessage);
            messageManager.updateLatestMessages(addedMessages);
            // The channel's status is set to -1 under the same key the page loads use.
            this.messageManager.setChannelStatus(messageCacheKey, -1);
            // The redraw is posted to mainHandler. It passes false as the second flag, unlike the
            // other redraws.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessageList(messageManager.getLatestMessages(true, false));
                }
            });
        } catch (Exception e) {
            // Any failure while parsing or building the message is logged, and the message is
            // skipped.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Keys of the current page: filled by buildChannelParams, trimmed in onDataLoaded, and passed
     * to removeChannels in updateChannelMessages.
     */
    List<String> loadedMessageKeys = new ArrayList<>();

    /**
     * Builds deviceId$childId$typeOrdinal keys. Channel ids are always added, AP ids only when the
     * device can link APs. Example: device D1 with channels 0 and 1 and AP 5 gives three keys when
     * linking is allowed, two otherwise.
     */
    private void collectChannelKeys(UniChannelLatestMessageParams allParams, boolean isLinkAp) {
        List<String> channelIds = allParams.getChannelIds();
        List<String> apIds = allParams.getApIds();

        int i;
        String key;
        for(i = 0; i < channelIds.size(); ++i) {
            key = allParams.getDeviceId() + "$" + channelIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            loadedMessageKeys.add(key);
        }

        if(isLinkAp) {
            for (i = 0; i < apIds.size(); ++i) {
                key = allParams.getDeviceId() + "$" + apIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                loadedMessageKeys.add(key);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the header dots from the stored ids, for example after returning from a
        // message list screen.
        this.updatePushCenterUi(this.pushMessageList);
        if (this.messageAdapter != null) {
            this.messageAdapter.notifyDataSetChanged();
        }
    }

}

/*
 * Presents a message-center list that merges the newest message of each device channel, fetched
 * page by page through the message provider, with push records stored in PushMsgDao, and hands the
 * sorted result to the view reached through mView. loadMessages, refreshList and setChannel only
 * redraw from the MessageCenterManager cache, while loadMore starts a full refresh. That refresh
 * creates a CountDownLatch that the device-page handler and the unread-count handler each count
 * down, and a background thread waits up to 20 seconds for both before ending the view's refresh.
 * Devices are requested in pages of up to 10, with pageOffset marking the next page and
 * pendingKeys holding the channel keys of the page in flight, so channels that got no answer are
 * removed from the model. deleteMessage opens a row and marks it read, and selectTab deletes a row
 * after a confirmation dialog. dispatchBundleData routes notification bundles, whose "msg" fields
 * are joined by "::", to detail screens and event tabs.
 */
package app.message.center.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;
import app.core.main.message.handler.ListHandler;
import message.alarm.AlarmMessageHelper;

import app.message.contract.MessageListPresenter;
import app.message.contract.MessageListView;
import app.message.center.MessageCenterManager;
import app.provider3.ProviderHub;
import app.message.MessageManager;
import alarm.input.AlarmInputGetTask;
import app.localalarm.FetchLocalAlarmTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.phone.EventsTabActivity;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodulephone.p_center.ProgressDialogFragment;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.AlarmPartDao;
import com.mm.db.Messages;
import com.mm.db.MessagesDao;
import com.mm.db.PushMsgDao;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;


public class MessageCenterPresenter<T extends MessageListView> extends BasePresenter<T> implements MessageListPresenter {
    private static final String TAG = "blue";
    /**
     * Keys of the form deviceId$childId$childTypeOrdinal for every channel and AP of the page
     * being requested. buildChannelParams clears and refills it, onDataLoaded drops keys whose
     * item came back, and refreshMessages hands the remaining keys to messageModel.removeChannels.
     */
    List<String> pendingKeys = new ArrayList<>();
    /**
     * Set only through bindAdapter. It is used without a null check by deleteMessage, selectTab,
     * refreshAfterDelete and showMessages (when the message tab is active), so it must be bound
     * before any of these run.
     */
    CommonSwipeAdapter adapter;
    /**
     * Index in the device list of the first device of the next page. buildChannelParams advances
     * it past each page, and onLoadComplete resets it to 0 so the next refresh starts again at the
     * first device.
     */
    int pageOffset = 0;
    MessageManager messageModel;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private AtomicBoolean firstLoad = new AtomicBoolean(true);
    /**
     * Tab index that picks the device set (0 all, 1 CCTV, 2 DB, 3 box) and the push record type
     * passed to queryByType. It is read from the app provider by loadMessages and refreshList, and
     * written by setChannel and loadMore.
     */
    private int messageType = 0;
    private BaseAuthHandler listHandler;
    protected BaseAuthHandler businessHandler;
    /**
     * Map keyed by MsgType name. parsePushCenterInfo replaces it with a fresh map, so a reference
     * taken earlier through getMessageMap keeps the old entries.
     */
    protected HashMap<String, UniPushCenterMessageInfo> pushCenterInfos = new HashMap<>();
    /**
     * Latch of the refresh currently waiting, or null when none is waiting. Both handlers count it
     * down only when it is non-null.
     */
    private CountDownLatch loadLatch;
    private Activity activity;
    private RxThread rxThread = new RxThread();
    ProgressDialogFragment progressDialog;
    /**
     * Channel numbers set by the alarm-config callbacks just before openAlarmDetail runs. The
     * value stays set, so a later openAlarmDetail reached without a config fetch passes the last
     * fetched numbers.
     */
    private int[] linkChannelNums;

    /**
     * The activity is used for dialogs, intents, preferences and the DAO lookups, so it should be
     * the screen that hosts the view.
     */
    public MessageCenterPresenter(T v, Activity activity) {
        super(v);
        this.messageModel = ProviderHub.getMessageProvider();
        this.activity = activity;
    }

    /**
     * Posts on the default EventBus so subscribers can recount unread badges. It is called after
     * every read, load and delete that can change the count.
     */
    final void postUnreadChanged() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    /**
     * Redraws after a row was removed from the adapter data, then, only while the message tab is
     * active, opens the row that should now be selected. If the removed row was the selected one,
     * row 0 is opened. If the selection was below it, the selection moved up by one, so selected 5
     * with removed 2 opens row 4. A selection above the removed row is left alone. With no rows
     * left, the empty-page event is posted.
     */
    final void refreshAfterDelete(List<Object> list, int position, int currentPosition) {
        mView.get().showMessages(list);
        if (ProviderHub.getDmssCompatibleProvider().isMessageTabActive()) {
            if (position == currentPosition) {
                if (adapter.getCount() > 0) {
                    deleteMessage(0);
                } else {
                    notifyEmptyFragment();
                }
            } else if (currentPosition > position) {
                if (adapter.getCount() > 0) {
                    deleteMessage(currentPosition - 1);
                } else {
                    notifyEmptyFragment();
                }
            }
        }
    }

    /**
     * Redraws from the MessageCenterManager cache only, with no network request. The four
     * visibility calls take the personal and system new-message flags, whether a user id is
     * present, and whether any push record exists, each mapped to VISIBLE or GONE.
     */
    @Override
    public void loadMessages() {
        messageType = ProviderHub.getAppProvider().getMessageTab();
        mView.get().setLoadingState(messageType);
        mView.get().showMessages(MessageCenterManager.getInstance().getMessagesByType(messageType));
        mView.get().setEmptyState(MessageCenterManager.getInstance().getHasNewPersonalMsg() ? View.VISIBLE : View.GONE);
        mView.get().setUnreadCount(MessageCenterManager.getInstance().getHasNewSystemMsg() ? View.VISIBLE : View.GONE);
        String uid = ProviderHub.getUserProvider().getCurrentUid();
        mView.get().setChannelIndex(!TextUtils.isEmpty(uid) ? View.VISIBLE : View.GONE);
        mView.get().setPageCount(hasPushRecords() ? View.VISIBLE : View.GONE);
        // The manager's map becomes the one getMessageMap returns until the next
        // parsePushCenterInfo replaces it.
        pushCenterInfos = MessageCenterManager.getInstance().getPushCenterInfos();
    }

    /**
     * Requests the first page of newest channel messages for the devices of the current tab. When
     * the user is not logged in it returns without counting down loadLatch.
     */
    private void loadDeviceMessages() {
        if (!ProviderHub.getUserProvider().isLogin()) {
            return;
        }
        List<UniDeviceInfo> devices = new ArrayList<>();
        // Any messageType outside 0 to 3 leaves the list empty and takes the empty branch below.
        switch (messageType) {
            case 0:
                devices.addAll(ProviderHub.getDeviceCacheProvider().getAllDevices(true,true));
                break;
            case 1:
                devices.addAll(ProviderHub.getDeviceCacheProvider().getCCTVDevices(true,true));
                break;
            case 2:
                devices.addAll(ProviderHub.getDeviceCacheProvider().getDBDevices(true,true));
                break;
            case 3:
                devices.addAll(ProviderHub.getDeviceCacheProvider().getBoxDevices(true,true));
                break;
        }
        // With no devices, only the push records are shown. The refresh is ended here directly,
        // and listHandler never reports, so the latch gets no countdown from it.
        if (devices.size() == 0) {
            showMessages(null);
            mView.get().finishRefresh();
            return;
        }

        if (listHandler == null) {
            // The handler is built once and keeps the devices list of the first call. Later calls
            // to loadDeviceMessages use a new list for their first page only. hasMore and loadMore keep
            // working on the captured list, and loadMore refills it for the current messageType
            // before each further page.
            listHandler = new ListHandler<UniChannelLatestMessageInfo>() {
                @Override
                public void onLoadComplete(boolean result, Message msg) {
                    // Runs once a refresh's paging ends. A true result shows the error tip for
                    // msg.arg1 unless arg1 is 1, then the empty view. A false result runs an empty
                    // refresh that removes the last page's still-pending channels and redraws.
                    firstLoad.set(false);
                    postUnreadChanged();
                    if (result) {
                        if (1 != msg.arg1){
                            mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                        }
                        mView.get().showEmptyMessage();
                    } else {
                        refreshMessages(new ArrayList<>());
                    }
                    // Resetting here lets the next loadDeviceMessages start again from the first
                    // device.
                    pageOffset = 0;
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }

                @Override
                public boolean hasMore() {
                    // True while pages remain in the captured list. With 23 devices the pages
                    // start at 0, 10 and 20, and after the third one pageOffset is 23, so paging
                    // ends.
                    if (devices == null)
                        return false;
                    return pageOffset < devices.size();
                }

                @Override
                public void onDataLoaded(List<UniChannelLatestMessageInfo> list) {
                    // Results that arrive after the view became inactive are dropped, and
                    // pendingKeys keeps every key of that page.
                    if (!mView.get().isViewActive()) return;
                    // Each key removed here belongs to a channel that did answer, so the keys left
                    // in pendingKeys are the page's channels with no message, and refreshMessages
                    // removes them.
                    for (UniChannelLatestMessageInfo info : list) {
                        if (pendingKeys.contains(info.getUuid())) {
                            pendingKeys.remove(info.getUuid());
                        }
                    }
                    refreshMessages(list);
                }

                @Override
                public void loadMore() {
                    // Refills the captured list because devices can change between pages. If the
                    // list shrank below pageOffset, the page built is empty and pageOffset drops
                    // to the new size.
                    if (messageModel != null) {
                        devices.clear();
                        switch (messageType) {
                            case 0:
                                devices.addAll(ProviderHub.getDeviceCacheProvider().getAllDevices(true,true));
                                break;
                            case 1:
                                devices.addAll(ProviderHub.getDeviceCacheProvider().getCCTVDevices(true,true));
                                break;
                            case 2:
                                devices.addAll(ProviderHub.getDeviceCacheProvider().getDBDevices(true,true));
                                break;
                            case 3:
                                devices.addAll(ProviderHub.getDeviceCacheProvider().getBoxDevices(true,true));
                                break;
                        }
                        messageModel.requestLatestMessages(buildChannelParams(devices), listHandler);
                    }
                }
            };
        }

        // Sends the first page from pageOffset, which is 0 at start and after each completed
        // refresh.
        messageModel.requestLatestMessages(buildChannelParams(devices), listHandler);
    }

    /**
     * Opens a row rather than removing it. A channel row is shown as the latest channel message,
     * selected, marked read in the model and in the manager, and an unread change is posted. Any
     * other row is cast to PushMsgHolder, marked read in the database by device uid and channel
     * number, and shown as a notice under a title from buildPushTitle, after which the message
     * center is refreshed.
     */
    @Override
    public void deleteMessage(final int position) {
        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            final UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) adapter.getItem(position);
            mView.get().showChannelLatest(item);
            mView.get().setSelectedTab(position);
            messageModel.readMessage(item.getUuid());
            postUnreadChanged();
            MessageCenterManager.getInstance().markChannelRead(item);
        } else {
            PushMsgHolder item = (PushMsgHolder) adapter.getItem(position);
            PushMsgDao.getInstance().markRead(item.getmStrUID(), item.getmStrChnNum());
            mView.get().showNotice(item.getmStrUID(), item.getmStrChnNum(), buildPushTitle(item));
            mView.get().setSelectedTab(position);
            MessageCenterManager.getInstance().refreshMessageCenter();
        }
    }

    /**
     * Switches tab from the cache only. The list is cleared first so rows of the old tab are not
     * shown while the new list is built, and the tab is stored in the app provider so loadMessages
     * and refreshList pick it up.
     */
    @Override
    public void setChannel(int channel) {
        messageType = channel;
        clearList();
        ProviderHub.getAppProvider().setMessageTab(channel);
        List<Object> list = MessageCenterManager.getInstance().getMessagesByType(channel);
        mView.get().showMessages(list);
        MessageCenterManager.getInstance().refreshRedPoints(list);
    }

    /**
     * Requests the unread counts through the lazily created businessHandler. The handler is built
     * once and reused by every later call.
     */
    @Override
    public void clearMessages() {
        if (businessHandler == null) {
            businessHandler = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if(null == mView || null == mView.get() || !mView.get().isViewActive()){
                        return;
                    }
                    // Only a reply with what 1 and arg1 0 carries a map to parse. Other replies
                    // still post the tab point event and count down the latch.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        HashMap<String, UniPushCenterMessageInfo> map = (HashMap<String, UniPushCenterMessageInfo>) msg.obj;
                        parsePushCenterInfo(map);
                    }
                    new MessageCenterEvent("messag_tab_point_action").notifyEvent();
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }
            };
        }

        messageModel.getUnreadCount(businessHandler);
    }

    /**
     * Rebuilds pushCenterInfos from createPushCenterInfoMap and then folds in each received entry.
     * A null map leaves the current map untouched.
     */
    public void parsePushCenterInfo(HashMap<String, UniPushCenterMessageInfo> map) {
        if (map == null)
            return;
        pushCenterInfos = createPushCenterInfoMap();
        for (Map.Entry<String, UniPushCenterMessageInfo> entry : map.entrySet()) {
            UniPushCenterMessageInfo info = entry.getValue();
            boolean hasUnRead = false;
            // An id of 0 skips the check, so hasUnRead stays false and the type is unmarked.
            // Otherwise AlarmMessageHelper.isNewerThanLast decides from the type name, the id and
            // the app context.
            if (info.getId() != 0) {
                LogHelper.d(TAG, "parsePushCenterInfo info.getId() = " + info.getId(), null);
                LogHelper.d(TAG, "info.mMsgType.name() = " + info.mMsgType.name(), null);
                hasUnRead = AlarmMessageHelper.isNewerThanLast(info.mMsgType.name(), info.getId(), ProviderHub.getAppProvider().getContext());
            }

            if (hasUnRead) {
                AlarmMessageHelper.markMsgType(info.mMsgType);
            } else {
                AlarmMessageHelper.unmarkMsgType(info.mMsgType);
            }
            mView.get().showMessageRead(info, hasUnRead);

            // Only UserPushMessage and SystemMessage copy the id into the new map and update a red
            // point. VideoMessage and CloudAlbum keep the defaults set by createPushCenterInfoMap.
            switch (info.mMsgType) {
                case UserPushMessage:
                    // get returns non-null here because createPushCenterInfoMap always adds
                    // entries under both of these type names.
                    pushCenterInfos.get(UniMessageInfo.MsgType.UserPushMessage.name()).setId(info.getId());
                    MessageCenterManager.getInstance().updatePersonalPoint(hasUnRead);
                    break;
                case SystemMessage:
                    pushCenterInfos.get(UniMessageInfo.MsgType.SystemMessage.name()).setId(info.getId());
                    MessageCenterManager.getInstance().updateSystemPoint(hasUnRead);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the device name, followed by "-" and the channel name only for belong type 0 when
     * the channel number is not "-10000" and the channel is found. For example, device "Gate" with
     * channel "Door1" gives "Gate-Door1", and any other case gives "Gate". The channel number must
     * parse as an integer on that path, or Integer.valueOf throws.
     */
    private String buildPushTitle(PushMsgHolder item) {
        String title = "";
        if (item.getmBelongType() == 0) {
            if (!item.getmStrChnNum().equals("-10000")) {
                String strChnName = "";
                Channel chn = ChannelManager.instance().getChannelByDIDAndNum(item.getmDeviceId(), Integer.valueOf(item.getmStrChnNum()));
                if (chn != null) {
                    strChnName = chn.getName();
                    title = "-" + strChnName;
                } else {
                    title = "";
                }
            } else {
                title = "";
            }
        } else if (item.getmBelongType() == 1) {
            title = "";
        } else if (item.getmBelongType() == 2) {
            title = "";
        }
        title = item.getmStrDevName() + title;
        return title;
    }

    /**
     * Same cached redraw as loadMessages without the new-message flags. The view gets a new
     * ArrayList holding the cached elements rather than the manager's list instance.
     */
    @Override
    public void refreshList() {
        messageType = ProviderHub.getAppProvider().getMessageTab();
        mView.get().setLoadingState(messageType);
        List<Object> source = MessageCenterManager.getInstance().getMessagesByType(messageType);
        List<Object> target = new ArrayList<>();
        target.addAll(source);
        mView.get().showMessages(target);
        String uid = ProviderHub.getUserProvider().getCurrentUid();
        mView.get().setChannelIndex(!TextUtils.isEmpty(uid) ? View.VISIBLE : View.GONE);
        mView.get().setPageCount(hasPushRecords() ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts a full refresh, always on tab 0, which is also stored as the current tab. Logged out,
     * it shows push records and the empty message and creates no latch.
     */
    @Override
    public void loadMore() {
        messageType = 0;
        ProviderHub.getAppProvider().setMessageTab(messageType);
        boolean login = ProviderHub.getUserProvider().isLogin();
        if (!login) {
            showMessages(null);
            mView.get().showEmptyMessage();
        } else {
            loading.set(true);
            int total = ProviderHub.getUserProvider().isLogin() ? 2 : 1;
            // In this branch the user is logged in, so total is always 2. One countdown comes from
            // listHandler.onLoadComplete and one from businessHandler. If loadDeviceMessages returns
            // early, or handleBusiness returns for an inactive view, one countdown never comes and
            // the waiting thread ends on the 20 second timeout.
            loadLatch = new CountDownLatch(total);
            // The thread below keeps this local reference, so it waits on the latch of its own
            // refresh even if a later loadMore replaces the field.
            final CountDownLatch latch = loadLatch;

            if (rxThread == null) {
                return;
            }

            // Finishes the refresh once both requests have counted down, or after 20 seconds
            rxThread.createThread(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(rx.Subscriber<? super Object> o) {
                    // The result of await is ignored, so finishRefresh runs both when both
                    // countdowns arrived and when the 20 seconds ran out. If the thread is
                    // interrupted, loading is not reset and finishRefresh is skipped.
                    try {
                        latch.await(20, TimeUnit.SECONDS);
                        loading.set(false);
                        mView.get().finishRefresh();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Nulled after the wait unless a newer refresh replaced it, so handlers
                        // that answer later skip countDown through their null checks.
                        if (loadLatch == latch) {
                            loadLatch = null;
                        }
                    }
                }
            });
            // The requests start after the waiting thread is created. A countdown that lands
            // before await is not lost, since the latch keeps its count.
            loadDeviceMessages();
            clearMessages();
        }
    }

    /**
     * Nothing further runs for a null bundle. A sys_push or sys_push_real bundle is handled on its
     * own and ends the dispatch. Otherwise the three remaining handlers each check "source":
     * handleSourceBundle acts only on 8, handleAlarmBoxBundle only on 10, and handlePushEvent only
     * on other values, so at most one of them acts.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null)
            return;

        if (handleSysPush(bundle)) {
            return;
        }

        if(handleSysPushReal(bundle)){
            return;
        }

        handlePushEvent(bundle);
        handleSourceBundle(bundle);
        handleAlarmBoxBundle(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    /**
     * Collects the distinct device uids of push records of type 3 and returns the matching devices
     * of type 2. The HashSet keeps each device once, and the result follows the set's iteration
     * order, not the record order.
     */
    @Override
    public List<Device> getDevices() {
        List<Device> devices = new ArrayList<>();
        HashSet<String> dids = new HashSet<>();
        List<PushMsgHolder> pushMsgHolders = PushMsgDao.getInstance().queryByType(3);
        for (int i = 0; i < pushMsgHolders.size(); i++) {
            dids.add(pushMsgHolders.get(i).getmStrUID());
        }
        for (String did : dids
                ) {
            Device device = DeviceManager.instance().getDeviceByUID(did);
            if (device != null && device.getType() == 2) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Removes a row after a confirmation dialog, despite the method name. Protected devices and
     * null channel rows return without a dialog.
     */
    @Override
    public void selectTab(final int position) {
        LogHelper.d(TAG, "position = " + position, null);
        LogHelper.d(TAG, "selected position = " + mView.get().getSelectedIndex(), null);

        if (adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            final UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) adapter.getItem(position);

            if (item == null) {
                return;
            }
            boolean hasEncrypted = ProviderHub.getDeviceProvider().isProtectedDevice(item.getDeviceId());
            if (hasEncrypted) {
                return;
            }
            new CommonAlertDialog.Builder(activity).setMessage(StringRes.message_msg_del_confirm)
                    .setPositiveButton(StringRes.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            showProgress();
                            // The channel row is removed only after the model reports success with
                            // what 1. On any other reply a toast reports the failure and the row
                            // stays.
                            messageModel.requestMessages(item.getChildType(), item.getDeviceId(), item.getChildId(), new BaseAuthHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (!mView.get().isViewActive()) {
                                        return;
                                    }
                                    dismissProgress();
                                    if (msg.what == 1) {
                                        // Removes the row from the adapter data first, so
                                        // refreshAfterDelete sees the shortened list and compares
                                        // the removed position with the current selection.
                                        MessageCenterPresenter.this.adapter.getData().remove(item);
                                        messageModel.addLatestMessage(item);
                                        postUnreadChanged();
                                        refreshAfterDelete(adapter.getData(), position, mView.get().getSelectedIndex());
                                        MessageCenterManager.getInstance().removeChannelMessage(item);
                                    } else {
                                        mView.get().showToastInfo(StringRes.message_message_deletefailed, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(StringRes.mobile_common_cancel, null)
                    .setCancelable(false)
                    .show();
        } else {
            // Push rows are removed locally at once, by device uid and channel number, with no
            // progress dialog and no server call.
            final PushMsgHolder pushHolder = (PushMsgHolder) adapter.getItem(position);

            new CommonAlertDialog.Builder(activity).setMessage(StringRes.message_msg_del_confirm).setPositiveButton(
                    StringRes.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    PushMsgDao.getInstance().deleteRecord(pushHolder.mStrUID, pushHolder.mStrChnNum);
                    adapter.getData().remove(pushHolder);
                    refreshAfterDelete(adapter.getData(), position, mView.get().getSelectedIndex());
                    MessageCenterManager.getInstance().refreshMessageCenter();
                }
            }).setNegativeButton(StringRes.mobile_common_cancel, null).setCancelable(false).show();
        }
    }

    /**
     * Expects a Device, since the cast fails for any other type. A null device shows the progress
     * dialog without starting CancelMessageAlarm. A result of 0 shows the success text with 20 *
     * 1000 (20000) as the duration argument, and any other result shows the failure text.
     */
    @Override
    public void bindData(Object data) {
        Device device = (Device) data;
        showProgress();
        if (device != null) {
            new CancelMessageAlarm(device, new CancelMessageAlarm.OnCancelMessageAlarmListener() {
                @Override
                public void onCancelMessageAlarmResult(int result) {
                    dismissProgress();
                    if (result == 0) {
                        mView.get().showToastInfo(StringRes.alarmbox_message_cancel_alarm_success, 20 * 1000);
                    } else {
                        mView.get().showToastInfo(StringRes.alarmbox_message_cancel_alarm_failed, Toast.LENGTH_SHORT);
                    }

                }
            }).execute();
        }
    }

    @Override
    public void bindAdapter(CommonSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * True when PushMsgDao holds any push record. Both list redraws use it for the page count
     * visibility.
     */
    public boolean hasPushRecords() {
        return PushMsgDao.getInstance().hasRecords();
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getMessageMap() {
        return pushCenterInfos;
    }

    /**
     * Builds four default entries keyed by MsgType name, each with time 0: personal, system and
     * video messages with their titles, and CloudAlbum with no title set.
     */
    public HashMap<String, UniPushCenterMessageInfo> createPushCenterInfoMap() {
        HashMap<String, UniPushCenterMessageInfo> infoMap = new HashMap<>();
        Context context = ProviderHub.getAppProvider().getContext();
        for (int i = 0; i < 4; i++) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.setTime(0);
            switch (i) {
                case 0: {
                    info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    info.mTitle = context.getString(StringRes.message_module_personal);
                    break;
                }
                case 1: {
                    info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    info.mTitle = context.getString(StringRes.message_module_system);
                    break;
                }
                case 2: {
                    info.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    info.mTitle = context.getString(StringRes.message_message_videomsg);
                    break;
                }
                case 3: {
                    info.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
                }
            }

            infoMap.put(info.mMsgType.name(), info);
        }
        return infoMap;
    }

    /**
     * Reads the linked channel for a wired zone from a preferences file named after the device
     * key, under a key ending in the zone id. Zone 3, for example, is read from the key ending
     * "_3". It returns -1 when there is no activity or no stored value. The only caller passes the
     * device IP as strDevUID.
     */
    public int getWiredZoneChannel(String strDevUID, int zoneId) {
        if (activity == null) {
            return -1;
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + strDevUID, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return -1;
        }
        return sharedPreferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneId, -1);
    }

    // Builds the request parameters for the next page of at most 10 devices
    private List<UniChannelLatestMessageParams> buildChannelParams(List<UniDeviceInfo> list) {
        // Cleared even when list is null, so keys of an earlier page never leak into this page's
        // removal.
        pendingKeys.clear();
        boolean canLinkAp;
        List<UniChannelLatestMessageParams> params = new ArrayList<>();

        if (list == null) {
            return params;
        }

        int end = list.size();
        int count = end;
        // For 23 devices at pageOffset 20, 20 + 10 exceeds 23, so end is 23 and the page holds
        // three devices. At pageOffset 0, end is 10.
        if (pageOffset + 10 <= count) {
            end = pageOffset + 10;
        } else {
            end = count;
        }

        for (int i = pageOffset; i < end; i++) {
            UniDeviceInfo info = list.get(i);
            canLinkAp = ProviderHub.getDeviceCacheProvider().isCanLinkAp(info);
            UniChannelLatestMessageParams channelParams = ProviderHub.getChannelProvider().createChannelParams(info.getSnCode(), canLinkAp);
            params.add(channelParams);
            addChannelKeys(channelParams, canLinkAp);
        }
        // pageOffset moves past this page before the request is sent, and hasMore compares against
        // it.
        pageOffset = end;
        return params;
    }

    /**
     * Adds one key per channel id, and one per AP id only when the device can link APs. The format
     * must equal the getUuid of returned items, because onDataLoaded matches keys to returned
     * items by that value.
     */
    private void addChannelKeys(UniChannelLatestMessageParams params, boolean canLinkAp) {
        List<String> channelIds = params.getChannelIds();
        List<String> apIds = params.getApIds();

        for (int i = 0; i < channelIds.size(); i++) {
            String key = channelIds.get(i);
            key = params.getDeviceId() + "$" + key + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingKeys.add(key);
        }

        if (canLinkAp) {
            for (int i = 0; i < apIds.size(); i++) {
                String key = apIds.get(i);
                key = params.getDeviceId() + "$" + key + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingKeys.add(key);
            }
        }
    }

    /**
     * Removes channels that got no answer on this page, merges the new items into the model, and
     * redraws from the model's complete latest list, not only this page.
     */
    private void refreshMessages(List<UniChannelLatestMessageInfo> list) {
        if (messageModel == null) {
            return;
        }

        messageModel.removeChannels(pendingKeys);
        messageModel.updateLatestMessages(list);
        showMessages(messageModel.getLatestMessages(true, true));
    }

    /**
     * Merges channel items (a null list counts as empty) with the push records of the current tab
     * and sorts them through the manager before showing them.
     */
    private void showMessages(List<UniChannelLatestMessageInfo> list) {
        List<Object> messages = new ArrayList<>();
        if (list != null) {
            messages.addAll(list);
        }

        // messageType doubles as the push record type, so the records follow the selected tab.
        List<PushMsgHolder> pushMsgs = PushMsgDao.getInstance().queryByType(messageType);
        messages.addAll(pushMsgs);
        MessageCenterManager.getInstance().sortMessages(messages);
        mView.get().showMessages(messages);
        mView.get().setLoadingState(messageType);
        // Only tab 0 replaces the manager's cached list, so the other tabs never overwrite the
        // all-devices cache.
        if (messageType == 0) {
            MessageCenterManager.getInstance().setMessageList(messages);
        }
        MessageCenterManager.getInstance().refreshRedPoints(messages);
        // While the message tab is active, the first row is opened at once through
        // deleteMessage(0), or the empty page is shown when there are no rows.
        if (ProviderHub.getDmssCompatibleProvider().isMessageTabActive()) {
            if (adapter.getCount() > 0) {
                deleteMessage(0);
            } else {
                notifyEmptyFragment();
            }
        }
    }

    /**
     * Posts the event that switches the message tab's detail pane to the empty local-push page.
     * The tab check is repeated here, so the event is only posted while the tab is active.
     */
    private void notifyEmptyFragment() {
        if (ProviderHub.getDmssCompatibleProvider().isMessageTabActive()) {
            Bundle extras = new Bundle();
            extras.putString("message_3page_flag_key", "message_local_push_empty_fragment_flag");
            new MessageCenterEvent("message_3page_action", extras).notifyEvent();
        }
    }

    /**
     * Handles source 10. msg fields are 0 device name, 1 device uid, 2 part id, 4 date time and 5
     * stored message id, so at least six fields are needed.
     */
    private void handleAlarmBoxBundle(Bundle bundle) {
        if (bundle == null || bundle.getInt("source") != 10) {
            return;
        }
        String msgStr = bundle.getString("msg");
        String[] msg = msgStr.split("::");
        String strDevName = msg[0];
        String strDevUID = msg[1];
        int nId = Integer.valueOf(msg[2]);
        String strDateTime = msg[4];
        int strMessageId = Integer.valueOf(msg[5]);
        Messages item = MessagesDao.getInstance().getById(strMessageId);
        // The stored message, if it is still there, is marked checked before navigation, even
        // when a later lookup ends the method.
        if (item != null) {
            item.setChecked(true);
            MessagesDao.getInstance().update(item);
        }
        Device device = DeviceManager.instance().getDeviceByUID(strDevUID);
        if (device == null)
            return;
        AlarmPart alarmPart = AlarmPartDao.getInstance().getPart(device.getIp(), nId);
        // An associated device of type 0 opens its channel's event tab with a new Messages holding
        // only name and time. Any other type is cast to DoorDevice and opened by device id.
        Device associatedDevice = DeviceManager.instance().getDeviceByChannelID(alarmPart.getAssDeviceChannelId());
        if (associatedDevice != null) {
            if (associatedDevice.getType() == 0) {
                Channel channel = ChannelManager.instance().getChannelByID(alarmPart.getAssDeviceChannelId());
                if (channel == null)
                    return;
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                Messages message = new Messages();
                message.setDeviceName(strDevName);
                message.setAlarmTime(strDateTime);
                extras.putSerializable("Message", message);
                extras.putInt("ChannelID", channel.getId());
                intent.putExtras(extras);
                intent.setClass(activity, EventsTabActivity.class);
                activity.startActivity(intent);
            } else {
                DoorDevice doorDevice = (DoorDevice) associatedDevice;
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putInt("DeviceType", 1);
                extras.putInt("DeviceID", doorDevice.getId());
                intent.putExtras(extras);
                intent.setClass(activity, EventsTabActivity.class);
                activity.startActivity(intent);
            }
        } else {
            // With no associated device, the push record matching the whole msg string is used.
            // Only the four listed alarm types are opened, and only when a wired zone channel was
            // stored.
            int pos = PushMsgDao.getInstance().findIndex(bundle.getString("msg"));
            PushMsgHolder pushMsg = PushMsgDao.getInstance().getByIndex(pos);
            if ("AreaAlarm".equals(pushMsg.getmStrAlarmType()) || "SystemTamper".equals(pushMsg.getmStrAlarmType())
                    || "ZoneModuleLost".equals(pushMsg.getmStrAlarmType()) || "ACLoss".equals(pushMsg.getmStrAlarmType())) {

                Device pushDevice = DeviceManager.instance().getDeviceByUID(pushMsg.getmStrUID());
                String deviceIP = pushDevice.getIp();

                // The device IP and the zone number select the stored channel, and -1 means none,
                // so no screen is opened.
                int cblChnID = getWiredZoneChannel(deviceIP, pushMsg.getmZoneNo());
                if (cblChnID != -1) {
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    item.setDeviceName(pushMsg.getmStrDevName());
                    item.setAlarmTime(pushMsg.mStrDateTime);
                    item.setZoneNo(pushMsg.getmZoneNo());
                    extras.putSerializable("Message", item);
                    extras.putInt("ChannelID", cblChnID);
                    extras.putInt("DeviceType", 0);
                    intent.putExtras(extras);
                    intent.setClass(activity, EventsTabActivity.class);
                    activity.startActivity(intent);
                }


            }
        }


    }


    /**
     * Requires msgId to be a decimal integer string, or Integer.valueOf throws. The view is asked
     * to remove the UserPushMessage with that id, and the returned true stops the dispatch.
     */
    private boolean handleSysPush(Bundle bundle) {
        boolean isSysPush = bundle.getBoolean("sys_push", false);
        if (isSysPush) {
            UniPushCenterMessageInfo item = new UniPushCenterMessageInfo();
            String msgId = bundle.getString("msgId");
            int id = Integer.valueOf(msgId);
            item.setId(id);
            item.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
            mView.get().removeMessage(item);
        }

        return isSysPush;
    }

    /**
     * Same parsing as handleSysPush, but the item is typed SystemMessage and passed to the view's
     * showMessage.
     */
    private boolean handleSysPushReal(Bundle bundle) {
        boolean isSysPushReal = bundle.getBoolean("sys_push_real", false);
        if (isSysPushReal) {
            UniPushCenterMessageInfo item = new UniPushCenterMessageInfo();
            String msgId = bundle.getString("msgId");
            int id = Integer.valueOf(msgId);
            item.setId(id);
            item.mMsgType = UniMessageInfo.MsgType.SystemMessage;
            mView.get().showMessage(item);
        }

        return isSysPushReal;
    }


    /**
     * Handles source 8. A matching push record of type AnatomyTempDetectToPhone opens its detail
     * and stops there.
     */
    private void handleSourceBundle(Bundle bundle) {
        if (bundle == null)
            return;

        int source = bundle.getInt("source");
        if (source != 8)
            return;
        String msgStr = bundle.getString("msg");
        String[] msg = msgStr.split("::");
        String pushMsgJson = bundle.getString("msg");
        final int pos = PushMsgDao.getInstance().findIndex(pushMsgJson);
        if (pos != -1) {
            PushMsgHolder item = PushMsgDao.getInstance().getByIndex(pos);
            if ("AnatomyTempDetectToPhone".equals(item.getmStrAlarmType())) {
                openPushDetail(item);
                return;
            }
        }

        // Only a nine-field alarmPIR message whose last field is "true" goes on to the door event
        // tab.
        if (msg.length == 9) {
            if (msg[1].equals("alarmPIR")) {
                if (msg[8].equals("true")) {
                    // Cloud device ids are offset by 1000000
                    DeviceEntity entity = DeviceDao.getInstance(activity, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(msg[3]) - 1000000);
                    if (entity == null) {
                        return;
                    }
                    Device device = entity.toDevice();
                    Bundle bundleNew = new Bundle();
                    // Rebuilds a five-field message of device name, field 3, "0", alarm type and
                    // field 6 for the door events route.
                    bundleNew.putString("msg", device.getDeviceName() + "::" + msg[3] + "::" + "0" + "::" + msg[1] + "::" + msg[6]);
                    Postcard builder = ARouter.getInstance().build("/MainModule/activity/DoorPushEventsTabActivityPath");
                    builder.with(bundleNew);
                    builder.navigation();
                }
            }
        }


    }


    /**
     * Handles every source except 8 and 10. The message must pass isValidPushMsg, must not be of
     * type BatteryLowPower, and must carry both isPushEvent and isGoToPushTab before anything
     * opens.
     */
    private void handlePushEvent(Bundle bundle) {
        if (bundle == null || bundle.getInt("source") == 8 || bundle.getInt("source") == 10) {
            return;
        }
        if(!isValidPushMsg(bundle)){
            return;
        }
        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isGoToPushTab = bundle.getBoolean("isGoToPushTab", false);

        if (bundle.getString("msg") != null) {
            // Field 3 of the message is the alarm type.
            String alarmType = bundle.getString("msg").split("::")[3];
            if("BatteryLowPower".equals(alarmType)){
                return;
            }
        }

        if (isPushEvent && isGoToPushTab) {
            final int pos = PushMsgDao.getInstance().findIndex(bundle.getString("msg"));

            // Without a stored record the detail opens straight from the message string, using
            // whatever linkChannelNums already holds.
            if (pos == -1) {
                openAlarmDetail(bundle.getString("msg"), 0);
            } else {
                PushMsgHolder item = PushMsgDao.getInstance().getByIndex(pos);
                // AlarmLocal records without a part name and every AlarmBoxAlarm record first
                // fetch their alarm configuration, which sets linkChannelNums, and open the detail
                // only from the callback.
                if (item.getmStrAlarmType().equals("AlarmLocal") && TextUtils.isEmpty(item.getmPartName())) {
                    loadLocalAlarmAndOpen(bundle.getString("msg"), item);
                } else if (item.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                    loadAlarmInfoAndOpen(bundle.getString("msg"), item);
                } else {
                    if ("TrafficJunction".equals(item.getmStrAlarmType()) ||
                            "AnatomyTempDetectToPhone".equals(item.getmStrAlarmType())) {
                        openPushDetail(item);
                        return;
                    }
                    openAlarmDetail(bundle.getString("msg"), 0);
                }
            }
        }
    }

    /**
     * Field 1 must be a device id and field 2 a channel number, both parsable as integers, or
     * parseInt throws.
     */
    private boolean isValidPushMsg(Bundle bundle) {
        String msgStr = bundle.getString("msg");
        if(msgStr == null){
            return false;
        }
        String [] msg= msgStr.split("::");
        String strACMUID = msg[1];
        String strACMNum = msg[2];
        int deviceID = Integer.parseInt(strACMUID);
        // Ids from 1000000 on refer to cloud devices
        if(deviceID >= 1000000){
            DeviceEntity device = DeviceDao.getInstance(activity,ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(deviceID-1000000);
            if(device == null){
                return false;
            }
            if(ChannelDao.getInstance(activity,ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getSN(),Integer.parseInt(strACMNum)) == null){
                return false;
            }
        }else{
            // For local ids a missing channel is accepted only for AlarmBoxAlarm or AlarmLocal
            // (case-insensitive) and only when the device with that id exists. Any other type is
            // rejected.
            int channelId = Integer.parseInt(strACMUID);
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(strACMUID), Integer.parseInt(strACMNum));
            if(channel == null){
                if (("AlarmBoxAlarm".equalsIgnoreCase(msg[3]) || "AlarmLocal".equalsIgnoreCase(msg[3]))){
                    Device device = DeviceManager.instance().getDeviceByID(channelId);
                    if (device == null) {
                        return false;
                    }
                }
                else{
                    return false;
                }

            }
        }

        return true;
    }


    /**
     * While the message tab is active, every alarm type goes to the main provider's
     * showEventDetail. Otherwise the screen is chosen by field 3 of the message. chooseChannel is
     * 0 from every caller in this class.
     */
    private void openAlarmDetail(String pushMsgJson, int chooseChannel) {
        String[] msg = pushMsgJson.split("::");
        if (ProviderHub.getDmssCompatibleProvider().isMessageTabActive()) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", pushMsgJson);
            bundle.putInt("pushType", chooseChannel);
            bundle.putSerializable("linkChannelNums", linkChannelNums);
            bundle.putBoolean("is_from_notify",true);
            ProviderHub.getDmssMainProvider().showEventDetail(bundle);
        } else {
            String strAlarmType = msg[3];
            if (strAlarmType.equals("FaceComparision")) {
                Intent intent = new Intent();
                intent.putExtra("msg", pushMsgJson);
                intent.putExtra("pushType", chooseChannel);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.putExtra("isFromNotification", true);
                // A face comparison message with more than 17 fields opens the stranger detail,
                // and a shorter one opens the plain face detail.
                if (msg.length > 17) {
                    intent.setClass(activity, FaceDetectStrangerDetail.class);
                } else {
                    intent.setClass(activity, FaceDetectDetail.class);
                }
                activity.startActivity(intent);
            } else if (strAlarmType.equals("FaceComparision&FaceDetection")) {
                Intent intent = new Intent();
                intent.putExtra("msg", pushMsgJson);
                intent.putExtra("pushType", chooseChannel);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(activity, FaceDetectStrangerDetail.class);
                activity.startActivity(intent);
            } else if (strAlarmType.equals("CrossLineDetection") && msg.length > 10) {
                Intent intent = new Intent();
                intent.putExtra("msg", pushMsgJson);
                intent.putExtra("pushType", chooseChannel);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);

                activity.startActivity(intent);

            } else if (strAlarmType.equals("CrossRegionDetection") && msg.length > 10) {
                Intent intent = new Intent();
                intent.putExtra("msg", pushMsgJson);
                intent.putExtra("pushType", chooseChannel);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);

                activity.startActivity(intent);

            } else {
                Bundle mBundle = new Bundle();
                mBundle.putString("msg", pushMsgJson);
                mBundle.putInt("pushType", chooseChannel);
                mBundle.putIntArray("linkChannelNums", linkChannelNums);
                Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
                builder.with(mBundle);
                builder.navigation();
            }


        }
    }

    /**
     * Opens the record-based detail for TrafficJunction and AnatomyTempDetectToPhone. Other types
     * open nothing.
     */
    public void openPushDetail(PushMsgHolder item) {
        if (item.getmStrAlarmType().equals("TrafficJunction")) {
            Intent intent = new Intent();
            intent.putExtra("msgHolder", item);
            intent.putExtra("msg", item.getmParseMsg());
            intent.setClass(activity, TrafficJunctionActivity.class);
            activity.startActivity(intent);
        } else if ("AnatomyTempDetectToPhone".equals(item.getmStrAlarmType())) {
            Intent intent = new Intent();
            intent.putExtra("msgHolder", item);
            intent.putExtra("msg", item.getmParseMsg());
            intent.setClass(activity, AnatomyTempDetectActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Fetches the alarm input configuration for the record's device and real channel number behind
     * a progress dialog. On success it turns the record mask into linkChannelNums, stores them
     * under "AlarmLocal" and opens the detail. On failure it shows the provider's error text.
     */
    private void loadLocalAlarmAndOpen(String pushMsgJson, PushMsgHolder item) {
        showProgress();
        Device device = DeviceManager.instance().getDeviceByID(item.getmDeviceId());
        AlarmInputGetTask task = new AlarmInputGetTask(device, item.getmRealChannelNum(), new AlarmInputGetTask.GetCallback() {
            @Override
            public void onGetResult(int resultCode, CFG_ALARMIN_INFO info) {
                dismissProgress();
                if (resultCode != 0) {
                    String reason = ProviderHub.getAppProvider().getErrorMessage(resultCode, activity);
                    mView.get().showToastInfo(reason, Toast.LENGTH_SHORT);
                } else {
                    linkChannelNums = StringUtility.getUseFulChns(info.stuEventHandler.dwRecordMask);
                    for (int i = 0; i < linkChannelNums.length; i++) {
                        LogHelper.i(TAG, "alarm channelNum:" + linkChannelNums[i], null);
                    }
                    // No linked channel configured: fall back to the alarm's own channel
                    if (linkChannelNums.length == 0) {
                        linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        // With a channel count of 4, a real channel number of 6 becomes 3, while 2
                        // stays 2. A value equal to the count is kept as it is.
                        if (item.getmRealChannelNum() > channelCount) {
                            linkChannelNums[0] = channelCount - 1;
                        } else {
                            linkChannelNums[0] = item.getmRealChannelNum();
                        }
                    }
                    saveLinkAlarmChannel(linkChannelNums, device, item.getmRealChannelNum(), "AlarmLocal");
                    openAlarmDetail(pushMsgJson, 0);
                }
            }
        });
        task.execute();
    }

    /**
     * Same flow as loadLocalAlarmAndOpen, but it reads the local extended alarm configuration and
     * stores the channels under "AlarmBoxAlarm".
     */
    private void loadAlarmInfoAndOpen(String pushMsgJson, PushMsgHolder item) {
        showProgress();
        Device device = DeviceManager.instance().getDeviceByID(item.getmDeviceId());
        FetchLocalAlarmTask task = new FetchLocalAlarmTask(device, item.getmRealChannelNum(), new FetchLocalAlarmTask.FetchListener() {
            @Override
            public void onFetchResult(int resultCode, LoginHandle userId, CFG_LOCAL_EXT_ALARME_INFO cfg_local_ext_alarme_info) {
                dismissProgress();
                if (resultCode != 0) {
                    String reason = ProviderHub.getAppProvider().getErrorMessage(resultCode, activity);
                    mView.get().showToastInfo(reason, Toast.LENGTH_SHORT);
                } else {
                    linkChannelNums = StringUtility.getUseFulChns(cfg_local_ext_alarme_info.stuEventHandler.dwRecordMask);
                    for (int i = 0; i < linkChannelNums.length; i++) {
                        LogHelper.i(TAG, "alarm channelNum:" + linkChannelNums[i], null);
                    }
                    // No linked channel configured: fall back to the alarm's own channel
                    if (linkChannelNums.length == 0) {
                        linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                        // With a channel count of 8, a real channel number of 9 becomes 7, while 5
                        // stays 5.
                        if (item.getmRealChannelNum() > channelCount) {
                            linkChannelNums[0] = channelCount - 1;
                        } else {
                            linkChannelNums[0] = item.getmRealChannelNum();
                        }
                    }
                    saveLinkAlarmChannel(linkChannelNums, device, item.getmRealChannelNum(), "AlarmBoxAlarm");
                    openAlarmDetail(pushMsgJson, 0);
                }
            }
        });
        task.execute();
    }

    /**
     * Stores the channels per device as JSON of the shape {typeName: {alarmNum: [channels]}}.
     * Other types and alarm numbers are kept, and the same alarmNum is replaced. For example,
     * saving AlarmBoxAlarm 2 with [3,5] into {"AlarmLocal":{"1":[0]}} gives
     * {"AlarmLocal":{"1":[0]},"AlarmBoxAlarm":{"2":[3,5]}}. If the stored text is not valid JSON,
     * the exception is caught and nothing is saved.
     */
    private void saveLinkAlarmChannel(int[] channelNums, Device device, int alarmNum, String typeName) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int channelNum : channelNums) {
                jsonArray.put(channelNum);
            }
            String oldStr = DeviceManager.instance().getLinkAlarmChannel(device.getId());
            if (!TextUtils.isEmpty(oldStr)) {
                JSONObject object = new JSONObject(oldStr);
                if (object.has(typeName)) {
                    JSONObject type = object.getJSONObject(typeName);
                    type.put(String.valueOf(alarmNum), jsonArray);
                    object.put(typeName, type);
                } else {
                    JSONObject type = new JSONObject();
                    type.put(String.valueOf(alarmNum), jsonArray);
                    object.put(typeName, type);
                }
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), object.toString());
                LogHelper.d(TAG, "no old ,new alarmNum = " + alarmNum + ", saveLinkAlarm = " + object.toString(), null);
            } else {
                JSONObject type = new JSONObject();
                type.put(String.valueOf(alarmNum), jsonArray);
                JSONObject wrapper = new JSONObject();
                wrapper.put(typeName, type);
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), wrapper.toString());
                LogHelper.d(TAG, "no old, alarmNum = " + alarmNum + ", saveLinkAlarm = " + wrapper.toString(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before showProgress has created the dialog. The instance is kept and reused by
     * the next showProgress.
     */
    final void dismissProgress() {
        if (activity != null) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * The activity must be a FragmentActivity, since the cast fails otherwise. The dialog is
     * created once and shown again on later calls.
     */
    final void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialogFragment();
        progressDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    /**
     * Empties only the view's list. The MessageCenterManager cache is left untouched.
     */
    public void clearList() {
        mView.get().showMessages(new ArrayList<>());
    }

}

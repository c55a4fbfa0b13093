/*
 * Implements the message manager by sending each call to one of three places: MessageProvider
 * (dataManager) for remote lists, details and deletes, MessageRepository (cacheManager) for cached
 * channel-latest entries and alarms, and the MessageCenterManager and ProviderHub singletons for
 * flags, filters and push settings. Asynchronous calls wrap their work in a BaseRxOnSubscribe,
 * start it with mRxThread and post the result to a Handler as message what 1. init must run first
 * to fill both manager fields. uninit clears them, so a task that runs afterwards throws
 * BusinessException(4002) from doTask instead of reaching the provider. Repository observables are
 * subscribed here, and their subscriptions are also handed to mRxThread.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.os.Handler;

import app.message.center.MessageCenterManager;
import app.provider3.ProviderHub;
import app.message.MessageManager;
import app.core.main.message.handler.BaseAuthHandler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class MessageProvider2 extends BaseProvider implements MessageManager {
    /**
     * Source for remote message data; set in init, nulled in uninit, and checked inside every
     * worker task before use.
     */
    private MessageProvider dataManager;
    /**
     * Local cache of per-channel latest messages and alarm records; set in init and used without a
     * null check, so init must precede every method that touches it.
     */
    private MessageRepository cacheManager;
    /**
     * Nothing in this class assigns it; uninit cancels it and empties its queue only when it is
     * non-null.
     */
    private BaseAuthHandler handler;
    @Override
    public void deleteCloudDeviceMessages(String parentId) {
        MessageCenterManager.getInstance().removeDeviceMessages(parentId);
    }

    @Override
    public void readMessage(String channelId) {
        cacheManager.deleteChildChannel(channelId);
    }

    @Override
    public void getSystemMessageDetail(final long alarmMsgId, final Handler handler) {
        // The task is built around the caller's Handler; doTask runs later on the thread mRxThread
        // creates, not on the calling thread.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The check runs at task time, not at call time, so a request queued just before
                // uninit still stops here with BusinessException(4002).
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                UniSystemMessageInfo messageInfo = dataManager.getSystemMessage(alarmMsgId);
                // Posts the detail, which may be null, to the captured handler parameter.
                handler.obtainMessage(1, messageInfo).sendToTarget();
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void getMoreVideoMessageList(final String deviceId, final String channelId, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }

                // This call is the only difference from getVideoMessageList, which uses
                // refreshVideoMessages with the same device and channel ids.
                List<VideoMessageInfo> messageInfos = dataManager.fetchNextVideoMessages(deviceId, channelId);
                // This local shadows the parameter: it is the Handler read back from the task, and
                // nothing is posted when that is null.
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, messageInfos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void getVideoMessageList(final String deviceId, final String channelId, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }

                List<VideoMessageInfo> messageInfos = dataManager.refreshVideoMessages(deviceId, channelId);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, messageInfos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void getPersonalMessageList(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }

                // getNewPersonalMessageList differs only in calling fetchNextUserPush instead of
                // refreshUserPushMessages.
                List<UniUserPushMessageInfo> userPushMessageInfos = dataManager.refreshUserPushMessages();
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, userPushMessageInfos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void getNewPersonalMessageList(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }

                List<UniUserPushMessageInfo> userPushMessageInfos = dataManager.fetchNextUserPush();
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, userPushMessageInfos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void requestUnreadCount(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                // The whole map keyed by String is posted as the message object; no counting is
                // done here.
                HashMap<String, UniPushCenterMessageInfo> centerMessageInfoList =
                        dataManager.getPushCenterMessages();
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, centerMessageInfoList).sendToTarget();
                }
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void loadSystemMessages(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                // Uses refreshSystemMessages and the captured handler, while updateSystemMessages
                // uses fetchSystemMessages and the Handler from getHander.
                List<UniSystemMessageInfo> messageInfos= dataManager.refreshSystemMessages();
                handler.obtainMessage(1, messageInfos).sendToTarget();
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Both managers come from static getInstance calls instead of being created here.
        dataManager = MessageProvider.getInstance();

        cacheManager = MessageRepository.getInstance();
    }

    @Override
    public void updateSystemMessages(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                List<UniSystemMessageInfo> messageInfos= dataManager.fetchSystemMessages();
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, messageInfos).sendToTarget();
                }
            }
        };
        mRxThread.createThread(rxOnSubscribe);

    }

    @Override
    public void setMessageEnabled(boolean enable) {
        MessageCenterManager.getInstance().setTabPointEnabled(enable);
    }

    @Override
    public void setSoundEnabled(boolean enable) {
        // Passes the flag straight to the repository's clearChannelLatest. No other setting is
        // changed here.
        cacheManager.clearChannelLatest(enable);
    }

    @Override
    public void requestMessageList() {
        MessageCenterManager.getInstance().refreshLatestMessages();
    }

    @Override
    public void stopPolling() {
        // Clears every cache the repository holds.
        cacheManager.clearAllCaches();
    }

    @Override
    public void connectPush() {
        MessageCenterManager.getInstance().clearPushMessages();
    }

    @Override
    public void clearAccountMessages() {
        // Clears the personal and system new-message flags only. The alarm flag is set separately
        // through setNewMessageAnimationPending.
        MessageCenterManager.getInstance().setHasNewPersonalMsg(false);
        MessageCenterManager.getInstance().setHasNewSystemMsg(false);
    }

    @Override
    public void uninit() {
        super.uninit();
        // After this, removeMessageById returns without doing anything, and queued worker tasks
        // throw BusinessException(4002).
        dataManager = null;
        cacheManager = null;
        if (handler != null) {
            handler.cancle();
            // On a Handler, removeCallbacksAndMessages(null) drops every pending message and
            // callback, so nothing queued is delivered after uninit.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean isNewMessageAnimationPending() {
        // Reads the flag written by setNewMessageAnimationPending.
        return MessageCenterManager.getInstance().getHasNewAlarmMsg();
    }

    @Override
    public void reloadMessages() {
        MessageCenterManager.getInstance().loadLatestMessages();
    }

    @Override
    public void deleteLocalDeviceMessages(String parentId) {
        MessageCenterManager.getInstance().removePushMessagesByUid(parentId);
    }

    @Override
    public boolean hasUnreadMessage() {
        // Reports the tab-point flag written by setMessageEnabled.
        return MessageCenterManager.getInstance().getTabPointEnabled();
    }

    @Override
    public void queryMessagesSince(final String startTime, final String endTime, final long timestamp, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                // startTime, endTime and timestamp go to loadLinkageMessages unchanged.
                List<UniLinkageMessageInfo> linkageMessages= dataManager.loadLinkageMessages(startTime, endTime, timestamp);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, linkageMessages).sendToTarget();
                }
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void setChannelStatus(String channelId, int flag) {
        cacheManager.updateChannelUnread(channelId, flag);
    }

    @Override
    public void deleteVideoMessages(final List<Long> ids, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }

                // The boolean is boxed and posted to the captured handler parameter.
                boolean success= dataManager.deleteVideoMessages(ids);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void removeChannels(List<String> lastIds) {
        // An empty list returns at once; a null list throws NullPointerException on size().
        if (lastIds.size() == 0) {
            return;
        }
        for (String s : lastIds) {
            // Each id is removed with its own repository call.
            cacheManager.removeChannelLatest(s);
        }
    }

    @Override
    public void updateLatestMessages(List<UniChannelLatestMessageInfo> lastMsgInfo) {
        cacheManager.saveChannelLatest(lastMsgInfo);
    }

    @Override
    public void requestLatestMessages(final List<UniChannelLatestMessageParams> params, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                // Stays null when params is empty, so no remote request is made and the handler
                // receives what 1 with a null object.
                List<UniChannelLatestMessageInfo> infos = null;
                if (params.size() > 0) {
                    // The query goes to the SaaS provider from ProviderHub, not to dataManager,
                    // yet dataManager must still be non-null above. MessageProvider.timeoutMs is
                    // passed as its timeout argument.
                    infos = ProviderHub.getSaasProvider().getChannelLatestMessages(params, MessageProvider.timeoutMs);
                }
                handler.obtainMessage(1, infos).sendToTarget();
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void requestMessages(final int childType, final String deviceId, final String channelId, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                boolean result = false;
                // Only a childType equal to the ordinal of ChildType.Ap takes the AP sync; every
                // other value, including any out of the enum's range, takes syncChannelMessages.
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    // A new empty list is passed on each call.
                    result = ProviderHub.getSaasProvider().syncApMessages(deviceId, channelId, new ArrayList(), MessageProvider.timeoutMs);
                } else {
                    result = ProviderHub.getSaasProvider().syncChannelMessages(deviceId, channelId, new ArrayList(), MessageProvider.timeoutMs, "");
                }
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void subscribeUpdates(final Subscriber subscriber) {
        // A null subscriber is ignored, so nothing is subscribed or registered.
        if (subscriber == null) {
            return;
        }
        // The subscription is kept by mRxThread together with the worker tasks.
        Subscription sub = cacheManager
                .observeChannelLatest()
                .subscribe(subscriber);
        mRxThread.addSubscription(sub);
    }

    @Override
    public void getPersonalMessageDetail(final long id, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (dataManager == null) {
                    throw new BusinessException(4002);
                }
                UniUserPushMessageInfo result= dataManager.getUserPushMessage(id);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        mRxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void markRead(int messageType, List<Long> ids) {
        // Removes the repository alarms of this type whose ids are in the list.
        cacheManager.removeAlarms(messageType, ids);
    }

    @Override
    public void removeMessageById(long messageId) {
        // Runs on the calling thread; after uninit it silently does nothing.
        if (dataManager == null) {
            return;
        }
        dataManager.acknowledgeMessage(messageId);
    }

    @Override
    public void handleMessage(Object object) {
        // A PushMsgHolder is added as a push message. Any other object is cast to String: another
        // type throws ClassCastException, and null passes the cast and reaches receiveNewMessage
        // as null.
        if (object instanceof PushMsgHolder) {
            MessageCenterManager.getInstance().addPushMessage((PushMsgHolder) object);
        } else {
            String message = (String)object;
            MessageCenterManager.getInstance().receiveNewMessage(message);
        }
    }

    @Override
    public void addLatestMessage(UniChannelLatestMessageInfo info) {
        // The cache entry is updated first, then checkAlarm runs with the same info's child type,
        // device id and child id.
        cacheManager.updateChannelLatest(info);
        cacheManager.checkAlarm(info.getChildType(), info.getDeviceId(), info.getChildId());
    }

    @Override
    public List<UniChannelLatestMessageInfo> getLatestMessages(boolean hide, boolean all) {
        // Both flags are passed to the repository unchanged.
        return cacheManager.getChannelLatestList(hide, all);
    }

    @Override
    public void loadMessages(int messageType, String deviceId, String channelId,
                             String applyStartTime, String endTime,
                             Subscriber subscriber) {
        // Subscribes to repository alarms filtered by type, device, channel and time range; the
        // subscription goes to mRxThread.
        Subscription sub = cacheManager
                .observeAlarms(messageType, deviceId, channelId, applyStartTime, endTime)
                .subscribe(subscriber);
        mRxThread.addSubscription(sub);
    }

    @Override
    public void setNewMessageAnimationPending(boolean pending) {
        MessageCenterManager.getInstance().setHasNewAlarmMsg(pending);
    }

    @Override
    public void refreshUnreadState() {
        MessageCenterManager.getInstance().refreshMessageCenter();
    }

    /** Kept for the account that just signed in, under "message_login_time". */
    @Override
    public void saveLoginTime(long time) {
        // Reads preferences through mContext, which init sets, so this needs init to have run.
        PreferencesHelper.getInstance(mContext).set("message_login_time", time);
    }

    /*
     * The account's push switch and receive period are kept by the push config service.
     */

    @Override
    public void getSubscribeState(Handler handler) {
        // The push config provider delivers the result to the given handler.
        ProviderHub.getPushConfigProvider().requestAlarmList(handler);
    }

    @Override
    public void setSubscribeState(int status, String period, Handler handler) {
        ProviderHub.getPushConfigProvider().requestAlarm(status, period, handler);
    }

    @Override
    public void setSubscribeEnabled(boolean enabled) {
        ProviderHub.getPushConfigProvider().setAlarmSound(enabled);
    }

    @Override
    public int getMessageFrom() {
        // Returns the cloud filter type kept by the app provider.
        return ProviderHub.getAppProvider().getCloudMessageFilterType();
    }

    @Override
    public void setCloudMessageType(int type) {
        ProviderHub.getAppProvider().setCloudMessageFilterType(type);
    }

    @Override
    public void setLocalMessageType(int type) {
        ProviderHub.getAppProvider().setLocalMessageFilterType(type);
    }
}

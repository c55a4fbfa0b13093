package app.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.db.PushMsgHolder;

import java.util.List;

import rx.Subscriber;

/**
 * Methods that take a Handler return void, so the Handler is the only channel in their signatures
 * through which a result can come back.
 */
public interface MessageManager extends IBaseProvider {
    /** Drops the message rows of a cloud device (its serial number). */
    void deleteCloudDeviceMessages(String serialNumber);

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean forceRefresh, boolean clearCache);

    void handleMessage(Object msg);

    /** A push of a local device was stored. */
    default void onPushMessageReceived(PushMsgHolder holder) {
        handleMessage(holder);
    }

    /** A push of a cloud device came in. */
    default void onCloudMessageReceived(String message) {
        handleMessage(message);
    }

    /**
     * A Handler delivers messages on the thread of its Looper, so one built on the main Looper
     * receives results on the UI thread.
     */
    void queryMessagesSince(String messageId, String serialNumber, long latestTime, Handler handler);

    void requestLatestMessages(List<UniChannelLatestMessageParams> paramsList, Handler handler);

    /**
     * This takes a raw rx Subscriber, so the type of the items it receives is not checked at
     * compile time.
     */
    void subscribeUpdates(Subscriber subscriber);

    void addLatestMessage(UniChannelLatestMessageInfo latestMessage);

    void markRead(int classType, List<Long> messageIds);

    void requestMessages(int year, String month, String day, Handler handler);

    /**
     * This takes the same raw rx Subscriber type as subscribeUpdates, with no element type.
     */
    void loadMessages(int childType, String deviceId, String channelId, String startTime, String endTime, Subscriber subscriber);

    void removeMessageById(long msgId);

    void getPersonalMessageDetail(long messageId, Handler handler);

    void deleteVideoMessages(List<Long> messageIds, Handler handler);

    void getSystemMessageDetail(long messageId, Handler handler);

    void removeChannels(List<String> serialNumbers);

    void getMoreVideoMessageList(String serialNumber, String channelId, Handler handler);

    void updateLatestMessages(List<UniChannelLatestMessageInfo> latestMessageList);

    void getVideoMessageList(String serialNumber, String channelId, Handler handler);

    void getPersonalMessageList(Handler handler);

    void getNewPersonalMessageList(Handler handler);

    void requestUnreadCount(Handler handler);

    default void getUnreadCount(Handler handler) {
        requestUnreadCount(handler);
    }

    void loadSystemMessages(Handler handler);

    void updateSystemMessages(Handler handler);

    void setMessageEnabled(boolean enabled);

    void setSoundEnabled(boolean enabled);

    /** Asks the message center to reload the cloud channels' latest messages. */
    void requestMessageList();

    void stopPolling();

    void connectPush();

    /** The account's personal and system message marks go (on logout). */
    void clearAccountMessages();

    /** A message came in that the main screen has not animated yet. */
    boolean isNewMessageAnimationPending();

    void setNewMessageAnimationPending(boolean pending);

    /** Reads the local push rows again. */
    void reloadMessages();

    /** The local push records changed: the rows and the tab's red point are worked out again. */
    void refreshUnreadState();

    default void refreshMessages() {
        refreshUnreadState();
    }

    /** Deletes the stored push records of a local device (its uid) and their rows. */
    void deleteLocalDeviceMessages(String uid);

    void setChannelStatus(String channelStatus, int channelId);

    boolean hasUnreadMessage();

    void readMessage(String messageId);

    void saveLoginTime(long time);

    /** The account's push settings (a UniPushConfigInfo as obj of what 1). */
    void getSubscribeState(Handler handler);

    /** Turns the account's push on (1) or off (0) for the receive period; obj of what 1 is the Boolean outcome. */
    void setSubscribeState(int status, String period, Handler handler);

    /** Keeps the push switch on the phone once the server took it. */
    void setSubscribeEnabled(boolean enabled);

    /** The device type filter of the cloud message list (0 all, 1 camera, 2 door, 3 alarm box). */
    int getMessageFrom();

    void setCloudMessageType(int type);

    void setLocalMessageType(int type);
}

package app.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import java.util.List;

import rx.Subscriber;

/**
 * Methods that take a Handler return void, so the Handler is the only channel in their signatures
 * through which a result can come back.
 */
public interface MessageManager extends IBaseProvider {
    void clearMessages(String alarmId);

    List<UniChannelLatestMessageInfo> getLatestMessages(boolean forceRefresh, boolean clearCache);

    void handleMessage(Object msg);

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

    void deleteMessagesByIds(int classType, List<Long> deleteCmdBackIds);

    void requestMessages(int year, String month, String day, Handler handler);

    /**
     * This takes the same raw rx Subscriber type as subscribeUpdates, with no element type.
     */
    void subscribeMessages(int policy, String userId, String serialNumber, String deviceApiVersion, String tabId, Subscriber subscriber);

    void removeMessageById(long msgId);

    void requestMessageDetail(long messageId, Handler handler);

    void markMessagesRead(List<Long> cloudMessageIdsList, Handler handler);

    void markMessageRead(long messageId, Handler handler);

    void removeChannels(List<String> serialNumbers);

    void requestChannelMessages(String messageId, String serialNumber, Handler handler);

    void updateLatestMessages(List<UniChannelLatestMessageInfo> latestMessageList);

    void requestDeviceMessages(String serialNumber, String messageId, Handler handler);

    void refreshMessages(Handler handler);

    void loadMoreMessages(Handler handler);

    void requestUnreadCount(Handler handler);

    void requestSystemMessages(Handler handler);

    void requestAlarmMessages(Handler handler);

    void setMessageEnabled(boolean enabled);

    void setSoundEnabled(boolean enabled);

    void startPolling();

    void stopPolling();

    void connectPush();

    void disconnectPush();

    boolean isPushConnected();

    void clearAllMessages();

    void removeChannel(String aliasValue);

    void setChannelStatus(String channelStatus, int channelId);

    boolean hasUnreadMessages();

    void readMessage(String messageId);
}

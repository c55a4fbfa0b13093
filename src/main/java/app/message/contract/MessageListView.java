/*
 * Display calls for a message list screen. They show, remove or mark messages read, show a
 * channel's latest message, a notice or an empty list, and set tab, channel, unread count and page
 * count. They also end a refresh and set loading and empty states.
 */
package app.message.contract;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface MessageListView extends IBaseView {
    void showEmptyMessage();
    int getSelectedIndex();
    void setSelectedTab(int index);
    void setChannelIndex(int index);
    void setUnreadCount(int count);
    void showMessages(List<Object> messages);
    void setPageCount(int pageCount);
    void removeMessage(UniPushCenterMessageInfo message);
    void showMessageRead(UniPushCenterMessageInfo message,boolean partial);
    void showMessage(UniPushCenterMessageInfo message);
    void showChannelLatest(UniChannelLatestMessageInfo latestMessage);
    void showNotice(String title,String meg,String tab);
    void finishRefresh();
    void setLoadingState(int state);
    void setEmptyState(int state);
}

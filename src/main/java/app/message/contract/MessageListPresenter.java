/*
 * Commands for a message list screen. They cover deleting by position, paging with loadMore,
 * binding data and a swipe adapter, refreshing, loading or clearing messages, and choosing a tab
 * and channel. The contract also exposes a map of messages keyed by string and the list of
 * devices.
 */
package app.message.contract;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.HashMap;
import java.util.List;

public interface MessageListPresenter extends IBasePresenter {
    //删除消息
    void deleteMessage(int position);
    //加载更多数据
    void loadMore();
    //绑定数据
    void bindData(Object obj);
    //绑定适配器
    void bindAdapter(CommonSwipeAdapter adapter);
    //刷新列表
    void refreshList();
    HashMap<String, UniPushCenterMessageInfo> getMessageMap();
    //加载消息
    void loadMessages();
    //清空消息
    void clearMessages();
    //选中tab
    void selectTab(int tab);
    //设置channel
    void setChannel(int channel);
    //获取设备
    List<Device> getDevices();
}

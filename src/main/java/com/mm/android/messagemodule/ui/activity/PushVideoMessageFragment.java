/*
 * Lists video messages for one device channel, or for all of them when the arguments give no
 * device and channel, in a pull-to-refresh list built on BaseMessageFragment. The device serial
 * and channel are read from the arguments in onCreateView, the first load starts in onViewCreated,
 * and refreshData and loadMoreData send pull gestures to the message manager through reusable
 * callbacks. New-video events received while the fragment is visible raise a counter shown in a
 * tip; tapping the tip clears it and reloads. Tapping an item opens the media player by route, a
 * swipe menu deletes single messages, and an empty list swaps in a separate empty layout that has
 * a shop link.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;
import message.alarm.AlarmMessageHelper;
import message.alarm.MessageParser;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.ui.adapter.VideoMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PushVideoMessageFragment extends BaseMessageFragment<VideoMessageInfo> implements AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Empty strings mean no filter; initData overwrites them only for keys that are present in the
     * arguments.
     */
    private String deviceSnCode = "";
    private String channelIndex = "";
    private FrameLayout emptyLayout;
    private TextView unknownNumView;
    /**
     * Number of new video events since the last reset; updateNewMessageTip formats it into the tip
     * text.
     */
    private int newMessageCount;
    private View unknownNewLayout;
    /**
     * Both handlers are created on first use and then reused for every later request of their
     * kind.
     */
    private BaseAuthHandler newMessageCallback;
    private BaseAuthHandler videoListCallback;

    /**
     * The tip is hidden first, then the counter restarts from zero.
     */
    private void resetNewMessageCount() {
        this.updateNewMessageTip(View.GONE);
        this.newMessageCount = 0;
    }

    private void loadVideoList() {
        if(this.videoListCallback == null) {
            // The reply goes to handleLoadResult of the base class, which handles a fresh load.
            this.videoListCallback = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    PushVideoMessageFragment.this.handleLoadResult(msg);
                }
            };
        }

        this.messageManager.getVideoMessageList(this.deviceSnCode, this.channelIndex, this.videoListCallback);
    }

    private String getShopWebsite() {
        String shopUrl = ProviderHub.getAppProvider().getServerHost();
        int shopRes = StringRes.message_module_lorreno_shop_website;
        if(TextUtils.isEmpty(shopUrl)) {
            return this.getResources().getString(shopRes);
        } else {
            if(shopUrl.contains("www.vendor.example")) {
                shopRes = StringRes.message_module_lorreno_shop_website;
            } else if(shopUrl.contains("func.vendor.example")) {
                shopRes = StringRes.message_module_lorreno_shop_website_func;
            } else if(shopUrl.contains("dvl.vendor.example")) {
                shopRes = StringRes.message_module_lorreno_shop_website_dvl;
            }

            return this.getResources().getString(shopRes);
        }
    }

    private void openShop() {
        String shopUrl = this.getShopWebsite();
        Bundle bundle = new Bundle();
        // The shop page opens in the app's web page screen with sharing switched on.
        bundle.putString("url", shopUrl);
        bundle.putBoolean("IS_SUPORT_SHARE", true);
        ProviderHub.getAppProvider().openWebPage(this.getActivity(), bundle);
    }

    /**
     * The count is raised before the tip refreshes, so the text shows the new total.
     */
    private void increaseNewMessageCount() {
        ++this.newMessageCount;
        this.updateNewMessageTip(View.VISIBLE);
    }

    private void refreshVideoList() {
        if(this.newMessageCallback == null) {
            // Results of the next-page request go to handleRefreshResult of the base class.
            this.newMessageCallback = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    PushVideoMessageFragment.this.handleRefreshResult(msg);
                }
            };
        }

        this.messageManager.getMoreVideoMessageList(this.deviceSnCode, this.channelIndex, this.newMessageCallback);
    }

    private void initListView(View fragment) {
        ListView listView = this.refreshListView.getRefreshableView();
        // A zero cache colour hint keeps the list background from being painted with a solid
        // colour while it scrolls.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        // This drawable replaces the empty divider set just above, and it is drawn 1 pixel high.
        listView.setDivider(this.getResources().getDrawable(DrawableRes.message_module_message_system_list_item_divider));
        listView.setDividerHeight(1);
    }

    private void initUnknownTip(View fragment) {
        this.unknownNumView = (TextView)fragment.findViewById(IdRes.unknow_message_num);
        this.unknownNewLayout = fragment.findViewById(IdRes.unknow_new_layout);
        fragment.findViewById(IdRes.dissmiss).setOnClickListener(this);
        this.unknownNewLayout.setOnClickListener(this);
    }

    private void initAllViews(View fragment) {
        this.initViews(fragment);
        this.initListView(fragment);
        this.initUnknownTip(fragment);
    }

    private void initViews(View fragment) {
        this.emptyLayout = (FrameLayout)fragment.findViewById(IdRes.video_message_empty);
        LinearLayout tipLayout = (LinearLayout)fragment.findViewById(IdRes.ll_lorreno_tip);
        // The tip layout starts hidden and nothing in this class shows it again.
        tipLayout.setVisibility(View.GONE);
        TextView shopButton = (TextView)fragment.findViewById(IdRes.lorreno_shop);
        // setFlags replaces every paint flag, so anti-aliasing must be switched back on next.
        shopButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        shopButton.getPaint().setAntiAlias(true);
        shopButton.setText(StringRes.message_module_message_center_lorreno_shop);
        shopButton.setOnClickListener(this);
    }

    @Override
    protected CommonSwipeAdapter<VideoMessageInfo> createAdapter(ArrayList<VideoMessageInfo> data) {
        return new VideoMessageAdapter(LayoutRes.message_module_listitem_video_msg, data, this.getActivity(), this);
    }

    private void updateNewMessageTip(int visible) {
        // Skipped when detached or finishing, because getString and view changes need a live
        // activity; the text is refreshed even when hiding, e.g. a count of 3 is formatted into
        // the tip string.
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            if(this.unknownNumView != null) {
                this.unknownNumView.setText(String.format(this.getString(StringRes.message_message_list_newmsgandclickedupdate), Integer.valueOf(this.newMessageCount)));
            }

            if(this.unknownNewLayout != null) {
                this.unknownNewLayout.setVisibility(visible);
            }

        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.message_module_fragment_videotap_message;
    }

    @Override
    protected void hideEmptyView() {
        // Pulling in both directions is restored whenever there is data, undoing the DISABLED mode
        // that showEmptyView sets.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
        this.emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void refreshData() {
        // The reset comes before the reload, so the tip disappears and counting restarts from
        // events after this reload.
        this.resetNewMessageCount();
        this.loadVideoList();
    }

    @Override
    protected void loadMoreData() {
        this.refreshVideoList();
    }

    @Override
    protected void showEmptyView() {
        // Pulling is disabled while the list is empty, and the base empty view is hidden in favour
        // of emptyLayout.
        this.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.emptyView.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateAdapterData(Message msg) {
        final List list = (List)msg.obj;
        // The first item's id is saved for the video message type through AlarmMessageHelper; a
        // null or empty list saves nothing but still replaces the adapter data.
        if(list != null && list.size() != 0) {
            AlarmMessageHelper.saveLastMessageTime(UniMessageInfo.MsgType.VideoMessage.name(), ((VideoMessageInfo)list.get(0)).getId(), this.getContext());
        }

        this.adapter.replaceData(list);
        ((VideoMessageAdapter)this.adapter).refreshResolvedDeviceId();
        // refreshResolvedDeviceId runs after the data swap, so it sees the new items before the
        // list redraws.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == IdRes.unknow_new_layout) {
            // Tapping the tip clears the count and the message notice, then reloads the list from
            // the start.
            this.resetNewMessageCount();
            this.clearMessageNotice();
            this.refreshData();
        } else if(id == IdRes.dissmiss) {
            // The dismiss button only hides the tip; the count keeps its value, so the next event
            // shows the tip again with the running total.
            this.unknownNewLayout.setVisibility(View.GONE);
        } else if(id == IdRes.lorreno_shop) {
            this.openShop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read here, before onViewCreated starts the first load that uses the device
        // and channel.
        this.initData();
        this.initAllViews(fragment);
        return fragment;
    }

    private void initData() {
        Bundle args = this.getArguments();
        if(args == null) {
            return;
        }

        if(args.containsKey("DEVICE_SNCODE")) {
            this.deviceSnCode = args.getString("DEVICE_SNCODE");
        }

        if(args.containsKey("CHANNEL_INDEX")) {
            this.channelIndex = args.getString("CHANNEL_INDEX");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // An empty list at the moment the view goes away is announced with an event; a null
        // adapter posts nothing.
        if(this.adapter != null && this.adapter.getCount() == 0) {
            EventBus.getDefault().post(new UniMessageEvent("event_message_no_video_message"));
        }

        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions run one ahead of adapter indices, so position 1 maps to item 0.
        VideoMessageInfo videoMessage = (VideoMessageInfo)this.adapter.getItem(position - 1);
        // The video message's fields are copied into an alarm message with a single picture URL,
        // which the play screen receives under MESSAGE_INFO together with the playback flags and
        // the message id.
        UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();
        messageInfo.setDeviceId(videoMessage.getDeviceSnCode());
        messageInfo.setChildId(videoMessage.getChanneIndex());
        messageInfo.setTime(videoMessage.getTime());
        messageInfo.setId(videoMessage.getId());
        messageInfo.setRegion(videoMessage.getRegion());
        messageInfo.setRecordId(videoMessage.getRecordId());
        messageInfo.setToken(videoMessage.getToken());
        messageInfo.setName(videoMessage.mChannelName);
        messageInfo.setRegion(videoMessage.getRegion());
        ArrayList<String> list = new ArrayList<>();
        list.add(videoMessage.mPicUrl);
        messageInfo.setPicurlArray(list);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", messageInfo);
        bundle.putLong("message_id", videoMessage.getId());
        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MediaPlayActivity");
        postcard.with(bundle);
        postcard.navigation();
    }

    @Override
    public void onMenuItemClick(int selectedPosition, int parentPosition, int position) {
        this.showProgressDialog(LayoutRes.common_progressdialog_layout);
        VideoMessageInfo info = (VideoMessageInfo)this.adapter.getItem(position);
        if(info != null) {
            this.deleteVideoMessage(info);
        }

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events that arrive while the fragment is not visible are dropped, so they never add to
        // the count.
        if(this.isVisible()) {
            if(event instanceof UniMessageEvent) {
                String code = ((UniMessageEvent)event).getCode();
                int msg = -1;
                // The hash switch followed by equals maps the event code to a case number; only
                // the new-video code gives case 0.
                switch(code.hashCode()) {
                    case 1940564039:
                        if(code.equals("event_message_new_video_message")) {
                            msg = 0;
                        }
                }

                switch(msg) {
                    case 0:
                        String eventObject = (String)((UniMessageEvent)event).getObject();

                        try {
                            MessageParser parser = new MessageParser.Builder2(eventObject).build();
                            String selectDeviceSnCode = parser.getDeviceId();
                            String selectChannelIndex = parser.getChannelId();
                            // With no device or channel filter every new video event counts; with
                            // a filter, only events whose parsed device id and channel id both
                            // match count. A payload that fails to parse is logged and ignored.
                            if(TextUtils.isEmpty(this.deviceSnCode) || TextUtils.isEmpty(this.channelIndex)) {
                                this.increaseNewMessageCount();
                            }

                            if(TextUtils.equals(selectDeviceSnCode, this.deviceSnCode) && TextUtils.equals(selectChannelIndex, this.channelIndex)) {
                                this.increaseNewMessageCount();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Device ids are resolved again on every resume, before the base class resume runs.
        if(this.adapter != null) {
            ((VideoMessageAdapter)this.adapter).refreshResolvedDeviceId();
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts once the view exists, using the device and channel read in
        // onCreateView.
        this.loadVideoList();
    }

    @Override
    protected void showNetworkError(int errorCode) {
        // After a network error pulling stays enabled so the user can retry, and the custom empty
        // layout is hidden behind the base error view.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.showNetworkError(errorCode);
        this.emptyLayout.setVisibility(View.GONE);
    }

    private void deleteVideoMessage(final VideoMessageInfo videoMessage) {
        this.showProgressDialog(LayoutRes.common_progressdialog_layout);
        List<Long> messageIds = new ArrayList<>();
        // The request carries a list holding just this one message id.
        messageIds.add(Long.valueOf(videoMessage.getId()));
        this.messageManager.deleteVideoMessages(messageIds, new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply is ignored once the fragment is detached or hidden, and the list is
                // left as it was.
                if(PushVideoMessageFragment.this.getActivity() != null && PushVideoMessageFragment.this.isVisible()) {
                    PushVideoMessageFragment.this.cancleProgressDialog();
                    // On success the item is removed locally instead of reloading, and removing
                    // the last one switches to the empty layout; on failure the error tip is only
                    // logged and a toast is shown.
                    if(msg.what == 1) {
                        PushVideoMessageFragment.this.adapter.getData().remove(videoMessage);
                        PushVideoMessageFragment.this.adapter.notifyDataSetChanged();
                        if(PushVideoMessageFragment.this.adapter.getCount() == 0) {
                            PushVideoMessageFragment.this.showEmptyView();
                        }
                    } else {
                        LogUtil.d("Message", "error code:" + BusinessErrorTip.getErrorTip(msg.arg1, PushVideoMessageFragment.this.getActivity()));
                        PushVideoMessageFragment.this.toast(StringRes.message_message_deletefailed, 0);
                    }
                }

            }
        });
    }
}

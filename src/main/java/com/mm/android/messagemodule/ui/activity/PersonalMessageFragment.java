package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.res.anim.ColorRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;
import message.alarm.AlarmMessageHelper;
import app.provider3.ProviderHub;

import com.mm.android.messagemodule.ui.adapter.SystemPushMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of personal push messages. New-message events are counted and shown in an unread banner
 * until the list is reloaded.
 */
public class PersonalMessageFragment extends BaseMessageFragment<UniUserPushMessageInfo> implements AdapterView.OnItemClickListener, View.OnClickListener {
    private int unreadCount;
    View rootView;
    private BaseAuthHandler newMessageCallback;
    /**
     * The banner is hidden before the count is zeroed, so its text is written with the old count
     * but is not visible.
     */
    private void resetUnreadCount() {
        updateUnreadView(View.GONE);
        unreadCount = 0;
    }

    private BaseAuthHandler listCallback;
    private void registerListCallback() {
        // The handler is created once and reused for every full reload.
        if (listCallback == null) {
            listCallback = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleLoadResult(msg);
                    // After each load, the first item's id is saved per user as the latest
                    // personal message id. An empty or missing list saves nothing.
                    if (adapter != null && adapter.getData() != null && adapter.getData().size() != 0) {
                        UniMessageInfo messageInfo = adapter.getData().get(0);
                        AlarmMessageHelper.saveLatestMessageId(UniMessageInfo.MsgType.UserPushMessage.name(), messageInfo.getId(), ProviderHub.getAppProvider().getUserId());
                    }
                }
            };
        }

        messageManager.getPersonalMessageList(listCallback);
    }

    private TextView unreadNumText;
    private View unreadLayout;
    private void incrementUnreadCount() {
        // The count is raised before the view update, so the banner shows the new value. For
        // example, a third event shows 3.
        unreadCount++;
        updateUnreadView(View.VISIBLE);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.message_module_fragment_personal_message;
    }

    @Override
    protected void refreshData() {
        // A full reload always clears the unread banner first.
        resetUnreadCount();
        registerListCallback();
    }



    private void registerNewMessageCallback() {

        if (newMessageCallback == null) {
            newMessageCallback = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleRefreshResult(msg);
                }
            };
        }
        // Loading more reuses a single handler and treats the result as a refresh result.
        messageManager.getNewPersonalMessageList(newMessageCallback);
    }

    @Override
    protected void loadMoreData() {
        registerNewMessageCallback();
    }

    CommonTitle titleBar;
    private void bindUnreadViews(View view) {
        this.unreadNumText = (TextView) view.findViewById(IdRes.unknow_message_num);
        this.unreadLayout = view.findViewById(IdRes.unknow_new_layout);
        view.findViewById(IdRes.dissmiss).setOnClickListener(this);
        this.unreadLayout.setOnClickListener(this);
    }
    private void initTitle(View view){
        this.titleBar = (CommonTitle)view.findViewById(IdRes.title);
        // The title bar is shown only in DMSS-compatible mode.
        if(ProviderHub.getDmssCompatibleProvider().isDmssCompatible()) {
            this.titleBar.setVisibility(View.VISIBLE);
            this.titleBar.initView(0, 0, StringRes.setting_system_message);
            this.titleBar.setBackgroundResource(ColorRes.color_common_all_nav_bg);
        } else {
            this.titleBar.setVisibility(View.GONE);
        }
    }
    /**
     * initViews needs refreshListView, which super.onCreateView sets up, so this must run after
     * it.
     */
    private void initViews3(View view) {
        this.initTitle(view);
        this.initViews(view);
        this.bindUnreadViews(view);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.unknow_new_layout) {
            // Tapping the banner clears the count and notices, then reloads the list.
            this.resetUnreadCount();
            this.clearMessageNotice();
            this.refreshData();
        } else if (id == IdRes.dissmiss) {
            // Dismissing only hides the banner. The count is kept, so the next event shows the
            // accumulated total.
            this.unreadLayout.setVisibility(View.GONE);
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuse the already built view, detaching it from its old parent first
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflation and setup happen only on first creation. Later calls return the same view
            // with its state intact.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initData();
            initViews3(rootView);
        }

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        showProgressDialog(LayoutRes.common_progressdialog_layout);

        // List position 0 is not an adapter item, so positions are shifted down by one.
        final UniMessageInfo messageInfo = adapter.getItem(position - 1);
        if (messageInfo == null) {
            return;
        }

        BaseAuthHandler authHandler = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                PersonalMessageFragment.this.dissmissProgressDialog();
                // The result is dropped if the fragment is hidden or the handler was canceled.
                if (PersonalMessageFragment.this.isVisible() && !isCanceled()) {
                    if (msg.what == 1) {
                        if (msg.arg1 == 0) {

                            UniUserPushMessageInfo messageInfo = (UniUserPushMessageInfo) msg.obj;
                            // The item passed on is the adapter's entry at the same position.
                            UniUserPushMessageInfo localData = adapter.getItem(position - 1);

                            // In DMSS mode, an event is posted instead of starting DetailActivity.
                            // Its bundle uses the same keys as DetailActivity's extras.
                            if (ProviderHub.getDmssCompatibleProvider().isDmssCompatible()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(PersonalMessageContentFragment.userPushMessageInfoKey, localData);
                                bundle.putBoolean("personal_message_detail", true);
                                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.PERSONAL_DETAIL_ACTION, bundle);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), DetailActivity.class);
                                intent.putExtra("personal_message_detail", true);
                                intent.putExtra(PersonalMessageContentFragment.userPushMessageInfoKey, localData);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        };

        ProviderHub.getMessageProvider().getPersonalMessageDetail(messageInfo.getId(), authHandler);
    }

    @Override
    public void onMessageEvent(BaseEvent msgEvent) {
        super.onMessageEvent(msgEvent);
        // Events that arrive while the fragment is not visible do not raise the unread count.
        if (!isVisible()) {
            return;
        }

        if (msgEvent instanceof UniMessageEvent) {
            if ("event_message_new_personal_message".equals(msgEvent.getCode())) {
                incrementUnreadCount();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This loads the list each time the view is created, including when the kept root view is
        // returned again.
        this.registerListCallback();
    }
    private void initData() {
    }

    private void initViews(View view) {
        ListView listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable());// 去掉分割线
        listView.setOnItemClickListener(this);
        // The divider that remains is common_dividerline, one pixel high.
        listView.setDivider(this.getResources().getDrawable(DrawableRes.common_dividerline));
        listView.setDividerHeight(1);
    }

    @Override
    protected CommonSwipeAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> arrayList) {
        return new SystemPushMessageAdapter(LayoutRes.message_module_listitem_sys_msg, arrayList, getActivity());
    }

    @Override
    protected void updateAdapterData(Message msg) {
        // The adapter's data is replaced wholesale, not appended.
        adapter.replaceData((List<UniUserPushMessageInfo>) msg.obj);
        adapter.notifyDataSetChanged();
    }

    private void updateUnreadView(int visibleFlag) {
        // This does nothing when there is no activity or it is finishing. The views may also be
        // null before bindUnreadViews has run.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (unreadNumText != null) {
            unreadNumText.setText(String.format(getString(StringRes.message_message_list_newmsgandclickedupdate), unreadCount));
        }
        if (unreadLayout != null) {
            unreadLayout.setVisibility(visibleFlag);
        }
    }
}

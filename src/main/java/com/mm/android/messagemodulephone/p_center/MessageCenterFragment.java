/*
 * Runs the message center screen: a list of channel message rows fed by a presenter, entry rows
 * for personal and system messages, a type filter popup, and a bottom popup that lists devices.
 * The fragment is the MVP view. initView binds widgets and builds the filter popup; initData then
 * binds the list adapter to the presenter, starts loading and builds the device popup. The
 * presenter calls back through the MessageListView methods to toggle marks, fill the list and end
 * pull-to-refresh. Event-bus events and pull-to-refresh trigger more loads, and taps are routed to
 * the presenter or open other activities.
 */
package com.mm.android.messagemodulephone.p_center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.message.center.MessageCenterManager;
import app.message.contract.MessageListPresenter;
import app.message.contract.MessageListView;
import app.message.center.presenter.MessageCenterPresenter;
import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import message.alarm.AlarmMessageHelper;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.phone.DevicePushActivity;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodulephone.adapter.DeviceListAdapter2;
import com.mm.android.messagemodulephone.adapter.MessageListAdapter;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, swipe menus, list items, long presses and refresh.
 * initPresenter always stores a MessageCenterPresenter cast to T, so any T used must be satisfied
 * by that class.
 */
public class MessageCenterFragment<T extends MessageListPresenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, MessageListView, CommonSwipeAdapter.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshListener {
    private View accountMsgView;
    /**
     * These are filter popup rows: the pressable item and its wrapping layout for each type.
     * initFilterPopup assigns them, and updateFilterIcons restyles them each time the popup opens.
     */
    private LinearLayout pushCameraMessage;
    private LinearLayout pushVtoMessage;
    private LinearLayout pushBoxMessage;
    private LinearLayout pushAccessMessage;
    private LinearLayout pushCameraMessageLayout;
    private LinearLayout pushVtoMessageLayout;
    private LinearLayout pushBoxMessageLayout;
    private LinearLayout pushAccessMessageLayout;
    private TextView modeNameText;
    private View contentView;
    private View emptyMessageView;
    private ImageView rightImage;
    private PopupWindow filterPopup;
    private PopupWindow alarmCancelPopup;
    private ListView listView;
    private View alarmCancelView;
    private DeviceListAdapter2 alarmCancelAdapter;
    private MessageListAdapter channelAdapter;
    private View personalMsgView;
    private View systemMsgView;
    private View personalMarkImg;
    private View systemMarkImg;
    /**
     * Bound to the looper of the thread that constructs the fragment. showEmptyMessage uses it for
     * its delayed refresh stop.
     */
    Handler handler = new Handler();
    private SmartRefreshLayout refreshLayout;
    private View personalMsgDcloud;
    private View personalMarkImgDcloud;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.message_module_message_center_fragment, container, false);
    }

    private void initFilterPopup() {
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.message_module_alarm_manager_filter_type_pop, null);
        filterPopup.setContentView(view);
        // A transparent background together with outside-touchable lets a tap outside close the
        // popup. The dismiss listener restores the full window alpha that onClick lowered to 0.7
        // when it showed the popup.
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        // Every row sends its clicks to this fragment's onClick. The camera row is also hidden
        // when the main provider reports camera messages as hidden.
        view.findViewById(IdRes.push_all_message).setOnClickListener(this);
        view.findViewById(IdRes.push_camera_message).setOnClickListener(this);
        if (ProviderHub.getDmssMainProvider().isCameraMessageHidden()) {
            view.findViewById(IdRes.push_camera_message).setVisibility(View.GONE);
        }
        view.findViewById(IdRes.push_vto_message).setOnClickListener(this);
        view.findViewById(IdRes.push_box_message).setOnClickListener(this);
        view.findViewById(IdRes.push_access_message).setOnClickListener(this);
        view.findViewById(IdRes.device_manager_add_device_type_layout).setOnClickListener(this);
        pushCameraMessage = (LinearLayout) view.findViewById(IdRes.push_camera_message);
        pushCameraMessageLayout = (LinearLayout) view.findViewById(IdRes.push_camera_message_layout);
        pushVtoMessage = (LinearLayout) view.findViewById(IdRes.push_vto_message);
        pushVtoMessageLayout = (LinearLayout) view.findViewById(IdRes.push_vto_message_layout);
        pushBoxMessage = (LinearLayout) view.findViewById(IdRes.push_box_message);
        pushBoxMessageLayout = (LinearLayout) view.findViewById(IdRes.push_box_message_layout);
        pushAccessMessage = (LinearLayout) view.findViewById(IdRes.push_access_message);
        pushAccessMessageLayout = (LinearLayout) view.findViewById(IdRes.push_access_message_layout);
    }

    /**
     * Builds the bottom device popup. It must run after initPresenter because the adapter is
     * seeded from mPresenter.getDevices(), and onClick reseeds it each time the popup is shown.
     */
    private void initAlarmCancelPopup() {
        View view = View.inflate(getActivity(), LayoutRes.message_module_menu_alarm_cancle, null);
        ListView listView = (ListView) view.findViewById(IdRes.alarmcancel_list);
        // A tap on the popup's root container closes it.
        view.findViewById(IdRes.alarmcancel_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmCancelPopup.dismiss();
            }
        });
        alarmCancelAdapter = new DeviceListAdapter2(getActivity(), mPresenter.getDevices());
        listView.setAdapter(alarmCancelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the raw adapter item for the tapped row to the presenter's bindData.
                Object object = alarmCancelAdapter.getItem(position);
                mPresenter.bindData(object);
            }
        });

        alarmCancelPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background, focusable and outside-touchable settings together let the back key or an
        // outside tap dismiss the popup.
        alarmCancelPopup.setBackgroundDrawable(new BitmapDrawable());
        alarmCancelPopup.setOutsideTouchable(true);
        alarmCancelPopup.setFocusable(true);
    }

    @Override
    protected void initPresenter() {
        // This cast is unchecked: erasure means a mismatched T only fails where a T-specific
        // member is used.
        mPresenter = (T) new MessageCenterPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // The order matters. Bundle arguments reach the presenter before loading starts, and the
        // adapter is on the list before loadMessages can deliver rows. listView and the message
        // rows used here come from initView, so that method must already have run.
        mPresenter.dispatchBundleData(getArguments());
        channelAdapter = new MessageListAdapter(LayoutRes.message_module_listitem_alarm_msg_channel, new ArrayList(), getActivity(), this);
        listView.setAdapter(channelAdapter);
        mPresenter.loadMessages();
        mPresenter.bindAdapter(channelAdapter);
        initAlarmCancelPopup();
        // When the app provider reports type 101, only the dcloud personal row is shown. Any other
        // type shows the standard personal and system rows instead.
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            personalMsgView.setVisibility(View.GONE);
            systemMsgView.setVisibility(View.GONE);
            personalMsgDcloud.setVisibility(View.VISIBLE);
        } else {
            personalMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setVisibility(View.VISIBLE);
            personalMsgDcloud.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        ImageView leftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.common_nav_subscribe);
        leftImage.setOnClickListener(this);
        // The left image is hidden, so its DevicePushActivity branch in onClick only runs if this
        // visibility changes.
        leftImage.setVisibility(View.GONE);
        rightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(DrawableRes.common_nav_screen);
        rightImage.setOnClickListener(this);
        ((TextView) view.findViewById(IdRes.title_center)).setText(StringRes.bottom_bar_message);
        alarmCancelView = view.findViewById(IdRes.alarm_cancle);
        alarmCancelView.setOnClickListener(this);
        contentView = view.findViewById(IdRes.content);
        emptyMessageView = view.findViewById(IdRes.empty_message_lv);
        modeNameText = (TextView) view.findViewById(IdRes.mode_name);
        // initListView must run here, before initData sets the adapter on listView.
        initListView(view);
        initFilterPopup();
        accountMsgView = view.findViewById(IdRes.account_msg);
        personalMsgView = view.findViewById(IdRes.personal_msg);
        personalMsgView.setOnClickListener(this);
        systemMsgView = view.findViewById(IdRes.system_msg);
        systemMsgView.setOnClickListener(this);
        personalMarkImg = view.findViewById(IdRes.personal_mark_img);
        systemMarkImg = view.findViewById(IdRes.system_mark_img);
        personalMsgDcloud = view.findViewById(IdRes.personal_msg_dcloud);
        personalMsgDcloud.setOnClickListener(this);
        personalMarkImgDcloud = view.findViewById(IdRes.personal_mark_img_dcloud);
    }

    @Override
    public void setChannelIndex(int visible) {
        // The int goes straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE or
        // GONE. Here it toggles the account message block.
        accountMsgView.setVisibility(visible);
    }

    @Override
    public void setEmptyState(int visible) {
        // Both personal unread marks, standard and dcloud, are toggled together so they stay in
        // step.
        personalMarkImg.setVisibility(visible);
        personalMarkImgDcloud.setVisibility(visible);
    }

    @Override
    public void setPageCount(int visible) {
        // Shows or hides the view whose tap opens the device popup.
        alarmCancelView.setVisibility(visible);
    }

    @Override
    public void setUnreadCount(int visible) {
        // Toggles the system message unread mark.
        systemMarkImg.setVisibility(visible);
    }

    @Override
    public void setLoadingState(int mode) {
        // Maps modes 0 to 4 onto the same labels onClick sets for setChannel 0 to 4. Any other
        // value leaves the label unchanged.
        if (mode == 0) {
            modeNameText.setText(StringRes.messgae_all_type);
        } else if (mode == 1) {
            modeNameText.setText(StringRes.messgae_camera_type);
        } else if (mode == 2) {
            modeNameText.setText(StringRes.messgae_door_type);
        } else if (mode == 3) {
            modeNameText.setText(StringRes.messgae_alarm_type);
        } else if (mode == 4) {
            modeNameText.setText(StringRes.messgae_access_type);
        }
    }

    @Override
    public void finishRefresh() {
        // The work is posted to the UI thread so the presenter may call this from any thread. The
        // null check covers a layout that is not bound yet.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public int getSelectedIndex() {
        // Always 0; setSelectedTab below ignores its argument, so there is no tab state.
        return 0;
    }

    @Override
    public void setSelectedTab(int index) {
    }

    @Override
    public void onClick(View v) {
        // Taps that count as a fast double click are dropped before any branch runs.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DevicePushActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == IdRes.title_right_image) {
            // The flags array must hold at least four entries, read as camera, vto, box and
            // access. The popup opens only if at least one is set; otherwise the tap does nothing.
            // For example, {false, true, false, false} opens it with only the vto row visible.
            boolean[] filter = MessageCenterManager.getInstance().getBelongTypeFlags();
            if (filter[0] || filter[1] || filter[2] || filter[3]) {
                filterPopup.showAsDropDown(v);
                setWindowAlpha(0.7f);
                updateFilterIcons(filter);
            }
        } else if (id == IdRes.alarm_cancle) {
            // The popup is shown first and the adapter is then refreshed with the presenter's
            // current device list.
            alarmCancelPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            alarmCancelAdapter.setDevices(mPresenter.getDevices());
        } else if (id == IdRes.push_all_message) {
            modeNameText.setText(StringRes.messgae_all_type);
            // Each filter row sets the label and the channel number together, using the same
            // mapping as setLoadingState (1 camera, 2 door, 3 alarm, 4 access).
            mPresenter.setChannel(0);
            filterPopup.dismiss();
        } else if (id == IdRes.push_camera_message) {
            modeNameText.setText(StringRes.messgae_camera_type);
            mPresenter.setChannel(1);
            filterPopup.dismiss();
        } else if (id == IdRes.push_vto_message) {
            modeNameText.setText(StringRes.messgae_door_type);
            mPresenter.setChannel(2);
            filterPopup.dismiss();
        } else if (id == IdRes.push_box_message) {
            modeNameText.setText(StringRes.messgae_alarm_type);
            mPresenter.setChannel(3);
            filterPopup.dismiss();
        } else if (id == IdRes.push_access_message) {
            modeNameText.setText(StringRes.messgae_access_type);
            mPresenter.setChannel(4);
            filterPopup.dismiss();
        } else if (id == IdRes.device_manager_add_device_type_layout) {
            // The popup's header row only closes the popup.
            filterPopup.dismiss();
        } else if (id == IdRes.personal_msg || id == IdRes.personal_msg_dcloud) {
            // Passing null makes removeMessage and showMessage look up the latest entry of their
            // type in the presenter's message map.
            removeMessage(null);
        } else if (id == IdRes.system_msg) {
            showMessage(null);
        }
    }

    @Override
    public void onMenuItemClick(int position, int menuId, int type) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        // A tap first closes any row whose swipe menu is open. Only when nothing was open does the
        // tap go on to the presenter.
        boolean swipesAreReset = channelAdapter.resetSwipes();
        if (!swipesAreReset) {
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            // Negative positions are rejected before the position is passed on.
            if (position < 0 || position > channelAdapter.getCount()) {
                return;
            }
            mPresenter.deleteMessage(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        // Returning true consumes the long press, so no item click follows it.
        mPresenter.selectTab(position);
        return true;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // super runs first so base handling happens even when the view is inactive. Only the UI
        // work below is skipped.
        super.onMessageEvent(event);
        if (!isViewActive()) {
            return;
        }
        if (event instanceof MessageCenterEvent) {
            // 消息刷新
            if ("message_center_refresh_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_ACTION", null);
                mPresenter.loadMessages();
            } else if ("message_center_receive_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_RECEIVE_ACTION", null);
                mPresenter.loadMessages();
            } else if ("message_center_refresh_cloud_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN", null);
                mPresenter.loadMore();
            }
        } else if (event instanceof LogoutSuccessEvent || event instanceof LoginSuccessEvent || event instanceof AuthErrorEvent) {
            // 登录状态变化后重新加载
            showEmptyMessage();
            // After a 500 ms delay the view is checked again, because the fragment may have been
            // detached by then. This uses a fresh Handler, not the field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isViewActive()) {
                        mPresenter.refreshList();
                    }
                }
            }, 500);
        } else if (event instanceof UniMessageEvent) {
            String code = event.getCode();
            int type = -1;
            // Unknown codes keep type at -1. For example, "event_message_new_video_message" gives
            // 2, which passes the check below.
            switch (code) {
                case "event_message_new_nice_day":
                    type = 4;
                    break;
                case "event_message_new_system_message":
                    type = 0;
                    break;
                case "event_message_new_personal_message":
                    type = 1;
                    break;
                case "event_message_new_lorreno_message":
                    type = 3;
                    break;
                case "event_message_new_video_message":
                    type = 2;
                    break;
                default:
                    break;
            }
            // This holds for any recognised code, and only while an account is logged in.
            if ((type == 0 || type == 1 || type == 2 || type == 3 || type == 4)
                    && ProviderHub.getAccountProvider().isLogined()) {
                mPresenter.clearMessages();
            }
        }
    }

    @Override
    public void showEmptyMessage() {
        // This only stops the pull-to-refresh animation, after 200 ms. The empty placeholder is
        // driven by setEmptyState(boolean).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        }, 200);
    }

    @Override
    public void showNotice(String uid, String number, String name) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageLocalChannelTimeActivity.class);
        // The uid, channel number and channel name are passed as string extras to the local
        // channel time screen.
        intent.putExtra("uid", uid);
        intent.putExtra("channelNum", number);
        intent.putExtra("CHANNEL_NAME", name);
        startActivity(intent);
    }

    @Override
    public void removeMessage(UniPushCenterMessageInfo info) {
        // Marks are hidden before the lookup, so the dot clears even when no personal message
        // exists.
        personalMarkImg.setVisibility(View.GONE);
        personalMarkImgDcloud.setVisibility(View.GONE);
        if (info == null) {
            info = mPresenter.getMessageMap().get(UniMessageInfo.MsgType.UserPushMessage.name());
            if (info == null) {
                return;
            }
        }
        LogHelper.d("blue", "personal_msg info.getId() = " + info.getId(), null);
        // Before the personal messages screen opens, the message id is saved as the last seen one
        // for its type, the type is unmarked, and the manager's personal point is cleared.
        AlarmMessageHelper.saveLastMessageTime(info.mMsgType.name(), info.getId(), getContext());
        AlarmMessageHelper.unmarkMsgType(info.mMsgType);
        MessageCenterManager.getInstance().updatePersonalPoint(false);
        Intent intent = new Intent(getActivity(), PersonMessageActivity.class);
        startActivity(intent);
    }

    /**
     * A dimmed icon variant is shown when there is no data.
     */
    public void setRightImageState(boolean hasData) {
        if (hasData) {
            rightImage.setBackgroundResource(DrawableRes.common_nav_screen);
        } else {
            rightImage.setBackgroundResource(DrawableRes.common_nav_screen_d);
        }
    }

    /**
     * Fades the host window: onClick passes 0.7 when the filter popup opens and the dismiss
     * listener passes 1.0. It does nothing while the fragment has no activity.
     */
    public void setWindowAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity != null) {
            // 当 Fragment 被 add 到 Activity 中时，调用 getActivity() 才会成功
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = alpha;
            String manufacturer = Build.MANUFACTURER;
            // For the two manufacturer spellings checked here, FLAG_DIM_BEHIND is also added for
            // partial alpha and cleared at 1.0.
            if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
                if (alpha == 1.0f) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            // Changes to the attributes take effect only once they are written back to the window.
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * This boolean overload, unlike setEmptyState(int), swaps the empty placeholder and the mode
     * label.
     */
    public void setEmptyState(boolean hasData) {
        emptyMessageView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        modeNameText.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChannelLatest(UniChannelLatestMessageInfo channelLatest) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.childIdKey, channelLatest.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, channelLatest.getDeviceId());
        intent.putExtra("CHANNEL_NAME", channelLatest.getName());
        // The device type defaults to the channel's ap type.
        String deviceType = channelLatest.getApType();
        try {
            UniDeviceInfo device = ProviderHub.getDeviceProvider().getDeviceInfoBySnCode(channelLatest.getDeviceId());
            // For a box device with a child id other than "0", the type sent is BoxChild instead.
            if (device != null && UniDeviceInfo.DeviceType.BOX == device.getType()
                    && !channelLatest.getChildId().equals("0")) {
                deviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
    }

    @Override
    public void showMessages(List<Object> objects) {
        // A null or empty list dims the filter icon and shows the placeholder. The adapter is
        // replaced only for a non-null list, so null leaves the old rows in place behind the
        // placeholder.
        setRightImageState(objects != null && objects.size() > 0);
        setEmptyState(objects != null && objects.size() > 0);
        if (objects != null) {
            channelAdapter.replaceData(objects);
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessageRead(UniPushCenterMessageInfo info, boolean isRead) {
        // Only personal and system types are handled; others change nothing. The mark is made
        // visible when isRead is true.
        switch (info.mMsgType) {
            case UserPushMessage:
                personalMarkImg.setVisibility(isRead ? View.VISIBLE : View.GONE);
                personalMarkImgDcloud.setVisibility(isRead ? View.VISIBLE : View.GONE);
                break;
            case SystemMessage:
                systemMarkImg.setVisibility(isRead ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The last visible row gets the "down" selector and the visible rows above it get "middle".
     * For example, camera and vto flags alone give vto "down" and camera "middle". Rows that are
     * hidden keep their previous background.
     */
    public void updateFilterIcons(boolean[] belongTypeFlags) {
        boolean isCamera = belongTypeFlags[0];
        boolean isVto = belongTypeFlags[1];
        boolean isBox = belongTypeFlags[2];
        boolean isAccess = belongTypeFlags[3];
        pushCameraMessageLayout.setVisibility(isCamera ? View.VISIBLE : View.GONE);
        pushVtoMessageLayout.setVisibility(isVto ? View.VISIBLE : View.GONE);
        pushBoxMessageLayout.setVisibility(isBox ? View.VISIBLE : View.GONE);
        pushAccessMessageLayout.setVisibility(isAccess ? View.VISIBLE : View.GONE);
        if (isAccess) {
            pushAccessMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_down_selector);
            pushBoxMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
            pushVtoMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
            pushCameraMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
        } else if (isBox) {
            pushBoxMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_down_selector);
            pushVtoMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
            pushCameraMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
        } else if (isVto) {
            pushVtoMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_down_selector);
            pushCameraMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
        } else if (isCamera) {
            pushCameraMessage.setBackgroundResource(DrawableRes.color_livepreview_pop_item_down_selector);
        }
    }

    @Override
    public void showMessage(UniPushCenterMessageInfo info) {
        // Mirrors removeMessage for system messages: the mark is hidden first, and the lookup uses
        // the SystemMessage key.
        systemMarkImg.setVisibility(View.GONE);
        if (info == null) {
            info = mPresenter.getMessageMap().get(UniMessageInfo.MsgType.SystemMessage.name());
            if (info == null) {
                return;
            }
        }
        AlarmMessageHelper.saveLastMessageTime(info.mMsgType.name(), info.getId(), getContext());
        AlarmMessageHelper.unmarkMsgType(info.mMsgType);
        MessageCenterManager.getInstance().updateSystemPoint(false);
        Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
        startActivity(intent);
    }

    private void initListView(View view) {
        // Load-more is turned off, so only pull-down refresh fires onRefresh.
        listView = (ListView) view.findViewById(IdRes.refresh_layout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);
        refreshLayout = view.findViewById(IdRes.message_module_srl);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        LogHelper.d("blue", "smart onRefresh", null);
        if (channelAdapter != null) {
            // Open swipe menus are closed and notifications cleared before the presenter's
            // loadMore runs.
            channelAdapter.resetSwipes();
        }
        AlarmMessageHelper.clearNotifications(getActivity());
        mPresenter.loadMore();
    }
}

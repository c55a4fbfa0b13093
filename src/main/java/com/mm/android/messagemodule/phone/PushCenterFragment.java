/*
 * Top-level message screen that switches between two tabs. The local tab shows PushFragment; the
 * cloud tab shows MessageCenterFragment when an account token exists, or MessageLoginFragment
 * otherwise. The selected state of the two tab views is the mode that the filter, delete and
 * subscribe handlers read, so each acts on whichever list is active. Filter choices 0 to 3 are
 * saved in the message provider per mode and applied to the active list. Auth error, login and
 * logout events are all handled by calling onClick with the local tab.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseMvpFragment implements View.OnClickListener{
    private View cloudModeTab;
    private View localModeTab;
    private View deleteButton;
    /**
     * Built once in initViews and reused. Its box row and vto row are adjusted before each show.
     */
    private PopupWindow filterPopup;
    /**
     * One PushFragment instance is reused whenever the local tab is reselected.
     * messageCenterFragment is created on the first logged-in visit to the cloud tab and then
     * kept.
     */
    private PushFragment pushFragment;
    private MessageCenterFragment messageCenterFragment;
    private View boxMessageLayout;
    private View vtoMessageView;
    private View cloudModeLayout;
    private View localModeLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.message_module_push_center_layout , container ,false);
        initViews(view);
        return view;
    }

    @Override
    protected void initView(View view) {

    }

    private void initFilterPopup() {
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View popContent = layoutInflater.inflate(LayoutRes.message_module_alarm_manager_filter_type_pop, null);
        filterPopup.setContentView(popContent);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setOutsideTouchable(true);
        popContent.findViewById(IdRes.push_all_message).setOnClickListener(this);
        popContent.findViewById(IdRes.push_camera_message).setOnClickListener(this);
        if (ProviderHub.getConfigProvider().isCameraMessageHidden()) {
            popContent.findViewById(IdRes.push_camera_message).setVisibility(View.GONE);
        }
        popContent.findViewById(IdRes.push_vto_message).setOnClickListener(this);
        popContent.findViewById(IdRes.push_box_message).setOnClickListener(this);
        popContent.findViewById(IdRes.device_manager_add_device_type_layout).setOnClickListener(this);
        boxMessageLayout = popContent.findViewById(IdRes.push_box_message_layout);
        vtoMessageView = popContent.findViewById(IdRes.push_vto_message);
    }

    private void initViews(View view) {
        cloudModeLayout = view.findViewById(IdRes.cloud_mode);
        localModeLayout = view.findViewById(IdRes.local_mode);
        // When the "usca" argument is true, the local_mode layout is shown and cloud_mode is
        // hidden.
        if (getArguments() != null && getArguments().getBoolean("usca", false)) {
            localModeLayout.setVisibility(View.VISIBLE);
            cloudModeLayout.setVisibility(View.GONE);
        }
        cloudModeTab = view.findViewById(IdRes.cloud);
        localModeTab = view.findViewById(IdRes.local);
        // The local tab starts selected, matching the PushFragment committed below. A first tap on
        // the local tab therefore returns early.
        localModeTab.setSelected(true);
        deleteButton = view.findViewById(IdRes.title_delete);
        cloudModeTab.setOnClickListener(this);
        localModeTab.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        view.findViewById(IdRes.title_filter).setOnClickListener(this);
        view.findViewById(IdRes.title_subscribe).setOnClickListener(this);

        pushFragment = new PushFragment();
        // This fragment's own argument bundle gets hidden_title added and is handed to the child
        // as is, so the child also sees keys such as "usca" and "repush". Without arguments, a
        // fresh bundle holds only hidden_title.
        if (getArguments() != null) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        // The popup must exist before any click handler runs, because the filter and popup
        // handlers use filterPopup, boxMessageLayout and vtoMessageView.
        initFilterPopup();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(IdRes.push_content, pushFragment);
        transaction.commitAllowingStateLoss();

        // A "repush" argument opens DevicePushActivity right away, on top of this screen.
        if (getArguments() != null && getArguments().getBoolean("repush")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), DevicePushActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.local) {
            // Reselecting the active tab is ignored. This early return also makes the event
            // handler do nothing when the local tab is already showing.
            if(localModeTab.isSelected()){
                return;
            }
            localModeTab.setSelected(true);
            cloudModeTab.setSelected(false);
            deleteButton.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            // Switching back replaces the child's arguments with a bundle holding only
            // hidden_title. This fragment's other arguments are therefore not passed on this time.
            pushFragment.setArguments(bundle);
            transaction.replace(IdRes.push_content, pushFragment);
            transaction.commitAllowingStateLoss();
        } else if (viewId == IdRes.cloud) {
            if(cloudModeTab.isSelected()){
                return;
            }
            localModeTab.setSelected(false);
            cloudModeTab.setSelected(true);
            // Delete is hidden but keeps its space in cloud mode, since it only acts on the local
            // PushFragment.
            deleteButton.setVisibility(View.INVISIBLE);
            // Without a token, the cloud tab shows the login fragment with "from" set to 5. The
            // filter and subscribe handlers also check the token and do nothing in cloud mode when
            // it is empty.
            if (TextUtils.isEmpty(ProviderHub.getAccountProvider().getToken())) {
                MessageLoginFragment messageLoginFragment = new MessageLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("from", 5);
                messageLoginFragment.setArguments(bundle);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(IdRes.push_content, messageLoginFragment);
                transaction.commitAllowingStateLoss();
            } else {
                if (messageCenterFragment == null) {
                    messageCenterFragment = new MessageCenterFragment();
                }
                Bundle bundle = new Bundle();
                // The "from" value is read from the provider on each visit. startDelayedLoad is
                // requested before the fragment is placed into push_content.
                bundle.putInt("from", ProviderHub.getMessageProvider().getMessageFrom());
                messageCenterFragment.setArguments(bundle);
                messageCenterFragment.startDelayedLoad();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(IdRes.push_content, messageCenterFragment);
                transaction.commitAllowingStateLoss();
            }
        } else if (viewId == IdRes.title_delete) {
            if (pushFragment != null) {
                pushFragment.confirmDeleteByType();
            }
        } else if (viewId == IdRes.title_filter) {
            // In local mode the box filter row is shown and the vto row gets the middle-item
            // background. In cloud mode the box row is hidden, which makes vto the last row with
            // the bottom-item background, and the popup opens only when a token exists.
            if(localModeTab.isSelected()){
                boxMessageLayout.setVisibility(View.VISIBLE);
                vtoMessageView.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
                filterPopup.showAsDropDown(v);
            } else {
                if (!TextUtils.isEmpty(ProviderHub.getAccountProvider().getToken())) {
                    boxMessageLayout.setVisibility(View.GONE);
                    vtoMessageView.setBackgroundResource(DrawableRes.color_livepreview_pop_item_down_selector);
                    filterPopup.showAsDropDown(v);
                }
            }
        } else if (viewId == IdRes.device_manager_add_device_type_layout) {
            // Tapping this popup layout only dismisses the popup.
            filterPopup.dismiss();
        } else if (viewId == IdRes.push_all_message) {
            if(localModeTab.isSelected()){
                // Filter codes follow the popup rows: 0 all, 1 camera, 2 vto, 3 box. In local mode
                // the code is stored and passed straight to PushFragment. In cloud mode it is
                // stored, but the list is reset, cleared and reloaded only if
                // MessageCenterFragment exists and its messageType differs, so picking the current
                // type again does not reload.
                ProviderHub.getMessageProvider().setLocalMessageType(0);
                pushFragment.setMessageType(0);
            } else {
                ProviderHub.getMessageProvider().setCloudMessageType(0);
                if (messageCenterFragment != null && messageCenterFragment.messageType != 0) {
                    messageCenterFragment.messageType = 0;
                    messageCenterFragment.resetMessageCache();
                    messageCenterFragment.clearMessageList();
                    messageCenterFragment.startDelayedLoad();
                }
            }
            filterPopup.dismiss();
        } else if (viewId == IdRes.push_camera_message) {
            if(localModeTab.isSelected()){
                ProviderHub.getMessageProvider().setLocalMessageType(1);
                pushFragment.setMessageType(1);
            } else {
                ProviderHub.getMessageProvider().setCloudMessageType(1);
                if (messageCenterFragment != null && messageCenterFragment.messageType != 1) {
                    messageCenterFragment.messageType = 1;
                    messageCenterFragment.resetMessageCache();
                    messageCenterFragment.clearMessageList();
                    messageCenterFragment.startDelayedLoad();
                }
            }
            filterPopup.dismiss();
        } else if (viewId == IdRes.push_vto_message) {
            if(localModeTab.isSelected()){
                ProviderHub.getMessageProvider().setLocalMessageType(2);
                pushFragment.setMessageType(2);
            } else {
                ProviderHub.getMessageProvider().setCloudMessageType(2);
                if (messageCenterFragment != null && messageCenterFragment.messageType != 2) {
                    messageCenterFragment.messageType = 2;
                    messageCenterFragment.resetMessageCache();
                    messageCenterFragment.clearMessageList();
                    messageCenterFragment.startDelayedLoad();
                }
            }
            filterPopup.dismiss();
        } else if (viewId == IdRes.push_box_message) {
            if(localModeTab.isSelected()){
                ProviderHub.getMessageProvider().setLocalMessageType(3);
                pushFragment.setMessageType(3);
            } else {
                ProviderHub.getMessageProvider().setCloudMessageType(3);
                if (messageCenterFragment != null && messageCenterFragment.messageType != 3) {
                    messageCenterFragment.messageType = 3;
                    messageCenterFragment.resetMessageCache();
                    messageCenterFragment.clearMessageList();
                    messageCenterFragment.startDelayedLoad();
                }
            }
            filterPopup.dismiss();
        } else if (viewId == IdRes.title_subscribe) {
            // From the local tab, subscribe opens DevicePushActivity with no extra. From the cloud
            // tab it opens with type 1, and only when logged in.
            if(localModeTab.isSelected()){
                Intent intent = new Intent();
                intent.setClass(getContext(), DevicePushActivity.class);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(ProviderHub.getAccountProvider().getToken())) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DevicePushActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // All three event types call onClick with the local tab view. If local is already selected
        // this returns at once; otherwise it switches back to the local list, replacing the cloud
        // or login fragment.
        if(event instanceof AuthErrorEvent) {
            onClick(localModeTab);
        } else if (event instanceof LoginSuccessEvent) {
            onClick(localModeTab);
        } else if (event instanceof LogoutSuccessEvent) {
            onClick(localModeTab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

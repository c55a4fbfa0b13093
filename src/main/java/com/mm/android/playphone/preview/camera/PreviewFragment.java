/*
 * Runs the phone live-preview screen. It inflates one layout once, gives the same PlayPresenter to
 * every portrait and landscape control view and popup, and then serves as that presenter's
 * PlayWindowView, turning its callbacks into selection, visibility and title-bar changes. Input
 * comes from title-bar clicks, EventBus events handled in onMessageEvent, and play-window
 * gestures. Most of it ends in presenter calls or in showBottomView, isRapidTouch and onClearAll,
 * which show or remove floating control views and popups. The presenter's screen mode decides
 * which control set is live: onConfigurationChanged sets it and re-lays out the screen, and
 * onResume runs it again. messageHandler drives the siren countdowns, and the inherited handler
 * runs the delayed hiding of the page tips.
 */
package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.core.base.play.AnimRes;
import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.play.contract.PlayWindowView;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.FavoritePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomConfigView;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomExpandView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFishEyeChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatLiteView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomPIRViewHor;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomRainBrushViewHor;
import com.mm.android.playphone.views.PirPopWindow;
import com.mm.android.playphone.views.PtzPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the presenter type, but initPresenter always builds a plain PlayPresenter and casts
 * it to T. Every control view receives it cast back to PlayPresenter.
 */
public class PreviewFragment<T extends PlayPresenter> extends BasePreviewFragment<T> implements PlayWindowView, CommonTitle.OnTitleClickListener {
    private static final String TAG = PreviewFragment.class.getSimpleName();

    /**
     * The view fields below are filled by initTitle4, initControlViews and initPageTips during the
     * first onCreateView. They stay valid while contentView is reused, because later onCreateView
     * calls do not look the views up again.
     */
    CommonTitle titleBar;
    View portraitControlContainer;
    RelativeLayout landControlContainer;
    RelativeLayout playWindowContainer;
    FrameLayout portraitBottomContainer;
    PlayTopControlView topControlView;
    PlayCenterControlLiteView centerControlView;
    PlayBottomExpandView bottomControlView;
    PlayBottomConfigView bottomConfigControlView;
    PlayFloatLiteView floatView;
    LinearLayout topControlContainer;
    PlayBottomControlViewHor landBottomControlView;
    PageTips pageTips;

    /**
     * Child control view that isRapidTouch attached most recently. removeChildControl(5) detaches
     * it unless it is the fisheye view, which is only removed through code 19 or the remove and
     * exit events.
     */
    private PlayChildControlView currentChildControlView;
    /**
     * These three views are built in code rather than inflated, and they belong to no container
     * until isRapidTouch adds them. Each one's view tag holds a Boolean that records whether it is
     * attached, and every add and remove path updates that tag.
     */
    private PlayChildControlView ptzChildControlView;
    private PlayChildControlView colorChildControlView;
    private PlayFishEyeChildControlView fishEyeChildControlView;
    /**
     * Created in initView, registered and shown in setSelection, then unregistered and set to null
     * in onUninit.
     */
    AlarmPopWindow alarmPopWindow;
    /**
     * Root view inflated on the first onCreateView. When it is non-null, onCreateView detaches and
     * returns it instead of inflating again, so initView and initData run once per fragment
     * instance.
     */
    View contentView;
    /**
     * Targets for showBottomView. In landscape only orginal, rainbrush and pir have an effect; ptz
     * and config reach the default branch there.
     */
    public enum BottomViewType {
        orginal, ptz, config,rainbrush,pir ;
    }
    RelativeLayout rootView;
    /**
     * Created lazily by showTalkGuide and reused on every later call. updatePlayWindowLayout
     * dismisses it whenever the landscape layout is applied.
     */
    private PopupWindow talkGuidePopup;
    PtzPopWindow ptzPopWindow;
    RainBrushPopWindow rainBrushPopWindow;
    PirPopWindow pirPopWindow;
    PlayBottomRainBrushViewHor landRainBrushControlView;
    PlayBottomPIRViewHor landPirControlView;
    /**
     * Shared with both bottom control views for their siren countdowns. Message 3001 advances both
     * countdowns and passes this handler, so each view can schedule its next tick on it. Message
     * 3002 resets both countdowns through clearWindow. The no-argument Handler constructor binds
     * it to the looper of the thread that constructs the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001:
                    // Inside the anonymous Handler, this is the handler itself, not the fragment.
                    bottomControlView.tickSirenCountdown(this);
                    landBottomControlView.tickCountdown(this);
                    break;
                case 3002:
                    clearWindow();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posted on the inherited handler with a PlayConstants.timeoutMillis delay by updatePageTips,
     * togglePageTips and hideLoading. Each of these removes any pending copy first, so only the
     * newest timer can fire. The isViewActive and null checks cover a run that arrives after the
     * view has gone.
     */
    private Runnable hidePageTipsTask = new Runnable() {
        @Override
        public void run() {
            if (isViewActive() && pageTips != null)
                pageTips.setVisibility(View.GONE);
        }
    };

    /**
     * With null arguments the fragment has no arguments set. initData then takes its early
     * list-tip branch, and uninitPlay takes its memory-play branch.
     */
    public static PreviewFragment newInstance(Bundle arguments) {
        PreviewFragment fragment = new PreviewFragment();
        if (arguments != null)
            fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Runs only on the first onCreateView and before initView, because initTitle4 already
        // calls mPresenter.getDeviceType().
        mPresenter = (T) new PlayPresenter(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared-element enter transition is postponed here on the same OS condition that
        // onWindowLaidOut checks before it resumes the transition after 150 ms. Both checks must
        // stay in step, or the transition would never start.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).supportPostponeEnterTransition();
            }
        }
        isDestoryView = false;
        // Reuse path: views and data are not set up again. If the hosting BasePlayActivity reports
        // a changed psk or password, the stream is reopened once and the flag is cleared. When
        // both flags are set, the psk branch wins and the password flag stays set for the next
        // reuse.
        if (contentView != null) {
            // the view is reused, so detach it from its previous parent first
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            if (getActivity() != null && getActivity() instanceof BasePlayActivity) {
                BasePlayActivity activity = (BasePlayActivity) getActivity();
                if (activity.isChangePsk()) {
                    mPresenter.openFileStream(activity.getDeviceId(), activity.getPsk(), false);
                    activity.setChangePsk(false);
                } else if (activity.isChangePwd()) {
                    mPresenter.openStream(activity.getDeviceId(), activity.getPwd(), false);
                    activity.setChangePwd(false);
                }
            }
        } else {
            // Order matters: the presenter must exist before initView wires it into the controls,
            // and initData needs both the views and playWindow from super.initView.
            contentView = inflater.inflate(LayoutRes.play_preview_fragment, container, false);
            initPresenter();
            initView(contentView);
            initData();
        }
        return contentView;
    }

    @Override
    protected void initData() {
        // With no arguments, only the list tip is shown, and the method returns before the talking
        // check and before super.initData at the end.
        Bundle bundle = getArguments();
        if (bundle == null) {
            showListTips();
            return;
        } else {
            applyTransitionName(bundle);

            // Every launch flag defaults to false, so a bundle that lacks a key behaves as if that
            // entry path was not taken.
            boolean fromPush = bundle.getBoolean("isPushEvent", false);
            boolean fromAlarmPush = bundle.getBoolean("isAlarmBoxPushEvent", false);
            boolean fromAlarmHostPush = bundle.getBoolean("isPushAlarmBox", false);
            boolean fromWireAlarmPush = bundle.getBoolean("isPushWireAlarm", false);
            boolean isAutoPlayWindow = bundle.getBoolean("isWireAlarmSingle", false);

            boolean fromQrCode = bundle.getBoolean("play_show_settings", false);

            boolean fromClassify = bundle.getBoolean("play_show_none", false);

            boolean fromSingleWindow = bundle.getBoolean("play_with_single_window", false);
            // isPlayInit is inherited. onCommonTitleClick reads it to decide between popping the
            // back stack and showing siren control for an alarm box.
            isPlayInit = bundle.getBoolean("attach_external_activity", false);

            String favGroupName = bundle.getString("fav_group_name");
            // A non-empty favorite group name becomes the presenter's page tag, and further down
            // it also becomes the title through onMessage.
            boolean hasFavGroup = !TextUtils.isEmpty(favGroupName);
            if (hasFavGroup) {
                mPresenter.setPageTag(favGroupName);
            }

            // Any of the four push flags disables most controls and changes the title bar. A plain
            // push, or any other entry path, only reaches the non-push branch below.
            if (fromPush || fromAlarmHostPush || fromAlarmPush || fromWireAlarmPush) {
                // Example: a wire-alarm push without isWireAlarmSingle gives false || false, so it
                // skips this block and instead gets the 4-by-4 binding below. With
                // isWireAlarmSingle set, it enters like the other push kinds.
                if (!fromWireAlarmPush || (fromWireAlarmPush && isAutoPlayWindow)) {
                    int[] linkChannelIds = bundle.getIntArray("linkChannelNums");
                    boolean autoPlay;
                    // Only a plain push can be refused auto play. linkChannelNums {3, 7} has
                    // length 2, so autoPlay is false and no single window is bound. {3} or a
                    // missing array gives a single-window binding with freeze mode on.
                    if (fromPush) {
                        if (linkChannelIds != null && linkChannelIds.length > 1) {
                            autoPlay = false;
                        } else {
                            autoPlay = true;
                        }
                    } else{
                        autoPlay = true;
                    }
                    if (autoPlay) {
                        mPresenter.bindWindow(1, 1, playWindow);
                        mPresenter.setFreezeMode(true);
                    }
                }
                if (fromWireAlarmPush && !isAutoPlayWindow) {
                    mPresenter.bindWindow(4, 4, playWindow);
                }

                // These disable calls run for every push kind, whether or not a window was bound
                // above.
                bottomControlView.disableFavoriteSwitch();
                topControlView.disableSwitches();
                centerControlView.disableMenus();

                landBottomControlView.disablePlayControls();

                // A plain push or an alarm-box push hides the whole title bar. Alarm-host and
                // wire-alarm pushes keep the bar but drop both right icons.
                if (fromPush || fromAlarmPush) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibleRight(View.GONE);
                    titleBar.setVisibleRight2(View.GONE);
                }
                // Only alarm-host and wire-alarm pushes swap the back icon for its themed variant;
                // the other two push kinds have no visible title bar by this point.
                if (fromAlarmHostPush || fromWireAlarmPush) {
                    titleBar.setIconLeft(ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.common_nav_back_n1 : DrawableRes.common_nav_back_n);
                }

                // The QR-code flag inside a push brings back a single right icon showing settings,
                // even after the branch above hid it.
                if (fromQrCode) {
                    titleBar.setVisibleRight2(View.GONE);
                    titleBar.setIconRight(ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
                }

            } else {
                // A QR-code or favorite-group entry shows only the settings icon on the right. A
                // classify entry hides both right icons. showLoading only displays the one-time
                // favorite tip bubble in portrait.
                if (fromQrCode || hasFavGroup) {
                    titleBar.setVisibleRight2(View.GONE);
                    titleBar.setIconRight(ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
                    if (hasFavGroup)
                        onMessage(favGroupName);
                    showLoading();
                } else if (fromClassify) {
                    titleBar.setVisibleRight2(View.GONE);
                    titleBar.setVisibleRight(View.GONE);
                    showLoading();
                }

                // Independent of the QR-code, favorite and classify checks, so a single-window
                // request can combine with any of them.
                if (fromSingleWindow) {
                    mPresenter.bindWindow(1, 4, playWindow);
                }
            }
        }
        // talking is inherited. When it is set, the back icon becomes a home icon and the list tip
        // is offered. Otherwise the favorite tip is offered again, but showLoading sets its shown
        // flag after the first display, so the bubble appears at most once.
        if (talking) {
            titleBar.setIconLeft(ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.common_nav_home_white_selector : DrawableRes.common_nav_home_selector);
            showListTips();
        } else {
            showLoading();
        }
        // The base initData runs only after the window bindings, freeze mode and page tag above
        // have been applied.
        super.initData();
    }

    @Override
    protected void initView(View view) {
        // initTitle4 must come before initControlViews, because updateContainerHeight reads
        // titleBar's layout height. initPageTips sets up pageTips and calls updatePageTips.
        super.initView(view);
        initTitle4(view);
        initControlViews(view);
        // The alarm popup is built before initPageTips and refreshConfiguration, while the PTZ,
        // rain-brush and PIR popups come last from the inherited popWindowFactory.
        createAlarmPopWindow();
        initPageTips(view);
        refreshConfiguration();
        // Each popup creator keeps the popup null when the factory returns none, and wires the
        // presenter and dismiss listener only for a real popup.
        createPtzPopWindow();
        createRainBrushPopWindow();
        createPirPopWindow();
    }

    /**
     * Looks up every control view, gives each the same presenter, and builds the three child
     * control views with the activity as context. The final two calls must stay in this order,
     * because updateContainerHeight reads the play window height that updatePlayWindowLayout has
     * just set.
     */
    private void initControlViews(View view) {
        rootView = (RelativeLayout) view.findViewById(IdRes.root_view);
        playWindowContainer = (RelativeLayout) view.findViewById(IdRes.play_window_container);
        portraitBottomContainer = (FrameLayout) view.findViewById(IdRes.portrait_bottom_container);
        portraitControlContainer = view.findViewById(IdRes.portrait_control_container);

        topControlView = (PlayTopControlView) view.findViewById(IdRes.top_control_view);
        topControlView.setPresenter((PlayPresenter) mPresenter);

        centerControlView = (PlayCenterControlLiteView) view.findViewById(IdRes.center_control_view);
        centerControlView.setPresenter((PlayPresenter) mPresenter);

        bottomControlView = (PlayBottomExpandView) view.findViewById(IdRes.bottom_control_view);
        bottomControlView.setPresenter((PlayPresenter) mPresenter);

        bottomConfigControlView = (PlayBottomConfigView) view.findViewById(IdRes.bottom_config_control_view);
        bottomConfigControlView.setPresenter((PlayPresenter) mPresenter);

        floatView = (PlayFloatLiteView) view.findViewById(IdRes.float_container);
        floatView.setPresenter((PlayPresenter) mPresenter);

        // The activity context is used here, so these views are only valid while the fragment is
        // attached to that activity.
        ptzChildControlView = new PlayPtzChildControlView(getActivity());
        ptzChildControlView.setPresenter((PlayPresenter) mPresenter);

        colorChildControlView = new PlayColorChildControlView(getActivity());
        colorChildControlView.setPresenter((PlayPresenter) mPresenter);

        fishEyeChildControlView = new PlayFishEyeChildControlView(getActivity());
        fishEyeChildControlView.setPresenter((PlayPresenter) mPresenter);

        topControlContainer = (LinearLayout) view.findViewById(IdRes.top_control_container);

        landBottomControlView = (PlayBottomControlViewHor) view.findViewById(IdRes.land_bottom_control_view);
        landControlContainer = (RelativeLayout) view.findViewById(IdRes.land_control_container);
        landBottomControlView.setPresenter((PlayPresenter) mPresenter);

        landPirControlView = (PlayBottomPIRViewHor) view.findViewById(IdRes.land_pir_control_view);
        landPirControlView.setPresenter((PlayPresenter) mPresenter);
        landRainBrushControlView = (PlayBottomRainBrushViewHor) view.findViewById(IdRes.land_rainbrush_control_view);
        landRainBrushControlView.setPresenter((PlayPresenter) mPresenter);

        // Example: in portrait on a 1080 px wide display, the play window gets width 1080 and
        // height 810 before the container height is computed from it.
        updatePlayWindowLayout();
        updateContainerHeight();
    }

    private void initPageTips(View view) {
        pageTips = (PageTips) view.findViewById(IdRes.preview_pageTips);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        // The layout params are read and set back unchanged. updateLayoutForScreenMode later
        // changes their alignment rules for each orientation.
        pageTips.setLayoutParams(layoutParams);
        pageTips.setTextBackground(DrawableRes.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
        // Raises the page label above its siblings in the root RelativeLayout so the play window
        // does not cover it.
        pageTips.bringToFront();
        // updatePageTips also calls initPlayer, so initPlayer runs during initView as well.
        updatePageTips();
    }

    /**
     * Builds the title bar from theme-dependent icons. An alarm-box device hides the first right
     * icon. Index 3, the id that onCommonTitleClick sends to goSettings, starts disabled until
     * onMessage receives a title for a window that is not live.
     */
    private void initTitle4(View view) {
        titleBar = (CommonTitle) view.findViewById(IdRes.title);

        int right1 = ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.title_dev_list_btn_white : DrawableRes.title_dev_list_btn;
        int left = ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.title_btn_back_white : DrawableRes.title_btn_back;
        int visibility = View.VISIBLE;
        // In the alarm-box branch the back icon is the same as in the default case; only the right
        // icon's visibility changes.
        if (mPresenter.getDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            left = ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.title_btn_back_white : DrawableRes.title_btn_back;
            visibility = View.GONE;
        }
        titleBar.initView(left, right1, StringRes.fun_preview);
        titleBar.setVisibleRight(visibility);
        if (talking) {
            titleBar.setIconLeft(ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.common_nav_home_white_selector : DrawableRes.common_nav_home_selector);
        }
        int right2 = ProviderHub.getDmssLocalDataProvider().isDarkTheme() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n;
        titleBar.setIconRight2(right2);
        titleBar.setEnabled(false, 3);
        titleBar.setOnTitleClickListener(this);

        // Only the dark theme recolors the bar; the light theme keeps the layout's own background.
        if (ProviderHub.getDmssLocalDataProvider().isDarkTheme()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(ColorRes.color_common_button_text);
        }
    }

    /**
     * Puts the shared-element transition name on the cover image of the window at index
     * getStreamCount(). It is applied only on the OS condition that also postpones the transition
     * in onCreateView. A missing transitionName key passes null.
     */
    private void applyTransitionName(Bundle bundle) {
        String transitionName = bundle.getString("transitionName");
        // getWindowView is called without a null check, so the window at that index must already
        // exist when initData runs.
        View imgCover = mPresenter.getWindowView(mPresenter.getStreamCount()).getCoverImg();
        if (imgCover != null) {
            if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                imgCover.setTransitionName(transitionName);
            }
        }
    }

    private void createAlarmPopWindow() {
        alarmPopWindow = new AlarmPopWindow(getActivity());
    }

    /**
     * Closing the PIR popup restores the default controls through onClearAll and then clears the
     * popup's own selection.
     */
    private void createPirPopWindow() {
        pirPopWindow = (PirPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.pir, true, null);
        if (pirPopWindow != null) {
            pirPopWindow.setPresenter(mPresenter);
            // onClearAll calls dismissPopWindows, so this listener can lead back into the dismiss
            // paths of the other popups.
            pirPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onClearAll();
                    pirPopWindow.clearSelection();
                }
            });
        }

    }

    /**
     * Closing the PTZ popup in any way returns the screen to its default controls through
     * onClearAll.
     */
    private void createPtzPopWindow() {
        ptzPopWindow = (PtzPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.ptz, true, null);
        if (ptzPopWindow != null) {
            ptzPopWindow.setPresenter(mPresenter);
            ptzPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onClearAll();
                }
            });
        }
    }

    /**
     * Same pattern as the PTZ popup: closing it runs onClearAll.
     */
    private void createRainBrushPopWindow() {
        rainBrushPopWindow = (RainBrushPopWindow) popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.rainbrush, true, null);
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.setPresenter(mPresenter);
            rainBrushPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onClearAll();
                }
            });
        }
    }

    /**
     * Copies one flag onto the selection state of the portrait start switch and the landscape play
     * button; it does not change their visibility.
     */
    private void updateControlsVisibility(boolean visible) {
        topControlView.setStartSwitchSelected(visible);
        landBottomControlView.setPlaySelected(visible);

    }

    /**
     * Events are dispatched first by class and then by code, and codes are compared ignoring case.
     * The base handler runs first. Registration happens in onViewCreated.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        LogUtil.d(TAG, "onMessageEvent:" + event.getCode());
        if (event instanceof PlayerEvent) {
            String action = event.getCode();
            // The float-view actions switch the single float panel between stream, split, zoom,
            // rotate and netadapt modes; togglePresetMode is given the mode to show.
            if (PlayerEvent.controlOperateAction.equalsIgnoreCase(action)) {
                centerControlView.showContainer();
            } else if (PlayerEvent.controlStreamAction.equalsIgnoreCase(action)) {
                floatView.togglePresetMode(PlayFloatView.FloatMode.stream);
            } else if (PlayerEvent.controlSplitAction.equalsIgnoreCase(action)) {
                floatView.togglePresetMode(PlayFloatView.FloatMode.split);
            } else if (PlayerEvent.controlLandSmoothAction.equalsIgnoreCase(action)) {
                floatView.togglePresetMode(PlayFloatView.FloatMode.zoom);
            } else if (PlayerEvent.controlLandPicflipAction.equalsIgnoreCase(action)) {
                floatView.togglePresetMode(PlayFloatView.FloatMode.rotate);
            } else if (PlayerEvent.controlLandNetadaptAction.equalsIgnoreCase(action)) {
                floatView.togglePresetMode(PlayFloatView.FloatMode.netadapt);
            } else if (PlayerEvent.favAddAction.equalsIgnoreCase(action)) {
                mPresenter.openChannelSetting();
            } else if (PlayerEvent.favItemClickAction.equalsIgnoreCase(action)) {
                int groupNum = ((PlayerEvent) event).getBundle().getInt("integer_param");
                mPresenter.addChannelToGroup(groupNum);
                ((FavoritePopWindow) favPopWindow).setGroups(mPresenter.getTalkGroups());
            } else if (PlayerEvent.controlFavAction.equalsIgnoreCase(action)) {
                setDisplayIndex(0);
            } else if (PlayerEvent.refreshTopControlAction.equalsIgnoreCase(action)) {
                topControlView.setSplitSelected(false);
                landBottomControlView.setFavoriteAndSplitSelected(false);
            } else if (PlayerEvent.openTalkListAction.equalsIgnoreCase(action)) {
                Postcard routeBuilder = ARouter.getInstance().build("/DMSSDeviceModule/provider/DeviceTalkActivity");
                routeBuilder.withInt("talkId", mPresenter.getCurrentTalkChannel());
                routeBuilder.navigation(getActivity(), 122);
                getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (PlayerEvent.ptzOpenAction.equalsIgnoreCase(action)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.ptz);
                } else {
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.ptz);
                    landBottomControlView.setPtzSelected(true);
                }
            } else if (PlayerEvent.addPtzControlViewAction.equalsIgnoreCase(action)
                    || PlayerEvent.addColorControlViewAction.equalsIgnoreCase(action)) {
                if (!isResumed()) return;
                int controlType = ((PlayerEvent) event).getBundle().getInt("integer_param");
                isRapidTouch(controlType);
            } else if (PlayerEvent.addPreviewChildControlAction.equalsIgnoreCase(action)) {
                if (!isResumed()) return;
                int controlType = ((PlayerEvent) event).getBundle().getInt("integer_param");
                isRapidTouch(controlType);
            } else if (PlayerEvent.addFishEyeViewAction.equalsIgnoreCase(action)) {
                if (!isResumed()) return;
                int controlType = ((PlayerEvent) event).getBundle().getInt("integer_param");
                isRapidTouch(controlType);
            } else if (PlayerEvent.removeControlViewAction.equalsIgnoreCase(action)) {
                if (!isResumed()) return;
                if ((Boolean) ptzChildControlView.getTag()) {
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        ptzChildControlView.startAnimation(animation);
                        landControlContainer.removeView(ptzChildControlView);
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                    }
                    ptzChildControlView.setTag(false);
                }
                if ((Boolean) colorChildControlView.getTag()) {
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        colorChildControlView.startAnimation(animation);
                        landControlContainer.removeView(colorChildControlView);
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                    }
                    colorChildControlView.setTag(false);
                }
                if ((Boolean) fishEyeChildControlView.getTag()) {
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        fishEyeChildControlView.startAnimation(animation);
                        landControlContainer.removeView(fishEyeChildControlView);
                    } else {
                        playWindowContainer.removeView(fishEyeChildControlView);
                    }
                    fishEyeChildControlView.setTag(false);
                }
            } else if (PlayerEvent.restoreDefaultViewAction.equalsIgnoreCase(action)) {
                onClearAll();
            } else if (PlayerEvent.exitFishEyeViewAction.equalsIgnoreCase(action)) {
                if (!isResumed()) return;
                if ((Boolean) fishEyeChildControlView.getTag()) {
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        fishEyeChildControlView.startAnimation(animation);
                        landControlContainer.removeView(fishEyeChildControlView);
                    } else {
                        playWindowContainer.removeView(fishEyeChildControlView);
                    }
                    fishEyeChildControlView.setTag(false);
                }
            } else if (PlayerEvent.configOpenAction.equalsIgnoreCase(action)) {
                onClearAll();
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    showBottomView(BottomViewType.config);
                } else {
                    floatView.togglePresetMode(PlayFloatView.FloatMode.color);
                }
            } else if (PlayerEvent.rainbrushOpenAction.equalsIgnoreCase(action)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onClearAll();
                    showBottomView(BottomViewType.rainbrush);
                } else {
                    showBottomView(BottomViewType.rainbrush);
                }
            } else if (PlayerEvent.pirOpenAction.equalsIgnoreCase(action)) {
                if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                    onClearAll();
                    showBottomView(BottomViewType.pir);
                    bottomControlView.setCenterMode(PlayCenterControlView.CenterMode.pir);
                } else {
                    showBottomView(BottomViewType.pir);
                }
            } else if (PlayerEvent.landAddGroup.equalsIgnoreCase(action)) {
                ((FavoritePopWindow) favPopWindow).setGroupsScrollToEnd(mPresenter.getTalkGroups(), true);
                favPopWindow.dismiss();
                toast(StringRes.fav_channel_success, 20000);
            }
        } else if (event instanceof DMSSCommonEvent) {
            String action = event.getCode();
            if (DMSSCommonEvent.LIST_REFRESH_ACTION.equalsIgnoreCase(action)) {
                mPresenter.releaseInvalidWindows();
            } else if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(action)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                int devId = bundle.getInt("deviceId");
                String pwd = bundle.getString("devPassword");
                mPresenter.openStream(devId, pwd, false);
            } else if (DMSSCommonEvent.SIREN_LIGHT_MSG_RECEIVED.equalsIgnoreCase(action)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String msgType = bundle.getString("msgType");
                String fromDeviceId = bundle.getString("did");
                mPresenter.onAlarmMessage(msgType, fromDeviceId);
            }
        } else if (event instanceof LogoutSuccessEvent) {
            mPresenter.releaseInvalidWindows();
        }
    }

    /**
     * Resumes the transition postponed in onCreateView 150 ms after the window is laid out, then
     * hands the arguments, possibly null, to the presenter.
     */
    @Override
    protected void onWindowLaidOut() {
        if (rootView != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) mActivity).supportStartPostponedEnterTransition();
                }
            }, 150);
        }
        mPresenter.dispatchBundleData(getArguments());
    }

    /**
     * Child views are set up by binding play window 0 with the value 4.
     */
    @Override
    protected void initChildViews(View parentView) {
        mPresenter.bindWindow(0, 4, playWindow);
    }

    /**
     * Unregisters the alarm popup and sets it to null so a second onUninit skips it. Both
     * countdowns are reset so that no tick message stays queued on messageHandler.
     */
    @Override
    public void onUninit() {
        super.onUninit();
        if (alarmPopWindow != null) {
            alarmPopWindow.unregister();
            alarmPopWindow = null;
        }
        if (messageHandler != null) {
            bottomControlView.resetSirenCountdown(messageHandler);
            landBottomControlView.resetCountdown(messageHandler);
        }
    }

    /**
     * With no arguments, a recording state toggles the memory switch and otherwise fisheye is
     * turned off using the current live state. A single-window launch replays window 0 150 ms
     * later on playWindow's queue. Other argument sets do nothing here.
     */
    @Override
    protected void uninitPlay() {
        LogHelper.d("CLIENT_", "before do memory play....", null);
        if (getArguments() == null) {
            if (recording) {
                mPresenter.toggleMemorySwitch();
            } else {
                mPresenter.onFishEyeChanged(false, mPresenter.isLiveStreaming());
            }
        } else if (getArguments().getBoolean("play_with_single_window", false)) {
            playWindow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.play(0);
                }
            }, 150);
        }
    }

    /**
     * Routes a control type to a child view. Types 1 to 3 attach the PTZ view, 4 to 7 the color
     * view, 19 the fisheye view, and 17 switches the float panel to preset mode. Any other type
     * only clears. removeChildControls runs first and resets the PTZ and current tags, but not the
     * fisheye tag.
     */
    private void isRapidTouch(int action) {
        removeChildControls();
        switch (action) {
            case 1:
            case 2:
            case 3:
                // Example: type 2 while the color view is showing. The clearing step detaches the
                // color view as the current view and the PTZ view, so the PTZ tag is false and the
                // PTZ view is added again with its own params. It then becomes current with
                // control type 2.
                if (!(Boolean) ptzChildControlView.getTag()) {
                    // Dark theme in landscape puts child controls over the landscape container;
                    // every other case puts them over the play window. The remove and exit paths
                    // use the same rule.
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme()
                            && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        // Removing the view from the target first keeps addView from failing when
                        // the view is still attached to that same container.
                        landControlContainer.removeView(ptzChildControlView);
                        landControlContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                        ptzChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                        playWindowContainer.addView(ptzChildControlView, ptzChildControlView.getViewParams());
                        ptzChildControlView.setTag(true);
                    }
                }
                currentChildControlView = ptzChildControlView;
                currentChildControlView.setControlType(action);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (!(Boolean) colorChildControlView.getTag()) {
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme()
                            && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        landControlContainer.removeView(colorChildControlView);
                        landControlContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                        playWindowContainer.addView(colorChildControlView, colorChildControlView.getViewParams());
                        colorChildControlView.setTag(true);
                    }
                }
                currentChildControlView = colorChildControlView;
                currentChildControlView.setControlType(action);
                break;
            // The fisheye view is not cleared by removeChildControls. If it is already attached,
            // its tag is true, so only its control type is set and its layout is not rebuilt.
            case 19:
                if (!(Boolean) fishEyeChildControlView.getTag()) {
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme()
                            && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        landControlContainer.removeView(fishEyeChildControlView);
                        // updateLayoutForType supplies fresh layout params, which is why
                        // onConfigurationChanged removes the view with code 19 before calling this
                        // again.
                        landControlContainer.addView(fishEyeChildControlView, fishEyeChildControlView.updateLayoutForType(action));
                        fishEyeChildControlView.setTag(true);
                    } else {
                        playWindowContainer.removeView(fishEyeChildControlView);
                        playWindowContainer.addView(fishEyeChildControlView, fishEyeChildControlView.updateLayoutForType(action));
                        fishEyeChildControlView.setTag(true);
                    }
                }
                currentChildControlView = fishEyeChildControlView;
                currentChildControlView.setControlType(action);
                break;
            case 17:
                floatView.togglePresetMode(PlayFloatView.FloatMode.preset);
                break;
            default:
                break;
        }
    }

    /**
     * Among these codes, 1 detaches the PTZ view, 17 sets the float panel to preset mode, and 5
     * detaches the current non-fisheye child. The fisheye view stays attached.
     */
    private void removeChildControls() {
        removeChildControl(16);
        removeChildControl(1);
        removeChildControl(17);
        removeChildControl(5);
        removeChildControl(18);
    }

    /**
     * Each case detaches one child view, using the same dark-theme landscape rule as isRapidTouch,
     * and sets its tag to false. Code 3 is handled like code 1.
     */
    private void removeChildControl(int action) {
        switch (action) {
            case 1:
            case 3:
                if (ProviderHub.getDmssLocalDataProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    landControlContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                } else {
                    playWindowContainer.removeView(ptzChildControlView);
                    ptzChildControlView.setTag(false);
                }
                break;
            case 5:
                // Skipping the fisheye view here is what keeps it attached through isRapidTouch
                // and onClearAll.
                if (currentChildControlView != null && !(currentChildControlView instanceof PlayFishEyeChildControlView)) {
                    if (ProviderHub.getDmssLocalDataProvider().isDarkTheme() && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                        landControlContainer.removeView(currentChildControlView);
                        currentChildControlView.setTag(false);
                    } else {
                        playWindowContainer.removeView(currentChildControlView);
                        currentChildControlView.setTag(false);
                    }
                }
                break;
            case 19:
                if (ProviderHub.getDmssLocalDataProvider().isDarkTheme()
                        && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                    landControlContainer.removeView(fishEyeChildControlView);
                    fishEyeChildControlView.setTag(false);
                } else {
                    playWindowContainer.removeView(fishEyeChildControlView);
                    fishEyeChildControlView.setTag(false);
                }
                break;
            case 17:
                floatView.setMode(PlayFloatView.FloatMode.preset);
                break;
            default:
                break;
        }
    }

    /**
     * Title ids: 0 pops the back stack for an alarm box opened with attach_external_activity, and
     * otherwise shows siren control. 2 opens the channel picker for multi-open, and 3 opens
     * settings.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                if (mPresenter.getDeviceType() == PlayHelper.PlayDeviceType.alarmbox
                        && isPlayInit) {
                    getFragmentManager().popBackStack();
                } else {
                    mPresenter.showSirenControl();
                }
                break;
            case 2:
                mPresenter.openChannelPicker("multiopen", false);
                break;
            case 3:
                mPresenter.goSettings();
                break;
            default:
                break;
        }
    }

    /**
     * A result code of 1 resets the screen for any request. Request 5 with RESULT_OK, which is -1,
     * refreshes the favorite groups and confirms the add.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            onClearAll();
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ((FavoritePopWindow) favPopWindow).setGroupsScrollToEnd(mPresenter.getTalkGroups(), true);
            toast(StringRes.fav_channel_success, 20000);
        }
    }

    /**
     * Also called from onResume with the current configuration, so the layout always matches the
     * orientation after the fragment returns. An orientation that is neither landscape nor
     * portrait leaves the screen mode unchanged but still re-lays out the screen.
     */
    @Override
    public void onConfigurationChanged(
            Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogUtil.d(TAG, "onConfigurationChanged is enter " + configuration.orientation);
        // Landscape goes fullscreen only for the light theme; the dark theme keeps the status bar
        // and the title-bar geometry.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ProviderHub.getDmssMainProvider().onEnterLandscape(this);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderHub.getDmssLocalDataProvider().isDarkTheme()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The talk guide is offered only when rotating to portrait or resuming, and it shows
            // only on first use.
            showTalkGuide(centerControlView.getMenuTalk(),getContext());
        }
        // The play window layout goes first because updateLayoutForScreenMode ends in
        // updateContainerHeight in portrait, which reads the play window height.
        updatePlayWindowLayout();
        updateLayoutForScreenMode();

        // Push device types hide the title again after updateLayoutForScreenMode has made it
        // visible in portrait.
        if (mPresenter.getDeviceType() == PlayHelper.PlayDeviceType.common_push
                || mPresenter.getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            titleBar.setVisibility(View.GONE);
        }
        // In fisheye mode the fisheye view is removed and attached again so it picks up layout
        // params for the new orientation after the presenter recomputes the fisheye layout.
        if (mPresenter.getWindowMode().equals(PlayHelper.WindowMode.fisheye)) {
            removeChildControl(19);
            mPresenter.refreshFishEyeLayout();
            isRapidTouch(19);
        }
    }

    /**
     * Shows a one-time full-screen guide pointing at the talk menu. The 100 ms delay lets the
     * anchor be laid out before its screen position is read. Dismissing the guide in any way
     * clears the first-time flag, so it keeps appearing until it has been closed once.
     */
    private void showTalkGuide(View anchor,Context context){

        if(DssConfigPreferencesUtils.getInstance(context).getFirstTimeTalkTip()){
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Built lazily and reused; each run replaces its content with a freshly
                    // inflated layout.
                    if(talkGuidePopup == null){
                        talkGuidePopup=new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    View v = LayoutInflater.from(context).inflate(LayoutRes.talk_guide_pop, null);
                    talkGuidePopup.setContentView(v);
                    View view = v.findViewById(IdRes.pop_talk_view);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    anchor.getWidth();
                    int height = anchor.getHeight();
                    // Example: an anchor at screen y 900 with height 120 gives a top margin of
                    // 840, so the guide view starts half an anchor height above the anchor's top.
                    params.setMargins(0, location[1]-height/2, 0, 0);
                    view.setLayoutParams(params);

                    talkGuidePopup.setAnimationStyle(0);
                    talkGuidePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    talkGuidePopup.setOutsideTouchable(true);
                    v.findViewById(IdRes.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            talkGuidePopup.dismiss();
                        }
                    });
                    talkGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The flag is written only on dismissal, so a guide that never showed,
                            // for example in landscape, leaves the flag set.
                            DssConfigPreferencesUtils.getInstance(context).setFirstTimeTalkTip(false);
                        }
                    });
                    // Checked when the delayed runnable runs, so rotating to landscape within the
                    // 100 ms keeps the guide hidden.
                    if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port){
                        talkGuidePopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            },100);

        }

    }

    /**
     * Sizes the play window from the display width. Portrait, and dark-theme landscape, place it
     * below the title at a 4:3 height. Light-theme landscape replaces the params with match-parent
     * ones, which also drops the below-title rule.
     */
    private void updatePlayWindowLayout() {
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams;
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, IdRes.title);
            layoutParams.width = width;
            // Example: a width of 1080 px gives a height of (int)(1080 × 0.75) = 810 px.
            layoutParams.height = (int) (width * 0.75f);
        } else {
            if (!ProviderHub.getDmssLocalDataProvider().isDarkTheme()) {
                layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, IdRes.title);
                layoutParams.width = width;
                layoutParams.height = (int) (width * 0.75f);
            }
            // Any landscape layout closes the talk guide, which is meant for portrait only.
            if(talkGuidePopup!=null) talkGuidePopup.dismiss();
        }
        playWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * Gives the top control container the height left over after the status bar, title, play
     * window and bottom container. The heights come from layout params, so those views need fixed
     * pixel sizes there, since MATCH_PARENT and WRAP_CONTENT are negative constants.
     */
    private void updateContainerHeight() {
        int statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
        int titleHeight = titleBar.getLayoutParams().height;
        int playWindowHeight = playWindowContainer.getLayoutParams().height;
        int bottomContainerHeight = portraitBottomContainer.getLayoutParams().height;
        WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();

        // Example: screen 2340, title 144, play window 810, bottom 600 and status bar 96 give 2340
        // − 144 − 810 − 600 − 96 = 690 px.
        int snapViewTop = screenHeight - titleHeight - playWindowHeight - bottomContainerHeight - statusBarHeight;
        ViewGroup.LayoutParams layoutParams = topControlContainer.getLayoutParams();
        layoutParams.height = snapViewTop;
        topControlContainer.setLayoutParams(layoutParams);
    }

    /**
     * Shows the list tip bubble at most once in total and only in portrait, anchored to the right
     * title button. The shown flag is stored right after it is displayed.
     */
    private void showListTips() {
        boolean hasShowSetWardTips = ProviderHub.getDmssLocalDataProvider().hasShownPreviewListTips();
        if (hasShowSetWardTips || mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            return;
        }
        new BubbleTipView(getActivity())
                .showBubbleTipAsDropDownFullScreen(getResources().getString(StringRes.play_module_preview_list_tips), rootView, IdRes.ll_title_right);
        ProviderHub.getDmssLocalDataProvider().setPreviewListTipsShown(true);
    }

    /**
     * Keeps the portrait split button and the landscape split icon on the presenter's current
     * split mode.
     */
    private void refreshControlsState() {
        topControlView.setSplitMode(mPresenter.getCurrentSplitMode());
        landBottomControlView.setSplitIcon(mPresenter.getCurrentSplitMode());
    }

    /**
     * Starts from a full reset and then switches container visibility and page-tip placement for
     * the current screen mode. Landscape pins the tips 2 dp below the top of the play window.
     * Portrait aligns them to its bottom with a 5 dp top margin and recomputes the top container
     * height.
     */
    private void updateLayoutForScreenMode() {
        onClearAll();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();

        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            // The dark theme keeps the title bar in landscape, matching the below-title play
            // window it keeps in updatePlayWindowLayout.
            if (!ProviderHub.getDmssLocalDataProvider().isDarkTheme()) {
                titleBar.setVisibility(View.GONE);
            }
            landBottomControlView.showWithoutAnimation();
            // Cancels the pending hide so an earlier timer cannot act on tips that are already
            // hidden here.
            handler.removeCallbacks(hidePageTipsTask);
            pageTips.setVisibility(View.GONE);
            // RelativeLayout.LayoutParams.removeRule exists only from API 17, hence the version
            // check before the opposite alignment rule is removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, IdRes.play_window_container);
            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 2), 0, 0);
            pageTips.setBackGroud(DrawableRes.horizontal_switching_bg);
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, IdRes.play_window_container);
            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 5), 0, 0);
            pageTips.setTextBackground(DrawableRes.livepreview_body_turn_page_bg);
            updateContainerHeight();
        }
        pageTips.setLayoutParams(layoutParams);
    }

    /**
     * Closes every popup the fragment may hold; each one is null-checked because the factory or
     * lifecycle may have left it unset.
     */
    private void dismissPopWindows() {
        if (alarmPopWindow != null) {
            alarmPopWindow.dismissPopup();
        }
        if (favPopWindow != null) {
            favPopWindow.dismiss();
        }
        if (streamPopWindow != null) {
            streamPopWindow.dismiss();
        }
        if (ptzPopWindow != null) {
            ptzPopWindow.dismiss();
        }
        if (pirPopWindow != null) {
            pirPopWindow.dismiss();
        }
        if (rainBrushPopWindow != null) {
            rainBrushPopWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the configuration so any rotation that happened while the fragment was paused is
        // applied before the window is hidden.
        onConfigurationChanged(getResources().getConfiguration());
        mPresenter.hideWindow(mPresenter.getStreamCount());
        // Only the light theme hands rotation back to the sensor; other code pins the orientation
        // before leaving for another page.
        if (!ProviderHub.getDmssLocalDataProvider().isDarkTheme()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // In portrait, onConfigurationChanged above has already offered the guide, so two delayed
        // runnables can reach the same popup instance.
        showTalkGuide(centerControlView.getMenuTalk(),getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        super.onSelectionChanged(selected);
        // Selecting leaves PTZ mode. Deselecting resets the fisheye view's selection. Both bottom
        // views mirror the fisheye selection either way.
        if (selected) {
            mPresenter.exitPtzMode();
        }
        if (!selected && fishEyeChildControlView != null) {
            fishEyeChildControlView.resetSelection();
        }
        bottomControlView.setFisheyeSelected(selected);
        landBottomControlView.setFisheyeSelected(selected);
    }

    /**
     * Mirrors the alarm flag onto the portrait siren-light entry and the landscape menu.
     */
    @Override
    public void setAlarmVisible(boolean enabled) {
        super.setAlarmVisible(enabled);
        bottomControlView.setSirenLightEnabled(enabled);
        landBottomControlView.setMenuEnabled(enabled);
    }

    @Override
    public void onPageChange(int oldPage, int newPage, int pageType) {
        super.onPageChange(oldPage, newPage, pageType);
        String tag = PreviewFragment.TAG;
        int streamCount = this.mPresenter.getStreamCount();
        LogUtil.d(tag, "onPageChange is enter newPage:" + oldPage + "--prePage:" + newPage + "--type:" + pageType + "--" + streamCount + "--" + this.mPresenter.getWindowInfo(this.mPresenter.getStreamCount()));

        // A page_resume change, compared by ordinal, leaves any non-common window mode on the next
        // handler turn, then stores the split mode and calls saveMaxChannel with false and -1000.
        // Every page change then replays the current window and refreshes the page label.
        if (pageType == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (this.mPresenter.getWindowMode() != PlayHelper.WindowMode.common) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PreviewFragment.this.onClearAll();
                        PreviewFragment.this.mPresenter.exitFishEyeMode(PreviewFragment.this.mPresenter.getStreamCount());
                    }
                });
            }

            this.mPresenter.saveSplitMode(this.mPresenter.getCurrentSplitMode());
            this.mPresenter.saveMaxChannel(false, -1000);
        }

        this.mPresenter.playCurrentWindow();
        this.updatePageTips();
    }

    /**
     * Shows a 1-based page label; for example, current window 2 of 4 pages reads as page 3 of 4. A
     * single page hides it. In portrait, with more pages, it is shown and a hide is scheduled. In
     * landscape its visibility is left as it was. initPlayer runs in every case.
     */
    public void updatePageTips() {
        int currentPage = this.mPresenter.getCurrentWindow() + 1;
        int totalPage = this.mPresenter.getPageCount();
        this.pageTips.showPageText(totalPage, currentPage, this.mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        this.handler.removeCallbacks(this.hidePageTipsTask);
        if (totalPage == 1) {
            this.pageTips.setVisibility(View.GONE);
        } else if (this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.pageTips.setVisibility(View.VISIBLE);
            this.handler.postDelayed(this.hidePageTipsTask, PlayConstants.timeoutMillis);
        }

        this.initPlayer();
    }

    /**
     * Flips the page tips and cancels any pending hide first, so a tip that is shown again gets a
     * full timeout.
     */
    public void togglePageTips() {
        handler.removeCallbacks(hidePageTipsTask);
        if (pageTips.getVisibility() == View.VISIBLE) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsTask, PlayConstants.timeoutMillis);
        }
    }

    /**
     * Acts on the window at index getStreamCount(), the same index used by hideWindow and
     * applyTransitionName.
     */
    public void makeWindowTransparent() {
        this.mPresenter.getWindowView(this.mPresenter.getStreamCount()).setWindowTransparent(true);
    }

    @Override
    public void setDisplayIndex(int winIndex) {
        super.setDisplayIndex(0);
        // Whatever index is passed, the favorite popup gets a dismiss listener that restores the
        // activity window alpha through popWindowFactory. favPopWindow must already be non-null
        // here.
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.resetWindowAlpha(getActivity());
            }
        });
    }

    @Override
    public void onWindowSizeChanged(final int winIndex, final int errorCode) {
        super.onWindowSizeChanged(winIndex, errorCode);
        // Posted to the inherited handler so the window views are changed on its looper after the
        // base handling. The error code selects how the window is closed, hidden, marked for help
        // or locked.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 1000:
                        if (mPresenter.getWindowMode() != PlayHelper.WindowMode.ptz) {

                        }
                        break;
                    // 1001 and 1003 both show help, close the window and hide the window at
                    // getStreamCount(); they differ only in whether help is shown before or after
                    // closing.
                    case 1001:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        mPresenter.closeWindow(winIndex);
                        mPresenter.hideWindow(mPresenter.getStreamCount());
                        break;
                    // These two codes only show help and leave the window open.
                    case -2147483269:
                    case 1007:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        break;
                    case 1003:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        mPresenter.hideWindow(mPresenter.getStreamCount());
                        break;
                    // 1004 and 1005 close the window and show its lock state with the error code
                    // passed through.
                    case 1004:
                    case 1005:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
                            mPresenter.getWindowView(winIndex).setLockMode(true, errorCode);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A flag change updates the start and play selection, audio state, split icons and record
     * state together.
     */
    @Override
    public void onFlagChanged(boolean selectedFlag) {
        super.onFlagChanged(selectedFlag);
        updateControlsVisibility(selectedFlag);
        refreshView();
        refreshControlsState();
        onStateChanged(mPresenter.isAudioOn());
    }

    /**
     * Switching to another window resets the controls; selecting the same window again keeps them.
     */
    @Override
    public void onSelectWinIndexChange(int selectedWinIndex, int preWinIndex) {
        super.onSelectWinIndexChange(selectedWinIndex, preWinIndex);
        if (selectedWinIndex != preWinIndex) {
            onClearAll();
        }
    }

    /**
     * Portrait always hides the config bar first, so only the config case leaves it visible. The
     * PTZ, rain-brush and PIR popups drop down from the top control view and are initialised after
     * showing. Landscape only switches the bottom bar mode and the matching side panel.
     */
    private void showBottomView(BottomViewType type) {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            bottomConfigControlView.setVisibility(View.GONE);
            switch (type) {
                // orginal is the reset target used by onClearAll: it brings back the expand view,
                // resets the config bar and leaves PTZ mode.
                case orginal:
                    bottomControlView.setVisibility(View.VISIBLE);
                    bottomConfigControlView.resetToDefault();
                    mPresenter.exitPtzMode();
                    break;
                case ptz:
                    ptzPopWindow.showAsDropDown(topControlView);
                    ptzPopWindow.init(getActivity());
                    ptzPopWindow.resetSelection();
                    break;
                case config:
                    bottomConfigControlView.setVisibility(View.VISIBLE);
                    break;
                case rainbrush:
                    rainBrushPopWindow.showAsDropDown(topControlView);
                    rainBrushPopWindow.init(getActivity());
                    break;
                case pir:
                    pirPopWindow.showAsDropDown(topControlView);
                    pirPopWindow.init(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            // In landscape, orginal also hides both side panels. Rain brush and PIR show their
            // panel without hiding the other.
            switch (type) {
                case orginal:
                    landBottomControlView.setVisibility(View.VISIBLE);
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.normal);
                    landPirControlView.setVisibility(View.GONE);
                    landRainBrushControlView.setVisibility(View.GONE);
                    break;
                case rainbrush:
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.rainbrush);
                    landRainBrushControlView.setVisibility(View.VISIBLE);
                    break;
                case pir:
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.pir);
                    landPirControlView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClose(int index) {
        super.onClose(index);
    }

    /**
     * The audible flag drives the record selection on both the center and the landscape controls.
     */
    @Override
    public void onStateChanged(boolean audible) {
        super.onStateChanged(audible);
        centerControlView.setRecordSelected(audible);
        landBottomControlView.setRecordSelected(audible);
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        centerControlView.setMemoryClosed(enabled);
    }

    /**
     * Both audio indicators follow the presenter's paused state of the current window.
     */
    @Override
    public void refreshView() {
        topControlView.setAudioOn(mPresenter.isCurrentWindowPaused());
        landBottomControlView.setSoundSelected(mPresenter.isCurrentWindowPaused());
    }

    @Override
    public void onLayoutChanged() {
        ProviderHub.getDmssMainProvider().goHome(this);
    }

    /**
     * Both the portrait and landscape stream indicators show the sub-stream state of the current
     * window.
     */
    @Override
    public void showRetry() {
        topControlView.setStreamClear(mPresenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        landBottomControlView.setStreamIcon(mPresenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }

    /**
     * Full reset shared by many paths: default bottom view, child controls detached except the
     * fisheye view, float panel hidden, PTZ left, menus and selections cleared, page tips
     * refreshed, popups dismissed. Dismissing a popup can run its dismiss listener, which calls
     * onClearAll again.
     */
    @Override
    public void onClearAll() {
        super.onClearAll();
        showBottomView(BottomViewType.orginal);
        removeChildControls();
        floatView.hide();
        centerControlView.showControls();
        mPresenter.exitPtzMode();
        topControlView.refresh();
        bottomControlView.clearMenuSelection();
        onStateChanged(mPresenter.isAudioOn());
        landBottomControlView.resetControls();
        landPirControlView.clearSelection();
        hideLoading();
        dismissPopWindows();
        refreshView();
        // Ends by hiding the window at getStreamCount(), the same step onResume and several window
        // callbacks take.
        mPresenter.hideWindow(mPresenter.getStreamCount());
    }

    /**
     * Stops both siren countdowns on messageHandler; message 3002 also reaches this method.
     */
    @Override
    public void clearWindow() {
        bottomControlView.resetSirenCountdown(messageHandler);
        landBottomControlView.resetCountdown(messageHandler);
    }

    /**
     * Starts both countdowns for the given window with messageHandler, which then receives their
     * 3001 ticks.
     */
    @Override
    public void setWinIndex(int winIndex) {
        bottomControlView.startSirenCountdown(winIndex, messageHandler);
        landBottomControlView.startCountdown(winIndex, messageHandler);
    }

    /**
     * The presenter's refresh request ends the hosting activity.
     */
    @Override
    public void refreshWindow() {
        getActivity().finish();
    }

    @Override
    public void hideLoading() {
        // Same page label as updatePageTips, except that the tips are shown in either
        // orientation when there is more than one page.
        int currentPage = mPresenter.getCurrentWindow() + 1;
        int totalPage = mPresenter.getPageCount();
        pageTips.showPageText(totalPage, currentPage, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        handler.removeCallbacks(hidePageTipsTask);
        // Unlike updatePageTips, a multi-page label is shown here in landscape too, for example
        // after a split change or a double tap.
        if (totalPage == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsTask, PlayConstants.timeoutMillis);
        }
        initPlayer();
    }

    /**
     * Offers the favorite tip bubble anchored to the favorite switch at most once in total and
     * only in portrait; it shows no loading indicator.
     */
    @Override
    public void showLoading() {
        boolean hasShowSetFavTips = ProviderHub.getDmssLocalDataProvider().hasShownFavTips();
        if (hasShowSetFavTips || mPresenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            return;
        }
        new BubbleTipView(getActivity()).showBubbleTipAsDropDownFullScreen(getResources().getString(StringRes.play_module_fav_tips), rootView, IdRes.favorite_switch);
        ProviderHub.getDmssLocalDataProvider().setFavTipsShown(true);
    }

    /**
     * The flag drives the PIR sound selection in the popup, when the popup exists, and in the
     * landscape PIR panel.
     */
    @Override
    public void setPtzEnabled(boolean enabled) {
        if (pirPopWindow != null) {
            pirPopWindow.setSoundSelected(enabled);
        }
        landPirControlView.setPirSoundSelected(enabled);
    }

    /**
     * Drives the landscape rain selection; the alarm popup's dismiss callback sets it to false.
     */
    @Override
    public void setZoomEnabled(boolean enabled) {
        landBottomControlView.setRainSelected(enabled);
    }

    /**
     * Siren mode on both bottom views takes messageHandler so their countdowns can post to it.
     */
    @Override
    public void setAlarmEnabled(boolean enabled) {
        bottomControlView.setSirenMode(enabled, messageHandler);
        landBottomControlView.setSirenVisible(enabled, messageHandler);
    }

    /**
     * Loads the control type into the alarm popup, uses land as its dark-theme flag, computes its
     * geometry, registers it and shows it over contentView. The registration is undone in
     * onUninit.
     */
    @Override
    public void setSelection(int controlType, boolean land) {
        alarmPopWindow.loadDevice(controlType);
        alarmPopWindow.setDarkTheme(land);
        int top;
        int left;
        int width;
        int height;
        // Landscape uses the full play-window width and places the popup one portrait-container
        // height down.
        if (land) {
            width = playWindow.getWidth();
            height = portraitControlContainer.getMeasuredHeight();
            left = 0;
            top = height;
        } else {
            // Example: with a 1080 by 810 play window, the width becomes 810 and left becomes 1080
            // − 810 = 270, with top set to -1 and height taken from the landscape bottom bar.
            width = playWindow.getHeight();
            top = -1;
            left = playWindow.getWidth() - width;
            height = landBottomControlView.getMeasuredHeight();
        }
        // Starting to load hides the progress dialog, and dismissal clears the rain selection
        // through setZoomEnabled(false).
        alarmPopWindow.setListener(new AlarmPopWindow.AlarmCallback() {
            @Override
            public void onLoadStart() {
                PreviewFragment.this.hideProgressDialog();
            }

            @Override
            public void onDismiss() {
                PreviewFragment.this.setZoomEnabled(false);
            }
        });
        alarmPopWindow.register();
        alarmPopWindow.showPopup(this.contentView, width, top, left, -height);
    }

    /**
     * The light state goes to both bottom views and to the PIR popup and panel.
     */
    @Override
    public void showTip(String tipString, boolean show) {
        bottomControlView.setLightSelected(tipString, show);
        landBottomControlView.setLightSelected(tipString, show);
        if (pirPopWindow != null) {
            pirPopWindow.setLightSelected(show);
        }
        landPirControlView.setPirLightSelected(show);
    }

    @Override
    public void onWindowSelected(int winIndex) {
        super.onWindowSelected(winIndex);
        // A tap in landscape that does not come with a selection change toggles the landscape bar
        // and the page tips. Any other tap refreshes the tips as hideLoading does.
        if (!mWinIndexSelectChange && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            // Example: bar hidden and tips visible. The tips are hidden here, the bar is shown,
            // and togglePageTips then shows the tips again with a fresh timeout, so the bar and
            // the tips appear together.
            if (landBottomControlView.getVisibility() == View.GONE) {
                if (pageTips.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hidePageTipsTask);
                    pageTips.setVisibility(View.GONE);
                }
            }
            landBottomControlView.toggleVisibility();
            togglePageTips();
        } else {
            hideLoading();
        }
        // Cleared after every call, so the flag affects only the one call that comes with it.
        mWinIndexSelectChange = false;
    }

    @Override
    public void setRecordVisible(boolean enabled) {
    }

    /**
     * Asks for confirmation before changing the stream type. The dialog cannot be cancelled by
     * back or an outside tap, only by its buttons. Confirming runs changeWindowStreamType on the
     * UI thread with the original window index and selectAll flag.
     */
    @Override
    public void setPlayFlag(int winIndex, boolean selectAll) {
        super.setPlayFlag(winIndex, selectAll);

        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.device_function_siren_switch_tag)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.changeWindowStreamType(winIndex, selectAll);
                            }
                        });

                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * An open click starts the single-open channel picker, and a refresh click replays that
     * window.
     */
    @Override
    public void onWindowClick(final int winIndex, final WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(winIndex, winClickType);
        if (WindowOperationDispatcher.WinClickType.open == winClickType) {
            mPresenter.openChannelPicker("singleopen", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == winClickType) {
            mPresenter.play(winIndex);
        }
    }

    /**
     * A new split count refreshes the page label and the portrait split icon.
     */
    @Override
    public void onSplitNumber(int winTotal, int someone, int pageCount, int channelCount) {
        super.onSplitNumber(winTotal, someone, pageCount, channelCount);
        hideLoading();
        topControlView.setSplitMode(mPresenter.getCurrentSplitMode());
    }

    /**
     * Stores the play window's screen origin in touchStatusA and touchStatusB and passes the tap
     * relative to it. Example: origin (0, 240) and touch (500, 600) give (500, 360). The move and
     * zoom callbacks reuse the stored origin without reading it again.
     */
    @Override
    public void onFishEyeWindowUserClick(int winIndex, float touchDownX, float touchDownY) {
        super.onFishEyeWindowUserClick(winIndex, touchDownX, touchDownY);
        int[] location = new int[2];
        playWindow.getLocationOnScreen(location);
        touchStatusA = location[0];
        touchStatusB = location[1];
        mPresenter.getFishEyeComputeHelper().doUserTouchClick((int) (touchDownX - touchStatusA), (int) (touchDownY - touchStatusB));
    }

    /**
     * Moves are converted with the origin from the last fisheye click.
     */
    @Override
    public void onFishEyeWindowUserMoveBegin(int winIndex, float touchDownX, float touchDownY) {
        super.onFishEyeWindowUserMoveBegin(winIndex, touchDownX, touchDownY);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveBegin x: " + (int) (touchDownX - touchStatusA) + " y: " + (int) (touchDownY - touchStatusB));
        mPresenter.getFishEyeComputeHelper().doUserTouchBegin((int) (touchDownX - touchStatusA), (int) (touchDownY - touchStatusB));
    }

    @Override
    public void onFishEyeWindowUserMoving(int winIndex, float touchX, float touchY) {
        super.onFishEyeWindowUserMoving(winIndex, touchX, touchY);
        LogUtil.d(TAG, "onFishEyeWindowUserMoving x: " + (int) (touchX - touchStatusA) + " y: " + (int) (touchY - touchStatusB));
        mPresenter.getFishEyeComputeHelper().doUserTouchMoving((int) (touchX - touchStatusA), (int) (touchY - touchStatusB));
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int winIndex, float touchUpX, float touchUpY) {
        super.onFishEyeWindowUserMoveEnd(winIndex, touchUpX, touchUpY);
        LogUtil.d(TAG, "onFishEyeWindowUserMoveEnd x: " + (int) (touchUpX - touchStatusA) + " y: " + (int) (touchUpY - touchStatusB));
        mPresenter.getFishEyeComputeHelper().doUserTouchEnd((int) (touchUpX - touchStatusA), (int) (touchUpY - touchStatusB));
    }

    @Override
    public void onFishEyeZoomBegin(int winIndex) {
        super.onFishEyeZoomBegin(winIndex);
    }

    /**
     * The pinch scale goes to the fisheye helper unchanged.
     */
    @Override
    public void onFishEyeZooming(int winIndex, float scale) {
        super.onFishEyeZooming(winIndex, scale);
        LogUtil.d(TAG, "onFishEyeZooming scale: " + scale);
        mPresenter.getFishEyeComputeHelper().doUserZooming(scale);
    }

    /**
     * Opens the local file list, pins the current orientation and pauses the orientation listener
     * so the screen does not rotate while that page is open.
     */
    @Override
    public void onWindowListUpdate(List<Integer> list, String strFilePathOfPlaying) {
        ProviderHub.getDmssMainProvider().goLocalFile(this, list, strFilePathOfPlaying, false);
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        pauseOrientationListener();
    }

    @Override
    public void onTalkStateChanged(boolean isError, final boolean isAudioTalk, PlayHelper.TalkMode talkMode) {
        // Toasts appear only while the view is active. Both flags true give the open message,
        // isError false with isAudioTalk true gives the close message, and a non-audio talk gives
        // none.
        if (isViewActive()) {
            if (isError && isAudioTalk) {
                toast(talkMode == PlayHelper.TalkMode.channel ? StringRes.channel_talk_open : StringRes.device_talk_open, 20000);
            } else if (!isError && isAudioTalk) {
                toast(talkMode == PlayHelper.TalkMode.channel ? StringRes.channel_talk_close : StringRes.device_talk_close, 20000);
            }
        }
        // The talk indicators turn on only when both flags are true.
        centerControlView.setTalkActive(isError && isAudioTalk);
        landBottomControlView.setTalkSelected(isError && isAudioTalk);
        if (isAudioTalk) {
            refreshView();
        }
    }

    // the page-life aspect is woven around this method at build time
    @Override
    @PageLifeEvent(type = EventCollectionType.EventType.dm_home_preview)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // onViewCreated runs again each time onCreateView returns the reused view, so this check
        // keeps the fragment from registering with EventBus more than once.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Body of onViewCreated that the page-life closure runs. */
    static final void registerEventBus(PreviewFragment fragment, View view, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        fragment.onViewCreated(view, savedInstanceState);
    }

    /**
     * Landscape opens the add-group dialog with type 51 and the channel number, then returns.
     * Portrait navigates to the add-group page with 0 as the last argument.
     */
    @Override
    public void showWindowNumber(int channelNum) {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            Bundle argument = new Bundle();
            argument.putInt("type", 51);
            argument.putInt("channel_id", channelNum);
            DialogFragment dialogFragment = ProviderHub.getDmssMainProvider().createAddGroupLandDialog();
            dialogFragment.setArguments(argument);
            dialogFragment.show(getFragmentManager(), "AddGroupLandDialogFragment");
            return;
        }
        ProviderHub.getDmssMainProvider().goAddGroup(getActivity(), channelNum, 0);
    }

    /**
     * A double tap refreshes the page label and tells the presenter which window's channel
     * changed.
     */
    @Override
    public void onWindowDBClick(int winIndex, int id) {
        super.onWindowDBClick(winIndex, id);
        hideLoading();
        mPresenter.onChannelChanged(winIndex);
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        super.onMoveWindowBegin(winIndex);
        // The delete target appears only for non-push device types while the window mode is
        // common.
        if (mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push
                && mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
            showDeletePopWindow();
        }
    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        // Once the activity is finishing the drop is reported as handled and nothing else runs.
        if (getActivity().isFinishing()) {
            return true;
        }
        // the window was dropped on the delete area
        if (deletePopWindow != null && deletePopWindow.getContentView().isSelected()) {
            // A drop on the delete area removes the window, clears the selection flags, hides the
            // window at getStreamCount(), turns fisheye off and closes the delete target.
            mPresenter.removeWindow(winIndex);
            onFlagChanged(false);
            mPresenter.hideWindow(mPresenter.getStreamCount());
            mPresenter.onFishEyeSwitched(false);
            deletePopWindow.dismiss();
            return true;
        }
        // Any other drop closes the delete target and lets the base class decide.
        if (deletePopWindow != null) {
            deletePopWindow.dismiss();
        }
        return super.onMoveWindowEnd(winIndex, x, y);
    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {
        super.onMovingWindow(winIndex, x, y);
        // Example: play window top at screen y 240 and a delete view 150 px high, so any y up to
        // 390 selects the delete area.
        if (deletePopWindow != null && deletePopWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            // highlight the delete area while the window is dragged over the top of the play area
            if (y <= location[1] + deletePopWindow.getContentView().getHeight()) {
                deletePopWindow.getContentView().setSelected(true);
            } else {
                deletePopWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public void showPlayView(int playerId) {
    }

    /**
     * An empty title restores the default preview title and disables settings. A non-empty title
     * is shown, and settings are enabled only when the current window is not live; otherwise their
     * state is left as it was.
     */
    @Override
    public void onMessage(String title) {
        super.onMessage(title);
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitleTextCenter(getResources().getString(StringRes.fun_preview));
            titleBar.setEnabled(false, 3);
        } else {
            titleBar.setTitleTextCenter(title);
            if (!mPresenter.isCurrentWindowLive()) {
                titleBar.setEnabled(true, 3);
            }
        }
    }
}

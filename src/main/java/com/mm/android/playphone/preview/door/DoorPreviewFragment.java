/*
 * Shows one door video window with a title bar and two bottom control bars, one for portrait and
 * one for landscape. User actions on these views go to a RealPlayPresenter, and presenter
 * callbacks update the views. onCreateView inflates the layout once and runs initPresenter,
 * initView and initData in that order, because the later two read mPresenter and the views; after
 * that the cached rootView is reused. A configuration change sets the presenter's screen mode and
 * swaps the two bottom containers, and hideHandler hides the landscape bar again 5 seconds after
 * it is shown. onViewCreated goes through ClickEventAspect's around advice with a
 * ViewCreatedClosure, which calls setSensorOrientation.
 */
package com.mm.android.playphone.preview.door;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.play.contract.SplitPlayView;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.popwindow.FavoritePopWindow;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * The SplitPlayView callbacks carry door actions here: resetSplit shows the door lock dialog,
 * setSplitLayout asks before opening a door, and setSplitIndex opens device detail.
 */
public class DoorPreviewFragment<T extends RealPlayPresenter> extends BasePreviewFragment<T> implements SplitPlayView, CommonTitle.OnTitleClickListener {
    /**
     * Set once by the static initializer at the bottom of the class, before any instance exists,
     * and read by onViewCreated to build each join point.
     */
    private static JoinPoint.StaticPart viewCreatedStaticPart = null;
    PlayBottomControlView bottomControlView;
    PlayBottomControlViewHor bottomControlViewHor;
    RelativeLayout playWindowContainer;
    View bottomContainer;
    View bottomContainerHor;
    CommonTitle titleBar;
    DoorLockDialogFragment doorLockDialog;
    private View rootView;
    /**
     * The three timer helpers post and remove the same hideBottomContainerRunnable instance, so
     * removeCallbacks cancels only hides that were queued through this handler.
     */
    Handler hideHandler = new Handler();
    // Hides the landscape bottom controls again after a delay.
    Runnable hideBottomContainerRunnable = new Runnable() {
        @Override
        public void run() {
            DoorPreviewFragment.this.bottomContainerHor.setVisibility(View.GONE);
        }
    };

    /**
     * With null args no arguments are set, so initData returns before any title setup and
     * onWindowLaidOut passes null to dispatchBundleData.
     */
    public static DoorPreviewFragment newInstance(Bundle args) {
        DoorPreviewFragment fragment = new DoorPreviewFragment<>();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * The method signature strings describe onViewCreated's name, owner and parameter types and
     * names, so they must change if that method's signature changes.
     */
    private static void initJoinPoints() {
        Factory factory;
        viewCreatedStaticPart = (factory = new Factory("DoorPreviewFragment.java", DoorPreviewFragment.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onViewCreated", "com.mm.android.playphone.preview.door.DoorPreviewFragment",
                "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 118);
    }

    /**
     * The push flags win over showSetting, and showSetting wins over showNone. For example,
     * isAlarmBoxPushEvent hides the whole title bar, while isPushAlarmBox alone keeps it but hides
     * both right icons. Both push cases disable playback only on the portrait bar. super.initData
     * runs last, after the title changes.
     */
    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args == null) return;
        // Reads a window view from mPresenter, so initPresenter and initView must already have
        // run; onCreateView keeps that order.
        applyTransitionName(args);
        boolean isPushAlarmBox = args.getBoolean("isPushAlarmBox", false);
        boolean isAlarmBoxPushEvent = args.getBoolean("isAlarmBoxPushEvent", false);
        // Unlike the other reads this gives no default, and Bundle.getBoolean then returns false
        // for a missing key.
        boolean isMsgIntentPush = args.getBoolean("isMsgIntentPush");
        boolean showSetting = args.getBoolean("play_show_settings", false);
        boolean showNone = args.getBoolean("play_show_none", false);
        // onCommonTitleClick reads this to decide whether the back button pops the back stack for
        // alarm box devices.
        isPlayInit = args.getBoolean("attach_external_activity", false);
        boolean fromHome = args.getBoolean("from_home_page");
        if (isPushAlarmBox || isAlarmBoxPushEvent || isMsgIntentPush) {
            if (isAlarmBoxPushEvent || isMsgIntentPush) {
                this.titleBar.setVisibility(View.GONE);
            } else {
                this.titleBar.setVisibleRight(View.GONE);
                this.titleBar.setVisibleRight2(View.GONE);
                this.titleBar.setIconLeft(ProviderHub.getLocalDataProvider().isPadMode() ? DrawableRes.common_nav_back_n1 : DrawableRes.common_nav_back_n);
            }
            this.bottomControlView.disablePlayback();
        } else if (showSetting) {
            this.titleBar.setVisibleRight2(View.GONE);
            this.titleBar.setIconRight(ProviderHub.getLocalDataProvider().isPadMode() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
        } else if (showNone) {
            this.titleBar.setVisibleRight2(View.GONE);
            this.titleBar.setVisibleRight(View.GONE);
        }
        // Runs after the branches above, so it replaces the back icon set in the isPushAlarmBox
        // branch.
        if (fromHome) {
            this.titleBar.setIconLeft(ProviderHub.getLocalDataProvider().isPadMode() ? DrawableRes.common_nav_home_white_selector : DrawableRes.common_nav_home_selector);
        }
        super.initData();
    }

    /**
     * The delayed restart pairs with the supportPostponeEnterTransition call in onCreateView and
     * runs under the same OSHelper condition. The arguments are then passed to the presenter
     * whether or not the transition branch ran.
     */
    @Override
    protected void onWindowLaidOut() {
        if (this.rootView != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            this.rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) DoorPreviewFragment.this.mActivity).supportStartPostponedEnterTransition();
                }
            }, 150L);
        }
        ((RealPlayPresenter) this.mPresenter).dispatchBundleData(getArguments());
    }

    /**
     * The name goes on the cover image of the window at index getStreamCount(), and only when the
     * OSHelper condition used for the transition postpone holds.
     */
    private void applyTransitionName(Bundle args) {
        String transitionName = args.getString("transitionName");
        View windowView = ((RealPlayPresenter) this.mPresenter).getWindowView(((RealPlayPresenter) this.mPresenter).getStreamCount()).getCoverImg();
        if (windowView != null && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            windowView.setTransitionName(transitionName);
        }

    }

    /**
     * Called only from onCreateView on the first inflation, before initView, because every view
     * setup step reads mPresenter.
     */
    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new RealPlayPresenter<>(this);
    }

    /**
     * Title views come before control views. initControlViews also sizes the play window from the
     * presenter's current screen mode.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initTitleViews(view);
        initControlViews(view);
        refreshConfiguration();
    }

    /**
     * Both bars' mute buttons show the same locked flag.
     */
    @Override
    public void setLocked(boolean locked) {
        this.bottomControlView.setMuteBtnSelected(locked);
        this.bottomControlViewHor.setMuteBtnSelected(locked);
    }

    /**
     * For request 120 with data, talk is stopped and leave-word hidden, then three targets are
     * tried in order: the channelId, a deviceId known to DeviceManager, then a cloud device found
     * by serial. The first one that plays returns. For example, if playChannel fails and the id is
     * unknown, previewType "cloud" with a matching deviceSN plays that device's id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 120 && data != null) {
            ((RealPlayPresenter) this.mPresenter).stopTalk();
            setStretch(false);
            // getInt returns 0 when the key is missing, and that 0 is still passed to playChannel.
            int channelId = data.getExtras().getInt("channelId");
            if (((RealPlayPresenter) this.mPresenter).playChannel(channelId)) {
                return;
            }
            int deviceId = data.getExtras().getInt("gIds");
            if (DeviceManager.instance().getDeviceByID(deviceId) != null && ((RealPlayPresenter) this.mPresenter).playDevice(deviceId)) {
                return;
            }
            String previewType = data.getStringExtra("previewType");
            if (previewType != null && previewType.equals("cloud")) {
                String deviceSN = data.getStringExtra("deviceSN");
                DeviceEntity device = DeviceDao.getInstance(getActivity(), ProviderHub.getAccountProvider().getUsername(3))
                        .getDeviceBySN(deviceSN);
                if (device != null) {
                    ((RealPlayPresenter) this.mPresenter).playDevice(device.toDevice().getId());
                    return;
                }
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // Shown only when request 5 came back with RESULT_OK.
            toast(StringRes.fav_channel_success, 20000);
        }
    }

    /**
     * The dialog is created once and reused. The presenter is given to it only when it is created.
     */
    @Override
    public void resetSplit() {
        if (doorLockDialog == null) {
            this.doorLockDialog = new DoorLockDialogFragment();
            this.doorLockDialog.setPresenter((RealPlayPresenter) this.mPresenter);
        }
        this.doorLockDialog.show(getFragmentManager(), "");

    }


    /**
     * The index is passed as is to openDeviceDetail, along with the constant 1.
     */
    @Override
    public void setSplitIndex(int index) {
        ProviderHub.getMainProvider().openDeviceDetail(getActivity(), index, 1);
    }

    /**
     * Intentionally empty; this screen has no split count to show.
     */
    @Override
    public void setSplitCount(int index) {
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. openDoor runs only on the
     * positive button, with the captured doorId.
     */
    @Override
    public void setSplitLayout(final int doorId) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this.getActivity());
        builder.setMessage(StringRes.door_open_makesure).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).openDoor(doorId);
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * true puts both bars in call mode and false in common mode. onTalkStateChanged calls this
     * with false when voice is supported.
     */
    @Override
    public void setSplitVisible(boolean visible) {
        this.bottomControlView.setMode(visible ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        this.bottomControlViewHor.setMode(visible ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    /**
     * The argument is ignored. Both bars get a quality flag that is true only when the current
     * stream type equals StreamTypeDispatcher.subStreamType.
     */
    @Override
    public void setMaximized(boolean maximized) {
        this.bottomControlView.setStreamQuality(((RealPlayPresenter) this.mPresenter).getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType ? true : false);
        this.bottomControlViewHor.setStreamQuality(((RealPlayPresenter) this.mPresenter).getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }

    @Override
    public void showPlayView(int index) {
    }


    /**
     * Both bars read the same isCurrentWindowPaused value: the portrait bar shows it as audio
     * state, the landscape bar as record selection.
     */
    @Override
    public void refreshView() {
        this.bottomControlView.setAudioOn(((RealPlayPresenter) this.mPresenter).isCurrentWindowPaused());
        this.bottomControlViewHor.setRecordSelected(((RealPlayPresenter) this.mPresenter).isCurrentWindowPaused());
    }

    /**
     * Binds playWindow to the presenter with the arguments 1 and 1.
     */
    @Override
    protected void initChildViews(View view) {
        ((RealPlayPresenter) this.mPresenter).bindWindow(1, 1, this.playWindow);
    }

    /**
     * Drives leave-word visibility on both bars. onActivityResult and onMoveWindowEnd call it with
     * false to hide it.
     */
    @Override
    public void setStretch(boolean stretch) {
        this.bottomControlView.setLeaveWordVisible(stretch);
        this.bottomControlViewHor.setLeaveMessageVisible(stretch);
    }

    /**
     * After the base clears its state, both quality buttons are refreshed and the favorite and
     * stream popups are closed.
     */
    @Override
    public void onClearAll() {
        super.onClearAll();
        this.bottomControlView.refreshStreamQuality();
        this.bottomControlViewHor.refreshStreamQuality();
        dismissPopWindows();
    }

    /**
     * Also used by the title back button. Alarm box devices go back to the alarm box page with a
     * null argument; every other type leaves the preview.
     */
    @Override
    public void onLayoutChanged() {
        if (((RealPlayPresenter) this.mPresenter).getDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderHub.getMainProvider().backToAlarmBoxPage(getActivity(), (String) null);
        } else {
            ProviderHub.getMainProvider().exitPreview(this);
        }
    }

    /**
     * Refreshes the bars before setting record state from isCurrentWindowLive, so both updates see
     * the new flag.
     */
    @Override
    public void onFlagChanged(boolean isFlag) {
        super.onFlagChanged(isFlag);
        refreshView();
        onStateChanged(((RealPlayPresenter) this.mPresenter).isCurrentWindowLive());
    }

    /**
     * Both selection and mute are on only when talking and voiceSupport are both true. For
     * example, talking=true with voiceSupport=false turns both off and leaves the bar mode
     * unchanged.
     */
    @Override
    public void onTalkStateChanged(boolean talking, boolean voiceSupport, PlayHelper.TalkMode talkMode) {
        if (voiceSupport) {
            this.setSplitVisible(false);
        }

        this.bottomControlView.setTalkSelected(talking && voiceSupport);
        this.bottomControlView.setMuteEnabled(talking && voiceSupport);
        this.bottomControlViewHor.setTalkSelected(talking && voiceSupport);
        this.bottomControlViewHor.setMuteEnabled(talking && voiceSupport);
    }

    /**
     * Both bars mirror the state as record selection, through differently named setters.
     */
    @Override
    public void onStateChanged(boolean state) {
        super.onStateChanged(state);
        this.bottomControlView.setRecordSelected(state);
        this.bottomControlViewHor.setRecordSelectedState(state);
    }

    /**
     * After opening device selection, the orientation is locked to the presenter's screen mode:
     * port gives portrait, any other mode gives landscape.
     */
    @Override
    public void onWindowListUpdate(List<Integer> curWinList, String title) {
        ProviderHub.getMainProvider().openDeviceSelection(this, curWinList, title, false);
        this.getActivity().setRequestedOrientation(((RealPlayPresenter) this.mPresenter).getScreenMode() == PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Runs the base handling first. An open click starts the channel picker with true; a refresh
     * replays that window index and queries favorite state again.
     */
    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if (WindowOperationDispatcher.WinClickType.open == clickType) {
            ((RealPlayPresenter) this.mPresenter).openChannelPicker("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            ((RealPlayPresenter) this.mPresenter).play(windowIndex);
            ((RealPlayPresenter) this.mPresenter).queryFavoriteState();
        }

    }

    /**
     * Only ids 0, 2 and 3 are handled. For id 0, an alarm box that came in through an external
     * activity (isPlayInit) pops the back stack; anything else goes through onLayoutChanged.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                if (((RealPlayPresenter) this.mPresenter).getDeviceType() == PlayHelper.PlayDeviceType.alarmbox && this.isPlayInit) {
                    getFragmentManager().popBackStack();
                } else {
                    onLayoutChanged();
                }
                break;
            case 2:
                ((RealPlayPresenter) this.mPresenter).openChannelPicker("singleopen_door", false);
                break;
            case 3:
                ((RealPlayPresenter) this.mPresenter).goSettings();
        }

    }

    /**
     * In portrait mode this does nothing beyond the base call. Otherwise each selection toggles
     * the landscape bar: hiding it cancels the pending hide, and showing it schedules a new hide
     * after 5 seconds.
     */
    @Override
    public void onWindowSelected(int windowIndex) {
        super.onWindowSelected(windowIndex);
        if (((RealPlayPresenter) this.mPresenter).getScreenMode() != PlayHelper.ScreenMode.port) {
            if (this.bottomContainerHor.getVisibility() == View.VISIBLE) {
                this.bottomContainerHor.setVisibility(View.GONE);
                cancelBottomContainerHide();
            } else {
                showBottomContainerAndHideLater();
            }
        }
    }

    /**
     * Landscape sets land mode, shows the landscape bar with a fresh timer and, on phones, sets
     * window flag 1024; portrait clears that flag. Other orientations leave the mode unchanged.
     * The four layout steps run after the mode update and all read the mode from the presenter.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((RealPlayPresenter) this.mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
            resetBottomContainerHideTimer();
            if (!ProviderHub.getLocalDataProvider().isPadMode()) {
                this.getActivity().getWindow().setFlags(1024, 1024);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((RealPlayPresenter) this.mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
            this.getActivity().getWindow().clearFlags(1024);
        }
        // For example, a 1080 pixel wide portrait screen gives an 810 pixel tall window.
        adjustWindowHeight(((RealPlayPresenter) this.mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        setPortraitBottomLayout(((RealPlayPresenter) this.mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        updateTitleVisibility(((RealPlayPresenter) this.mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
        updateBottomControlsSelection(((RealPlayPresenter) this.mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * Shows the landscape bar and posts one hide 5000 ms later.
     */
    private void showBottomContainerAndHideLater() {
        this.bottomContainerHor.setVisibility(View.VISIBLE);
        this.hideHandler.postDelayed(this.hideBottomContainerRunnable, 5000L);
    }

    /**
     * Removing the pending hide before posting a new one means the bar stays visible for a full 5
     * seconds from this call.
     */
    private void resetBottomContainerHideTimer() {
        this.bottomContainerHor.setVisibility(View.VISIBLE);
        this.hideHandler.removeCallbacks(this.hideBottomContainerRunnable);
        this.hideHandler.postDelayed(this.hideBottomContainerRunnable, 5000L);
    }

    private void cancelBottomContainerHide() {
        this.hideHandler.removeCallbacks(this.hideBottomContainerRunnable);
    }

    /**
     * Exactly one of the two containers is visible after this call.
     */
    private void setPortraitBottomLayout(boolean portrait) {
        if (portrait) {
            this.bottomContainer.setVisibility(View.VISIBLE);
            this.bottomContainerHor.setVisibility(View.GONE);
        } else {
            this.bottomContainer.setVisibility(View.GONE);
            this.bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cast requires playWindowContainer to sit inside a RelativeLayout. For example, width
     * 1080 in portrait gives height 810; landscape uses the full heightPixels.
     */
    private void adjustWindowHeight(boolean portrait) {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Portrait keeps a 4:3 window, landscape fills the screen height.
        int height = portrait ? (int) (widthPixels * 0.75F) : heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.playWindowContainer.getLayoutParams();
        layoutParams.height = height;
        this.playWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * Push device types hide the title in both orientations, but only when arguments exist.
     * Landscape hides the title only on phones; on pads it keeps its current visibility.
     */
    private void updateTitleVisibility(boolean portrait) {
        if (getArguments() != null && (((RealPlayPresenter) this.mPresenter).getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || ((RealPlayPresenter) this.mPresenter).getDeviceType() == PlayHelper.PlayDeviceType.common_push)) {
            this.titleBar.setVisibility(View.GONE);
            return;
        }
        if (portrait) {
            this.titleBar.setVisibility(View.VISIBLE);
        } else if (!ProviderHub.getLocalDataProvider().isPadMode()) {
            this.titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bar for the current orientation gets the sub-stream quality flag.
     */
    private void updateBottomControlsSelection(boolean portrait) {
        if (portrait) {
            this.bottomControlView.setStreamQuality(((RealPlayPresenter) this.mPresenter).getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        } else {
            this.bottomControlViewHor.setStreamQuality(((RealPlayPresenter) this.mPresenter).getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        }
    }

    /**
     * A null or empty message falls back to the door title string. Title button 3 is enabled only
     * when the window at getStreamCount() is playing and the current window is not live.
     */
    @Override
    public void onMessage(String message) {
        super.onMessage(message);
        if (TextUtils.isEmpty(message)) {
            this.titleBar.setTitleTextCenter(this.getResources().getString(StringRes.home_menu_door));
        } else {
            this.titleBar.setTitleTextCenter(message);
        }
        boolean isLive = ((RealPlayPresenter) this.mPresenter).isWindowPlaying(((RealPlayPresenter) this.mPresenter).getStreamCount()) && !((RealPlayPresenter) this.mPresenter).isCurrentWindowLive();
        this.titleBar.setEnabled(isLive, 3);
    }

    /**
     * favPopWindow must be non-null after super.setDisplayIndex, because the listener is attached
     * right away; on dismiss it resets the activity window alpha.
     */
    @Override
    public void setDisplayIndex(int index) {
        super.setDisplayIndex(index);
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DoorPreviewFragment.this.popWindowFactory.resetWindowAlpha(DoorPreviewFragment.this.getActivity());
            }
        });
    }

    /**
     * The first call inflates the layout and initializes everything. Later calls detach the cached
     * rootView from its old parent, because a view can have only one parent. If the activity is
     * flagged for a PSK or password change, the stream is reopened; the PSK flag is checked first,
     * and each flag is cleared so the reopen happens only once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO() && this.mActivity instanceof BaseActivity) {
            ((BaseActivity) this.mActivity).supportPostponeEnterTransition();
        }

        // Cleared on every call, including when the cached rootView is reused.
        this.isDestoryView = false;
        if (this.rootView != null) {
            ViewGroup p = (ViewGroup) this.rootView.getParent();
            if (p != null) {
                p.removeView(this.rootView);
            }

            if (this.getActivity() != null && this.getActivity() instanceof BasePlayActivity) {
                BasePlayActivity activity = (BasePlayActivity) this.getActivity();
                if (activity.isChangePsk()) {
                    ((RealPlayPresenter) this.mPresenter).openFileStream(activity.getDeviceId(), activity.getPsk(), false);
                    activity.setChangePsk(false);
                } else if (activity.isChangePwd()) {
                    ((RealPlayPresenter) this.mPresenter).openStream(activity.getDeviceId(), activity.getPwd(), false);
                    activity.setChangePwd(false);
                }
            }
        } else {
            this.rootView = inflater.inflate(LayoutRes.play_door_fragment, container, false);
            this.initPresenter();
            this.initView(this.rootView);
            this.initData();
        }

        return this.rootView;
    }

    @Override
    public void onResume() {
        // Hides the window at index getStreamCount() each time the fragment resumes.
        super.onResume();
        ((RealPlayPresenter) this.mPresenter).hideWindow(((RealPlayPresenter) this.mPresenter).getStreamCount());
        if (!ProviderHub.getLocalDataProvider().isPadMode()) {
            // Phones follow the sensor while resumed and are locked to portrait in onStop.
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // firstStart is read here: the favorite query is skipped while it is true and runs on
        // later starts.
        if (!this.firstStart) {
            ((RealPlayPresenter) this.mPresenter).queryFavoriteState();
        }

    }

    @Override
    public void onStop() {
        // Pads keep whatever orientation they have; only phones are forced back to portrait.
        super.onStop();
        if (!ProviderHub.getLocalDataProvider().isPadMode()) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Each popup is checked for null separately, so a missing one does not stop the other from
     * closing.
     */
    private void dismissPopWindows() {
        PopupWindow popWindow = this.favPopWindow;
        if (popWindow != null) {
            popWindow.dismiss();
        }

        popWindow = this.streamPopWindow;
        if (popWindow != null) {
            popWindow.dismiss();
        }

    }

    /**
     * Acts on the same window index, getStreamCount(), used by the cover image and onResume.
     */
    public void makeWindowTransparent() {
        ((RealPlayPresenter) this.mPresenter).getWindowView(((RealPlayPresenter) this.mPresenter).getStreamCount()).setWindowTransparent(true);
    }

    /**
     * Does nothing unless talking is set, and then only calls enterFishEyeOnCurrent(true); the
     * base method is not called.
     */
    @Override
    protected void uninitPlay() {
        if (this.talking) {
            ((RealPlayPresenter) this.mPresenter).enterFishEyeOnCurrent(true);
        }

    }

    /**
     * Only PlayerEvent codes are handled, compared ignoring case. For a door item click, a missing
     * "integer_param" reads as 0. favPopWindow must be a FavoritePopWindow for the group refresh.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayerEvent) {
            String code = event.getCode();
            if (PlayerEvent.favAddDoorAction.equalsIgnoreCase(code)) {
                ((RealPlayPresenter) this.mPresenter).showCurrentChannel();
            } else if (PlayerEvent.favDoorItemClickAction.equalsIgnoreCase(code)) {
                int chnId = ((PlayerEvent) event).getBundle().getInt("integer_param");
                ((RealPlayPresenter) this.mPresenter).addChannelToFavorites(chnId);
                ((FavoritePopWindow) this.favPopWindow).setGroups(((RealPlayPresenter) this.mPresenter).getTalkGroups());
            }
        }

    }

    // The page event advice is woven around the body in setSensorOrientation.
    @Override
    @PageLifeEvent(type = EventCollectionType.EventType.dm_door_video)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The state array order (fragment, view, bundle, join point) must match the order in which
        // ViewCreatedClosure.run reads it.
        try {
            JoinPoint joinPoint = Factory.makeJP(viewCreatedStaticPart, this, this, view, savedInstanceState);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, view, savedInstanceState, joinPoint};
            aspect.aroundClickEvent(new ViewCreatedClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow throws the original Throwable itself; the throw keyword only satisfies
            // Java's rule that this path ends.
            throw rethrow(throwable);
        }
    }


    /**
     * The delete popup is offered only in common window mode and only for device types other than
     * alarmbox_push, alarmbox and common_push.
     */
    @Override
    public void onMoveWindowBegin(int index) {
        super.onMoveWindowBegin(index);
        if (((RealPlayPresenter) this.mPresenter).getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && ((RealPlayPresenter) this.mPresenter).getDeviceType() != PlayHelper.PlayDeviceType.alarmbox && ((RealPlayPresenter) this.mPresenter).getDeviceType() != PlayHelper.PlayDeviceType.common_push) {
            if (((RealPlayPresenter) this.mPresenter).getWindowMode() == PlayHelper.WindowMode.common) {
                this.showDeletePopWindow();
            }

        }
    }

    /**
     * While the activity is finishing the drop is consumed and nothing else happens. A drop on the
     * selected delete popup removes the window and resets the flag, fish eye, title and leave-word
     * state. Any other drop closes the popup and lets the base class handle it.
     */
    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {
        if (this.getActivity().isFinishing()) {
            return true;
        } else if (this.deletePopWindow != null && this.deletePopWindow.getContentView().isSelected()) {
            ((RealPlayPresenter) this.mPresenter).removeWindow(index);
            this.onFlagChanged(false);
            ((RealPlayPresenter) this.mPresenter).hideWindow(((RealPlayPresenter) this.mPresenter).getStreamCount());
            ((RealPlayPresenter) this.mPresenter).onFishEyeSwitched(false);
            this.deletePopWindow.dismiss();
            // The string is non-empty, so onMessage uses it directly as the title and re-checks
            // title button 3.
            this.onMessage(this.getString(StringRes.mian_menu_door));
            this.setStretch(false);
            return true;
        } else {
            if (this.deletePopWindow != null) {
                this.deletePopWindow.dismiss();
            }

            return super.onMoveWindowEnd(index, x, y);
        }
    }

    /**
     * The delete popup is marked selected while y is at or above the play window's top plus the
     * popup's height. For example, a top of 300 and a height of 120 select it for y up to 420.
     * onMoveWindowEnd reads that selection.
     */
    @Override
    public void onMovingWindow(int index, float x, float y) {
        super.onMovingWindow(index, x, y);
        if (this.deletePopWindow != null && this.deletePopWindow.isShowing()) {
            int[] location = new int[2];
            this.playWindow.getLocationOnScreen(location);
            if (y <= (float) (location[1] + this.deletePopWindow.getContentView().getHeight())) {
                this.deletePopWindow.getContentView().setSelected(true);
            } else {
                this.deletePopWindow.getContentView().setSelected(false);
            }
        }

    }

    /**
     * The work is posted to handler so the window changes run later as a separate task. Codes 1001
     * and 1003 both show help and close the window, in opposite order. Codes 1004 and 1005 set
     * lock mode with the code. The last two codes only show help, and any other code does nothing.
     */
    @Override
    public void onWindowSizeChanged(final int windowIndex, final int code) {
        super.onWindowSizeChanged(windowIndex, code);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 1001:
                        // Each case checks getWindowView for null before using it; closeWindow
                        // runs whether or not a view exists.
                        if (((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex) != null) {
                            ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex).updateHelp(true);
                        }

                        ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).closeWindow(windowIndex);
                        break;
                    case 1003:
                        ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).closeWindow(windowIndex);
                        if (((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex) != null) {
                            ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex).updateHelp(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).closeWindow(windowIndex);
                        if (((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex) != null) {
                            ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex).setLockMode(true, code);
                        }
                        break;
                    case -2147483269:
                    case 1007:
                        if (((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex) != null) {
                            ((RealPlayPresenter) DoorPreviewFragment.this.mPresenter).getWindowView(windowIndex).updateHelp(true);
                        }
                }

            }
        });
    }

    /**
     * Needs mPresenter, because both bars receive it and start in common mode before the window
     * height is set from the screen mode.
     */
    private void initControlViews(View root) {
        this.bottomContainer = root.findViewById(IdRes.bottom_container);
        this.bottomControlView = (PlayBottomControlView) root.findViewById(IdRes.bottom_control_view);
        this.bottomControlView.setPresenter((RealPlayPresenter) this.mPresenter);
        this.bottomControlView.setMode(PlayBottomControlView.Mode.common);
        this.bottomContainerHor = root.findViewById(IdRes.bottom_container_hor);
        this.bottomControlViewHor = (PlayBottomControlViewHor) root.findViewById(IdRes.bottom_control_view_hor);
        this.bottomControlViewHor.setPresenter((RealPlayPresenter) this.mPresenter);
        this.bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);
        this.playWindowContainer = (RelativeLayout) root.findViewById(IdRes.play_window_container);
        this.adjustWindowHeight(((RealPlayPresenter) this.mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
    }

    private void initTitleViews(View root) {
        this.titleBar = (CommonTitle) root.findViewById(IdRes.title);
        // The right title icon is hidden (View.GONE) for alarm box devices. Button 3 starts
        // disabled until onMessage enables it.
        final boolean visible = ((RealPlayPresenter) this.mPresenter).getDeviceType() != PlayHelper.PlayDeviceType.alarmbox;
        this.titleBar.initView(ProviderHub.getLocalDataProvider().isPadMode() ? DrawableRes.title_btn_back_white : DrawableRes.title_btn_back, ProviderHub.getLocalDataProvider().isPadMode() ? DrawableRes.title_dev_list_btn_white : DrawableRes.title_dev_list_btn, StringRes.home_menu_door);
        this.titleBar.setVisibleRight(visible ? View.VISIBLE : View.GONE);
        this.titleBar.setIconRight2(ProviderHub.getLocalDataProvider().isPadMode() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);

        this.titleBar.setEnabled(false, 3);
        this.titleBar.setOnTitleClickListener(this);
        // Pads also get a fixed background and center text color on top of the white icons chosen
        // above.
        if (ProviderHub.getLocalDataProvider().isPadMode()) {
            this.titleBar.setBackgroundColor(-16777216);
            this.titleBar.setTextColorCenter(ColorRes.color_common_button_text);
        }

    }

    /**
     * Runs as the body of onViewCreated, called from ViewCreatedClosure.run. The view, bundle and
     * join point are carried only to match the closure's state layout.
     */
    static final void setSensorOrientation(DoorPreviewFragment doorPreviewFragment, View view, Bundle bundle, JoinPoint joinPoint) {
        // Phones get sensor orientation, as in onResume; pads keep theirs.
        if (!ProviderHub.getLocalDataProvider().isPadMode()) {
            doorPreviewFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    /**
     * T is inferred at the call site, so a checked Throwable passes through without being wrapped
     * or declared; because generic casts are erased, the cast does not wrap it either.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs when the class is initialized, so viewCreatedStaticPart is set before any
        // onViewCreated call uses it.
        initJoinPoints();
    }
}

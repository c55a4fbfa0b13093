/*
 * Runs a video playback screen. It builds the portrait and landscape controls and keeps two time
 * bars in step: the portrait playBackSeekBar and the one inside landBottomControlView. User
 * actions go to the presenter, and presenter callbacks come back here to update icons, bars,
 * dialogs and the floating picture-in-picture window. The screen mode held by the presenter
 * decides the layout, so it must be set before updatePlayWindowSize or updateLayoutForScreenMode
 * run. initData reads views that initView looks up, and isSeeking, the base handler and
 * floatWindow are shared by the touch, range and event callbacks.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.playphone.R;
import app.player.event.PlayerEvent;
import app.play.contract.PlaybackTimelineView;
import app.provider3.ProviderHub;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayActivityHelper;
import com.mm.android.playmodule.helper.PlayConfigPrefs;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlaybackFragmentPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playback.PlaybackListeners;
import com.mm.android.playmodule.playback.TimeBarState;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;
import com.mm.android.playphone.views.FloatPlayWindow;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PlaybackFragment<T extends PlaybackFragmentPresenter> extends BasePlaybackFragment<T> implements PlaybackTimelineView, CommonTitle.OnTitleClickListener, DateSeekBar.OnSeekBarChangeListener, View.OnClickListener, PBDateControlView.DateChangeListener {
    private static final String TAG = PlaybackFragment.class.getSimpleName();

    RelativeLayout playWindowContainer; //回显播放区域，如果是横屏就是全屏，如果是竖屏就是宽等边的四比三

    RelativeLayout rootView;

    CommonTitle title;

    DateSeekBar playBackSeekBar;
    PageTips pageTips;// 页码提示

    PBCenterControlView centerControlView;

    PBBottomControlView bottomControlView;

    /**
     * Shown only in portrait; updateLayoutForScreenMode hides it in landscape and shows
     * landControlContainer instead.
     */
    private View controlScrollLayout;

    // 录像剪切菜单
    private FrameLayout cutMenuLayout;
    /**
     * Its tag holds 0 until a cut is started and 1 after cut_start is tapped; onSeekStopped reads
     * the tag to decide whether the stop button may be re-enabled.
     */
    private ImageView cutStartButton;
    private ImageView cutStopButton;
    private ImageView cutCloseButton;

    // 视频云盘
    private View cloudStorageButton;
    /**
     * Hidden at setup and again on every orientation change handled here.
     */
    private View cloudStorageLayout;

    // 录像
    private View recordButton;

    private PBDateControlView dateControlView;

    // 横屏切换元素
    private View landControlContainer;
    /**
     * Owns the landscape time bar; every progress, cut, colour and start-date write in this class
     * is applied to it as well as to playBackSeekBar, except in setRecordType, which updates only
     * the bar for the current mode.
     */
    private PBBottomControlViewHor landBottomControlView;

    // 特殊设备,比如门铃,预览导航等
    boolean isSpecialDeviceType;

    /**
     * Read from the "fromIndex" argument in initView; decides whether back finishes the activity
     * or pops the back stack, and whether the title stays visible.
     */
    boolean isFromIndex;
    /**
     * Holds the "data_form_param" argument; it is compared case-insensitively to the preview_nav
     * and door type names to choose which window-list type to request.
     */
    private String dataFormType;

    /**
     * True from touch start until a seek settles; while it is true, onRangeChanged does not move
     * the bars, so playback updates cannot fight the user's drag.
     */
    boolean isSeeking = false;
    /**
     * Posted with PlayConstants.timeoutMillis delay; it checks isViewActive first so a late run
     * after the view is gone does not touch pageTips.
     */
    private Runnable hidePageTipsTask = new Runnable() {
        @Override
        public void run() {
            if (isViewActive()) {
                if (null != pageTips) {
                    pageTips.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * With a null bundle no arguments are set, so initData returns early and isFromIndex stays
     * false.
     */
    public static PlaybackFragment newInstance(Bundle bundle) {
        PlaybackFragment fragment = new PlaybackFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        dataFormType = bundle.getString("data_form_param");
        boolean isPreviewNav = PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormType);
        boolean isDoor = PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormType);
        boolean isHomePage = bundle.getBoolean("from_home_page");
        boolean emptyPbParam = bundle.getBoolean("empty_pb_param", false);
        // Push events, alarm-box pushes, door devices, and preview navigation with a non-empty
        // parameter all put the screen in a restricted mode where cutting is disabled in both
        // control views.
        if (isAlarmBoxPushEvent || isPushEvent || (isPreviewNav && !emptyPbParam) || isDoor) {
            boolean isSingle;
            // isSingle is false only for a push event whose link_Channel_Ids array holds more than
            // one id; for example three linked ids keep the multi-window binding but still disable
            // cutting.
            if (isPushEvent && (null != bundle.getIntArray("link_Channel_Ids")) && bundle.getIntArray("link_Channel_Ids").length > 1) {
                isSingle = false;
            } else {
                isSingle = true;
            }
            if (isSingle) {
                // Binds with 1 and 1 and turns freeze mode on; uninitPlay turns freeze mode off
                // again.
                mPresenter.bindWindow(1, 1, playWindow);
                mPresenter.setFreezeMode(true);
            }
            bottomControlView.disableCut();
            landBottomControlView.scheduleAutoHide();
            centerControlView.disableCut();
        }

        // Reset before the check so the flag reflects only the current arguments; it is true for
        // preview navigation and door types.
        isSpecialDeviceType = false;
        if (isPreviewNav || isDoor) {
            isSpecialDeviceType = true;
            // With a real parameter the right title icon is hidden; with an empty one it becomes
            // the device-list icon, white on tablets.
            if (!emptyPbParam) {
                title.setVisibleRight(View.GONE);
            } else {
                title.setIconRight(ProviderHub.getLocalDataProvider().isTablet() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn);
            }
        }
        // isFromIndex is set in initView, so this line relies on initView having run before
        // initData.
        title.setVisibility(isSpecialDeviceType || isFromIndex ? View.VISIBLE : View.GONE);

        if (isHomePage) {
            title.setIconLeft(ProviderHub.getLocalDataProvider().isTablet() ? R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }

        // The base initData runs only after the window binding, freeze mode and title setup above.
        super.initData();
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast assumes T is PlaybackFragmentPresenter itself; a subclass with a
        // narrower T would fail on first use of mPresenter.
        mPresenter = (T) new PlaybackFragmentPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Playback preferences are cleared every time the view is built.
        PlayConfigPrefs.getInstance().clearPlayback();

        // Must be set before initTitleView, which picks the right title icon from it.
        isFromIndex = getArguments() != null && getArguments().getBoolean("fromIndex", false);
        this.rootView = (RelativeLayout) rootView.findViewById(R.id.root_view);

        // 顶部标题栏
        initTitleView(rootView);

        // 回显播放窗口容器,竖屏是4/3,横屏全屏
        initPlayWindowContainer(rootView);

        // 页码提示
        initPageTipsView(rootView);

        // 时间轴
        initSeekBarView(rootView);

        // 控制栏
        initControlViews(rootView);
        // Runs after all views are found, so configuration-driven layout can reach every control.
        refreshConfiguration();
    }

    private void initDateControlView(View rootView) {
        dateControlView = (PBDateControlView) rootView.findViewById(R.id.date_view);
        dateControlView.showArrows();
        dateControlView.setListener(this);
        dateControlView.resetDateStyle();
        // Starts the selected window on today with the "all" record type, whose type id is -1;
        // setRecordType later maps -1 to the all-video bar colour.
        mPresenter.setRecordType(mPresenter.getSelectedWindowIndex(), new Date(), new PBRecordType(getString(R.string.pb_record_all), -1), false, false);
    }

    private void initPlayWindowContainer(View rootView) {
        playWindowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);
        landBottomControlView = (PBBottomControlViewHor) rootView.findViewById(R.id.land_bottom_control_view);
        // The landscape control view gets the presenter here, before initSeekBarView reads its
        // date bar.
        landBottomControlView.setPresenter(mPresenter);
    }

    @Override
    protected void initChildViews(View view) {
        // Binds with 4 and 4; initData rebinds with 1 and 1 for single-channel push, door and
        // preview cases.
        mPresenter.bindWindow(4, 4, this.playWindow);
    }

    private void initPageTipsView(View rootView) {
        pageTips = (PageTips) rootView.findViewById(R.id.preview_pageTips);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        // The layout params are read and written back unchanged; updateLayoutForScreenMode later
        // changes their rules.
        pageTips.setLayoutParams(params);
        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        pageTips.setTextColor(getResources().getColor(R.color.color_common_button_text));
        pageTips.bringToFront();
        // Also calls initPlayer through updatePageTips.
        updatePageTips();
    }

    private void initSeekBarView(View rootView) {
        playBackSeekBar = (DateSeekBar) rootView.findViewById(R.id.playBackSeekBar);
        playBackSeekBar.setWinIndex(0);
        // Hours, minutes and seconds are zeroed to get the start of today, while the milliseconds
        // of the current time are left in place.
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        playBackSeekBar.setStartDate(date);
        playBackSeekBar.setOnSeekBarChangeListener(this);
        // The refresh is posted so it runs on the UI thread after the current layout work, when
        // the bar has been measured.
        playBackSeekBar.post(new Runnable() {
            @Override
            public void run() {
                playBackSeekBar.refresh();
            }
        });

        // The landscape bar gets the same index, start date and listener, so drags on either bar
        // reach the same callbacks.
        landBottomControlView.getLandDateSeekBar().setWinIndex(0);
        landBottomControlView.getLandDateSeekBar().setStartDate(date);
        landBottomControlView.getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }

    private void initControlViews(View rootView) {
        // Sizes the play window first, reading the presenter's screen mode.
        updatePlayWindowSize();
        centerControlView = (PBCenterControlView) rootView.findViewById(R.id.center_control_view);
        centerControlView.bindPresenter(mPresenter);

        bottomControlView = (PBBottomControlView) rootView.findViewById(R.id.bottom_control_view);
        bottomControlView.bindPresenter(mPresenter);

        controlScrollLayout = rootView.findViewById(R.id.playback_control_scroll_layout);
        landControlContainer = rootView.findViewById(R.id.land_control_container);

        initCutMenuView(rootView);
        initCloudStorageViews(rootView);
        // Called after the cut and cloud views; it also sets the initial record type in the
        // presenter.
        initDateControlView(rootView);

        recordButton = rootView.findViewById(R.id.playback_record);
        recordButton.setOnClickListener(this);
    }

    private void initCloudStorageViews(View rootView) {
        cloudStorageButton = rootView.findViewById(R.id.playback_go_cloud_storeage);
        cloudStorageButton.setOnClickListener(this);
        // The cloud button starts disabled at half opacity; updateCloudStorageButton enables it
        // only when the window is a cloud window.
        cloudStorageButton.setAlpha(0.5f);
        cloudStorageButton.setEnabled(false);
        cloudStorageLayout = rootView.findViewById(R.id.playback_cloud_storage_layout);
        cloudStorageLayout.setVisibility(View.GONE);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.playback_go_help);
        // The help icon's click goes to onClick, which calls PlayActivityHelper.releaseActivity.
        imageView.setOnClickListener(this);
    }

    private void initCutMenuView(View rootView) {
        cutMenuLayout = (FrameLayout) rootView.findViewById(R.id.playBackMenu);
        cutStartButton = (ImageView) rootView.findViewById(R.id.cut_start);
        // Tag 0 marks that no cut has started; onClick sets it to 1 and zoomIn sets it back to 0.
        cutStartButton.setTag(0);
        cutStartButton.setOnClickListener(this);
        cutStopButton = (ImageView) rootView.findViewById(R.id.cut_stop);
        cutStopButton.setOnClickListener(this);
        // Stop stays disabled until a cut is started.
        cutStopButton.setEnabled(false);
        cutCloseButton = (ImageView) rootView.findViewById(R.id.cut_close);
        cutCloseButton.setOnClickListener(this);
    }

    private void initTitleView(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        int leftIcon = ProviderHub.getLocalDataProvider().isTablet() ? R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        // The right icon is the device-list icon only when opened from the index, white on
        // tablets; otherwise 0 is passed.
        title.initView(leftIcon, isFromIndex ? ProviderHub.getLocalDataProvider().isTablet() ? R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn : 0, R.string.home_menu_video);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);

        // Tablets use a black title bar with light text to match the white icons chosen above.
        if (ProviderHub.getLocalDataProvider().isTablet()) {
            title.setBackgroundColor(Color.BLACK);
            title.setTextColorCenter(R.color.color_common_button_text);
        }
    }

    /**
     * 点击回调事件
     * 0 : 返回键
     * 2 : 设备列表
     *
     * @param direction
     */
    @Override
    public void onCommonTitleClick(int direction) {
        // Direction 0 is back and 2 is the device list; other values are ignored.
        switch (direction) {
            case 0:
                // 返回
                if (isFromIndex) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;

            case 2:
                // 跳转到设备列表
                LogHelper.d(TAG, "PlaybackFragment, playback continue, goto devicelist activity...", null);
                // Preview navigation asks for "open_multi_only_camera", door asks for
                // "singleopen_door", and anything else, including a null dataFormType, asks for
                // "multiopen".
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormType)) {
                    mPresenter.refreshWindowList("open_multi_only_camera");
                } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormType)) {
                    mPresenter.refreshWindowList("singleopen_door");
                } else {
                    mPresenter.refreshWindowList("multiopen");
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            // The presenter's screen mode is set first because updatePlayWindowSize and
            // updateLayoutForScreenMode below branch on it.
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            ProviderHub.getMainProvider().onScreenLandscape(this);
            cloudStorageLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            landBottomControlView.hideCalendarAndRecord();
            //切换全屏时隐藏提示字符
            handler.removeCallbacks(hidePageTipsTask);
            pageTips.setVisibility(View.GONE);
            // On phones the floating window is hidden in landscape; on tablets it stays visible.
            if (null != this.floatWindow && !ProviderHub.getLocalDataProvider().isTablet()) {
                floatWindow.setVisibility(View.INVISIBLE);
                floatWindow.setPlayWindowVisibility(View.INVISIBLE);
            } else if (null != this.floatWindow) {
                floatWindow.setVisibility(View.VISIBLE);
                //全屏之后画中画窗口显示正常
                floatWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            // The title comes back in portrait only for special devices or index entry, the same
            // rule initData uses.
            if (isSpecialDeviceType || isFromIndex) {
                title.setVisibility(View.VISIBLE);
            }
            cloudStorageLayout.setVisibility(View.GONE);
            //竖屏显示弹窗界面
            if (null != this.floatWindow) {
                floatWindow.setVisibility(View.VISIBLE);
                //小窗口恢复显示
                floatWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        }

        // Size and layout are recomputed for both orientations before the base class sees the
        // change.
        updatePlayWindowSize();
        updateLayoutForScreenMode();


        super.onConfigurationChanged(configuration);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the view to container.
        return inflater.inflate(R.layout.play_playback_fragment, container, false);
    }


    @Override
    @PageLifeEvent(type = EventCollectionType.EventType.dm_home_playback)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** Bodies that the page-life and click closures run. */
    static final void onViewCreatedAroundBody(PlaybackFragment fragment, View view, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        // Forwards to onViewCreated with the same view and state; the join point is not used.
        fragment.onViewCreated(view, savedInstanceState);
    }

    static final void onSeekAroundBody(PlaybackFragment fragment, DateSeekBar seekBar, float xPosition, float yPosition, org.aspectj.lang.JoinPoint joinPoint) {
        // Forwards the touch position to onStartTrackingTouch; the join point is not used.
        fragment.onStartTrackingTouch(seekBar, xPosition, yPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x133 is the request code onInfoClicked starts with; the result carries the chosen type
        // under "type" and the date under "seria_param".
        if (requestCode == 0x133 && data != null) {
            PBRecordType recordType = (PBRecordType) data.getSerializableExtra("type");
            Date date = (Date) data.getSerializableExtra("seria_param");
            // The default date is restored before applying the returned date and type to the
            // selected window (noWindow).
            mPresenter.restoreDefaultDate();
            mPresenter.setRecordType(PlayConstants.noWindow, date, recordType, true, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the floating window from the root and drops the reference so it is not kept
        // after the fragment is destroyed.
        if (null != this.floatWindow && null != rootView) {
            rootView.removeView(this.floatWindow);
            this.floatWindow = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.playback_go_help) {
            PlayActivityHelper.releaseActivity(getActivity());
        } else if (id == R.id.playback_go_cloud_storeage) {
            mPresenter.openCloudStorage();
        } else if (id == R.id.cut_start) {
            // Starting a cut sets the tag to 1 and makes stop usable; 0xff is full opacity on the
            // 0 to 255 alpha scale, against 0x4C (76) set in zoomIn.
            mPresenter.startRecordCut();
            cutStartButton.setTag(1);
            cutStopButton.setEnabled(true);
            cutStopButton.setAlpha(0xff);
        } else if (id == R.id.cut_close) {
            // Closing the cut menu goes through resetZoom, which restores the bottom controls and
            // the saved window mode.
            resetZoom();
        } else if (id == R.id.cut_stop) {
            mPresenter.stopRecordCut();
        } else if (id == R.id.playback_record) {
            // Toggles recording on the selected window (noWindow).
            mPresenter.toggleRecord(PlayConstants.noWindow);
        }

    }

    @Override
    public void next() {
        // Called by the date control's next arrow; previous below moves one day back.
        mPresenter.playNextDay();
    }

    @Override
    public void previous() {
        mPresenter.playPreviousDay();
    }

    //---------------------------
    //      PlaybackView 方法
    //---------------------------

    @Override
    public void setDateRange(String title, String subTitle, int startIconResId) {
        dateControlView.setDateInfo(title, subTitle, startIconResId);
    }

    @Override
    public void setDateText(String startDate, String endDate) {
        // The dialog cannot be cancelled, so one of its two buttons must be pressed; both buttons
        // call resetZoom to leave cut mode, and only confirm starts the download.
        new CommonAlertDialog.Builder(getActivity()).setMessage(String.format(getResources().getString(R.string.device_record_save_tip),startDate,endDate))
                .setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                resetZoom();
                mPresenter.downloadRecord();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                resetZoom();
            }
        }).show();
    }

    @Override
    public void setTimeText(String text, int endTime) {
        // Hands the text and end time straight to the main provider's cloud purchase flow.
        ProviderHub.getMainProvider().goBuyCloudService(getActivity(), text, endTime);
    }

    @Override
    public void setChannelsAvailable(boolean available, List<Integer> channelIds) {   //画中画弹窗数据展示

        // Any earlier floating window is removed first, so each call leaves exactly one window
        // holding the new channel ids.
        if (null != floatWindow) {
            rootView.removeView(floatWindow);
        }
        floatWindow = new FloatPlayWindow(getActivity());
        floatWindow.setChannelIds(channelIds);

        RelativeLayout.LayoutParams params;
        // Width and height are dp values converted to pixels, large on tablets and small on
        // phones.
        if (ProviderHub.getLocalDataProvider().isTablet()) {
            params = new RelativeLayout.LayoutParams(UIUtils.dp2px(mContext, FloatPlayWindow.largeWidth), UIUtils.dp2px(mContext, FloatPlayWindow.largeHeight));
        } else {
            params = new RelativeLayout.LayoutParams(UIUtils.dp2px(mContext, FloatPlayWindow.smallWidth), UIUtils.dp2px(mContext, FloatPlayWindow.smallHeight));
        }

        // Anchored to the bottom-right corner of the play window container.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.play_window_container);

        rootView.addView(floatWindow, params);

        //判断横竖屏来setVisibility
        Configuration configuration = getActivity().getResources().getConfiguration();
        // Same visibility rule as onConfigurationChanged: hidden only in phone landscape.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !ProviderHub.getLocalDataProvider().isTablet()) {
            floatWindow.setVisibility(View.INVISIBLE);
            floatWindow.setPlayWindowVisibility(View.INVISIBLE);
        } else {
            floatWindow.setVisibility(View.VISIBLE);
            floatWindow.setPlayWindowVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPlaybackDate(Date date) {
        super.showPlaybackDate(date);
        // A copy is used so zeroing the time does not change the caller's Date.
        Date dateStart = new Date(date.getTime());
        dateStart.setHours(0);
        dateStart.setMinutes(0);
        dateStart.setSeconds(0);
        if (null != this.playBackSeekBar) {
            playBackSeekBar.setStartDate(dateStart);
        }
        // The landscape control view itself is not null-checked, only its date bar.
        if (null != this.landBottomControlView.getLandDateSeekBar()) {
            landBottomControlView.getLandDateSeekBar().setStartDate(dateStart);
        }
    }

    @Override
    public void setTimelineVisible(boolean visible) {
        // Only the next-day arrow follows the visibility flag.
        dateControlView.setNextEnabled(visible);
    }

    @Override
    protected void onWindowLaidOut() {
        // The fragment's arguments go to the presenter once the base reports the window laid out.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void uninitPlay() {
        // Clears the freeze mode that initData may have set.
        mPresenter.setFreezeMode(false);
    }

    @Override
    public void onInfoClicked() {
        Intent intent = new Intent(getActivity(), PlaybackDateActivity.class);
        // The snapshot is used without a null check, so takeSnapshot must return a value here.
        PBExtandInfo pbExtandInfo = mPresenter.takeSnapshot(PlayConstants.noWindow);

        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getSelectedWindowIndex());
        boolean isNorthAmerica = mPresenter.isCloudWindow(mPresenter.getSelectedWindowIndex());
        // isPaaS is true only for a cloud device whose platform value is 2 or higher; for example
        // a cloud device on platform 1 gives false.
        boolean isPaaS = windowInfo != null && windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud() && windowInfo.getDevice().getCloudDevice().getDevPlatform() >= 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", pbExtandInfo.getDate());
        bundle.putSerializable("type", pbExtandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isLocalDevice(PlayConstants.noWindow));
        // Device, PaaS, cloud and channel keys are added only when the selected window has window
        // info.
        if (windowInfo != null) {
            bundle.putSerializable("devSN", windowInfo.getDevice());
            bundle.putBoolean("is_paas", isPaaS);
            bundle.putBoolean("is_northAmerica_device", isNorthAmerica);
            bundle.putInt("channelNum", windowInfo.getWindowIndex());
        }
        intent.putExtra("seria_param", bundle);
        // The result comes back to onActivityResult with request code 0x133.
        startActivityForResult(intent, 0x133);
        // Phones slide the new screen in and lock portrait; onResume restores sensor orientation.
        // Tablets only fade.
        if (getActivity() != null && !ProviderHub.getLocalDataProvider().isTablet()) {
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public void togglePageTips() { // 显示滑动文字
        // Any pending hide is cancelled first so an older timer cannot hide freshly shown tips
        // early.
        handler.removeCallbacks(hidePageTipsTask);
        if(pageTips.getVisibility() == View.VISIBLE){
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            // Shown tips hide themselves after PlayConstants.timeoutMillis.
            handler.postDelayed(hidePageTipsTask, PlayConstants.timeoutMillis);
        }
    }

    private void updateLayoutForScreenMode() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();

        // Reads the mode the presenter holds, so onConfigurationChanged must set it before calling
        // here.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {// 竖屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlScrollLayout.setVisibility(View.VISIBLE);
            playBackSeekBar.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            // removeRule exists only from API 17; on older versions the opposite alignment rule
            // stays on the params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_TOP);
            }
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
            // In portrait the tips sit just below the play window's bottom edge with a 5 dp top
            // margin.
            params.setMargins(0, UIUtils.dip2px(getActivity(), 5.0f), 0, 0);
            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        } else {
            // Fullscreen is requested only on phones; tablets keep the status bar.
            if (!ProviderHub.getLocalDataProvider().isTablet()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            controlScrollLayout.setVisibility(View.GONE);
            playBackSeekBar.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);

            // Entering landscape always leaves cut mode.
            resetZoom();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.play_window_container);
            // In landscape the tips align to the top of the play window with a 2 dp margin and a
            // different background.
            params.setMargins(0, UIUtils.dip2px(getActivity(), 2.0f), 0, 0);
            pageTips.setBackGroud(R.drawable.horizontal_switching_bg);
        }



        pageTips.setLayoutParams(params);

        // Posted so the bar recolour runs after the layout changes; setRecordType acts only if
        // playWindow's selected index equals the presenter's selected index.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setRecordType(playWindow.getSelectedWindowIndex());
            }
        });
    }

    @Override
    public void onStateChanged(boolean selected) {
        super.onStateChanged(selected);
        // Camera support is checked for the presenter's selected window, not a passed index.
        boolean iscamerasupported = mPresenter.isCameraSupported(mPresenter.getSelectedWindowIndex());
        bottomControlView.updateCutState(selected, iscamerasupported);
        landBottomControlView.setRecordSelected(selected, iscamerasupported);
    }

    private void updatePlayWindowSize() {
        int totalWidth = getResources().getDisplayMetrics().widthPixels;
        int totalHeight = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();

        // Portrait gives a 4:3 box from the screen width; for example a width of 1080 px gives a
        // height of 810 px.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {// 竖屏
            int titleBar = getResources().getDimensionPixelOffset(R.dimen.common_title_height);
            int controlBar = getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height);
            int menuBar = getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            params.height = (int) (totalWidth * 0.75f);
            params.width = totalWidth;
        } else { // 横屏
            // Landscape fills the parent.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        playWindowContainer.setLayoutParams(params);
    }

    @Override
    public void setPlaybackRange(int winIndex, int errorCode) {
        // The play state and icons are all taken from the presenter; errorCode is not read.
        mPresenter.notifyPlayState(winIndex, mPresenter.isPlaying());
        centerControlView.updatePlayIcon(mPresenter.isPlaying());
        landBottomControlView.setPlayingState(mPresenter.isPlaying());
        centerControlView.updateSpeedSelected();
        landBottomControlView.updateSpeedSelected();

        // The returned value is truncated to int, so any value from 1.0 up to but not including
        // 2.0 resets the window view's state.
        if ((int) mPresenter.updateScreenResolution() == 1 && mPresenter.getWindowView(winIndex) != null) {
            mPresenter.getWindowView(winIndex).resetState();
        }
    }

    public void setRecordButtonEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    public void updateCloudStorageButton() {
        // Enabled at full opacity only for cloud windows; otherwise disabled at half opacity,
        // matching the initial state.
        if (mPresenter.isCloudWindow(PlayConstants.noWindow)) {
            cloudStorageButton.setEnabled(true);
            cloudStorageButton.setAlpha(1.0f);
        } else {
            cloudStorageButton.setEnabled(false);
            cloudStorageButton.setAlpha(0.5f);
        }
    }

    @Override
    public float getZoomScale() {
        // Returns the portrait bar's progress; the landscape bar is not consulted.
        return playBackSeekBar.getProgress();
    }

    @Override
    public void setScrollOffset(float progress) {
        // Both bars get the same progress so switching orientation shows the same position.
        playBackSeekBar.setProgress(progress);
        landBottomControlView.getLandDateSeekBar().setProgress(progress);
    }

    @Override
    public void setScroll(float progress) {
        // Sets the cut start mark on both bars.
        playBackSeekBar.setCutStartProgress(progress);
        landBottomControlView.getLandDateSeekBar().setCutStartProgress(progress);
    }

    @Override
    public void setZoom(float progress) {
        // Sets the cut stop mark on both bars.
        playBackSeekBar.setCutStopProgress(progress);
        landBottomControlView.getLandDateSeekBar().setCutStopProgress(progress);
    }

    @Override
    public void showPlaybackTime(int winIndex, int errorCode, int startTime) {
        LogHelper.d(TAG, "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + winIndex + ", result:" + errorCode + ", channelId:" + startTime, null);

        // The window is hidden before its error title is shown.
        mPresenter.hideWindow(winIndex);

        String strError = ProviderHub.getMainProvider().getErrorMessage(getActivity(), errorCode, "");

        WindowInfo rwiWindowInfo = mPresenter.getWindowInfo(winIndex);
        if (rwiWindowInfo != null) {
            Device device = PlayHelper.getWindowDevice(rwiWindowInfo);
            Channel channel = PlayHelper.getWindowChannel(rwiWindowInfo);
            // Device and channel names are appended only when both exist; for example message "X",
            // device "Cam1" and channel "Ch2" give "X-Cam1-Ch2".
            if (device != null && channel != null) {
                strError += ("-" + device.getDeviceName() + "-" + channel.getName());
            }
        }

        // Error 201 maps to title code 1005; every other error code maps to 8002.
        if (201 == errorCode) {
            onWindowTitle(winIndex, 1005, strError);
        } else {
            onWindowTitle(winIndex, 8002, strError);
        }
    }

    // -------------------------------------------------------------------------
    //      OnSeekBar方法
    // -------------------------------------------------------------------------

    // 开始拖动进度条
    @Override
    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_playbackDrag)
    public void onStartTrackingTouch(DateSeekBar seekBar, float xPosition, float yPosition) {
        // Annotated to record a drag statistics event; stop is disabled while dragging.
        isSeeking = true;
        cutStopButton.setEnabled(false);
        mPresenter.pickStartTime();
    }

    @Override
    public void onDragProgress(DateSeekBar bar, float xOffCount, float mLastTouchX) {

    }

    @Override
    public void onSeekStopped(DateSeekBar bar, long seconds, int mLastTouhY) {
        // The mLastTouhY parameter is only logged, under the label winIndex.
        LogHelper.d(TAG, "PlaybackFragment.onStopTrackingTouch, curSeconds:" + seconds + ", winIndex:" + mLastTouhY, null);
        cutStopButton.setEnabled(false);
        mPresenter.seekTo(seconds);
        // Stop is re-enabled only if a cut was started, which is when the start button's tag is 1.
        if (cutStartButton != null && ((Integer) cutStartButton.getTag()) == 1) {
            cutStopButton.setEnabled(true);
        }
        // isSeeking stays true for 100 ms after the seek, so range updates arriving in that window
        // do not pull the bar back to the old position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSeeking = false;
            }
        }, 100);
    }

    @Override
    public void onSeekProgressChanged(DateSeekBar seekBar, final float curProgress) {
        // The progress is turned into a Date through the portrait bar and then into whole seconds;
        // for example a time at 500 ms past a second drops the 500 ms.
        mPresenter.seekToTime(getTimeAt(curProgress).getTime() / 1000);
        isSeeking = false;
    }

    @Override
    public Date getTimeAt(float progress) {
        // Always uses the portrait bar's date mapping, whichever bar was touched.
        return playBackSeekBar.getDateAt(progress);
    }

    @Override
    public void setLive(boolean isLive) {
        // When not live the date control and record button are hidden and the time bar is pushed
        // down 34 dp; a later true call does not reset that margin.
        dateControlView.setVisibility(isLive ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(isLive ? View.VISIBLE : View.GONE);
        if (!isLive) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playBackSeekBar.getLayoutParams();
            params.topMargin = UIUtils.dp2px(getContext(), 34.0f);
            playBackSeekBar.setLayoutParams(params);
        }
        // The cut control in the bottom view follows the same flag.
        bottomControlView.setCutVisible(isLive);
    }

    @Override
    public void setTimelineMode(int mLastTouhY) {
        // The argument is not read; both bars are refreshed and the play icon is synced.
        if (null != playBackSeekBar) {
            playBackSeekBar.refresh();
        }
        if (null != landBottomControlView.getLandDateSeekBar()) {
            landBottomControlView.getLandDateSeekBar().refresh();
        }
        centerControlView.updatePlayIcon(mPresenter.isPlaying());
    }

    @Override
    public void showSpeed(int windowIndex) {
        updateCloudStorageButton();
        // Speed, cut and fisheye controls follow camera support, while the centre view's cut
        // follows cloud support.
        boolean iscamerasuppoerted = mPresenter.isCameraSupported(windowIndex);
        centerControlView.setControlsEnabled(iscamerasuppoerted);
        bottomControlView.setCutEnabled(iscamerasuppoerted);
        landBottomControlView.setFastControlsEnabled(iscamerasuppoerted);
        boolean iscloudsupported = mPresenter.isCloudWindow(windowIndex);
        centerControlView.setCutEnabled(iscloudsupported);
        bottomControlView.setCutAndFisheyeEnabled(iscamerasuppoerted);
        landBottomControlView.setFisheyeEnabled(iscamerasuppoerted);
    }

    @Override
    public void setPlaybackPaused(boolean enabled) {
        // onSelectWinIndexChange passes the opposite of whether the window is live.
        playBackSeekBar.setCanTouch(enabled);
        landBottomControlView.getLandDateSeekBar().setCanTouch(enabled);
    }

    @Override
    public void startPlayback() {
        centerControlView.updateSpeedSelected();
        landBottomControlView.updateSpeedSelected();
    }

    @Override
    public void showPlaybackControls() {
        // Opens the record info screen with the same keys as onInfoClicked plus the snapshot and
        // channel id; it is started without a result.
        Intent intent = new Intent(this.mContext, PlayBackRecordInfoActivity.class);
        PBExtandInfo pbExtandInfo = mPresenter.takeSnapshot(PlayConstants.noWindow);

        WindowInfo windowInfo = mPresenter.getWindowInfo(mPresenter.getSelectedWindowIndex());
        boolean isNorthAmerica = mPresenter.isCloudWindow(mPresenter.getSelectedWindowIndex());
        boolean isPaaS = windowInfo != null && windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud() && windowInfo.getDevice().getCloudDevice().getDevPlatform() >= 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("PBExtandInfo", pbExtandInfo);
        bundle.putSerializable("seria_param", pbExtandInfo.getDate());
        bundle.putSerializable("type", pbExtandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isLocalDevice(PlayConstants.noWindow));
        if (windowInfo != null) {
            // Integer.parseInt throws NumberFormatException if the channel id is not a decimal
            // number.
            bundle.putInt("channelId", Integer.parseInt(windowInfo.getChannelId()));
            bundle.putSerializable("devSN", windowInfo.getDevice());
            bundle.putBoolean("is_paas", isPaaS);
            bundle.putBoolean("is_northAmerica_device", isNorthAmerica);
            bundle.putInt("channelNum", windowInfo.getWindowIndex());

            // 将当前数据缓存在WeakDataHolder中
            List<NET_RECORDFILE_INFO> recordInfos = mPresenter.getCurrentRecords();
            // The records are copied into a new list before being stored under
            // "playback_record_infos"; a null or empty list stores nothing and leaves any earlier
            // entry in place.
            if (recordInfos != null && recordInfos.size() > 0) {
                List<NET_RECORDFILE_INFO> datas = new ArrayList<>();
                Iterator<NET_RECORDFILE_INFO> iterator = recordInfos.iterator();
                while (iterator.hasNext()) {
                    datas.add(iterator.next());
                }
                WeakDataHolder.getInstance().saveData("playback_record_infos", datas);
            }
        }
        intent.putExtra("seria_param", bundle);
        goToActivity(intent);
        // Phones are locked to portrait; onResume later sets sensor orientation again.
        if (getActivity() != null && !ProviderHub.getLocalDataProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onSelectionChanged(boolean isSelected) {
        super.onSelectionChanged(isSelected);
        // Fisheye selection is mirrored on both control views.
        bottomControlView.setFisheyeSelected(isSelected);
        landBottomControlView.setFisheyeSelected(isSelected);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(winIndex, clickType);
        // Open requests a window list: "open_one_only_camera" for preview navigation,
        // "singleopen_door" for door, "singleopen" otherwise, then returns so no other click type
        // is handled.
        if (clickType == WindowOperationDispatcher.WinClickType.open) {
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFormType)) {
                mPresenter.refreshWindowList("open_one_only_camera");
            } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFormType)) {
                mPresenter.refreshWindowList("singleopen_door");
            } else {
                mPresenter.refreshWindowList("singleopen");
            }
            return;
        }
        // Refresh re-queries or plays that window; replay toggles play and pause for the
        // presenter's current window.
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.queryOrPlayAction(winIndex);
        } else if (clickType == WindowOperationDispatcher.WinClickType.replay) {
            mPresenter.togglePlayPause();
        }
    }
    @Override
    public void onMessage(String message) {   //----点击具体通道时的标题通道详情
        super.onMessage(message);
        // A null or empty message falls back to the default video title.
        if(TextUtils.isEmpty(message)){
            title.setTitleTextCenter(getResources().getString(R.string.home_menu_video));
        } else {
            title.setTitleTextCenter(message);
        }

    }

    @Override
    public void onClearAll() {

        super.onClearAll();
        // Refreshes the bars with noWindow, then leaves fisheye mode and puts both cut and record
        // buttons in the unselected state.
        setTimelineMode(PlayConstants.noWindow);
        mPresenter.exitFishEyeMode(mPresenter.getSelectedWindowIndex());
        boolean iscamerasupported = mPresenter.isCameraSupported(mPresenter.getSelectedWindowIndex());
        bottomControlView.updateCutState(false, iscamerasupported);
        landBottomControlView.setRecordSelected(false, iscamerasupported);
        // The window mode returns to common before the sound icons are refreshed.
        mPresenter.setWindowMode(PlayHelper.WindowMode.common);
        updateControlsForPresenter();

        hideSpeedPanel();
        // Ends by hiding the speed panel and resetting through the base class.
        onReset();
    }

    @Override
    public void onFlagChanged(boolean enabled) {

        // The flag is only passed on to the base class; every icon below is re-read from the
        // presenter.
        super.onFlagChanged(enabled);
        centerControlView.updatePlayIcon(mPresenter.isPlaying());
        bottomControlView.updateSoundIcon(mPresenter.isCurrentWindowPaused());
        onStateChanged(mPresenter.isCurrentWindowLive());
        updateCloudStorageButton();
        // Recording is allowed only while the selected window is playing.
        setRecordButtonEnabled(mPresenter.isWindowPlaying(PlayConstants.noWindow));
        landBottomControlView.setPlayingState(mPresenter.isPlaying());
        landBottomControlView.setSoundIcon(mPresenter.isCurrentWindowPaused());
    }

    @Override
    public void zoomIn() {
        // Enters the cut menu with a fresh state: tag 0, stop disabled and drawn at alpha 0x4C (76
        // of 255).
        bottomControlView.setVisibility(View.GONE);
        cutMenuLayout.setVisibility(View.VISIBLE);
        cutStartButton.setTag(0);
        cutStopButton.setEnabled(false);
        cutStopButton.setAlpha(0x4C);

    }

    @Override
    public void zoomOut() {
        // Only tablets react, by hiding the calendar and record buttons of the landscape bar.
        if (ProviderHub.getLocalDataProvider().isTablet()) {
            landBottomControlView.hideCalendarAndRecord();
        }
    }

    @Override
    public void resetZoom() {
        // Clears both bars and swaps the cut menu back for the bottom controls.
        playBackSeekBar.reset();
        bottomControlView.setVisibility(View.VISIBLE);
        cutMenuLayout.setVisibility(View.GONE);
        landBottomControlView.getLandDateSeekBar().reset();
        // The saved default mode is applied first and then reset to common, so a second call with
        // no new default applies common.
        mPresenter.setWindowMode(mPresenter.getDefaultWindowMode());
        mPresenter.setDefaultWindowMode(PlayHelper.WindowMode.common);
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        String eventCategory = baseEvent.getCode();
        if (baseEvent instanceof PlayerEvent) {
            if (PlayerEvent.pbOpenDeviceListAction.equalsIgnoreCase(eventCategory)) {
                // Fast repeated taps are dropped so the device list opens once.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                mPresenter.refreshWindowList("multiopen");
            } else if (PlayerEvent.closeFloatWindow.equalsIgnoreCase(eventCategory)) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                //监听到关闭Event之后，清除画中画窗口
                if (null != this.floatWindow) {
                    rootView.removeView(this.floatWindow);
                    this.floatWindow = null;
                }
                //弹框提示,只有第一次关闭的时候才会提示
                if (ProviderHub.getLocalDataProvider().shouldShowPipCloseTip()) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this.mActivity);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.picture_in_picture_close_tip);
                    builder.setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            ProviderHub.getLocalDataProvider().setShowPipCloseTip(false);
                        }
                    });
                    builder.show();
                }
            }
        } else if ("CODE_QUERY_OVER".equals(eventCategory)) {
            hideProgressDialog();
            // A pending play first stops current playback, then plays the selected window's
            // source.
            if (mPresenter.isPendingPlay()) {
                mPresenter.stopPlayback();
                mPresenter.playWindowSource(PlayConstants.noWindow);
            }
        }
    }

    private void updateControlsForPresenter() {
        // The sound icons show the paused state of the current window.
        bottomControlView.updateSoundIcon(mPresenter.isCurrentWindowPaused());
        landBottomControlView.setSoundIcon(mPresenter.isCurrentWindowPaused());
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onSelectWinIndexChange, newWinIndex:" + newWinIndex + ", oldWinIndex:" + oldWinIndex, null);
        // The base class runs first, then the title, bar colour, date text, icons, touch state and
        // speed controls are rebuilt for the new window.
        super.onSelectWinIndexChange(newWinIndex, oldWinIndex);
        mPresenter.refreshDeviceName(newWinIndex);
        setRecordType(newWinIndex);
        PBExtandInfo pbinfo = mPresenter.takeSnapshot(newWinIndex);
        // The date control gets the snapshot date, the record type's text and its type id.
        setDateRange(TimeUtils.date2String(pbinfo.getDate(), "yyy-MM-dd"), pbinfo.getPbRecordType().getRecordTypeStr(), pbinfo.getPbRecordType().getRecordType());
        onFlagChanged(mPresenter.isPlaying());
        setPlaybackPaused(!mPresenter.isCurrentWindowLive());
        showSpeed(newWinIndex);
        hideSpeedPanel();
        startPlayback();
    }

    @Override
    public void onWindowSelected(int index) {
        LogHelper.d(TAG, "PlaybackFragment.onWindowSelected, winIndex:" + index + ", mIsLandBottomControlViewShow:" + "", null);
        super.onWindowSelected(index);
        // mWinIndexSelectChange comes from the base class; a tap in landscape that did not change
        // the selection toggles the control bar and page tips instead of showing the tips.
        if (mWinIndexSelectChange != true && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            // If the bar is hidden and tips are showing, the tips are hidden first; togglePageTips
            // then shows them again with a fresh timer, so they reappear along with the bar.
            if (landBottomControlView.getVisibility() == View.GONE) {
                if (pageTips.getVisibility() == View.VISIBLE) {
                    handler.removeCallbacks(hidePageTipsTask);
                    pageTips.setVisibility(View.GONE);
                }
            }
            landBottomControlView.toggleVisibility();
            togglePageTips();
        } else {
            showPageTips();
        }
        // The flag is cleared after every call, so it applies to one selection only.
        mWinIndexSelectChange = false;
    }

    @Override
    public void setRecordType(int mLastTouhY) {
        // Only the presenter's selected window is recoloured; calls for other windows return at
        // once.
        if (mLastTouhY != mPresenter.getSelectedWindowIndex()) {
            return;
        }
        // The index is used straight into the state array, so it must be within the array's
        // bounds.
        int resetState = mPresenter.resetWindowStates()[mLastTouhY];
        // States 0, 1, 2, -1 and 3 each pick a bar fill colour; any other value leaves the colour
        // unchanged.
        if (resetState == 0) {
            playBackSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
        } else if (resetState == 1) {
            playBackSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
        } else if (resetState == 2) {
            playBackSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
        } else if (resetState == -1) {
            playBackSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
        } else if (resetState == 3) {
            playBackSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
            landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
        }
        TimeBarState timeBarState = mPresenter.getTimeBarState(mLastTouhY);
        if (timeBarState != null) {
            // Only the bar for the current screen mode receives the saved time bar state.
            if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                landBottomControlView.getLandDateSeekBar().setWinIndex(timeBarState.getSelectedIndex());
                landBottomControlView.getLandDateSeekBar().setStartDate(timeBarState.getCurrentTime());
                landBottomControlView.getLandDateSeekBar().setClipRects(timeBarState.getTimeBars());
                if (mPresenter.isNormalMode()) {
                    // In normal mode a time offset that truncates to 1 becomes a scale of 12; for
                    // example 1.5 gives 12.0 and 24.0 stays 24.0. Other modes always use 240.
                    landBottomControlView.getLandDateSeekBar().setScale((float) ((int) timeBarState.getTimeOffset()) == 1 ? 12.0f : timeBarState.getTimeOffset());
                } else {
                    landBottomControlView.getLandDateSeekBar().setScale(240.0f);
                }
                landBottomControlView.getLandDateSeekBar().setProgress(timeBarState.getScale());
            } else {
                playBackSeekBar.setWinIndex(timeBarState.getSelectedIndex());
                playBackSeekBar.setStartDate(timeBarState.getCurrentTime());
                playBackSeekBar.setClipRects(timeBarState.getTimeBars());
                if (mPresenter.isNormalMode()) {
                    playBackSeekBar.setScale((float) ((int) timeBarState.getTimeOffset()) == 1 ? 12.0f : timeBarState.getTimeOffset());
                } else {
                    playBackSeekBar.setScale(240.0f);
                }
                playBackSeekBar.setProgress(timeBarState.getScale());
            }
              // With a saved state the method stops here; without one it only refreshes the bars.
              return;
        }
        setTimelineMode(mLastTouhY);
    }

    @Override
    public void hidePlaybackControls() {
        // Routes to the same date screen as tapping the info control.
        onInfoClicked();
    }

    @Override
    public void setStatusText(String text, int value) {
        // The buy button passes the text and value captured from this call on to the cloud
        // purchase flow; the dialog cannot be cancelled.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.cloud_no_package_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.cloud_no_package_go_buy, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ProviderHub.getMainProvider().goBuyCloudService(getActivity(), text, value);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    public void onRangeChanged(final int winIndex, long seconds, long lateSeconds) {
        super.onRangeChanged(winIndex, seconds, lateSeconds);
        // While either bar is pressed the user's finger owns the position, so playback updates are
        // ignored.
        if (playBackSeekBar.isPressed() || landBottomControlView.getLandDateSeekBar().isPressed()) {
            return;
        }
        // Progress is computed now, but it is applied on the handler only if this window is still
        // selected and no seek is under way.
        final float progress = mPresenter.updateProgress(seconds);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (winIndex != playWindow.getSelectedWindowIndex()) {
                    return;
                }
                if (!isSeeking) {
                    playBackSeekBar.setProgress(progress);
                    landBottomControlView.getLandDateSeekBar().setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onWindowSizeChanged(final int winIndex, final int errorCode) {
        LogHelper.d(TAG, "enter PlaybackFragment.notifyPlayResult, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
        super.onWindowSizeChanged(winIndex, errorCode);

        // All handling is posted to the handler; the play state is marked playing only for code
        // 1000.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.notifyPlayState(winIndex, errorCode == 1000);
                switch (errorCode) {
                    case 1000:
                        // Code 1000 notifies the shared finish listener, if one is set, and
                        // refreshes speed selection.
                        PlaybackListeners.FinishListener finishListener = PlaybackListeners.finishListener;
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                        startPlayback();
                        return;
                    case 1001: {
                        // Code 1001 acts only when the window has record data; then it shows help,
                        // closes the window, notifies the listener and resets.
                        if (mPresenter.hasRecordData(winIndex)) {
                            if (mPresenter.getWindowView(winIndex) != null) {
                                mPresenter.getWindowView(winIndex).updateHelp(true);
                            }
                            mPresenter.closeWindow(winIndex);
                            PlaybackListeners.FinishListener finishListener2 = PlaybackListeners.finishListener;
                            if (finishListener2 != null) {
                                finishListener2.onFinish();
                            }
                            onReset();
                            hideSpeedPanel();
                        }
                        return;
                    }
                    // Codes 1004 and 1005 close the window and lock its view with the code passed
                    // on.
                    case 1004:
                    case 1005:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setLockMode(true, errorCode);
                        }
                        return;
                    // Codes 1007 and -2147483269 only show the help overlay; the window stays
                    // open.
                    case 1007:
                    case -2147483269:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        return;
                    // Code 1002 resets and refreshes speed selection; the speed panel is refreshed
                    // and hidden only if it exists.
                    case 1002:
                        onReset();
                        centerControlView.updateSpeedSelected();
                        landBottomControlView.updateSpeedSelected();
                        if (null != speedSetView) {
                            speedSetView.refreshSpeedText();
                            hideSpeedPanel();
                        }
                        return;
                    // Code 1003 closes the window, shows help and resets; any other code is
                    // ignored.
                    case 1003:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        onReset();
                        hideSpeedPanel();
                        return;
                    default:
                        return;
                }

            }
        });

    }

    @Override
    public void onWindowListUpdate(List<Integer> channelIds, String type) {

        ProviderHub.getMainProvider().openDeviceList(this, channelIds, type, true);
        // Locks orientation to the current screen mode while the device list is open; onResume
        // sets sensor orientation again on phones.
        getActivity().setRequestedOrientation(mPresenter.getScreenMode() != PlayHelper.ScreenMode.port ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    public void updatePageTips() {
        // The presenter's window index counts from 0, so window 2 is shown as page 3.
        int currentPage = mPresenter.getCurrentWindow() + 1;
        int totalPages = mPresenter.getPageCount();

        LogUtil.d(TAG, "setPageTips currentPage:" + currentPage + "--" + "totalPages:" + totalPages);
        pageTips.showPageText(totalPages,
                currentPage,
                (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port));
        handler.removeCallbacks(hidePageTipsTask);
        // A single page hides the tips; with more pages they are shown only in portrait and hide
        // after the timeout, while landscape leaves visibility as it is.
        if (totalPages == 1) {
            pageTips.setVisibility(View.GONE);
        } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏时显示页码提示,延时后隐藏
            pageTips.setVisibility(View.VISIBLE);
            handler.postDelayed(hidePageTipsTask,
                    PlayConstants.timeoutMillis);
        }
        // Both tip methods end by calling initPlayer.
        initPlayer();
    }

    public void showPageTips() {
        // 切换窗口时显示页码提示
        int currentPage = mPresenter.getCurrentWindow() + 1;
        int totalPages = mPresenter.getPageCount();

        LogUtil.d(TAG, "setPageTips currentPage:" + currentPage + "--" + "totalPages:" + totalPages);
        pageTips.showPageText(totalPages,
                currentPage,
                (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port));
        handler.removeCallbacks(hidePageTipsTask);
        // Unlike updatePageTips, this shows the tips in either orientation when there is more than
        // one page.
        if (totalPages == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
            // 延时后pageTips消失
            handler.postDelayed(hidePageTipsTask,
                    PlayConstants.timeoutMillis);
        }
        initPlayer();
    }

    @Override
    public void onPageChange(int newWin, int oldWin, int dospeed) {
        super.onPageChange(newWin, oldWin, dospeed);
        LogUtil.d(TAG, "onPageChange is enter newPage:" + newWin + "--" + "prePage:" + oldWin + "--type:" + dospeed);
        // When dospeed is 2, fisheye or cut mode is left through a posted call, after the page
        // change finishes.
        if (dospeed == 2) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.fisheye) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.exitFishEyeMode(mPresenter.getSelectedWindowIndex());
                    }
                });
            } else if (mPresenter.getWindowMode() == PlayHelper.WindowMode.recordcut) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.stopRecordCut();
                    }
                });
            }
        }
        mPresenter.refreshTalkState();
        // Talk state and page tips are refreshed on every page change.
        updatePageTips();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Phones return to sensor orientation, undoing the portrait or landscape locks set when
        // other screens are opened; tablets are not changed.
        if (!ProviderHub.getLocalDataProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    @Override
    public void onMoveWindowBegin(int index) {
        super.onMoveWindowBegin(index);

        // The delete popup is offered only for non-push device types and only in common window
        // mode.
        if (mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push &&
                mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push) {
            if (mPresenter.getWindowMode() == PlayHelper.WindowMode.common) {
                showDeletePopWindow();
            }
        }
    }
    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {

        // While the activity is finishing the move is reported as handled and nothing else
        // happens.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A selected popup means the window was dropped on it, so the window is removed, the title
        // and bars are refreshed, and the move counts as handled.
        if(null != this.deletePopWindow && this.deletePopWindow.getContentView().isSelected()){
            mPresenter.removeWindow(winIndex);
            mPresenter.refreshDeviceName(mPresenter.getSelectedWindowIndex());
            setTimelineMode(winIndex);
            this.deletePopWindow.dismiss();
            return true;
        }

        // Otherwise the popup is dismissed and the base class decides the result.
        if(this.deletePopWindow!=null){
            this.deletePopWindow.dismiss();
        }
        return super.onMoveWindowEnd(winIndex,x,y);
    }

    @Override
    public void onMovingWindow(int winIndex, float x, float y) {

        super.onMovingWindow(winIndex,x,y);
        if (this.deletePopWindow != null && this.deletePopWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            // The popup is selected while y is within the popup's height below the top of the play
            // window on screen; for example a top of 200 and a height of 120 select it up to y =
            // 320.
            if (y <= location[1] + this.deletePopWindow.getContentView().getHeight()) {
                this.deletePopWindow.getContentView().setSelected(true);
            } else {
                this.deletePopWindow.getContentView().setSelected(false);
            }
        }
    }
}

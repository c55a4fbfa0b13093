/*
 * Runs a single-window live preview for a door-access device. The fragment builds a title bar, a
 * top control bar, a portrait bottom bar and a landscape bottom bar, and gives each control view
 * the same presenter. Title clicks, window drags and taps, and activity results go to that
 * presenter. The presenter calls back through the DevicePlayView methods, which update lock, talk,
 * record and stream state on both bottom bars together. Orientation controls the layout:
 * onConfigurationChanged sets the presenter's screen mode, then resizes the play window and
 * switches which bottom container is shown. hideHandler carries two timers: the landscape bar hide
 * after 5000 ms, and message 10001, which resets the lock state after hideDelay ms.
 */
package com.mm.android.playphone.preview.access;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.play.contract.DevicePlayView;
import app.provider3.ProviderHub;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher.WinClickType;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.PlayDeviceType;
import com.mm.android.playmodule.helper.PlayHelper.ScreenMode;
import com.mm.android.playmodule.helper.PlayHelper.WindowMode;
import com.mm.android.playmodule.mvp.presenter.PushPlayPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.access.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.preview.access.controlviews.PlayTopControlView;

import java.util.List;

/**
 * T must be PushPlayPresenter or a subclass. initPresenter always builds a plain PushPlayPresenter
 * and casts it to T without a check, so a subclass that narrows T must also override
 * initPresenter. The fragment is its own CommonTitle click listener.
 */
public class AccessPreviewFragment <T extends PushPlayPresenter> extends BasePreviewFragment<T> implements DevicePlayView, CommonTitle.OnTitleClickListener {

    /**
     * These view fields are looked up in initTitleViews and initControlViews and stay null until
     * initView has run; every handler below dereferences them without a check.
     */
    RelativeLayout playWindowContainer;
    CommonTitle titleView;
    PlayBottomControlView bottomControlView;
    PlayBottomControlViewHor bottomControlViewHor;
    PlayTopControlView topControlView;
    View bottomContainer;
    View bottomContainerHor;

    /**
     * Set from the third argument of showDevicePlay and used as the delay in milliseconds for
     * message 10001 in setTalkEnabled; it is 0 until showDevicePlay runs.
     */
    private int hideDelay;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. Only message 10001 is handled: it puts both bottom bars back to
     * setLockState(false, true), the same state as the disabled branch of setTalkEnabled. A
     * message that arrives after the fragment has detached is dropped by the activity null check.
     */
    Handler hideHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 10001:
                    bottomControlView.setLockState(false, true);
                    bottomControlViewHor.setLockState(false, true);
                    break;
            }
        }
    };

    /**
     * Hides only the landscape bar. It is posted on hideHandler, so removeCallbacks(hideRunnable)
     * cancels a pending hide.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            bottomContainerHor.setVisibility(View.GONE);
        }
    };

    /**
     * Called from onFlagChanged. The portrait bar takes the flag as its audio state, and the
     * landscape bar is told the stream changed.
     */
    private void updateControlsVisibility(boolean isStreamEnabled) {
        bottomControlView.setAudioEnabled(isStreamEnabled);
        bottomControlViewHor.onStreamChanged(isStreamEnabled);
    }

    /**
     * Used by onWindowSelected only when the landscape bar is hidden. It posts a new hide without
     * removing an earlier one.
     */
    private void showLandBar() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideRunnable, 5000);
    }

    /**
     * Removing before posting leaves one pending hide, so the bar always gets a full 5000 ms from
     * the last call.
     */
    private void showLandBarAndRestartHide() {
        bottomContainerHor.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 5000);
    }

    /**
     * Cancels only the timer; the bar keeps its current visibility.
     */
    private void cancelLandBarHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    /**
     * Exactly one of the two bottom containers is visible after each call.
     */
    private void setContainerVisibility(boolean isPortrait) {
        if (isPortrait) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: in portrait with widthPixels 1080, the play window becomes 810 px high; in
     * landscape it takes the full heightPixels. The cast works only if the container's parent is a
     * RelativeLayout, since the parent decides the LayoutParams class.
     */
    private void setWindowHeight(boolean isPortrait) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int playHeight = height;
        // 4:3 window in portrait, full screen height otherwise
        if (isPortrait) {
            playHeight = (int) (width * 0.75f);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        layoutParams.height = playHeight;
        playWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * Push device types hide the title in every orientation, but only when arguments exist.
     * Otherwise phones hide it in landscape, and tablets always show it.
     */
    private void updateTitleVisibility(boolean isPortrait) {
        if (getArguments() != null &&
                (mPresenter.getDeviceType() == PlayDeviceType.alarmbox_push || mPresenter.getDeviceType() == PlayDeviceType.common_push)) {
            titleView.setVisibility(View.GONE);
        } else {
            if (!isPortrait && !ProviderHub.getLocalDataProvider().isTablet()) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Updates only the bar for the current orientation; the icon shows the sub-stream state when
     * the current stream equals StreamTypeDispatcher.subStreamType.
     */
    private void updateTalkControls(boolean isPortrait) {
        if (isPortrait) {
            topControlView.setStreamIcon(mPresenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        } else {
            bottomControlViewHor.setStreamIcon(mPresenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        }
    }

    /**
     * Hands the launch arguments to the presenter from the base class's layout callback; the
     * Bundle is passed even when it is null.
     */
    @Override
    protected void onWindowLaidOut() {
        mPresenter.dispatchBundleData(getArguments());
    }

    /**
     * With null arguments this returns before super.initData, so the base class setup is skipped.
     * The push flags win over play_show_settings, which wins over play_show_none. from_home_page
     * is applied afterwards and overrides any left icon set earlier: for example, isPushAlarmBox
     * and from_home_page both true leave the home selector on the left. super.initData runs last,
     * after the title has been configured.
     */
    @Override
    protected void initData() {
        Bundle data = getArguments();
        if (data == null) {
            return;
        }
        boolean isAlarmPush = data.getBoolean("isPushAlarmBox", false);
        boolean isAlarmBoxPush = data.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPush = data.getBoolean("isPushEvent", false);
        boolean showSetting = data.getBoolean("play_show_settings", false);
        boolean showNone = data.getBoolean("play_show_none", false);
        // isPlayInit is read again in onCommonTitleClick to decide whether the back button pops
        // the back stack.
        this.isPlayInit = data.getBoolean("attach_external_activity", false);
        boolean isFromHomePage = data.getBoolean("from_home_page");

        if (isAlarmPush || isAlarmBoxPush || isPush) {
            if (isAlarmBoxPush || isPush) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibleRight2(View.GONE);
                titleView.setVisibleRight(View.GONE);
                titleView.setIconLeft(ProviderHub.getLocalDataProvider().isTablet() ? DrawableRes.common_nav_back_n1 : DrawableRes.common_nav_back_n);
            }

        } else if (showSetting) {
            titleView.setVisibleRight2(View.GONE);
            titleView.setIconRight(ProviderHub.getLocalDataProvider().isTablet() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
        } else if (showNone) {
            titleView.setVisibleRight2(View.GONE);
            titleView.setVisibleRight(View.GONE);
        }
        if (isFromHomePage) {
            titleView.setIconLeft(ProviderHub.getLocalDataProvider().isTablet() ? DrawableRes.common_nav_home_white_selector : DrawableRes.common_nav_home_selector);
        }
        super.initData();
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast: it succeeds at runtime and only fails where a narrower T is used.
        mPresenter = (T) new PushPlayPresenter<>(this);
    }

    @Override
    protected void initView(View view) {

        // initTitleViews and initControlViews must run before refreshConfiguration, because the
        // orientation handling uses titleView and the control bars.
        super.initView(view);
        initTitleViews(view);
        initControlViews(view);
        refreshConfiguration();
    }

    /**
     * Only request code 120 is handled. Three lookups are tried in order, and the method returns
     * as soon as the presenter reports success: a channel id, then a local device id, then a cloud
     * device by serial number. A missing "channelId" or "gIds" extra reads as 0. getExtras() is
     * assumed non-null whenever data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 120) {
            if (data != null) {
                int channelId = data.getExtras().getInt("channelId");
                if (mPresenter.selectChannel(channelId)) {
                    return;
                }

                int deviceId = data.getExtras().getInt("gIds");
                Device deviceTemp = DeviceManager.instance().getDeviceByID(deviceId);

                if (deviceTemp != null) {
                    if (mPresenter.openDeviceOrChannel(deviceId)) {
                        return;
                    }
                }

                String stringExtra = data.getStringExtra("previewType");
                if (stringExtra != null && stringExtra.equals("cloud")) {
                    String deviceSN = data.getStringExtra("deviceSN");
                    // Looks up the serial number in the per-account device table; when nothing
                    // matches, no device is opened and nothing else happens.
                    DeviceEntity deviceBySN = DeviceDao.getInstance(getActivity(), ProviderHub.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
                    if (deviceBySN != null) {
                        mPresenter.openDeviceOrChannel(deviceBySN.toDevice().getId());
                    }
                }
            }
        }
    }

    /**
     * Indices come from CommonTitle, and any value other than 0, 2 or 3 is ignored. The left
     * button (0) pops the back stack only for an alarmbox opened with attach_external_activity
     * set; in every other case it opens a list page through onLayoutChanged.
     */
    @Override
    public void onCommonTitleClick(int which) {
        switch (which) {
            case 0:
                if (mPresenter.getDeviceType() == PlayDeviceType.alarmbox && isPlayInit) {
                    getFragmentManager().popBackStack();
                } else {
                    onLayoutChanged();
                }
                break;
            case 2:
                // The title button opens the picker with false; a window tap in onWindowClick
                // passes true.
                mPresenter.openChannelPicker("singleopen_access",false);
                break;
            case 3:
                // Button 3 stays disabled from initTitleViews until showDeviceName enables it.
                mPresenter.goSettings();
                break;
        }
    }

    /**
     * Window state is cleared first, then the screen mode is set from the new orientation.
     * Landscape shows the landscape bar with a fresh 5000 ms timer, and only phones go fullscreen.
     * Portrait clears fullscreen. Any other orientation leaves the presenter's mode unchanged, and
     * the layout steps below reapply that mode. Screen mode must be set before the four layout
     * calls, because each one reads it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onClearAll();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(ScreenMode.land);
            showLandBarAndRestartHide();
            if (!ProviderHub.getLocalDataProvider().isTablet()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setWindowHeight(mPresenter.getScreenMode() == ScreenMode.port);
        setContainerVisibility(mPresenter.getScreenMode() == ScreenMode.port);
        updateTitleVisibility(mPresenter.getScreenMode() == ScreenMode.port);
        updateTalkControls(mPresenter.getScreenMode() == ScreenMode.port);
        // This hides the title for push types even when arguments are null, which
        // updateTitleVisibility alone does not do.
        if (mPresenter.getDeviceType() == PlayDeviceType.common_push ||
                mPresenter.getDeviceType() == PlayDeviceType.alarmbox_push) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return paramLayoutInflater.inflate(LayoutRes.play_access_fragment, paramViewGroup, false);
    }

    @Override
    public void onDestroy() {
        // Removing callbacks and messages with a null token drops both the pending hideRunnable
        // and any pending 10001, so neither reaches the views after destroy.
        super.onDestroy();
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The drag-to-delete popup is shown only when the device is not alarmbox, alarmbox_push or
     * common_push, and the window mode is common.
     */
    @Override
    public void onMoveWindowBegin(int index) {
        super.onMoveWindowBegin(index);
        if (mPresenter.getDeviceType() == PlayDeviceType.alarmbox_push ||
                mPresenter.getDeviceType() == PlayDeviceType.alarmbox ||
                mPresenter.getDeviceType() == PlayDeviceType.common_push) {
        } else {
            if (mPresenter.getWindowMode() == WindowMode.common) {
                showDeletePopWindow();
            }
        }
    }

    /**
     * A finishing activity ends the drag at once and leaves the popup alone. If onMovingWindow
     * marked the popup selected, the window is removed, the controls are updated as closed, the
     * title goes back to the default door-access name, and the drag is consumed. Otherwise the
     * popup is dismissed and the base class decides.
     */
    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {
        if (getActivity().isFinishing()) {
            return true;
        }
        if (deletePopWindow != null) {
            if (deletePopWindow.getContentView().isSelected()) {
                mPresenter.removeWindow(index);
                onFlagChanged(false);

                deletePopWindow.dismiss();
                showDeviceName(getString(StringRes.device_type_door_access));
                return true;
            }
        }
        if (deletePopWindow != null) {
            deletePopWindow.dismiss();
        }
        return super.onMoveWindowEnd(index, x, y);
    }

    /**
     * Selection toggles while the drag stays inside a band at the top of the play window. For
     * example, with the window top at 200 px on screen and a popup 120 px high, any y up to 320
     * selects the popup and a larger y clears it.
     */
    @Override
    public void onMovingWindow(int index, float x, float y) {
        super.onMovingWindow(index, x, y);
        if (deletePopWindow != null && deletePopWindow.isShowing()) {
            int[] out = new int[2];
            playWindow.getLocationOnScreen(out);
            if (y <= out[1] + deletePopWindow.getContentView().getHeight()) {
                deletePopWindow.getContentView().setSelected(true);
            } else {
                deletePopWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!ProviderHub.getLocalDataProvider().isTablet()) {
            // Phones follow the sensor while visible; onStop puts them back to portrait.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Phones go back to portrait when stopped and follow the sensor again when started.
        // Tablets keep whatever orientation they have.
        if (!ProviderHub.getLocalDataProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Makes the same request as onStart, so the sensor orientation already applies when the view
     * is created, before the first onStart.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ProviderHub.getLocalDataProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * In landscape, a window tap toggles the landscape bar. Hiding it also cancels the pending
     * hide, so the next show starts its own 5000 ms. In portrait, only the base class handling
     * runs.
     */
    @Override
    public void onWindowSelected(int index) {
        super.onWindowSelected(index);
        if (mPresenter.getScreenMode() != ScreenMode.port) {
            if (!(bottomContainerHor.getVisibility() == View.VISIBLE)) {
                showLandBar();
            } else {
                bottomContainerHor.setVisibility(View.GONE);
                cancelLandBarHide();
            }
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void setSplitMode(int mode) {

    }

    @Override
    public void setStreamType(int index) {

    }

    /**
     * Enabling sets both bars to (true, false) and restarts message 10001, which reverts them to
     * (false, true) after hideDelay ms. removeMessages keeps only one pending message. Disabling
     * reverts both bars at once.
     */
    @Override
    public void setTalkEnabled(boolean enabled) {
        if (enabled) {
            bottomControlView.setLockState(true, false);
            bottomControlViewHor.setLockState(true, false);
            hideHandler.removeMessages(10001);
            hideHandler.sendEmptyMessageDelayed(10001, hideDelay);
        } else {
            bottomControlView.setLockState(false, true);
            bottomControlViewHor.setLockState(false, true);
        }
    }

    @Override
    protected void uninitPlay() {
    }

    /**
     * Every control view gets the presenter before it is used, so mPresenter must already be set.
     * The play window height is set at the end from the presenter's current screen mode.
     */
    private void initControlViews(View view) {
        bottomContainer = view.findViewById(IdRes.bottom_container);
        bottomControlView = (PlayBottomControlView) view.findViewById(IdRes.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setMode(PlayBottomControlView.Mode.common);
        topControlView = (PlayTopControlView) view.findViewById(IdRes.top_control_view);
        topControlView.setPresenter(mPresenter);
        bottomContainerHor = view.findViewById(IdRes.bottom_container_hor);
        bottomControlViewHor = (PlayBottomControlViewHor) view.findViewById(IdRes.bottom_control_view_hor);
        bottomControlViewHor.setPresenter(mPresenter);
        bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);

        playWindowContainer = (RelativeLayout) view.findViewById(IdRes.play_window_container);
        setWindowHeight(mPresenter.getScreenMode() == ScreenMode.port);
    }

    /**
     * A null Bundle leaves the arguments unset, which makes initData return early and
     * updateTitleVisibility skip its push rule.
     */
    public static AccessPreviewFragment newInstance(Bundle values) {
        AccessPreviewFragment ins = new AccessPreviewFragment();
        if (values != null)
            ins.setArguments(values);
        return ins;
    }

    @Override
    protected void initChildViews(View view) {
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
        mPresenter.setWindowSelectState(1, -1);
    }

    /**
     * After the base class runs, the bars follow the new flag. The record icon then follows
     * whether the current window is live, not isOpen.
     */
    @Override
    public void onFlagChanged(boolean isOpen) {
        super.onFlagChanged(isOpen);
        updateControlsVisibility(isOpen);
        onStateChanged(mPresenter.isCurrentWindowLive());
    }

    /**
     * True switches both bottom bars to call mode; false switches them to common mode.
     * onTalkStateChanged passes false whenever sound is muted.
     */
    @Override
    public void setAudioEnabled(boolean isAudioEnabled) {
        bottomControlView.setMode(isAudioEnabled ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        bottomControlViewHor.setMode(isAudioEnabled ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    /**
     * Ignores its argument. It refreshes the sub-stream icon on both the top bar and the landscape
     * bar whatever the orientation, whereas updateTalkControls updates only one of them.
     */
    @Override
    public void setFullScreen(boolean isFullScreen) {
        topControlView.setStreamIcon(mPresenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        bottomControlViewHor.setStreamIcon(mPresenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }

    @Override
    public void showPlayView(int winIndex) {

    }

    /**
     * Tablets get white icons, a black background and a different center text color. An alarmbox
     * hides the right button. Button 3 starts disabled, and only showDeviceName can enable it.
     */
    private void initTitleViews(View view) {
        titleView = (CommonTitle) view.findViewById(IdRes.title);
        int snapVisibility = mPresenter.getDeviceType() == PlayDeviceType.alarmbox ? View.GONE : View.VISIBLE;
        titleView.initView(ProviderHub.getLocalDataProvider().isTablet() ? DrawableRes.title_btn_back_white : DrawableRes.title_btn_back, ProviderHub.getLocalDataProvider().isTablet() ? DrawableRes.title_dev_list_btn_white : DrawableRes.title_dev_list_btn,
                StringRes.device_type_door_access);
        titleView.setVisibleRight(snapVisibility);
        titleView.setIconRight2(ProviderHub.getLocalDataProvider().isTablet() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_setting_n);
        titleView.setEnabled(false, 3);
        titleView.setOnTitleClickListener(this);
        if (ProviderHub.getLocalDataProvider().isTablet()) {
            titleView.setBackgroundColor(Color.BLACK);
            titleView.setTextColorCenter(ColorRes.color_common_button_text);
        }
    }

    /**
     * After the base class clears its state, the top bar and the landscape bar refresh; the
     * portrait bottom bar is not refreshed here.
     */
    @Override
    public void onClearAll() {
        super.onClearAll();
        topControlView.refreshState();
        bottomControlViewHor.refreshState();
    }

    /**
     * Only isMute is read. A mute forces both bars back to common mode, and the sound icon on the
     * top and landscape bars follows the mute state.
     */
    @Override
    public void onTalkStateChanged(boolean isSilent, boolean isMute, PlayHelper.TalkMode mTalkModek) {
        if (isMute) {
           setAudioEnabled(false);
        }
        topControlView.setSoundSelected(isMute);
        bottomControlViewHor.setSoundSelected(isMute);
        bottomControlViewHor.onMuteChanged(isMute);
    }

    /**
     * Marks recording as selected on both bottom bars to match the open state given by the base
     * class.
     */
    @Override
    public void onStateChanged(boolean isOpen) {
        super.onStateChanged(isOpen);
        bottomControlView.setRecordSelected(isOpen);
        bottomControlViewHor.setRecordSelected(isOpen);
    }

    /**
     * An alarmbox opens the alarm box page; every other device type opens the device list page.
     */
    @Override
    public void onLayoutChanged() {
        if (mPresenter.getDeviceType() == PlayDeviceType.alarmbox) {
            ProviderHub.getMainProvider().startAlarmBoxPage(getActivity(), null);
        } else {
            ProviderHub.getMainProvider().startDeviceListPage(this);
        }
    }

    @Override
    public void onWindowListUpdate(List<Integer> winIndexs, String extra) {
        // Passes the window indices and extra string to the channel list page unchanged, with
        // false as the last argument.
        ProviderHub.getMainProvider().startChannelListPage(this, winIndexs, extra, false);
    }

    /**
     * Stores the third argument as hideDelay for setTalkEnabled. Capabilities 0, 1 and 2 set both
     * bars to lock state (false, true), (false, false) and (true, false) respectively; any other
     * value leaves the bars unchanged.
     */
    @Override
    public void showDevicePlay(Device device, int capabilities, int defaultAudioCapture) {
        hideDelay = defaultAudioCapture;
        if (capabilities == 0) {
            bottomControlView.setLockState(false, true);
            bottomControlViewHor.setLockState(false, true);
        } else if (capabilities == 1) {
            bottomControlView.setLockState(false, false);
            bottomControlViewHor.setLockState(false, false);
        } else if (capabilities == 2) {
            bottomControlView.setLockState(true, false);
            bottomControlViewHor.setLockState(true, false);
        }
    }

    @Override
    public void showDeviceName(String name) {
        // Button 3 is enabled only when the presenter reports playing for its stream count and the
        // current window is not live. For example, playing and live leaves it disabled.
        titleView.setEnabled(mPresenter.isWindowPlaying(mPresenter.getStreamCount()) && !mPresenter.isCurrentWindowLive(), 3);
        titleView.setTitleTextCenter(name);
    }

    @Override
    public void onWindowSizeChanged(int winIndex, int msgCode) {
        super.onWindowSizeChanged(winIndex, msgCode);
        // The work is posted to the base class's handler, so the window views are updated on a
        // later pass of its looper. Codes 1001 and 1003 both close the window and show help, in
        // opposite order. 1004 and 1005 close the window and set lock mode with the code. 1007 and
        // -2147483269 only show help. Any other code does nothing. The window view is null-checked
        // before each use.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (msgCode) {
                    case 1001:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        mPresenter.closeWindow(winIndex);
                        break;
                    case 1003:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        break;
                    case 1004:
                    case 1005:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).setLockMode(true, msgCode);
                        }
                        break;
                    case 1007:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        break;
                    case -2147483269:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(int winIndex, WinClickType clickType) {
        super.onWindowClick(winIndex, clickType);
        // Opening a window shows the channel picker with true, while refresh replays the same
        // window index.
        if (WinClickType.open == clickType) {
            mPresenter.openChannelPicker("singleopen_access",true);
        } else if (WinClickType.refresh == clickType) {
            mPresenter.play(winIndex);
        }
    }

}

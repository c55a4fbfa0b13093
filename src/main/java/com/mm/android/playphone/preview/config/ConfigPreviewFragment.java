/*
 * Shows one preview window for a channel on a configuration screen, with PTZ and colour child
 * control panels and a landscape bottom bar. onViewCreated registers for events, then creates the
 * presenter, the views and the data in that order, and the one presenter is handed to every
 * control view. Player events open or close the child panels, which sit in the landscape control
 * container in dark mode and over the play window otherwise; each panel's view tag records whether
 * it is attached. Rotation switches the presenter's screen mode, the fullscreen flag, the window
 * size and the visible control container.
 */
package com.mm.android.playphone.preview.config;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.play.AnimRes;
import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.play.contract.PlayWindowView;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.ConfigPreviewBottomControlViewHor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfigPreviewFragment<T extends PlayPresenter> extends BasePreviewFragment<T> implements PlayWindowView,CommonTitle.OnTitleClickListener{

    /**
     * Title bar whose centre text is set to the channel name taken from the arguments.
     */
    CommonTitle titleBar;
    /**
     * Holds the play window; it is sized by fitPlayWindowToWidth and is the parent of the child
     * panels when dark mode is off.
     */
    RelativeLayout playWindowContainer;
    PlayCenterControlView centerControlView;
    /**
     * Created in code rather than inflated; a tag of true marks a panel as attached to a
     * container, and false marks it as detached.
     */
    private PlayChildControlView ptzChildControlView, colorChildControlView;
    /**
     * Panel most recently shown by isRapidTouch; hideChildControl with type 5 detaches it, and it
     * stays null until the first panel is shown.
     */
    private PlayChildControlView currentChildControlView;
    View portraitControlContainer;
    /**
     * Parent of the child panels in dark mode, and visible only in landscape.
     */
    RelativeLayout landControlContainer;
    ConfigPreviewBottomControlViewHor landBottomControlView;

    /**
     * Reads the mode from the presenter, so callers must set the screen mode first; afterwards
     * exactly one of the two control containers is visible.
     */
    private void showControlsForScreenMode() {
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
        }
    }

    // Hides the child control views that are currently shown
    private void hideChildControls(){
        // Type 1 detaches the PTZ panel and type 5 detaches whichever panel is current, marking
        // each one as not attached.
        hideChildControl(16);
        hideChildControl(1);
        hideChildControl(17);
        hideChildControl(5);
        hideChildControl(18);
    }

    /**
     * Makes the window as wide as the screen with a 4:3 height under the title; for example, a
     * screen 1080 pixels wide gives a 1080 by 810 window.
     */
    private void fitPlayWindowToWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int i = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, IdRes.title);
        lp.width = i;
        lp.height = (int)(i * 0.75f);
        playWindowContainer.setLayoutParams(lp);
    }

    /**
     * Shows the child panel for a control type after first detaching any panel that is up, so a
     * new panel replaces the previous one. Types 1 to 3 pick the PTZ panel and types 4 to 7 pick
     * the colour panel; any other type only hides.
     */
    private void isRapidTouch(int type) {
        hideChildControls();
        switch (type){
            case 1:
            case 2:
            case 3:
                // hideChildControls has just set the PTZ tag to false, so this branch re-attaches
                // the panel; removeView first clears it from this container, because addView
                // rejects a child that still has a parent.
                if(!(Boolean) ptzChildControlView.getTag()) {
                    if (ProviderHub.getLocalDataProvider().isDarkMode()) {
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
                // setControlType receives the original type, so types 1, 2 and 3 share one panel
                // instance.
                currentChildControlView.setControlType(type);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // As with the PTZ panel, dark mode chooses the parent, and the tag is set so that
                // a later hide or remove event knows to detach the panel.
                if (!(Boolean) colorChildControlView.getTag()) {
                    if (ProviderHub.getLocalDataProvider().isDarkMode()) {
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
                currentChildControlView.setControlType(type);
                break;
            default:
                break;
        }
    }

    /**
     * Detaches a panel from the container that dark mode selects and clears its tag. Types 1 and 3
     * target the PTZ panel, type 5 targets the current panel if one has been shown, and other
     * types change nothing.
     */
    private void hideChildControl(int type){
        if (type == 1 || type == 3) {
            if (ProviderHub.getLocalDataProvider().isDarkMode()) {
                landControlContainer.removeView(ptzChildControlView);
                ptzChildControlView.setTag(false);
            } else {
                playWindowContainer.removeView(ptzChildControlView);
                ptzChildControlView.setTag(false);
            }
        } else if (type == 5 && currentChildControlView != null) {
            if (ProviderHub.getLocalDataProvider().isDarkMode()) {
                landControlContainer.removeView(currentChildControlView);
                currentChildControlView.setTag(false);
            } else {
                playWindowContainer.removeView(currentChildControlView);
                currentChildControlView.setTag(false);
            }
        }
    }

    @Override
    protected void onWindowLaidOut() {
        // Hands the fragment arguments to the presenter once the window is laid out; with no
        // arguments, the presenter receives null.
        mPresenter.dispatchBundleData(getArguments());
    }

    public static ConfigPreviewFragment newInstance(Bundle bundle) {
        ConfigPreviewFragment configPreviewFragment = new ConfigPreviewFragment();

        // A null bundle leaves the arguments unset, which makes initData return before the title
        // is set.
        if (bundle != null) {
            configPreviewFragment.setArguments(bundle);
        }
        return configPreviewFragment;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        if(arguments == null){
            return;
        }
        // Reads the channel name under the key "channelNames"; if the key is missing, the title
        // text is null.
        String channelName = arguments.getString("channelNames");
        titleBar.setTitleTextCenter(channelName);
        super.initData();
    }

    @Override
    protected void initChildViews(View view) {
        // Binds this fragment's play window to the presenter and turns on freeze mode; the other
        // child views are set up in initControlViews instead.
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    @Override
    protected void initPresenter() {
        // Creates a plain PlayPresenter with this fragment as its view; onViewCreated calls this
        // before initView so the control views receive a non-null presenter.
        mPresenter = (T) new PlayPresenter(this);
    }

    @Override
    protected void uninitPlay() {
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        initTitleViews(root);
        initControlViews(root);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.play_config_preview_fragment, container, false);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(winIndex, clickType);
        // Only a refresh click restarts playback in that window; other click types are left to the
        // base class.
        if(WindowOperationDispatcher.WinClickType.refresh == clickType){
            mPresenter.play(winIndex);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 finishes the host activity; any other id is ignored.
        if(id == 0){
            getActivity().finish();
        }
    }

    @Override
    public void onWindowSizeChanged(final int winIndex, final int errorCode) {
        super.onWindowSizeChanged(winIndex, errorCode);
        // Posts the handling to the fragment's handler, so the window views are changed on its
        // thread rather than on the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 1000: {
                        mPresenter.getWindowMode();
                        PlayHelper.WindowMode ptz = PlayHelper.WindowMode.ptz;
                        break;
                    }
                    // Codes 1001 and 1003 both close the window and show the help overlay,
                    // differing only in the order of the two steps.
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
                    // Both codes close the window and put it into lock mode, passing the code on.
                    case 1004:
                    case 1005:
                        mPresenter.closeWindow(winIndex);
                        if (mPresenter.getWindowView(winIndex) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winIndex + ", errorCode:" + errorCode, null);
                            mPresenter.getWindowView(winIndex).setLockMode(true, errorCode);
                        }
                        break;
                    // These codes show help without closing, so the window stays open.
                    case 1007:
                    case -2147483269:
                        if (mPresenter.getWindowView(winIndex) != null) {
                            mPresenter.getWindowView(winIndex).updateHelp(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets land mode and goes fullscreen only when dark mode is off; portrait always
        // clears fullscreen; other orientations leave the mode unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            if (!ProviderHub.getLocalDataProvider().isDarkMode()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Runs after the mode update, because showControlsForScreenMode reads the mode from the
        // presenter.
        fitPlayWindowToWidth();
        showControlsForScreenMode();
    }

    private void initTitleViews(View root) {
        titleBar = (CommonTitle) root.findViewById(IdRes.title);
        int iconId;
        // Dark mode picks the white back icon and, further down, a black title bar.
        if (ProviderHub.getLocalDataProvider().isDarkMode()) {
            iconId = DrawableRes.title_btn_back_white;
        } else {
            iconId = DrawableRes.title_btn_back;
        }
        titleBar.initView(iconId, 0, StringRes.fun_preview);
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
        if(ProviderHub.getLocalDataProvider().isDarkMode()){
            titleBar.setBackgroundColor(Color.BLACK);
            titleBar.setTextColorCenter(ColorRes.color_common_button_text);
        }

    }

    /**
     * Every control view gets the same presenter, so their commands all go through one place. The
     * child panels are created here but are not attached until isRapidTouch shows them.
     */
    private void initControlViews(View root) {
        portraitControlContainer = root.findViewById(IdRes.portrait_control_container);
        playWindowContainer = (RelativeLayout) root.findViewById(IdRes.play_window_container);
        centerControlView = (PlayCenterControlView) root.findViewById(IdRes.center_control_view);
        centerControlView.setPresenter(mPresenter);
        centerControlView.setCenterMode(PlayCenterControlView.CenterMode.config);
        ptzChildControlView = new PlayPtzChildControlView(getActivity());
        ptzChildControlView.setPresenter(mPresenter);
        colorChildControlView = new PlayColorChildControlView(getActivity());
        colorChildControlView.setPresenter(mPresenter);
        // Sizes the window once at creation; onConfigurationChanged repeats this after a rotation.
        fitPlayWindowToWidth();

        landControlContainer = (RelativeLayout) root.findViewById(IdRes.land_control_container);
        landBottomControlView = (ConfigPreviewBottomControlViewHor) root.findViewById(IdRes.land_bottom_control_view);
        landBottomControlView.setPresenter(mPresenter);
    }

    @Override
    public void onWindowSelected(int newWinIndex) {
        super.onWindowSelected(newWinIndex);
        // A tap that did not change the selected window toggles the landscape bottom bar; in
        // portrait, or after a selection change, togglePortraitControls runs instead. The flag is
        // then cleared so that the next tap on the same window counts as a plain tap.
        if(!mWinIndexSelectChange && mPresenter.getScreenMode() == PlayHelper.ScreenMode.land){
            landBottomControlView.toggleVisibility();
        }else{
            togglePortraitControls();
        }
        mWinIndexSelectChange = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: the presenter must exist before initView hands it to the control views,
        // and initData needs the title bar that initView finds.
        initPresenter();
        initView(view);
        initData();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayerEvent) {
            String eventCode = event.getCode();
            // Both add actions and the generic child control action carry the control type in
            // "integer_param" and go through isRapidTouch.
            if(PlayerEvent.addPtzControlViewAction.equalsIgnoreCase(eventCode) ||
                    PlayerEvent.addColorControlViewAction.equalsIgnoreCase(eventCode)){
                isRapidTouch(((PlayerEvent) event).getBundle().getInt("integer_param"));
            } else if(PlayerEvent.addPreviewChildControlAction.equalsIgnoreCase(eventCode)){
                isRapidTouch(((PlayerEvent) event).getBundle().getInt("integer_param"));
            } else if(PlayerEvent.removeControlViewAction.equalsIgnoreCase(eventCode)) {
                // Only attached panels are removed. In dark mode the panel fades out and is
                // detached when the animation ends, while its tag is cleared at once; otherwise it
                // is detached straight away.
                if((Boolean) ptzChildControlView.getTag()){
                    if (ProviderHub.getLocalDataProvider().isDarkMode()) {
                        Animation over_animation = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        ptzChildControlView.startAnimation(over_animation);
                        over_animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                landControlContainer.removeView(ptzChildControlView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        playWindowContainer.removeView(ptzChildControlView);
                    }
                    ptzChildControlView.setTag(false);
                }
                // Handled the same way as the PTZ panel, so a single remove event can close both
                // panels.
                if((Boolean) colorChildControlView.getTag()) {
                    if (ProviderHub.getLocalDataProvider().isDarkMode()) {
                        Animation over_animation = AnimationUtils.loadAnimation(getContext(), AnimRes.alpha_over);
                        colorChildControlView.startAnimation(over_animation);
                        over_animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                landControlContainer.removeView(colorChildControlView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        playWindowContainer.removeView(colorChildControlView);
                    }
                    colorChildControlView.setTag(false);
                }
            } else if(PlayerEvent.restoreDefaultViewAction.equalsIgnoreCase(eventCode)){
                onClearAll();
            }
        }else if(event instanceof LogoutSuccessEvent){
            // After logout, the presenter is asked to release the windows it treats as invalid.
            mPresenter.releaseInvalidWindows();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pauseOrientationListener();
    }

    @Override
    public void setWinIndex(int selectWinIdx) {

    }

    @Override
    public void setRecordVisible(boolean visible) {

    }

    @Override
    public void setAlarmEnabled(boolean selected) {

    }

    @Override
    public void setPlayEnabled(boolean play) {

    }

    @Override
    public void setZoomEnabled(boolean zoom) {

    }

    @Override
    public void setPtzEnabled(boolean ptz) {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showTip(String text, boolean arg1) {

    }

    @Override
    public void clearWindow() {

    }

    @Override
    public void setSelection(int index, boolean selected) {

    }

    @Override
    public void refreshWindow() {

    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onWindowListUpdate(List<Integer> indexs, String remind) {

    }

    @Override
    public void onTalkStateChanged(boolean pipMode, boolean supportMultiCh, PlayHelper.TalkMode talkMode) {

    }

    @Override
    public void showPlayView(int channel) {

    }

    public void togglePortraitControls() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showWindowNumber(int totalCount) {

    }
}

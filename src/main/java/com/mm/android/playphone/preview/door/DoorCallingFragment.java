/*
 * Shows an incoming door-station call: one play window, a ringing bar with answer and hang-up
 * buttons and, once talking, a bar with snapshot, mute, talk and lock buttons, each bar built in a
 * portrait copy and a horizontal copy. initView looks up both copies of every control, sends their
 * clicks to onClick and ends with refreshConfiguration. onConfigurationChanged stores the screen
 * mode in the DoorCallPresenter and picks which copy shows and how tall the play window is. Once
 * the window is laid out, the fragment arguments go to the presenter, which drives the screen back
 * through callbacks such as onTalkStateChanged, onMessage and toggleScreen.
 */
package com.mm.android.playphone.preview.door;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.main.ColorRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.play.contract.ScreenPresenter;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorCallPresenter;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.views.DoorLockDialogFragment;

import java.util.List;

/**
 * initPresenter builds a DoorCallPresenter and casts it to T, and this instance is the click
 * listener for every button it looks up.
 */
public class DoorCallingFragment<T extends DoorCallPresenter> extends BasePreviewFragment<T> implements
        ScreenPresenter, View.OnClickListener {
    View titleBar;

    TextView titleText;

    View titleLeftImage;

    /**
     * Each container has a Hor twin; the visibility setters below show one of the pair and hide
     * the other.
     */
    View callContainer;
    View callContainerHor;

    View answeredContainer;
    View answeredContainerHor;

    /**
     * Its height is rewritten by setPlayWindowHeight on each configuration change.
     */
    RelativeLayout playWindowContainer;

    ImageView callAnswerBtn;

    ImageView callHungupBtn;

    ImageView snapBtn;

    ImageView muteBtn;

    ImageView talkBtn;

    ImageView lockBtn;

    ImageView callAnswerBtnHor;

    ImageView callHungupBtnHor;

    ImageView snapBtnHor;

    ImageView muteBtnHor;

    ImageView talkBtnHor;

    ImageView lockBtnHor;

    /**
     * Created on first use in resetSplit and reused after that.
     */
    DoorLockDialogFragment doorLockDialog;

    private void initTitleViews(View contentView) {
        titleBar = contentView.findViewById(IdRes.title);
        titleText = (TextView) contentView.findViewById(IdRes.door_calling_title);
        titleLeftImage = contentView.findViewById(IdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        // Tablets get a black title bar with the common button text colour; phones keep the
        // layout's colours.
        if (ProviderHub.getDmssLocalDataProvider().isTablet()) {
            titleBar.setBackgroundColor(Color.BLACK);
            titleText.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
        }
    }


    // 设置静音图标是否可用
    private void setMuteEnabled(boolean enabled){
        muteBtn.setEnabled(enabled);
        muteBtnHor.setEnabled(enabled);
        // A disabled button is drawn at half opacity and its selected state is cleared, so it
        // cannot keep looking active; enabling restores full opacity but leaves the selection as
        // it was.
        float alpha = 1f;
        if (!enabled){
            alpha = 0.5f;
        }
        muteBtn.setAlpha(alpha);
        muteBtnHor.setAlpha(alpha);
        if(!enabled){
            muteBtn.setSelected(false);
            muteBtnHor.setSelected(false);
        }
    }

    /**
     * Callers pass whether the screen is portrait: true shows the portrait bar and hides the
     * horizontal one, false does the reverse.
     */
    private void setAnsweredVisible(boolean visible) {
        if (visible) {
            answeredContainer.setVisibility(View.VISIBLE);
            answeredContainerHor.setVisibility(View.GONE);
        } else {
            answeredContainer.setVisibility(View.GONE);
            answeredContainerHor.setVisibility(View.VISIBLE);
        }
    }


    public static DoorCallingFragment newInstance(Bundle bundle) {
        DoorCallingFragment fragment = new DoorCallingFragment();
        // With a null bundle no arguments are set, and onWindowLaidOut then dispatches nothing to
        // the presenter.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    /**
     * Same pairing rule as setAnsweredVisible: exactly one of the two ringing bars is visible
     * afterwards.
     */
    private void setCallContainerVisible(boolean visible){
        if (visible){
            callContainer.setVisibility(View.VISIBLE);
            callContainerHor.setVisibility(View.GONE);
        } else {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void setPlayWindowHeight(boolean isPortrait){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int mWidth = metrics.widthPixels;
        int mHeight = metrics.heightPixels;
        // Portrait uses a 4:3 window from the screen width, e.g. 1080 px wide gives (int)(1080 *
        // 0.75) = 810 px; otherwise the container takes the full display height.
        if (isPortrait){
            mHeight = (int) (mWidth*0.75f);
        }

        // The cast requires the container's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        params.height = mHeight;
        playWindowContainer.setLayoutParams(params);
    }

    private void setTitleBarVisible(boolean visible) {
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onWindowLaidOut() {
        // The arguments reach the presenter only here, after the play window has been laid out.
        if (getArguments() != null) {
            mPresenter.dispatchBundleData(getArguments());
        }
    }

    @Override
    public void setSplitLayout(final int windowIndex) {
        // Asks for confirmation and, on confirm, calls openDoor for the given window index; the
        // dialog cannot be cancelled by back press, so the user must pick a button, and cancel
        // only dismisses.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.door_open_makesure)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.openDoor(windowIndex);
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

    @Override
    protected void initPresenter() {
        // Unchecked cast: it holds only while T is DoorCallPresenter itself.
        mPresenter = (T) new DoorCallPresenter<>(this);
    }

    @Override
    protected void initView(View contentView) {
        // The base view setup runs first; refreshConfiguration is called last, after every field
        // below has been assigned.
        super.initView(contentView);
        initTitleViews(contentView);

        callAnswerBtn = (ImageView) contentView.findViewById(IdRes.call_answer_btn);
        callHungupBtn = (ImageView) contentView.findViewById(IdRes.call_hungup_btn);
        callAnswerBtn.setOnClickListener(this);
        callHungupBtn.setOnClickListener(this);

        callContainer = contentView.findViewById(IdRes.call_container);
        answeredContainer = contentView.findViewById(IdRes.answered_container);

        snapBtn = (ImageView) contentView.findViewById(IdRes.snap_btn);
        muteBtn = (ImageView) contentView.findViewById(IdRes.mute_btn);
        lockBtn = (ImageView) contentView.findViewById(IdRes.lock_btn);
        talkBtn = (ImageView) contentView.findViewById(IdRes.talk_btn);
        snapBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);


        playWindowContainer = (RelativeLayout) contentView.findViewById(IdRes.play_window_container);

        callAnswerBtnHor = (ImageView) contentView.findViewById(IdRes.call_answer_btn_hor);
        callHungupBtnHor = (ImageView) contentView.findViewById(IdRes.call_hungup_btn_hor);
        callAnswerBtnHor.setOnClickListener(this);
        callHungupBtnHor.setOnClickListener(this);

        callContainerHor = contentView.findViewById(IdRes.call_container_hor);
        answeredContainerHor = contentView.findViewById(IdRes.answered_container_hor);

        snapBtnHor = (ImageView) contentView.findViewById(IdRes.snap_btn_hor);
        muteBtnHor =  (ImageView) contentView.findViewById(IdRes.mute_btn_hor);
        lockBtnHor =  (ImageView) contentView.findViewById(IdRes.lock_btn_hor);
        talkBtnHor = (ImageView) contentView.findViewById(IdRes.talk_btn_hor);
        snapBtnHor.setOnClickListener(this);
        talkBtnHor.setOnClickListener(this);
        muteBtnHor.setOnClickListener(this);
        lockBtnHor.setOnClickListener(this);

        refreshConfiguration();
    }


    @Override
    public void setLocked(boolean b) {
        // Sets the selected state of both mute buttons to the given flag.
        muteBtn.setSelected(b);
        muteBtnHor.setSelected(b);
    }

    @Override
    public void onClick(View v) {
        // Portrait and horizontal copies of a button share one branch. Answer stops the
        // presenter's timers before starting the call; hang-up, the title back arrow and talk all
        // stop timers, uninit the presenter and then finish the activity; snapshot passes the
        // current stream count; lock calls onTalkClick and mute calls stopTalkMode.
        int id = v.getId();
        if (id == IdRes.call_answer_btn || id == IdRes.call_answer_btn_hor) { // 接听该次呼叫
            mPresenter.stopTimers();
            mPresenter.startDoorCall(true);
        } else if (id == IdRes.call_hungup_btn || id == IdRes.call_hungup_btn_hor || id == IdRes.title_left_image) { // 拒绝接听该次呼叫，退出页面
            mPresenter.stopTimers();
            mPresenter.uninit();
            toggleScreen();
        } else if (id == IdRes.talk_btn || id == IdRes.talk_btn_hor) { // 停止呼叫，退出页面
            mPresenter.stopTimers();
            mPresenter.uninit();
            toggleScreen();
        } else if (id == IdRes.snap_btn || id == IdRes.snap_btn_hor) { // 抓拍
            mPresenter.startAutoSnapshot(mPresenter.getStreamCount());
        } else if (id == IdRes.lock_btn || id == IdRes.lock_btn_hor) { // 开锁
            mPresenter.onTalkClick();
        } else if (id == IdRes.mute_btn || id == IdRes.mute_btn_hor) {
            mPresenter.stopTalkMode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the stored mode unchanged, and the
        // three layout steps below read the stored mode rather than newConfig.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
        }
        setPlayWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);

        setCallContainerVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);

        // The title bar hides only in landscape on phones; tablets always show it.
        setTitleBarVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port
                || ProviderHub.getDmssLocalDataProvider().isTablet());


    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,@Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(LayoutRes.play_door_calling_fragment, viewGroup,  false);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only the hang-up event is handled, matched case-insensitively; the device id is read
        // from the event bundle under "deviceId" and passed to the presenter.
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED.equalsIgnoreCase(code)) {
                DMSSCommonEvent dmssEvent = (DMSSCommonEvent) event;
                Bundle bundle = dmssEvent.getBundle();
                String devId = bundle.getString("deviceId");
                // 对方挂断来电呼叫
                mPresenter.onRemoteHangUp(devId);
            }
        }
    }



    @Override
    public void onResume(){
        super.onResume();
        // Phones are locked to portrait and their orientation listener is paused; tablets are
        // locked to landscape and the listener keeps running.
        if (!ProviderHub.getDmssLocalDataProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!ProviderHub.getDmssLocalDataProvider().isTablet()) {
            pauseOrientationListener();
        }
    }

    @Override
    public void resetSplit() {
        // Shows the door lock dialog, handing it the presenter as a RealPlayPresenter, so
        // DoorCallPresenter has to be one for this cast to succeed; the dialog is shown with an
        // empty tag.
        if (doorLockDialog == null) {
            doorLockDialog = new DoorLockDialogFragment();
            doorLockDialog.setPresenter((RealPlayPresenter) mPresenter);
        }
        doorLockDialog.show(getFragmentManager(), "");
    }

    @Override
    public void toggleScreen() {
        // Closing this screen ends the whole host activity; the hang-up and talk branches of
        // onClick rely on this.
        getActivity().finish();
    }

    @Override
    protected void initChildViews(View contentView) {
        // Binds a single window with both counts set to 1 and turns on freeze mode.
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    /**
     * Window list changes need no handling on this single-window screen.
     */
    @Override
    public void onWindowListUpdate(List<Integer> indexList, String url) {

    }

    @Override
    public void onMessage(String msg) {
        super.onMessage(msg);
        // An empty or null message restores the default calling title.
        if(TextUtils.isEmpty(msg)) {
            titleText.setText(StringRes.door_calling_title);
        } else {
            titleText.setText(msg);
        }
    }

    @Override
    public void onTalkStateChanged(boolean needTalkBtn, boolean isTalk, PlayHelper.TalkMode talkMode) {
        // Once talking, both ringing bars are hidden, the answered bar for the current orientation
        // is shown and the back arrow appears; a false isTalk leaves the containers as they are.
        if (isTalk) {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.GONE);
            setAnsweredVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
            titleLeftImage.setVisibility(View.VISIBLE);
        }

        // Mute is enabled only when the presenter reports a talk button is needed, and both talk
        // buttons mirror the talk state.
        setMuteEnabled(needTalkBtn);
        // 说话图标
        talkBtn.setSelected(isTalk);
        talkBtnHor.setSelected(isTalk);

    }



    @Override
    public void onWindowClick(int windowId, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(windowId, winClickType);
        // After the base handling, a refresh click replays that same window.
        if (WindowOperationDispatcher.WinClickType.refresh == winClickType) {
            mPresenter.play(windowId);
        }
    }

    /**
     * Left empty: playback teardown on this screen goes through the presenter's uninit in onClick.
     */
    @Override
    protected void uninitPlay() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void setStretch(boolean stretch) {

    }

    /**
     * These split and layout callbacks have no effect on this single-window screen.
     */
    @Override
    public void showPlayView(int windowId) {}

    @Override
    public void onLayoutChanged() {}

    @Override
    public void setSplitIndex(int index) {}


    @Override
    public void setSplitCount(int count) {}
    @Override
    public void setSplitVisible(boolean visible2) {}
    @Override
    public void setMaximized(boolean show) {}

}

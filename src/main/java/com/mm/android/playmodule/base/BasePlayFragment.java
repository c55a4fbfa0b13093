/*
 * Shared base for play-screen fragments: it turns player-presenter window callbacks into updates
 * on each window's view, answers password and speed events from the event bus, and lets a vertical
 * drag over the single or maximized window set the media volume. In the lifecycle, initView builds
 * the views and the handler, and initData waits for the first layout. onResume and onPause
 * register the volume receiver and the orientation listener. uninitPlay tears everything down
 * once, from onDestroy or from a finishing onPause. Most callback-driven view changes are posted
 * to one Handler, which also holds the timers that hide the volume and speed panels. postAction
 * decides whether playback may start on a non-Wi-Fi network.
 */
package com.mm.android.playmodule.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.module.common.play.DimenRes;
import app.main.IdRes;
import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.player.callback.OrientationListener;
import app.play.contract.DeviceNamePresenter;
import app.play.contract.PlayWindowCallbackView;
import app.play.contract.PlayerPresenter;
import app.provider3.ProviderHub;
import app.account.provider.UserProvider;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.ILoginStateChangeListener;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.SwitchState;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.preview.camera.controlviews.PlayNextLastView;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.preview.camera.controlviews.PlayVolumeSetView;

import org.greenrobot.eventbus.EventBus;
import java.util.List;

/**
 * Generic over the presenter type, but every call goes through a cast of mPresenter to
 * PlayerPresenter. Subclasses supply the abstract hooks for child views, first layout and stopping
 * play, and may override the many empty callbacks.
 */
public abstract class BasePlayFragment<T extends PlayerPresenter> extends BaseMvpFragment<T> implements PlayWindowCallbackView, ILoginStateChangeListener {

    /**
     * Optional thumbnail of the last snapshot; it stays null when the layout has no such view, and
     * both snapshot paths then return early.
     */
    private CornerRectImageView snapPicture;
    protected CommonChooseAlertDialog chooseDialog;
    protected BasePopWindow deletePopWindow;
    protected PopWindowFactory popWindowFactory;
    private AudioManager audioManager;
    /**
     * Upper bound of the music stream, read once in initVolumeView and used both as the slider
     * maximum and as the clamp for drag-set volume.
     */
    private int maxVolume;
    /**
     * Created in initView after initChildViews and initPlayer, so neither of those may use it. All
     * posted window updates and panel hide timers run on it and are dropped together in
     * uninitPlay.
     */
    protected Handler handler;

    protected PlayWindow playWindow;
    protected boolean isPlayInit = false;
    /**
     * Makes uninitPlay run its teardown once, although both onPause and onDestroy can reach it.
     */
    private boolean isUninited = false;

    protected PlayNextLastView nextLastView;

    private OrientationListener orientationListener;
    /**
     * One password dialog instance reused across events: each new request dismisses it, replaces
     * its arguments and shows it again.
     */
    DialogFragment cloudPwdDialog;

    // 声音控制条
    protected PlayVolumeSetView volumeSetView;
    // 播放速度
    protected PlaySpeedSetView speedSetView;
    // 声音广播
    private VolumeChangeReceiver volumeReceiver;
    /**
     * isVolumeSliding is decided once per press and stays set until the next ACTION_DOWN;
     * isTouchDown means that decision is still pending.
     */
    private boolean isVolumeSliding = false;
    private boolean isTouchDown = false;
    /**
     * Minimum vertical travel in pixels before a drag can become a volume slide.
     */
    private int slideThreshold = 80;
    private float touchDownX;
    private float touchDownY;
    /**
     * Stream volume captured when the slide starts; each move sets the volume relative to it
     * rather than to the volume left by the previous move.
     */
    private int startVolume;

    /**
     * Hides the volume panel at once and cancels its pending hide timer, so no stale timer stays
     * queued; does nothing when the layout has no panel.
     */
    @Override
    public void onReset() {
        if (null != volumeSetView) {
            handler.removeCallbacks(hideVolumeRunnable);
            volumeSetView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the speed panel is showing; adjustVolume calls it so the two panels never
     * show together during a slide.
     */
    @Override
    public void hideSpeedPanel() {
        if((null != speedSetView) && (View.VISIBLE == speedSetView.getVisibility())){
            handler.removeCallbacks(hideSpeedRunnable);
            speedSetView.setVisibility(View.GONE);
        }
    }

    protected int touchStatusA = 0;
    protected int touchStatusB = 0;

    // 滑动声音条逻辑
    @Override
    public void onTouch(int winIndex, MotionEvent event) {

        // Touches are dropped on a window that is maximized if they arrive within 300
        // ms of the last stamped touch.
        if (isRapidTouch(winIndex)) {
            return;
        }

        // The gates below key off the window at index getStreamCount(). A volume drag proceeds
        // only when that window has info, when it is maximized or the layout has one window, and
        // when the touched window is playing in common mode at a scale of exactly 1, so zoomed or
        // special window modes keep their own gestures.
        if (null == ((PlayerPresenter) mPresenter).getWindowInfo(((PlayerPresenter) mPresenter).getStreamCount()))
            return;

        if (!((PlayerPresenter) mPresenter).isWindowMax(((PlayerPresenter) mPresenter).getStreamCount())
                && ((PlayerPresenter) mPresenter).getWindowCount() != 1)
            return;

        if (!((PlayerPresenter) mPresenter).isStreamPlayed(winIndex)
                || ((PlayerPresenter) mPresenter).getWindowMode() != PlayHelper.WindowMode.common
                || ((PlayerPresenter) mPresenter).getScale(winIndex) != 1f) {
            return;
        }

        // ACTION_DOWN records the origin. Each ACTION_MOVE measures deltas from that origin,
        // positive when the finger moved up or left. Other actions, ACTION_UP included, are
        // ignored, so the sliding state lasts until the next press.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = touchDownX - event.getX();
                float deltaY = touchDownY - event.getY();

                // The slide decision is retried on each move until a vertical drag passes the
                // threshold; adjustVolume then changes nothing unless sliding was switched on.
                if (!isVolumeSliding) {
                    onVolumeSlideStart(Math.abs(deltaX), Math.abs(deltaY), event.getY());
                }
                adjustVolume(deltaX, deltaY);
                break;

            default:
                break;
        }
    }

    /**
     * Delayed hide for the volume panel; the isViewActive check keeps a timer that fires after the
     * view is gone from touching it.
     */
    private Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive()) {
                if (volumeSetView != null) {
                    volumeSetView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * The same delayed hide for the speed panel; toggleSpeedView, the speed event and
     * hideSpeedPanel all cancel it before scheduling or hiding.
     */
    protected Runnable hideSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewActive()) {
                if (speedSetView != null) {
                    speedSetView.setVisibility(View.GONE);
                }
            }
        }
    };

    //快速点击显示问题
    long lastTouchTime = 0;
    /**
     * Always returns false for a window that is not maximized. Example: a touch on a non-maximized
     * window at 10000 ms stamps the time, and a touch on a maximized window at 10250 ms comes 250
     * ms later. That is under 300, so it counts as rapid and onTouch skips it.
     */
    private boolean isRapidTouch(int index) {
        // Only touches on windows that are not maximized stamp lastTouchTime. The other
        // windows compare against that stamp and never update it.
        if (!((PlayerPresenter) mPresenter).isWindowMax(index)) {
            lastTouchTime = System.currentTimeMillis();
        } else {
            long touchTime = System.currentTimeMillis();
            if (touchTime - lastTouchTime < 300) {
                //快速点击
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClearAll() {
    }

    @Override
    public void onLayoutChanged() {
    }

    @Override
    public void onWindowListUpdate(List<Integer> channelIds, String extra) {
    }

    @Override
    public void onClose(int winIndex) {

    }

    /**
     * Switches to landscape only from portrait, so a refresh in landscape requests nothing.
     */
    @Override
    public void onRefresh() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Switches back to portrait only from landscape, the reverse of onRefresh.
     */
    @Override
    public void onCloseAll() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onFileTime(int index, long seek, long total)   {

    }

    @Override
    public void onFling(int index, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY){

    }

    @Override
    public void onFlagChanged(boolean flag)   {

    }

    @Override
    public void onFishEyeWindowUserClick(int index, float x, float y) {

    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int index, float x, float y) {

    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int index, float x, float y) {

    }

    @Override
    public void onFishEyeWindowUserMoving(int index, float x, float y) {

    }

    @Override
    public void onFishEyeZoomBegin(int index) {

    }

    @Override
    public void onFishEyeZooming(int index, float scale) {

    }

    @Override
    public void onMoveWindowBegin(int index) {

    }

    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {
        return false;
    }

    @Override
    public void onMovingWindow(int index, float x, float y) {

    }

    @Override
    public void onWindowDBClick(int index, int count) {

    }

    /**
     * Page-change types arrive as enum ordinals. A page turn only moves the current window. Max
     * and resume both resize the loading indicator of window getStreamCount() and select it, and
     * max first swaps the chosen window into that slot.
     */
    @Override
    public void onPageChange(int current, int windows, int type) {
        if (type == PlayHelper.PageChangeType.page_trun.ordinal()) {
            ((PlayerPresenter)mPresenter).setCurrentWindow(windows);
        } else if (type == PlayHelper.PageChangeType.page_max.ordinal() || type == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (type == PlayHelper.PageChangeType.page_max.ordinal()) {
                ((PlayerPresenter) mPresenter).swapWindows(windows, ((PlayerPresenter) mPresenter).getStreamCount());
            }

            if(null != ((PlayerPresenter) mPresenter).getWindowView(((PlayerPresenter) mPresenter).getStreamCount())){
                ((PlayerPresenter) mPresenter).getWindowView(((PlayerPresenter) mPresenter).getStreamCount()).updateLoadingSize();
            }
            ((PlayerPresenter) mPresenter).selectWindow(((PlayerPresenter) mPresenter).getStreamCount());
        }
    }

    /**
     * Ignored while the fragment is not visible; a non-empty info string goes to setDefaultPath,
     * and an empty or null one is dropped.
     */
    @Override
    public void onDisconnect(String sn, int winIndex, String info) {
        if (!isVisible()) {
            return;
        }

        if (!TextUtils.isEmpty(info)) {
            ((PlayerPresenter) mPresenter).setDefaultPath(info);
        }
    }

    @Override
    public void onTimeChanged(int index, long time){

    }

    @Override
    public void onRangeChanged(int index, long time, long total) {
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType type) {
    }

    /**
     * Work is posted to the handler, which initView created on the main thread, so view changes
     * run there in call order. Any code other than 1000 makes the window non-transparent, and the
     * play flag is refreshed either way.
     */
    @Override
    public void onWindowSizeChanged(int index, int errCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != ((PlayerPresenter) mPresenter).getWindowView(index)) {
                    if (errCode != 1000) {
                        ((PlayerPresenter) mPresenter).getWindowView(index).setWindowTransparent(false);
                    }
                }
                onFlagChanged(((PlayerPresenter) mPresenter).isPlaying());
            }
        });
    }

    /**
     * Posts a title update and then calls onWindowSizeChanged, which posts its own runnable. Both
     * go to the same handler, so the transparency and flag update run after the title update.
     */
    @Override
    public void onWindowTitle(int index, int errCode, String successInfo) {
        LogHelper.i("loginopt", "BasePlayFragment.notifyPlayResult errorInfo, winIndex:" + index + ", erroCode:" + errCode + ", errorInfo:\n" + successInfo, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null == ((PlayerPresenter) mPresenter).getWindowView(index)) {
                    return;
                }

                // The bitrate is hidden for file playback and shown for every other mode.
                if (((PlayerPresenter) mPresenter).getPlayMode() == PlayHelper.PlayMode.file) {
                    ((PlayerPresenter) mPresenter).getWindowView(index).setBitrateVisible(false);
                } else {
                    ((PlayerPresenter) mPresenter).getWindowView(index).setBitrateVisible(true);
                }

                if (errCode != 1000) {
                    ((PlayerPresenter) mPresenter).getWindowView(index).clearPlaySpeed();
                }

                // For a playback presenter, the title is set and loading hidden only for code 8002
                // or when the window has record data, and code 1005 sets only the title. Other
                // presenters always get the title.
                if(mPresenter instanceof PlaybackPresenter) {
                    if(errCode == 8002 || ((PlaybackPresenter) mPresenter).hasRecordData(index)) {
                        ((PlayerPresenter) mPresenter).getWindowView(index).setToolBarTitle(successInfo);
                        ((PlayerPresenter) mPresenter).getWindowView(index).hideLoading();
                    }
                    if(errCode == 1005){
                        ((PlayerPresenter) mPresenter).getWindowView(index).setToolBarTitle(successInfo);
                    }
                }else{
                    ((PlayerPresenter) mPresenter).getWindowView(index).setToolBarTitle(successInfo);
                }

                // Code 1000 clears both the lock and the help indicators of the window.
                if (errCode == 1000 && null != ((PlayerPresenter) mPresenter).getWindowView(index)) {
                    ((PlayerPresenter) mPresenter).getWindowView(index).updateLock(false);
                    ((PlayerPresenter) mPresenter).getWindowView(index).updateHelp(false);
                }
            }
        });

        onWindowSizeChanged(index, errCode);
    }

    /**
     * For any code other than 1000, the window is closed and its title becomes the error
     * description for that code joined to the bundle's deviceInfo by "-". Code 1000 only leads to
     * the size and flag update below.
     */
    @Override
    public void onWindowExtra(int index, final int errCode,final Bundle bd) {
        LogHelper.d("loginopt", "BasePlayFragment.notifyPlayResult bundle, winIndex:" + index + ", errorCode:"+errCode, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(null != ((PlayerPresenter) mPresenter).getWindowView(index)) {
                    if (errCode != 1000) {
                        ((PlayerPresenter) mPresenter).closeWindow(index);

                        ((PlayerPresenter) mPresenter).getWindowView(index).hideLoading();
                        String errInfo = ProviderHub.getMainProvider().getErrorDescription(ProviderHub.getAppProvider().getAppContext(), errCode, "") + "-" + bd.getString("deviceInfo");
                        ((PlayerPresenter) mPresenter).getWindowView(index).setToolBarTitle(errInfo);
                    }
                }
            }
        });
        onWindowSizeChanged(index, errCode);
    }

    @Override
    public void onMessage(String msg) {

    }

    /**
     * The event code picks one branch, compared ignoring case except for the orientation and
     * login-mode codes, which use exact equals. Events that are not PlayerEvent reach only the
     * superclass.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayerEvent) {
            String action = event.getCode();
            // Password request: the event's own bundle becomes the dialog arguments after the
            // device serial number is added, along with whether the cloud password is the one
            // asked for.
            if (PlayerEvent.showCloudPwdDialogAction.equalsIgnoreCase(action) || PlayerEvent.showDevPwdDialogAction.equalsIgnoreCase(action)) {
                LogHelper.d("4x8","in BasePlayFragment.onMessageEvent, code: "+action,null);
                Bundle bundle = ((PlayerEvent) event).getBundle();
               int winIndex = bundle.getInt("integer_param");
               WindowInfo windowInfo = ((PlayerPresenter) mPresenter).getWindowInfo(winIndex);
               bundle.putString("devSN", windowInfo.getDeviceSn());
               bundle.putBoolean("isInputCloudPwd", PlayerEvent.showCloudPwdDialogAction.equalsIgnoreCase(action));
                // needDeleteForgetPwd is true for shared windows, false for other cloud cameras,
                // and left unset for any other window.
                if (PlayerEvent.showCloudPwdDialogAction.equalsIgnoreCase(action)) {
                    if (PlayHelper.isSharedWindow(windowInfo, ProviderHub.getAppProvider().getAppContext())) {
                        bundle.putBoolean("needDeleteForgetPwd", true);
                    } else if (windowInfo.getCameraType() == WindowInfo.CameraType.cloud) {
                        bundle.putBoolean("needDeleteForgetPwd", false);
                    }
                }
               // Dismissing and reusing the one instance keeps at most one password dialog on
               // screen, always under the same tag.
               if (null == cloudPwdDialog) {
                   cloudPwdDialog = new PlayPwdDialogFragment();
               } else {
                   cloudPwdDialog.dismiss();
               }
               cloudPwdDialog.setArguments(bundle);
               cloudPwdDialog.show(getFragmentManager(), "PwdDialogFragment");
            } else if (PlayerEvent.cloudPwdConfimAction.equalsIgnoreCase(action) || PlayerEvent.devPwdConfimAction.equalsIgnoreCase(action)) {
                // Password confirmed: cloud cameras, or an index without window info, keep the
                // typed password as psk, while other camera types use MD5Helper.encryptPsk of it.
                Bundle bundle = ((PlayerEvent) event).getBundle();
                int winIndex = bundle.getInt("integer_param");
                String pwd = bundle.getString("Pwd");
                String psk = pwd;
                WindowInfo windowInfo = ((PlayerPresenter)mPresenter).getWindowInfo(winIndex);
                if ((null != windowInfo) && (!windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud))) {
                    psk = MD5Helper.encryptPsk(bundle.getString("Pwd"));
                }
                // Cloud-password confirm: cloud windows reopen their source with psk and also pass
                // it to setDeviceName, which needs the presenter to implement DeviceNamePresenter.
                // Other windows reopen the file stream by device id. Either way
                // changePlayPskAction is posted with the device id and psk, and the window view is
                // unlocked.
                if (PlayerEvent.cloudPwdConfimAction.equalsIgnoreCase(action)) {
                    if (null != windowInfo) {
                        if (windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                            ((PlayerPresenter) mPresenter).openWindowSource(windowInfo, psk, true);
                            ((DeviceNamePresenter) mPresenter).setDeviceName(psk);
                        } else {
                            ((PlayerPresenter)mPresenter).openFileStream(Integer.parseInt(windowInfo.getDeviceId()), psk, true);
                        }
                        Bundle pwdBundle = new Bundle();
                        // getDeviceId must be a decimal integer string here and in the branches
                        // below, or Integer.parseInt throws.
                        pwdBundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                        pwdBundle.putString("string_param", psk);
                        PlayHelper.postEventWithBundle(PlayerEvent.changePlayPskAction, pwdBundle);
                    }
                    if (null != ((PlayerPresenter) mPresenter).getWindowView(winIndex)) {
                        ((PlayerPresenter) mPresenter).getWindowView(winIndex).updateLock(false);
                    }

                } else {
                    // Device-password confirm: for direct playback or real-time cameras, the plain
                    // password is posted, the stream reopened and the dialog dismissed. Other
                    // cameras get the password through setWindowSource, and the dialog stays as it
                    // is.
                    if (null != windowInfo) {
                        if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) || (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera)) {
                            Bundle pwdBundle = new Bundle();
                            pwdBundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                            pwdBundle.putString("string_param", pwd);
                            PlayHelper.postEventWithBundle(PlayerEvent.changePlayPwdAction, pwdBundle);
                            ((PlayerPresenter) mPresenter).openStream(Integer.parseInt(windowInfo.getDeviceId()), pwd, true);
                            cloudPwdDialog.dismiss();
                        } else {
                            ((PlayerPresenter) mPresenter).setWindowSource(windowInfo, pwd);
                        }
                    }
                }
            } else if (PlayerEvent.cloudPwdConfimResultAction.equalsIgnoreCase(action)) {
                Bundle bundle = ((PlayerEvent) event).getBundle();
                // Only a result of 0 goes on: the returned device password is posted and the
                // stream reopened with it. An index without window info is ignored.
                if (bundle.getInt("result") == 0) {
                    int winIndex = bundle.getInt("integer_param");
                    WindowInfo windowInfo = ((PlayerPresenter)mPresenter).getWindowInfo(winIndex);
                    if (windowInfo == null) {
                        return;
                    }
                    String devPwd = bundle.getString("devPassword");
                    Bundle pwdBundle = new Bundle();
                    pwdBundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                    pwdBundle.putString("string_param", devPwd);
                    PlayHelper.postEventWithBundle(PlayerEvent.changePlayPwdAction, pwdBundle);
                    ((PlayerPresenter)mPresenter).openStream(Integer.parseInt(windowInfo.getDeviceId()), devPwd, true);
                }
            } else if (PlayerEvent.orientationChangedEvent.equals(action)) {
                Bundle bundle = ((PlayerEvent) event).getBundle();
                setActivityOrientation(bundle.getInt("requestedOrientation"));
            } else if (PlayerEvent.changeLoginModeEvent.equals(action)) {
                Bundle bundle = ((PlayerEvent) event).getBundle();
                // The keys are read as they stand: "deviceID" carries the window index and
                // "deviceType" the stream index given to setWindowEnabled.
                int windowIndex = bundle.getInt("deviceID");
                int streamIndex =  bundle.getInt("deviceType");
                ((PlayerPresenter)mPresenter).setWindowEnabled(windowIndex, streamIndex, true);
            } else if (PlayerEvent.playSpeedSetAction.equalsIgnoreCase(action)) {
                // The same show path as toggleSpeedView, but it always shows the panel and
                // restarts its hide timer instead of toggling.
                handler.removeCallbacks(hideSpeedRunnable);
                if (null != speedSetView) {
                    speedSetView.refreshSpeedText();
                    speedSetView.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideSpeedRunnable, PlayConstants.timeoutMillis);
                }
            }
        }
    }


    public void setFullScreenState(boolean state) {

    }

    @Override
    public void onSelectionChanged(boolean select) {

    }

    /**
     * Audio follows the selection: toggleAudio is called for the new window, then the play flag is
     * refreshed and mWinIndexSelectChange set. This class only ever sets that flag to true.
     */
    @Override
    public void onSelectWinIndexChange(int index, int preIndex) {
        LogHelper.d("PlaybackDebug", "BasePlayFragment.onSelectWinIndexChange, newWinIndex:"+index+", oldWinIndex:"+preIndex+", mWinIndexSelectChange:"+mWinIndexSelectChange, null);
        ((PlayerPresenter) mPresenter).toggleAudio(index);
        onFlagChanged(((PlayerPresenter) mPresenter).isPlaying());
        mWinIndexSelectChange = true;
    }

    protected boolean mWinIndexSelectChange = false;

    @Override
    public void onWindowSelected(int index) {
        onFlagChanged(((PlayerPresenter) mPresenter).isPlaying());
    }

    /**
     * After a split change, the talk tip of every window index below getWindowCount() is resized;
     * indices without a view are skipped.
     */
    @Override
    public void onSplitNumber(int row, int line, int count, int page) {
        for (int i = 0; i < (((PlayerPresenter) mPresenter).getWindowCount()); i++) {
            BaseCustomView customView = ((PlayerPresenter) mPresenter).getWindowView(i);
            if(null != customView) {
                customView.updateTalkTipSize();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onFlagChanged(((PlayerPresenter) mPresenter).isPlaying());
    }

    /**
     * Every stop of the fragment stops playback through the subclass hook, after the superclass
     * has run.
     */
    @Override
    public void onStop() {
        super.onStop();
        onStopPlay();
    }

    @Override
    protected void initData() {
        // The listener removes itself on the first layout, so onWindowLaidOut runs once, when
        // playWindow already has its measured size.
        playWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onWindowLaidOut();
                playWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);//只调用一次，所以此处删除监听器
            }

        });

        // The screen mode comes from the display's current size: width greater than height gives
        // land, and anything else, a square display included, gives port. For example, 1920 by
        // 1080 gives land.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        ((PlayerPresenter) mPresenter).setScreenMode(screenWidth > screenHeight ? PlayHelper.ScreenMode.land : PlayHelper.ScreenMode.port);
    }

    protected abstract void onWindowLaidOut();

    protected abstract void onStopPlay();

    /**
     * Child views and initPlayer run before the handler exists. The volume receiver is only
     * created here and is registered in onResume. initVolumeView needs an attached activity.
     */
    @Override
    protected void initView(View contentView) {
        initSnapView(contentView);

        playWindow = (PlayWindow) contentView.findViewById(IdRes.play_window);
        playWindow.setCellWindowBorderWidth(8);
        initVolumeView(contentView);
        initChildViews(contentView);
        initPlayer();
        initPopWindowFactory();
        handler = new Handler();
        LoginModule.instance().attachLoginStateChangeListener(this);
        syncUserInfo();

        volumeReceiver = new VolumeChangeReceiver();
    }

    protected abstract void initChildViews(View contentView);

    /**
     * Copies the phone number and head image URL from the user provider into the app provider.
     */
    private void syncUserInfo() {
        UserProvider userProvider = ProviderHub.getUserProvider();
        ProviderHub.getAppProvider().setUserInfo(userProvider.getPhoneNumber(), userProvider.getHeadImageUrl());
    }

    /**
     * Default start-up stops every stream; subclasses may override it.
     */
    protected void initPlayer() {
        ((PlayerPresenter) mPresenter).stopAll();
    }

    public  void onUninit(){

    }

    /**
     * Teardown order: presenter uninit, the subclass onUninit hook, login-listener detach, then
     * removeCallbacksAndMessages(null). That last call drops every pending runnable, including the
     * panel hide timers and posted window updates.
     */
    private void uninitPlay(){
        LogHelper.i("brandt","real uninit play:"+isUninited, null);

        if(isUninited){
            return;
        }
        LogHelper.i("brandt","real uninit play", null);

        ((PlayerPresenter) mPresenter).uninit();
        onUninit();
        LoginModule.instance().detachLoginStateChangeListener(this);
        if(null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        isUninited = true;
    }

    /**
     * Landscape centers the volume and speed panels in their parent. Portrait removes that rule,
     * centers them horizontally and sets a 7 dp top margin.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (volumeSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                volumeSetView.setLayoutParams(params);
            }
            if (speedSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                speedSetView.setLayoutParams(params);
            }
        } else{
            if (volumeSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) volumeSetView.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = UIUtils.dp2px(mContext, 7);

                volumeSetView.setLayoutParams(params);
            }
            if (speedSetView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) speedSetView.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.topMargin = UIUtils.dp2px(mContext, 7);

                speedSetView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("brandt","ondestory uninit play", null);
        uninitPlay();
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the fragment state has been saved.
     * The event bus is unregistered only when this fragment is registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cloudPwdDialog != null) {
            LogHelper.i("brandt","mCloudPwdDialog dismiss", null);
            cloudPwdDialog.dismissAllowingStateLoss();
        }

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Only a finishing activity with a real-play presenter tears down here; other cases wait for
     * onDestroy. The receiver is unregistered on each pause to match its registration on each
     * resume. The orientation listener pauses unless orientation is locked.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ((null != getActivity()) && getActivity().isFinishing()){
            if(mPresenter instanceof RealPlayPresenter) {
                LogHelper.i("brandt","onpause uninit play", null);
                uninitPlay();
            }
        }
        if (null != getActivity()) {
            getActivity().unregisterReceiver(volumeReceiver);
        }
        if (!ProviderHub.getLocalDataProvider().isOrientationLocked()) {
           pauseOrientationListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != getActivity()) {
            IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            getActivity().registerReceiver(volumeReceiver, filter);
        }
        if (!ProviderHub.getLocalDataProvider().isOrientationLocked()) {

           resumeOrientationListener();

        }
    }

    /**
     * Created lazily with the application context. It is enabled only when the device can detect
     * orientation, and disabled otherwise.
     */
    private void enableOrientationListener() {
        if (null == orientationListener) {
            orientationListener = new OrientationListener(ProviderHub.getAppProvider().getAppContext(), 3);
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    private void disableOrientationListener() {
        if (null != orientationListener) {
            orientationListener.disable();
        }
    }

    public void pauseOrientationListener() {
        disableOrientationListener();
    }

    public void resumeOrientationListener() {
        enableOrientationListener();
    }

    /**
     * Re-applies the panel layout for the activity's current configuration.
     */
    protected void refreshConfiguration() {
        onConfigurationChanged(getActivity().getResources().getConfiguration());
    }

    /**
     * Any exception from the request, including one from a null activity after detach, is printed
     * and ignored.
     */
    protected void setActivityOrientation(int orientation) {
        try{
            getActivity().setRequestedOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示或隐藏播放速度控制条
    protected void toggleSpeedView() {
        // Cancelling first means a timer from an earlier show cannot hide the panel early once it
        // is shown again.
        handler.removeCallbacks(hideSpeedRunnable);
        if (null != speedSetView) {
            if (View.VISIBLE == speedSetView.getVisibility()) {
                speedSetView.setVisibility(View.GONE);
            } else {
                speedSetView.refreshSpeedText();
                speedSetView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideSpeedRunnable, PlayConstants.timeoutMillis);
            }
        }
    }

    protected void initPopWindowFactory() {
        popWindowFactory = new PopWindowFactory();
    }

    /**
     * Shown only while the fragment is visible and the window at index getStreamCount() is
     * playing, and any earlier popup is dismissed first. The negative y offset, the play window's
     * height, lifts the drop-down to the window's top edge. init runs after showing.
     */
    public void showDeletePopWindow() {
        if (!isVisible()) {
            return;
        }

        if (!(((PlayerPresenter)mPresenter).isWindowPlaying(((PlayerPresenter)mPresenter).getStreamCount()))) {
            return;
        }

        if (null != deletePopWindow) {
            deletePopWindow.dismiss();
        }
        deletePopWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.delete,
                false, mPresenter);

        int toolBarWidth = getResources().getDimensionPixelSize(DimenRes.left_menu_width);

        deletePopWindow.showAsDropDown(playWindow, 0, -playWindow.getHeight());
        deletePopWindow.init(getActivity());
    }

    // 初始化声音控制
    private void initVolumeView(View contentView) {
        // The layout must contain this view, since it is used without a null check. The slider
        // spans 0 to maxVolume of the music stream and starts hidden.
        volumeSetView = (PlayVolumeSetView) contentView.findViewById(IdRes.volume_set_container);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSetView.setSoundProgressMax(maxVolume);
        volumeSetView.setCurrentProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSetView.setVisibility(View.GONE);
    }

    /**
     * Starts a new press: stores the origin and reopens the slide decision.
     */
    private void onTouchDown(float x, float y) {
        isTouchDown = true;
        touchDownX = x;
        touchDownY = y;

        isVolumeSliding = false;
    }

    /**
     * A slide can start only when vertical travel exceeds both the horizontal travel and
     * slideThreshold. isRightSide is true when the press began more than 50 dp from the screen
     * height. Example: height 1920 at density 3 makes 50 dp 150 px, and a press at y 1000 gives
     * 920, which is more than 150, so sliding starts. startVolume is read at that moment, once per
     * press.
     */
    protected void onVolumeSlideStart(float xabs, float yabs, float y) {
        boolean isRightSide = false;
        if (yabs > xabs && yabs > slideThreshold) {
            isRightSide = Math.abs(DisplayUtil.getScreenHeight(getContext()) - touchDownY) > DisplayUtil.dip2px(getContext(), 50f);
            if (isTouchDown) {
                isTouchDown = false;
                isVolumeSliding = isRightSide;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

        }
    }

    /**
     * The full drag span is the screen width in landscape and the height in portrait, or 1 with no
     * context, so the divisor is never zero. A drag of one third of the span moves the volume by
     * maxVolume. Each move also hides the speed panel and restarts the volume hide timer.
     */
    protected void adjustVolume(float deltaX, float deltaY) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        int max = 1;
        if (getContext() != null)
        {
            max = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ?  DisplayUtil.getScreenWidth(getContext()) : DisplayUtil.getScreenHeight(getContext());
        }
        if (isVolumeSliding) {
            if (null != volumeSetView) {
                hideSpeedPanel();
                handler.removeCallbacks(hideVolumeRunnable);
                volumeSetView.setVisibility(View.VISIBLE);
                handler.postDelayed(hideVolumeRunnable, PlayConstants.timeoutMillis);
            }

            // Example: maxVolume 15, span 1920 and a 320 px upward drag give 15*320*3/1920 = 7.5,
            // truncated to 7. With startVolume 5 that is 12, and results are clamped to 0 through
            // maxVolume.
            int newVolume = (int) (this.maxVolume * deltaY * 3 / max) + startVolume;
            if (newVolume < 0) {
                newVolume = 0;
            }

            if (newVolume > this.maxVolume) {
                newVolume = this.maxVolume;
            }

            // Flag 0 sets the volume without the system volume UI; the slider is updated by
            // VolumeChangeReceiver when the change broadcast arrives.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

        }
    }

    /**
     * Any dialog still showing is replaced. The positive button runs the action, with a tip when
     * the stored allow flag is on. The negative button clears that flag and dismisses without
     * running it. The checkbox starts from the stored flag and writes it at once. The dialog is
     * not cancelable.
     */
    private void showNonWifiDialog(final Runnable runnable) {
        if (null != chooseDialog && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
            chooseDialog = null;
        }
        chooseDialog = new CommonChooseAlertDialog.Builder(getActivity()).setCancelable(false)
                .setPositiveButton(StringRes.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        if (ProviderHub.getLocalDataProvider().isNonWifiPlayAllowed()) {
                            showToastInfo(StringRes.non_wifi_play_continue_tip);
                        }
                        runnable.run();
                    }
                }).setNegativeButton(StringRes.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        if (getActivity() != null) {
                            ProviderHub.getLocalDataProvider().setNonWifiPlayAllowed(false);
                        }
                        dialog.dismiss();

                    }
                }).setCheckMessage(StringRes.non_wifi_play_check_message).setIsCheckMode(true).setChecked(ProviderHub.getLocalDataProvider().isNonWifiPlayAllowed()).setCheckText(StringRes.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
                        ProviderHub.getLocalDataProvider().setNonWifiPlayAllowed(isChecked);
                    }
                }).create();
        chooseDialog.show();
    }

    @Override
    public void onStateChanged(boolean isLogined) {

    }

    /**
     * Sends a logout broadcast carrying the page position.
     */
    @Override
    public void onPageSwitch(int pos) {
        SendBroadcastActionUtil.sendLoginOutAction(mContext, pos);
    }

    @Override
    public void onBeforeLogout(String reason) {

    }

    /**
     * Keeps the slider in step with the music-stream volume after any change, hardware keys and
     * adjustVolume included; it is registered only from onResume to onPause.
     */
    class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 媒体音量改变才通知
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // 如果音量发生变化则更改seekbar的位置
                if (volumeSetView != null) {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
                    volumeSetView.setCurrentProgress(currentVolume);
                }
            }

        }
    }

    /**
     * On Wi-Fi, or with no connection at all, the action runs at once. On another network, a
     * stored allow flag also runs it, with a tip shown once while SwitchState is enabled, which is
     * then disabled. Otherwise the dialog decides.
     */
    @Override
    public void postAction(Runnable r) {
        if (NetWorkHelper.isWifiNetworkAvailable(getActivity()) || !NetWorkHelper.isConnected(getActivity())) {
            r.run();
        } else {
            if (ProviderHub.getLocalDataProvider().isNonWifiPlayAllowed()) {
                if (SwitchState.getInstance().isEnabled()) {
                     LogHelper.d("playmodule", "BasePlayFragment.showAutoPlayTipDialog, show non_wifi_play_tip", null);
                     showToastInfo(StringRes.non_wifi_play_tip);
                     SwitchState.getInstance().setEnabled(false);
                 }
                r.run();
            } else {
                showNonWifiDialog(r);
            }
        }
    }

    /**
     * The snapshot view is optional and starts invisible, keeping its layout space. A press stops
     * the save animation, restores full alpha and opens the picture browser with the current audio
     * state. Returning true consumes every touch event.
     */
    private void initSnapView(View contentView) {
        snapPicture = (CornerRectImageView) contentView.findViewById(IdRes.snap_picture);
        if (snapPicture == null) {
            return;
        }
        snapPicture.setVisibility(View.INVISIBLE);
        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AnimatorUtil.stopSaveFileAnimator();
                        snapPicture.setAlpha(1f);
                        ProviderHub.getCompatibleProvider().openPictureBrowser(getActivity(), ((PlayerPresenter) mPresenter).isAudioOn());
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Runs the save animation on the UI thread, from the cell's bounds to the snapshot view; it
     * does nothing without a snapshot view or an attached activity.
     */
    @Override
    public void onCellUpdate(final CellWindow cellWindow, final String filePath, boolean mIsCloudRecording) {
        if (snapPicture == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorUtil.saveFileAnimator(getActivity(), filePath, snapPicture, cellWindow.getLeft(), cellWindow.getTop(), cellWindow.getWidth(), cellWindow.getHeight());
            }
        });
    }
}

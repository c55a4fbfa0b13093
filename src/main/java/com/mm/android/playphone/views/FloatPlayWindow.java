/*
 * A draggable floating video tile that drives one PlayWindow through its own PreviewPresenter and
 * answers the PlayWindowView callbacks, most of them with empty bodies. Construction inflates the
 * layout, finds the play window, creates and binds the presenter, and registers on the default
 * EventBus. Detaching from the window unregisters and uninitialises everything once, guarded by
 * the released flag. Intercepted touches move the tile within the screen and snap it to the nearer
 * side edge on release. Password-confirmation events from the bus reopen streams, and play-result
 * callbacks post their overlay updates through a Handler.
 */
package com.mm.android.playphone.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.main.IdRes;
import app.main.LayoutRes;
import app.player.event.PlayerEvent;
import app.play.contract.DeviceNamePresenter;
import app.play.contract.PlayWindowView;
import app.provider3.ProviderHub;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatPlayWindow<T extends PreviewPresenter> extends RelativeLayout implements PlayWindowView {

    private final String TAG = FloatPlayWindow.class.getSimpleName();

    /**
     * Smallest allowed top edge in pixels while dragging. It is recomputed on every ACTION_DOWN:
     * 44dp in portrait on a non-large screen, 0 otherwise.
     */
    private int topLimit;
    /**
     * Tile height in pixels, set in initViews from largeHeight or smallHeight dp. The bottom
     * clamps in the drag code use this value.
     */
    private int windowHeight;
    /**
     * Raw screen coordinates of the previous touch event. Each ACTION_MOVE shifts the tile by the
     * difference from these, then overwrites them.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Raw coordinates where the gesture began. ACTION_UP compares against them to decide whether
     * the gesture was a drag or a tap.
     */
    private int downRawX;
    private int downRawY;
    private Context context;
    protected PlayWindow playWindow;

    /**
     * Reset to false on each ACTION_DOWN and set true only on ACTION_UP. It therefore stays false
     * for every move event of a gesture.
     */
    private boolean dragging = false;
    /**
     * Package-private. When set, it is dismissed after a direct-camera password is confirmed.
     */
    DialogFragment dialogFragment;
    /**
     * Talk channels last given through setChannelIds; null until then.
     */
    private List<Integer> channelIds;
    /**
     * Display size in pixels, refreshed on each ACTION_DOWN. It bounds dragging on the right and
     * bottom, and animateToEdge uses the width to choose a side.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True once releasePlay has run. It stops a second release and makes isViewActive return
     * false.
     */
    protected boolean released;
    private PreviewPresenter presenter;
    /**
     * Created in initViews, so it posts to the looper of the thread that constructed the view. The
     * play-result callbacks queue their view updates through it.
     */
    private Handler handler;
    /**
     * Tile sizes in dp; the large pair applies when the local data provider reports a large
     * screen. These are public, static and mutable, so changing one affects later size
     * calculations in every instance.
     */
    public static int smallHeight = 90;
    public static int smallWidth = 160;
    public static int largeHeight = 180;
    public static int largeWidth = 320;


    public FloatPlayWindow(Context context) {
        super(context);
        init(context);
    }

    /**
     * Tears down in a fixed order: unregister from the bus if registered, uninitialise the
     * presenter, call the onUninit hook, then mark released. A second call returns at the flag
     * check.
     */
    private void releasePlay() {
        LogUtil.d(TAG, "real uninit play:" + released);
        if (released) {
            return;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LogHelper.i(TAG, "real uninit play", null);
        presenter.uninit();
        onUninit();
        released = true;
    }

    /**
     * Forwards the stored talk channels to the presenter. It does nothing while channelIds is
     * null.
     */
    private void applyChannelIds() {
        if (channelIds != null) {
            presenter.setTalkChannels(channelIds);
        }
    }

    /**
     * Builds the presenter with this view as its callback target and binds playWindow to it with
     * arguments 1, 1. It then stops all windows and sets the select state to (1, -1) before
     * anything plays.
     */
    private void createPresenter() {
        presenter = new PreviewPresenter<>(this);
        presenter.bindWindow(1, 1, playWindow);
        presenter.stopAll();
        presenter.setWindowSelectState(1, -1);
    }

    /**
     * Closes all windows through the presenter but keeps it bound and registered, unlike
     * releasePlay.
     */
    public void stopPlay() {
        presenter.closeAll();
    }

    @Override
    public void showToastInfo(int messageResId) {

    }

    @Override
    public void showToastInfo(int messageResId, int durTime) {

    }

    @Override
    public void showToastInfo(String msg) {

    }

    @Override
    public void showToastInfo(String msg, int durTime) {

    }

    @Override
    public void showTip(String tips, boolean isWarning) {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(int messageResId, boolean cancelable) {

    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void cancelProgressDialog() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSoftKeyBoard() {

    }

    /**
     * Hands the presenter's error code to a logout broadcast built from the stored context.
     */
    @Override
    public void onPageSwitch(int errorCode) {
        SendBroadcastActionUtil.sendLoginOutAction(context, errorCode);
    }

    @Override
    public void hideSoftKeyBoard() {

    }

    @Override
    public Context getContextInfo() {
        return this.context;
    }

    @Override
    public void showWindowNumber(int windowSize) {

    }

    @Override
    public void showPlayView(int playFlag) {

    }

    @Override
    public void onPageChange(int winIndex, int page, int total) {

    }

    @Override
    public void onSelectionChanged(boolean focus) {

    }

    @Override
    public void setPlayEnabled(boolean flag) {

    }

    @Override
    public void setRecordVisible(boolean flag) {

    }

    /**
     * Hook that releasePlay runs after presenter.uninit and before released is set. It is empty
     * here, so a subclass can add its own cleanup.
     */
    public void onUninit() {

    }

    @Override
    public void setZoomEnabled(boolean isZoomOn) {

    }

    @Override
    public void setPtzEnabled(boolean isPtzOn) {

    }

    @Override
    public void setAlarmEnabled(boolean isAlarmOn) {

    }

    @Override
    public void setAlarmVisible(boolean enabled) {

    }

    @Override
    public void clearWindow() {

    }

    @Override
    public void refreshWindow() {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onFlagChanged(boolean flag) {

    }

    @Override
    public void onClearAll() {

    }

    @Override
    public void onCloseAll() {

    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void hideSpeedPanel() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void setDisplayIndex(int count) {

    }

    public void resumePlay() {
        presenter.pauseAll();
    }

    @Override
    public boolean isViewActive() {
        // Becomes false once releasePlay has run.
        return !released;
    }

    public FloatPlayWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This is the only caller of releasePlay. A tile removed from its parent therefore stops its
     * presenter and leaves the bus.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlay();
        LogUtil.d(TAG, "onDetachedFromWindow is enter");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts as a tap, with the last and down positions both set to the
                // touch point.
                dragging = false;
                lastRawX = downRawX = (int) event.getRawX();
                lastRawY = downRawY = (int) event.getRawY();

                //横竖屏幕模式下，内容的偏移量
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && !ProviderHub.getDmssLocalDataProvider().isLargeScreen()) {
                    // The 44dp limit keeps the tile below the top area in portrait on a non-large
                    // screen. In every other case the tile may reach the top edge.
                    topLimit = UIUtils.dp2px(context, 44);
                } else {
                    topLimit = 0;
                }
                //获得屏幕宽高，用来约束解码窗口移动范围
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Read on each gesture, so a rotation between drags gives new bounds.
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                break;
            case MotionEvent.ACTION_MOVE:
                //窗口移动坐标位置算法
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;

                // Horizontal clamp: left is floored at 0, and if right overshoots, the tile is
                // pushed back so right equals screenWidth. Example: screenWidth 1080, width 480,
                // left 700 gives right 1180, which is clamped to right 1080 and left 600.
                int left = getLeft() + dx;
                if (left < 0) {
                    left = 0;
                }
                int right = left + getWidth();
                if (right > screenWidth) {
                    right = screenWidth;
                    left = screenWidth - getWidth();
                }
                // Vertical clamp: top is floored at topLimit, then bottom is checked against
                // screenHeight.
                int top1 = getTop() + dy;
                if (top1 < topLimit) {
                    top1 = topLimit;
                }
                int bottom = top1 + getHeight();
                LogUtil.d(TAG, "top:" + top1 + "--getHeight():" + getHeight() + "--bottom:" + bottom + "--mScreenHeight:" + screenHeight);
                // Past the bottom, the tile is set flush with the screen bottom using
                // windowHeight.
                if (bottom > screenHeight) {
                    top1 = screenHeight - windowHeight;
                    bottom = screenHeight;
                }
                // A second bottom clamp that depends on the mode. Portrait, and landscape on a
                // large screen, also reserve the status bar height; otherwise only screenHeight
                // bounds the tile. Example: screenHeight 2000, windowHeight 270, status bar 60,
                // top 1800 gives 2130 > 2000, so top becomes 1670 and bottom 1940.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (top1 + windowHeight + UIUtils.getStatusBarHeight(context) > screenHeight) {
                        top1 = screenHeight - windowHeight - UIUtils.getStatusBarHeight(context);
                        bottom = top1 + windowHeight;
                    }
                } else if (ProviderHub.getDmssLocalDataProvider().isLargeScreen()) {
                    if (top1 + windowHeight + UIUtils.getStatusBarHeight(context) > screenHeight) {
                        top1 = screenHeight - windowHeight - UIUtils.getStatusBarHeight(context);
                        bottom = top1 + windowHeight;
                    }
                } else {
                    if ((top1 + windowHeight) > screenHeight) {
                        top1 = screenHeight - windowHeight;
                        bottom = top1 + windowHeight;
                    }
                }
                LogUtil.d(TAG, "layout left:" + left + "--top:" + top1 + "--right:" + right + "--bottom:" + bottom);
                // layout moves the tile at once but leaves its LayoutParams unchanged. ACTION_UP
                // writes the final position into margins so that a later layout pass keeps it.
                layout(left, top1, right, bottom);

                // The next move measures its delta from this point, so deltas are incremental, not
                // relative to the down position.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Saves the dragged position as left and top margins on new params of the fixed
                // tile size.
                setLayoutParams(buildLayoutParams(getLeft(), getTop(), 0, 0));
                float xup = event.getRawX();
                float yup = event.getRawY();
                if (Math.abs(xup - downRawX) > 50 || Math.abs(yup - downRawY) > 50) {  //50距离以上，认定为用户移动窗口，不处罚点击事件
                    dragging = true;
                }
                // Only a drag snaps to an edge; a tap leaves the tile where it is.
                if (dragging) {
                    animateToEdge();
                }
                break;
        }
        // Returns true only on the ACTION_UP of a drag. Children see every move, but get a cancel
        // in place of that up and fire no click.
        return dragging;
    }

    /**
     * Runs on the main thread for every BaseEvent on the default bus. Only PlayerEvent codes for
     * the float window's password confirmations and for psk or password changes are acted on, and
     * each ends in reopening a stream.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof PlayerEvent) {
            String action = event.getCode();
            if (PlayerEvent.cloudPwdConfimActionFloatwindow.equalsIgnoreCase(action)
                    || PlayerEvent.devPwdConfimActionFloatwindow.equalsIgnoreCase(action)) {
                // The bundle carries the window index under integer_param and the entered password
                // under Pwd.
                Bundle message = ((PlayerEvent) event).getBundle();
                int index = message.getInt("integer_param");
                String oldPwd = message.getString("Pwd");
                WindowInfo windowInfo = presenter.getWindowInfo(index);
                // psk stays the raw password when the window is unknown or is a cloud camera.
                // Otherwise it is the result of MD5Helper.encryptPsk.
                String psk = oldPwd;
                if (windowInfo == null || windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                } else {
                    psk = MD5Helper.encryptPsk(message.getString("Pwd"));
                }
                // Cloud confirmation: a cloud window reopens its source with psk and sets the
                // device name from it, while any other window opens a file stream for its device
                // id. Both paths then post changePlayPskAction with the device id and psk.
                // Integer.parseInt throws if the device id is not numeric.
                if (PlayerEvent.cloudPwdConfimActionFloatwindow.equalsIgnoreCase(action)) {
                    if (windowInfo != null) {
                        if (windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                            presenter.openWindowSource(windowInfo, psk, true);
                            ((DeviceNamePresenter) presenter).setDeviceName(psk);
                        } else {
                            presenter.openFileStream(Integer.parseInt(windowInfo.getDeviceId()), psk, true);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                        bundle.putString("string_param", psk);
                        PlayHelper.postEventWithBundle(PlayerEvent.changePlayPskAction, bundle);
                    }
                    // The lock overlay is cleared even when windowInfo is null, as long as a
                    // window view exists for the index.
                    if (presenter.getWindowView(index) != null) {
                        presenter.getWindowView(index).updateLock(false);
                    }
                } else {
                    // Device confirmation, which uses the raw password rather than psk. Direct
                    // playback and real-time cameras post changePlayPwdAction, reopen the stream
                    // and dismiss any set dialogFragment. Other cameras only get the password set
                    // on their window source.
                    if (windowInfo != null) {
                        if (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera ||
                                windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                            bundle.putString("string_param", oldPwd);
                            PlayHelper.postEventWithBundle(PlayerEvent.changePlayPwdAction, bundle);
                            presenter.openStream(Integer.parseInt(windowInfo.getDeviceId()), oldPwd, true);
                            if (dialogFragment != null) {
                                dialogFragment.dismiss();
                            }

                        } else
                        presenter.setWindowSource(windowInfo, oldPwd);
                    }
                }
            } else if (PlayerEvent.cloudPwdConfimResultActionFloatwindow.equalsIgnoreCase(action)) {
                Bundle message = ((PlayerEvent) event).getBundle();
                // Only result 0 proceeds, and only if the index still has window info. The device
                // password is then posted and used to reopen the stream.
                if (message.getInt("result") == 0) {
                    int index = message.getInt("integer_param");
                    WindowInfo windowInfo = presenter.getWindowInfo(index);
                    if (windowInfo == null) {
                        return;
                    }
                    String devPassword = message.getString("devPassword");
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", Integer.parseInt(windowInfo.getDeviceId()));
                    bundle.putString("string_param", devPassword);
                    PlayHelper.postEventWithBundle(PlayerEvent.changePlayPwdAction, bundle);
                    presenter.openStream(Integer.parseInt(windowInfo.getDeviceId()), devPassword, true);
                }
            } else if (PlayerEvent.changePlayPskAction.equals(action)) {
                // These events carry the device id in integer_param and the secret in
                // string_param, the same keys this class writes when it posts them.
                Bundle message = ((PlayerEvent) event).getBundle();
                presenter.openFileStream(message.getInt("integer_param"), message.getString("string_param"), true);
            } else if (PlayerEvent.changePlayPwdAction.equals(action)) {
                Bundle message = ((PlayerEvent) event).getBundle();
                presenter.openStream(message.getInt("integer_param"), message.getString("string_param"), true);
            }
        }
    }

    /**
     * Snaps horizontally to the nearer side by comparing the tile's centre with the screen's
     * centre. Example: screenWidth 1080, width 480, left 400 gives a centre of 640, which is above
     * 540, so the tile slides to left 600 over 200 ms. The top stays where it is.
     */
    private void animateToEdge() {
        int targetLeft = 0;
        int startLeft = getLeft();
        if (startLeft + getWidth() / 2 <= screenWidth / 2) {
            targetLeft = 0;
        } else {
            targetLeft = screenWidth - getWidth();
        }
        ValueAnimator animator = ValueAnimator.ofInt(startLeft, targetLeft);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame rewrites the margins instead of calling layout, so the position
                // survives a relayout.
                setLayoutParams(buildLayoutParams(value, getTop(), 0, 0));
            }
        });
        animator.start();
    }

    /**
     * Stores the list and forwards it at once. A null list is stored but not forwarded, so the
     * presenter keeps whatever channels it had.
     */
    public void setChannelIds(List<Integer> channelIds) {
        this.channelIds = channelIds;
        if (channelIds != null) {
            presenter.setTalkChannels(channelIds);
        }
    }

    /**
     * Visible gives the play window the tile size for the screen class. Any other visibility also
     * shrinks it to 1×1 dp, not zero, besides hiding it.
     */
    public void setPlayWindowVisibility(int visibility) {
        playWindow.setVisibility(visibility);
        RelativeLayout.LayoutParams params;
        if (visibility == View.VISIBLE) {
            if (ProviderHub.getDmssLocalDataProvider().isLargeScreen()) {
                params = new RelativeLayout.LayoutParams(UIUtils.dp2px(context, largeWidth),
                        UIUtils.dp2px(context, largeHeight));
            } else {
                params = new RelativeLayout.LayoutParams(UIUtils.dp2px(context, smallWidth),
                        UIUtils.dp2px(context, smallHeight));
            }
        } else {
            params = new RelativeLayout.LayoutParams(UIUtils.dp2px(context, 1),
                    UIUtils.dp2px(context, 1));
        }

        playWindow.setLayoutParams(params);
    }

    /**
     * Shared by all three constructors, and the order matters. The layout must be inflated before
     * initViews finds playWindow, and playWindow must exist before createPresenter binds it.
     */
    private void init(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        released = false;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.play_float_window, this);
        initViews();
        createPresenter();
        applyChannelIds();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        this.playWindow = findViewById(IdRes.play_window_float);
        handler = new Handler();
        // Uses the same size rule as buildLayoutParams and setPlayWindowVisibility, so the drag
        // clamps match the tile's real height.
        if (ProviderHub.getDmssLocalDataProvider().isLargeScreen()) {
            windowHeight = UIUtils.dp2px(context, largeHeight);
        } else {
            windowHeight = UIUtils.dp2px(context, smallHeight);
        }

    }

    public FloatPlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onWindowSizeChanged(int winIndex, int errorCode) {
        LogUtil.d(TAG, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getWindowView(winIndex) != null) {
                    // Any code other than 1000 makes the cell opaque and shows its close button.
                    if (errorCode != 1000) {
                        presenter.getWindowView(winIndex).setWindowTransparent(false);
                        presenter.getWindowView(winIndex).setCloseVisible(true);
                    }
                }
                onFlagChanged(presenter.isPlaying());
                // Codes 1001 and 1003 close the window, show help and reset; 1004 and 1005 close
                // it and put the cell into lock mode with that code. 1007 and -2147483269 only
                // show help, 1000 only queries the window mode, and any other code does nothing
                // further.
                switch (errorCode) {
                    case 1000:
                        presenter.getWindowMode();
                        break;
                    case 1001:
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).updateHelp(true);
                        }
                        presenter.closeWindow(winIndex);
                        onReset();
                        break;
                    case 1003:
                        presenter.closeWindow(winIndex);
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).updateHelp(true);
                        }
                        onReset();
                        break;
                    case 1004:
                    case 1005:
                        presenter.closeWindow(winIndex);
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).setLockMode(true, errorCode);
                        }
                        break;
                    case -2147483269:
                    case 1007:
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).updateHelp(true);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @Override
    public void onWindowTitle(final int index, final int errorCode, final String startTime) {
        LogUtil.d(TAG, "notifyPlayResult is enter winIndex:" + index + "--errorCode:" + errorCode + "--errorInfo:" + startTime);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getWindowView(index) != null) {

                    if (presenter.getPlayMode() == PlayHelper.PlayMode.file) {
                        presenter.getWindowView(index).setBitrateVisible(false);
                    } else {
                        presenter.getWindowView(index).setBitrateVisible(true);
                    }

                    if (errorCode != 1000) {
                        presenter.getWindowView(index).clearPlaySpeed();
                    }

                    presenter.getWindowView(index).setToolBarTitle(startTime);
                }

                // On 1000 the lock and help overlays are hidden and close is shown. The shared
                // per-code handling follows in onWindowSizeChanged.
                if (errorCode == 1000) {
                    if (presenter.getWindowView(index) != null) {
                        presenter.getWindowView(index).updateLock(false);
                        presenter.getWindowView(index).updateHelp(false);
                        presenter.getWindowView(index).setCloseVisible(true);
                    }
                }
            }
        });
        onWindowSizeChanged(index, errorCode);
    }

    @Override
    public void onWindowExtra(final int winIndex, final int errorCode, final Bundle bundle) {
        LogUtil.d(TAG, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode + "--bundle:" + bundle);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getWindowView(winIndex) != null) {

                    if (errorCode != 1000) {
                        presenter.closeWindow(winIndex);
                        presenter.getWindowView(winIndex).hideLoading();
                        String errorType = ProviderHub.getDmssMainProvider().getErrorMessage(ProviderHub.getAppProvider().getAppContext(), errorCode, "");
                        String dnsErrorDesc = errorType + "-" + bundle.getString("deviceInfo");
                        presenter.getWindowView(winIndex).setToolBarTitle(dnsErrorDesc);
                    }
                }
            }
        });
        onWindowSizeChanged(winIndex, errorCode);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType clickType) {
        // Only a refresh click does anything here: it replays that window.
        if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            presenter.play(winIndex);
        }
    }

    @Override
    public void postAction(Runnable runnable) {
        // Runs the action right away on the caller's thread rather than posting it.
        runnable.run();
    }

    /**
     * 按当前窗口尺寸生成带边距的布局参数
     */
    private RelativeLayout.LayoutParams buildLayoutParams(int left, int top, int right, int bottom) {
        // The size comes from the screen class, not from the view's measured size. Both callers
        // pass 0 for right and bottom.
        RelativeLayout.LayoutParams params;
        if (ProviderHub.getDmssLocalDataProvider().isLargeScreen()) {
            params = new RelativeLayout.LayoutParams(UIUtils.dp2px(context, largeWidth),
                    UIUtils.dp2px(context, largeHeight));
        } else {
            params = new RelativeLayout.LayoutParams(UIUtils.dp2px(context, smallWidth),
                    UIUtils.dp2px(context, smallHeight));
        }
        params.setMargins(left, top, right, bottom);
        return params;
    }

    @Override
    public void onClose(int errorCode) {

    }

    @Override
    public void onTimeChanged(int winIndex, long time) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRangeChanged(int winIndex, long startTime, long endTime) {

    }

    @Override
    public void onFileTime(int winIndex, long startTime, long endTime) {

    }

    @Override
    public void onFling(int winIndex, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    }

    @Override
    public void setPlayFlag(int winIndex, boolean isActive) {
    }

    @Override
    public void setSelection(int winIndex, boolean enabled) {

    }

    @Override
    public void onMessage(String info) {

    }

    @Override
    public void onWindowListUpdate(List<Integer> channelIds, String name) {

    }

    @Override
    public void setPreviewEnabled(boolean flag) {

    }

    @Override
    public void onCellUpdate(CellWindow cellWindow, String state, boolean needTimeFlow) {

    }

    @Override
    public void setWindowSize(int winIndex, int state) {

    }

    @Override
    public void setDevice(Device device, int channelNum) {

    }

    @Override
    public void onStateChanged(boolean talking) {

    }

    @Override
    public void onTalkStateChanged(boolean forceMute, boolean isAudioOpen, PlayHelper.TalkMode mode) {

    }

    @Override
    public void onMoveWindowBegin(int index) {

    }

    @Override
    public void onFishEyeZooming(int winIndex, float zoomRadio) {

    }

    @Override
    public void onFishEyeZoomBegin(int winIndex) {

    }

    @Override
    public void onMovingWindow(int flag, float x, float y) {

    }

    @Override
    public boolean onMoveWindowEnd(int winIndex, float rotX, float rotY) {
        return false;
    }

    @Override
    public void onFishEyeWindowUserClick(int flag, float x, float y) {

    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int flag, float x, float y) {

    }


    @Override
    public void onFishEyeWindowUserMoving(int flag, float x, float y) {

    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int flag, float x, float y) {

    }

    @Override
    public void onSelectWinIndexChange(int oldIndex, int newIndex) {

    }

    @Override
    public void onSplitNumber(int splitNumber, int page, int total, int winIndex) {

    }

    @Override
    public void onTouch(int winIndex, MotionEvent event) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that reaches the tile itself, so touches on it never fall through to
        // views beneath.
        return true;
    }

    @Override
    public void onWindowDBClick(int winIndex, int type) {

    }

    @Override
    public void onWindowSelected(int winIndex) {

    }

    @Override
    public void setWinIndex(int winIndex) {

    }
}

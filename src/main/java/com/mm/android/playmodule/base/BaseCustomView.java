/*
 * Draws the per-window overlay of a player: a loading spinner with simulated percentage, a
 * recording clock, a bitrate label, a password lock, a cover image, a tool-bar title with play
 * speed, and a talk tip. Background Timers never touch views. They send uiHandler message 1
 * (record tick) or 3 (speed update), stopRecordTimer sends message 2 (reset clock), and addBytes
 * posts to the same handler, so counters and labels change only on its thread. setPlayManager and
 * setWinIndex must be called before anything that reaches playManager: showLoading,
 * updateHelp(true), updateLock(true), setLockMode, updateCover and updateTalkTipSize. resetAll and
 * resetState return the window to idle.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.playback.presenter.PlayController;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class BaseCustomView extends CustomBaseView implements View.OnClickListener{
    public boolean devicePasswordMode = false;
    ImageView loadingImage;
    AnimationDrawable loadingAnimation;
    TextView recordText;
    TextView loadingText;
    TextView bitrateText;
    TextView helpText;
    LinearLayout loadingView;
    LinearLayout recordView;
    LinearLayout lockView;
    LinearLayout windowBackground;
    TextView playSpeedText;
    ImageView lockImage;
    View closeView;
    ImageView coverImage;
    TextView coverText;
    View coverContainer;
    View toolBarContainer;
    TextView toolBarText;
    ImageView talkImage;
    RelativeLayout talkTipLayout;
    AnimationDrawable talkTipAnimation;
    Timer speedTimer;
    /**
     * totalBytes grows through addBytes; lastTotalBytes holds its value at the previous speed
     * tick, and their difference is one second's sample.
     */
    long lastTotalBytes;
    long totalBytes;
    /**
     * Sliding window of the last four one-second byte deltas, oldest at index 0.
     */
    long[] speedSamples = new long[4];
    /**
     * Elapsed recording time, advanced by uiHandler message 1 and zeroed by resetRecordTime.
     */
    private int seconds;
    private int minutes;
    private int hours;
    /**
     * Window slot inside playManager; it stays PlayConstants.noWindow until setWinIndex is called.
     */
    private int winIndex = PlayConstants.noWindow;
    private PlayController playManager;
    private Timer recordTimer;
    private Context context;
    private boolean isFloatWindow;
    private String toolBarTitle = "";
    /**
     * Caller-set gate: help shows only when both this field and updateHelp's argument are true.
     */
    private boolean needShowHelp = true;
    TextView devPwdLockTipText;

    /**
     * Last speed label; setToolBarTitle re-applies it so a title change keeps the speed.
     */
    private String playSpeedValue = "";

    private int loadingProgress = 0;

    /**
     * Simulated progress: each run adds a random step of 0 to 9, shows the new value and runs
     * again step*100 ms later. It stops at 99, so this task never shows 100%. E.g. from 40, a step
     * of 7 shows 47% and reruns after 700 ms, while a step of 0 reruns at once with the same
     * value.
     */
    private Runnable loadingProgressTask = new Runnable() {
        @Override
        public void run() {
            // Checked before adding, so a run after the cap only rewrites 99%.
            if (loadingProgress >= 99) {
                loadingProgress = 99;
                if (loadingText != null) {
                    loadingText.setText("99%");
                }
                return;
            }
            double random = 10.0 * (Math.random());
            int step = (int) random;
            int number = loadingProgress + step;
            loadingProgress = number;
            if (loadingProgress >= 99) {
                loadingProgress = 99;
                if (loadingText != null) {
                    loadingText.setText("99%");
                }
                return;
            }
            // The task reposts itself on loadingText, so showLoading and hideLoading can cancel it
            // with removeCallbacks on that same view.
            if (loadingText != null) {
                loadingText.setText(number + "%");
                loadingText.postDelayed(this, step * 100);
            }
        }
    };

    public BaseCustomView(Context context) {
        super(context);
        initLayout(context);
    }

    public BaseCustomView(Context context, boolean isFloatWindow){
        super(context);
        this.isFloatWindow=isFloatWindow;
        initLayout(context);
    }

    /**
     * Lookups need play_win_ex_view already inflated into this view by initLayout. The loading
     * image resource is set before its drawable is cast to AnimationDrawable, and the HD variant
     * is picked by the compatible provider.
     */
    private void initViews() {
        closeView = findViewById(IdRes.close_iv);
        closeView.setOnClickListener(this);
        toolBarContainer = findViewById(IdRes.tool_bar_container);
        toolBarText = findViewById(IdRes.tool_bar_txt);
        playSpeedText = findViewById(IdRes.play_speed_txt);
        toolBarText.setSelected(true);
        bitrateText = findViewById(IdRes.bitrate_txt);
        recordText = findViewById(IdRes.record_txt);
        helpText = findViewById(IdRes.help_txt);
        recordView = findViewById(IdRes.record_view);
        lockView = findViewById(IdRes.lock_view);
        lockImage = findViewById(IdRes.lock_img);
        devPwdLockTipText = findViewById(IdRes.dev_pwd_lock_tip_txt);
        loadingView = findViewById(IdRes.loading_view);
        loadingText = findViewById(IdRes.loading_txt);
        loadingImage = findViewById(IdRes.loading_img);
        if (ProviderHub.getCompatibleProvider().isHdVersion()) {
            loadingImage.setImageResource(DrawableRes.play_loading_anim_hd);
        } else {
            loadingImage.setImageResource(DrawableRes.play_loading_anim);
        }
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        lockImage.setOnClickListener(this);
        helpText.setOnClickListener(this);
        coverImage = findViewById(IdRes.cover_img);
        coverText = findViewById(IdRes.cover_text);
        coverContainer = findViewById(IdRes.cover_container);
        windowBackground = findViewById(IdRes.window_bg);
        bitrateText.setVisibility(INVISIBLE);
        talkImage = findViewById(IdRes.tip_talking);
        talkTipLayout=findViewById(IdRes.tip_talking_ll);
        talkTipAnimation=(AnimationDrawable)talkImage.getDrawable();
    }

    /**
     * Replaces any running timer, so only one ticks. The TimerTask runs on the Timer thread and
     * only sends message 1 at once and then every second, leaving counters and text to the UI
     * thread.
     */
    private void startRecordTimer(){
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    private void stopRecordTimer(){
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        // Message 2 clears the clock on the handler's thread after the timer stops.
        uiHandler.obtainMessage(2).sendToTarget();
    }

    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message pMessage) {
            switch (pMessage.what) {
                case 1:
                    seconds++;
                    // Carry: after 59 seconds the next tick shows 00:01:00, and after 59 minutes
                    // the next minute carries into hours. Hours have no upper limit.
                    if (seconds == 60) {
                        minutes++;
                        seconds = 0;
                    }
                    if (minutes == 60) {
                        hours++;
                        minutes = 0;
                    }
                    recordText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    break;
                case 2:
                    resetRecordTime();
                    break;
                case 3:
                    updateSpeed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shifts the window left, appends this second's delta and shows the average in KB/s using
     * integer division. E.g. samples 2048, 4096, 1024 and 5120 sum to 12288, /1024 = 12, /4 = 3
     * KB/s. If the newest delta is not positive, the label drops to 0 even when older samples are
     * positive.
     */
    private void updateSpeed() {
        for (int i = 0; i < 3; i++) {
            speedSamples[i] = speedSamples[i + 1];
        }
        speedSamples[3] = totalBytes - lastTotalBytes;
        int count = 0;
        if (speedSamples[3] > 0) {
            for (int i = 0; i < 4; i++) {
                count += speedSamples[i];
            }
        } else {
            count = 0;
        }
        count /= 1024;
        count /= 4;
        // Clamp keeps the label from showing a negative rate.
        if (count < 0) {
            count = 0;
        }
        bitrateText.setText(String.format("%dKB/s", count));
        // Saved after display, so the next tick counts only the bytes added since this one.
        lastTotalBytes = totalBytes;
    }

    public View getCoverImg() {
        return coverImage;
    }

    public int getWinIndex() {
        return winIndex;
    }

    /**
     * Stops the speed timer. startSpeedTimer only creates a timer while speedTimer is null, so
     * this must run before sampling can restart.
     */
    public void resetSpeed() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
            // The byte counts and samples are cleared only when a timer was running; the label is
            // reset either way.
            totalBytes = 0;
            lastTotalBytes = 0;
            Arrays.fill(speedSamples, 0);
        }
        bitrateText.setText("0KB/s");
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        // Cancels the pending progress run, which the task posts on loadingText.
        loadingText.removeCallbacks(loadingProgressTask);
        loadingAnimation.stop();
    }

    public void stopRecording() {
        recordView.setVisibility(View.GONE);
        resetRecordTime();
        stopRecordTimer();
    }

    /**
     * resetState, plus hiding help, bitrate, lock and cover. Neither updateLock(false) nor
     * setCover(false, "") touches playManager, so this works before setPlayManager once views
     * exist.
     */
    public void resetAll() {
        resetState();
        updateHelp(false);
        setBitrateVisible(false);
        updateLock(false);
        setToolBarTitle("");
        setCover(false,"");
    }

    public void resetState() {
        hideCover();
        resetSpeed();
        stopRecording();
        refreshToolBar();
        clearPlaySpeed();
        hideLoading();
        // Drops queued ticks and pending addBytes runs, so stale updates cannot land after the
        // reset. This also removes the message 2 that stopRecording just queued; stopRecording
        // already reset the clock directly.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shrinks an 80 dp spinner: the divisor is 2 for 9 and 16 splits, otherwise 1.5, and 1.5 when
     * the window is maximised. E.g. if dp2px gives 160, a 9-split window gets an 80 px square.
     */
    public void updateLoadingSize() {
        float scale = 1.5f;
        int splitMode = playManager.getSplitMode();
        if (splitMode != 4) {
            if (splitMode == 9 || splitMode == 16) {
                scale = 2f;
            }
        } else {
            scale = 1.5f;
        }

        if (playManager.isWindowMax(winIndex)) {
            scale = 1.5f;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
        lp.width = (int) (UIUtils.dp2px(context, 80) / scale);
        lp.height = (int) (UIUtils.dp2px(context, 80) / scale);
        loadingImage.setLayoutParams(lp);
    }


    /**
     * Acts only while the tip is visible. The animation's intrinsic size is divided by 2, by 1.5
     * in 4-split, and by 1 when maximised. E.g. a 120 px wide drawable becomes 60 px in 9-split
     * and 80 px in 4-split.
     */
    public void updateTalkTipSize(){
        if (talkTipLayout.getVisibility()!=View.VISIBLE){
            return;
        }
        float scale = 2;
        int splitMode = playManager.getSplitMode();
        if (splitMode == 4) {
            scale = 1.5f;
        }

        if (playManager.isWindowMax(winIndex)) {
            scale = 1f;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) talkImage.getLayoutParams();
        lp.width = (int) (talkTipAnimation.getIntrinsicWidth()/scale);
        lp.height =(int) (talkTipAnimation.getIntrinsicHeight()/scale);
        LogHelper.d("pcarter","updateTalkTipSize:"+talkTipAnimation.getIntrinsicWidth()/scale+"--"+talkTipAnimation.getIntrinsicHeight()/scale,null);
        talkImage.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // devicePasswordMode, set by setLockMode, decides whether the device or the cloud password
        // dialog event is posted; the bundle carries the window index and the float-window flag.
        if (id == IdRes.lock_img) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", winIndex);
            bundle.putBoolean("needDeleteForgetPwd", true);
            bundle.putBoolean("isFloatWindow", isFloatWindow);
            PlayHelper.postEventWithBundle(devicePasswordMode ? PlayerEvent.showDevPwdDialogAction :
                    PlayerEvent.showCloudPwdDialogAction, bundle);

        } else if (id == IdRes.help_txt) {
            int helpCode = -1;
            // The tag is the help code that setToolBarTitle stores from the text after the
            // separator; it stays -1 if no title ever carried one. parseInt throws on non-numeric
            // text.
            if (toolBarText.getTag() != null) {
                helpCode = Integer.parseInt((String) toolBarText.getTag());
            }
            Postcard builder = ARouter.getInstance().build("/MainModule/activity/ FagActivity");
            builder.withInt("code", helpCode);
            builder.navigation();

        } else if (id == IdRes.close_iv) {
            PlayHelper.postEvent(PlayerEvent.closeFloatWindow);

        }
    }

    public void setCoverImg(String imgPath) {
        coverImage.setImageBitmap(BitmapHelper.getImage(imgPath));
    }

    public void setIsHadStreamed(boolean isHadStreamed) {
    }

    public void setNeedShowHelp(boolean needShowHelp) {
        this.needShowHelp = needShowHelp;
    }

    public void setPlayManager(PlayController playManager) {
        this.playManager = playManager;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    /**
     * When help is shown, the lock is hidden first and playManager gets REFRESH for this window.
     * updateLock calls back into updateHelp(false), which only hides the help text, so there is no
     * loop, and the visibility set afterwards wins.
     */
    public void updateHelp(boolean needShowHelp) {
        if (needShowHelp && this.needShowHelp) {
            updateLock(false);
            playManager.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
        }
        helpText.setVisibility(needShowHelp && this.needShowHelp ? View.VISIBLE : View.GONE);
    }

    public void clearPlaySpeed() {
        playSpeedValue = "";
        playSpeedText.setText(playSpeedValue);
    }

    /**
     * Clears the speed label on screen but keeps playSpeedValue, unlike clearPlaySpeed.
     */
    public void refreshToolBar() {
        toolBarText.setText(toolBarTitle);
        String playSpeedString = "";
        playSpeedText.setText(playSpeedString);
    }

    public void setTalkTipVisible(boolean visible){
        talkTipLayout.setVisibility(visible?VISIBLE:GONE);
        if (visible){
            talkTipAnimation.start();
            updateTalkTipSize();
        }else{
            talkTipAnimation.stop();
        }
    }

    /**
     * Removing the task first stops a second progress chain when showLoading is called again; the
     * count restarts at 0%. Help and lock are hidden, and updateLoadingSize needs playManager.
     */
    public void showLoading() {
        loadingText.removeCallbacks(loadingProgressTask);
        loadingView.setVisibility(VISIBLE);
        updateLoadingSize();
        loadingAnimation.start();
        loadingProgress = 0;
        loadingText.setText("0%");
        loadingText.post(loadingProgressTask);
        updateHelp(false);
        updateLock(false);
    }

    public void showRecord() {
        recordView.setVisibility(View.VISIBLE);
        startRecordTimer();
    }

    public void setCoverImg(Drawable drawable) {
        coverImage.setImageDrawable(drawable);
    }


    /**
     * The context is kept for dp2px in updateLoadingSize. Inflating with this as the root attaches
     * the children before initViews looks them up.
     */
    private void initLayout(Context context) {
        this.context=context;
        LayoutInflater.from(context).inflate(LayoutRes.play_win_ex_view, this);
        initViews();
    }

    public void setBitrateVisible(boolean visible) {
        bitrateText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Recording state is read from recordView's visibility, which showRecord sets and
     * stopRecording clears.
     */
    public boolean isRecording() {
        return recordView.getVisibility() == View.VISIBLE;
    }

    /**
     * A title holding the separator is split: the first part becomes the title and the second
     * becomes toolBarText's tag for the help link. Further parts are dropped, and the tag is not
     * cleared by a later title without a separator. setPlaySpeed then redraws using the saved
     * speed.
     */
    public void setToolBarTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.contains(PlayConstants.separator)) {
            String[] s = title.split(PlayConstants.separator);
            title = s[0];
            toolBarText.setTag(s[1]);
        }
        this.toolBarTitle = title;
        setPlaySpeed(this.playSpeedValue);
    }

    /**
     * The click listener is attached only while the lock is visible, so a hidden lock cannot open
     * a dialog. INVISIBLE keeps its layout space, and showing the lock sets the window state to
     * NONE.
     */
    public void updateLock(boolean visible){
        lockView.setVisibility(visible? VISIBLE :INVISIBLE);
        lockImage.setOnClickListener(visible?this:null);
        if (visible){
            playManager.setWindowState(PlayHelper.WinState.NONE,winIndex,"");
        }
        updateHelp(false);
    }

    /**
     * Loads the stored snapshot for this window's device and channel if the file exists, or else
     * the default background. The third argument is whether the numeric channel id is at least
     * 1000000. A null info leaves the image as it was.
     */
    public void updateCover(boolean visible) {
        if (coverContainer !=null) {
            coverContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            coverImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
            if (info!=null){
                String path = PlayHelper.getSnapshotCoverPath(info.getDeviceSn(),
                        info.getWindowIndex(),
                        Integer.parseInt(info.getChannelId()) >= 1000000);
                if (FileUtils.isExistFile(path)){
                    setCoverImg(path);
                }else{
                    coverImage.setImageResource(DrawableRes.menu_list_default_bg);
                }
            }
        }
    }

    /**
     * An empty path changes nothing.
     */
    public void showCover(String coverImg) {
        if (!TextUtils.isEmpty(coverImg)){
            setCoverImg(coverImg);
            coverContainer.setVisibility(View.VISIBLE);
            coverText.setText("");
        }
    }

    public void setPlaySpeed(String speed) {
        playSpeedValue = speed;
        if (TextUtils.isEmpty(speed)) {
            refreshToolBar();
        } else {
            playSpeedText.setText(speed);
        }
    }

    public void resetRecordTime() {
        seconds = 0;
        minutes = 0;
        hours = 0 ;
        recordText.setText("" + "00:00:00");
    }

    /**
     * A second call while the timer runs keeps the existing one. Each second the timer thread
     * sends message 3, so updateSpeed runs on the handler's thread.
     */
    public void startSpeedTimer() {
        if(speedTimer==null){
            speedTimer = new Timer();
            speedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = uiHandler.obtainMessage();
                    message.what = 3;
                    uiHandler.sendMessage(message);
                }
            }, 0, 1000);
        }
    }

    /**
     * Showing close hides the tool bar; hiding close leaves the tool bar as it was.
     */
    public void setCloseVisible(boolean visible){
        closeView.setVisibility(visible ? VISIBLE : GONE);
        if(visible){
            toolBarContainer.setVisibility(GONE);
        }

    }

    /**
     * failCode 1005 selects device-password mode, with the device icon and an optional tip. Any
     * other code selects cloud-password mode. onClick later uses devicePasswordMode to choose
     * which dialog event to post.
     */
    public void setLockMode(boolean requestLock, int failCode){
        if(failCode == 1005){
            lockImage.setImageResource(DrawableRes.livepreview_window_devicepassword_n);
            devPwdLockTipText.setVisibility(requestLock ? VISIBLE : GONE);
            devicePasswordMode = true;
        } else{
            lockImage.setImageResource(DrawableRes.livepreview_window_cloudpassword_n);
            devPwdLockTipText.setVisibility(GONE);
            devicePasswordMode = false;
        }
        lockView.setVisibility(requestLock? VISIBLE :INVISIBLE);
        lockImage.setOnClickListener(requestLock?this:null);
        if (requestLock){
            playManager.setWindowState(PlayHelper.WinState.NONE,winIndex,"");
        }
        updateHelp(false);
    }

    /**
     * Safe to call from any thread: the increment is posted to uiHandler, so totalBytes changes on
     * the same thread as updateSpeed and in order with it.
     */
    public void addBytes(final long bytes) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                totalBytes = totalBytes + bytes;
            }
        });
    }

    /**
     * From server: shows the container and text with the given image, or with the default
     * background when the path is empty. Otherwise the image is cleared with resource 0 and both
     * are hidden.
     */
    public void setCover(boolean isFromServer, String imgPath) {
        if(TextUtils.isEmpty(imgPath) || !isFromServer){
            coverImage.setImageResource(isFromServer? DrawableRes.menu_list_default_bg : 0);
        } else{
            setCoverImg(imgPath);
        }
        coverContainer.setVisibility(isFromServer ? View.VISIBLE : View.GONE);
        coverText.setVisibility(isFromServer ? View.VISIBLE : View.GONE);
    }

    public void hideCover() {
        coverContainer.setVisibility(View.GONE);
    }

    public void setWindowTransparent(boolean transparent){
        if(transparent){
            windowBackground.setBackgroundColor(getContext().getResources().getColor(ColorRes.color_transParent));
        }else{
            windowBackground.setBackgroundColor(getContext().getResources().getColor(ColorRes.color_common_window_edit_default_bg));
        }
    }
}

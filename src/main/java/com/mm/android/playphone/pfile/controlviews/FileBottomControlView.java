/*
 * A bottom control bar for file playback that inflates its layout, forwards button clicks to a
 * FilePlayPresenter and keeps a DVRSeekBar and two time labels in step with playback. setPresenter
 * must be called before any click, progress update or setPopupContext, since all of them
 * dereference the presenter. setPopupContext must run before the first drag, because the drag
 * callbacks use the time popup it creates. baseTime, set by setPlaybackRange, is subtracted from
 * playback times to place the thumb and added back to show the dragged time. The seeking flag
 * blocks posted progress updates from the start of a drag until shortly after the seek.
 */
package com.mm.android.playphone.pfile.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.provider3.ProviderHub;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

/**
 * 文件播放底部控制条
 */
public class FileBottomControlView extends BaseView implements DVRSeekBar.SeekBarChangeListener {

    private ImageView fullscreenBtn, captureBtn, recordBtn, playBtn, playSlowBtn, playFastBtn,
            playFrameBtn, playBackspeedBtn, soundBtn, playSoundBtn, fisheyeBtn;
    private TextView startTimeView, endTimeView;
    private DVRSeekBar seekBar;

    /**
     * Vertical popup position, computed once per drag in onStartTracking and reused by
     * onProgressChanged so the popup stays on one row.
     */
    private int popY = 0;
    /**
     * Zero means the slider drawables have not been measured yet; onStartTracking measures them on
     * the first drag only.
     */
    private int sliderWidth = 0;
    /**
     * Default half width, replaced by half the intrinsic width of the time background on the first
     * drag.
     */
    private int timeBgHalfWidth = 40;
    /**
     * Screen coordinates of the seek bar, filled in onStartTracking and reused unchanged by every
     * onProgressChanged of that drag.
     */
    private int[] location = new int[2];

    /**
     * Subtracted from each playback time to get the seek bar position, so that position is an
     * offset from this value.
     */
    private long baseTime; // mp4 为录像起始偏移，其他为录像开始时间

    /**
     * 调用回放接口进行seek标志
     */
    boolean seeking = false;
    FilePlayPresenter presenter;
    View anchorView;
    SeekTimePopWindow playbackTimePopWindow;
    PopWindowFactory popWindowFactory;
    Activity activity;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * view.
     */
    Handler handler = new Handler();

    public FileBottomControlView(Context context) {
        super(context);
        init(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors go through here, so the child views exist before any public method
     * runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_file_bottom_control, this);
        initViews();
    }

    private void initViews() {
        // 全屏播放
        fullscreenBtn = findViewById(IdRes.window_fullscreen);
        fullscreenBtn.setOnClickListener(this);

        // 播放进度条
        seekBar = findViewById(IdRes.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // 截图按钮
        captureBtn = findViewById(IdRes.capture_btn);
        captureBtn.setOnClickListener(this);
        // 声音按钮
        soundBtn = findViewById(IdRes.sound_btn);
        soundBtn.setOnClickListener(this);
        // 录像按钮
        recordBtn = findViewById(IdRes.menurecord_btn);
        recordBtn.setOnClickListener(this);
        // 声音按钮
        playSoundBtn = findViewById(IdRes.play_sound_btn);
        playSoundBtn.setOnClickListener(this);
        // 鱼眼按钮
        fisheyeBtn = findViewById(IdRes.fisheye_btn);
        fisheyeBtn.setOnClickListener(this);
        // The feature list is checked only once, at inflation; hideFisheyeBtn can still hide the
        // button later.
        if (ProviderHub.getInstance().getFeatures().contains("FishEye")) {
            fisheyeBtn.setVisibility(VISIBLE);
        } else {
            fisheyeBtn.setVisibility(View.GONE);
        }

        // 播放按钮
        playBtn = (ImageView) findViewById(IdRes.play_btn);
        playBtn.setOnClickListener(this);
        // 慢放按钮
        playSlowBtn = (ImageView) findViewById(IdRes.play_slow_btn);
        playSlowBtn.setOnClickListener(this);
        // 快放按钮
        playFastBtn = (ImageView) findViewById(IdRes.play_fast_btn);
        playFastBtn.setOnClickListener(this);
        // 单帧播放按钮
        playFrameBtn = (ImageView) findViewById(IdRes.play_frame_btn);
        playFrameBtn.setOnClickListener(this);
        // 进度条开始时间
        startTimeView = (TextView) findViewById(IdRes.start_time);
        // 进度条结束时间
        endTimeView = (TextView) findViewById(IdRes.end_time);
        // 播放速度
        playBackspeedBtn = (ImageView) findViewById(IdRes.playBackspeed);
        playBackspeedBtn.setOnClickListener(this);
    }

    /**
     * The argument is not read; each call toggles recording on the presenter.
     */
    private void recordAction(boolean isRecording) {
        presenter.toggleRecord(PlayConstants.noWindow);
    }

    /**
     * Both sound buttons always show the same selected state.
     */
    public void setSoundSelected(boolean isSelected) {
        soundBtn.setSelected(isSelected);
        playSoundBtn.setSelected(isSelected);
    }

    @Override
    public void onClick(View view) {
        // Each matching branch returns after one presenter call; ids not listed here do nothing.
        int id = view.getId();
        if (id == IdRes.capture_btn) {
            presenter.startAutoSnapshot(PlayConstants.noWindow);
            return;
        }
        if (id == IdRes.sound_btn || id == IdRes.play_sound_btn) {
            presenter.toggleAudio(PlayConstants.noWindow);
            setSoundSelected(presenter.isCurrentWindowPaused());
            return;
        }
        if (id == IdRes.fisheye_btn) {
            // Passes true when the current mode is not fisheye and false when it is, so each click
            // flips the mode.
            presenter.toggleFishEyeMode(PlayConstants.noWindow, !(presenter.getWindowMode() == PlayHelper.WindowMode.fisheye));
            return;
        }
        if (id == IdRes.play_btn) {
            presenter.togglePlayPause();
            return;
        }
        if (id == IdRes.play_slow_btn) {
            presenter.changePlaySpeed(false);
            return;
        }
        if (id == IdRes.play_fast_btn) {
            presenter.changePlaySpeed(true);
            return;
        }
        if (id == IdRes.play_frame_btn) {
            presenter.enterFramePlay();
            return;
        }
        if (id == IdRes.playBackspeed) {
            presenter.showPlayingInfo();
            return;
        }
        if (id == IdRes.window_fullscreen) {
            presenter.hideToolbar();
            return;
        }

        if (id == IdRes.menurecord_btn) {
            recordAction(presenter.isCurrentWindowLive());
            return;
        }

    }

    /**
     * The clip rectangle from 0 to the position is set together with the progress, so the marked
     * region always ends at the thumb.
     */
    public void setProgress(int percent) {
        ArrayList<ClipRect> recordClipRects = new ArrayList<>();
        recordClipRects.add(new ClipRect(0, percent));
        seekBar.setClipRects(recordClipRects);
        seekBar.setProgress(percent);
    }

    /**
     * The update runs later on the handler's thread and is dropped while seeking is true, so a
     * drag is not overwritten; endTime is not used.
     */
    public void updateProgress(final long time, final long endTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal() && !seeking)
                    updateMp4Progress(time);
                else if (!seeking) {
                    updateTimeProgress(time);
                }
            }
        });

    }

    public void setPlaying(boolean isPlay) {
        if (isPlay)
            playBtn.setImageResource(DrawableRes.livepreview_window_stop_n);
        else
            playBtn.setImageResource(DrawableRes.livepreview_window_play_n);
    }

    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float posX, float posY) {
        // Popup x is the touch position plus the bar's screen left minus half the popup
        // background, e.g. posX 100, left 20, half width 40 gives 80, then shifted by
        // sliderWidth/2.
        int x = (int) posX + location[0] - timeBgHalfWidth;

        long msTime = (long) seekBar.getProgress();
        String timeStr;
        // mp4 shows elapsed duration, while other types show a clock time built from baseTime plus
        // the offset.
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            timeStr = TimeUtils.change2TotalTime(baseTime + msTime);// mp4 只显示时长
        } else {
            timeStr = new Time(baseTime + msTime).toShortString();
        }

        playbackTimePopWindow.setSeekTime(timeStr, x + sliderWidth / 2, popY);

        int newPercent = (int) seekBar.getProgress();
        // A drag to the very end is pulled back by one, e.g. max 60000 gives 59999.
        if (newPercent == seekBar.getMax()) {
            newPercent = newPercent - 1;
        }
        ArrayList<ClipRect> recordClipRects = new ArrayList<>();
        recordClipRects.add(new ClipRect(0, newPercent));
        this.seekBar.setClipRects(recordClipRects);
    }

    @Override
    public void onStartTracking(DVRSeekBar seekBar, float posX, float posY) {
        seeking = true;
        // The drawable sizes are read once and cached in the fields for later drags.
        if (sliderWidth == 0) {
            timeBgHalfWidth = getResources().getDrawable(DrawableRes.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(DrawableRes.playback_body_slider_n).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(location);
        int x = (int) posX + location[0] - timeBgHalfWidth;
        // The popup sits 26 px plus one slider width above the bar, e.g. bar top 800 and slider 30
        // give 744.
        popY = location[1] - 26 - sliderWidth;
        playbackTimePopWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x + sliderWidth / 2, popY);
        playbackTimePopWindow.init(null);

    }

    @Override
    public void onStopTracking(DVRSeekBar seekBar) {
        playbackTimePopWindow.dismiss();

        int newPercent = (int) seekBar.getProgress();
        if (newPercent == seekBar.getMax()) {
            newPercent = newPercent - 1;
        }

        // The presenter is told a seek is starting before the target is sent.
        presenter.seek(true);
        // online_dav needs an absolute time, e.g. start 1000000 plus offset 5000 gives 1005000;
        // other types take the offset itself.
        if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            long seekTimeMS = newPercent + seekBar.getStartTime();// 相对进度加上起始时间
            presenter.seekTo(seekTimeMS);
        } else {
            presenter.seekTo(newPercent);
        }
        // seeking stays true for 100 ms after the seek, so updates posted before it do not snap
        // the thumb back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seeking = false;
            }
        }, 100);
    }

    public void setFisheyeSelected(boolean isSelected) {
        fisheyeBtn.setSelected(isSelected);
    }

    public void setRecordSelected(boolean isSelected) {
        recordBtn.setSelected(isSelected);
    }

    private void updateMp4Progress(long ms) {
        // Position is the offset from baseTime, e.g. ms 65000 with baseTime 5000 gives 60000, cast
        // to int.
        int percent = (int) (ms - baseTime);
        ArrayList<ClipRect> recordClipRects = new ArrayList<>();
        recordClipRects.add(new ClipRect(0, percent));
        // While the bar is pressed the thumb is left alone, but the start label below still
        // updates.
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(recordClipRects);
            seekBar.setProgress(percent);
        }

        // The tag keeps the latest position next to the displayed duration.
        startTimeView.setTag(percent);
        startTimeView.setText(TimeUtils.change2TotalTime(ms));
    }

    private void updateTimeProgress(long ms) {
        int percent = (int) (ms - baseTime);
        ArrayList<ClipRect> recordClipRects = new ArrayList<>();
        recordClipRects.add(new ClipRect(0, percent));

        // Unlike the mp4 path, the bar is updated even while pressed.
        seekBar.setClipRects(recordClipRects);
        seekBar.setProgress(percent);
        startTimeView.setText(new Time(ms).toShortString());
    }

    /**
     * 设置播放时间轴
     *
     * @param start 开始时间
     * @param end   结束时间
     */
    public void setPlaybackRange(final long start, final long end) {
        // baseTime is stored at once, but the bar range is applied only when the posted task runs.
        baseTime = start;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    // mp4 uses the duration as the max, e.g. start 0 and end 120000 give max
                    // 120000 and an end label from change2TotalTime.
                    applyMp4Range(end - start);
                } else {
                    applyTimeRange(start, end);
                }
            }
        });
    }

    /**
     * Restarts the bar at zero with a fixed zero start label and the full duration as the end
     * label.
     */
    private void applyMp4Range(long msTime) {
        seekBar.setMax(msTime);
        String fullTimeStr = TimeUtils.change2TotalTime(msTime);
        seekBar.setDVR(false);
        seekBar.setProgress(0.0f);
        startTimeView.setText("00:00:00");
        endTimeView.setText(fullTimeStr);
        startTimeView.setTag(0);
        seekBar.invalidate();
    }

    private void applyTimeRange(long start, long end) {
        String beginTimeStr = new Time(start).toShortString();
        String endTimeStr = new Time(end).toShortString();

        // The max is the span; start and end are also given to the bar, and onStopTracking adds
        // getStartTime back for online_dav.
        seekBar.setMax(end - start);

        seekBar.setDVR(false);
        seekBar.setStartTime(start);
        seekBar.setEndTime(end);

        seekBar.setProgress(0.0f);
        startTimeView.setText(beginTimeStr);
        endTimeView.setText(endTimeStr);
        seekBar.invalidate();
    }

    public void hideFisheyeBtn() {
        fisheyeBtn.setVisibility(View.GONE);
    }

    /**
     * The flag is inverted: true disables the button and dims it to 0.5 alpha, while false enables
     * it at full alpha.
     */
    public void setFisheyeEnabled(boolean enabled) {
        fisheyeBtn.setEnabled(!enabled);
        fisheyeBtn.setAlpha(!enabled ? 1.0f : 0.5f);
    }

    public void setPopupContext(Activity act, PopWindowFactory factory, View parent) {
        anchorView = parent;
        activity = act;
        popWindowFactory = factory;
        // The portrait flag is read from the presenter now, so the popup must be created after
        // setPresenter and is not rebuilt when the screen mode changes.
        playbackTimePopWindow = (SeekTimePopWindow) popWindowFactory.createPopWindow(activity,
                PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    public void setPresenter(FilePlayPresenter p) {
        presenter = p;
    }

    /**
     * Any state other than STATUS_PLAYING shows the play icon.
     */
    public void updatePlayState(int nextPlayState) {
        if (nextPlayState == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
            setPlaying(true);
        } else {
            setPlaying(false);
        }
    }

    public void setSpeedSelected() {
        // The button is selected whenever the index returned by the presenter is not 1.
        int speedIndex = (int) presenter.updateScreenResolution();
        playBackspeedBtn.setSelected(speedIndex != 1);
    }

    /**
     * mp4 resets the label to zero elapsed time, while other types show baseTime as a clock time.
     */
    public void resetProgress() {
        seekBar.reset();
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            startTimeView.setText("00:00:00");
        } else {
            String beginTimeStr = new Time(baseTime).toShortString();
            startTimeView.setText(beginTimeStr);
        }

    }
}

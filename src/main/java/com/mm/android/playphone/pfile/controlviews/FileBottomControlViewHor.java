/*
 * A control bar of playback buttons and a seek bar that turns taps and drags into calls on a
 * FilePlayPresenter and shows the presenter's progress back to the user. setPresenter must run
 * before bindPopup, any click or any update, because those paths call the presenter with no null
 * check. bindPopup must run before the first drag, since the drag callbacks use the popup it
 * creates. setPlaybackRange stores baseTimeMillis, and every progress value is an offset from it.
 * mp4 files show elapsed durations, while other types show clock times built with Time.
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

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.provider3.ProviderHub;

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
 * Acts as the click listener for each button found in initViews and as the seek bar's change
 * listener, so all user input arrives through onClick and the three tracking callbacks.
 */
public class FileBottomControlViewHor extends BaseView implements DVRSeekBar.SeekBarChangeListener {
    /**
     * Start of the range last passed to setPlaybackRange; seek-bar progress is time minus this
     * value, so start 1000 and time 61000 give progress 60000.
     */
    private long baseTimeMillis;
    FilePlayPresenter presenter;
    /**
     * Created by bindPopup; onStartTracking shows it with no null check, so a drag before
     * bindPopup fails.
     */
    SeekTimePopWindow timePopWindow;

    private ImageView frameButton;
    private ImageView captureButton;
    private ImageView recordButton;
    private ImageView soundButton;
    private ImageView fisheyeButton;
    private ImageView nextButton;
    private ImageView lastButton;
    private ImageView playButton;
    private ImageView pauseButton;

    private TextView startTimeText;
    private TextView endTimeText;
    private DVRSeekBar seekBar;

    private ImageView speedButton;

    private ImageView slowButton;
    private ImageView fastButton;
    private View centerOperationContainer;
    private ImageView titleLeftImage;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this view; updateProgress and setPlaybackRange send their view changes through
     * it.
     */
    Handler handler = new Handler();

    public FileBottomControlViewHor(Context context) {
        super(context);
        initLayout(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FileBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Inflating with this view as the parent attaches the layout's children here, which lets
        // findViewById in initViews find them.
        LayoutInflater.from(context).inflate(LayoutRes.play_file_bottom_control_hor, this);
        initViews();
    }

    PopWindowFactory popWindowFactory;
    View anchorView;
    Activity activity;

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(IdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);

        seekBar = (DVRSeekBar) findViewById(IdRes.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        captureButton = (ImageView) findViewById(IdRes.capture_btn);
        captureButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(IdRes.menurecord_btn);
        recordButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(IdRes.sound_btn);
        soundButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(IdRes.fisheye_btn);
        fisheyeButton.setOnClickListener(this);
        // The fisheye button starts visible only when the provider's ability list contains
        // "FishEye"; hideFisheye can still hide it later.
        if (ProviderHub.getDmssMainProvider().getAbilities().contains("FishEye")) {
            fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeButton.setVisibility(View.GONE);
        }
        playButton = (ImageView) findViewById(IdRes.play_btn);
        playButton.setOnClickListener(this);
        slowButton = (ImageView) findViewById(IdRes.play_slow_btn);
        slowButton.setOnClickListener(this);
        fastButton = (ImageView) findViewById(IdRes.play_fast_btn);
        fastButton.setOnClickListener(this);
        frameButton = (ImageView) findViewById(IdRes.play_frame_btn);
        frameButton.setOnClickListener(this);

        startTimeText = (TextView) findViewById(IdRes.start_time);
        endTimeText = (TextView) findViewById(IdRes.end_time);

        speedButton = (ImageView) findViewById(IdRes.playBackspeed_hor);
        speedButton.setOnClickListener(this);

        centerOperationContainer = findViewById(IdRes.play_center_operation_container);
        lastButton = (ImageView) findViewById(IdRes.play_last);
        nextButton = (ImageView) findViewById(IdRes.play_next);
        pauseButton = (ImageView) findViewById(IdRes.play_pause);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        if (ProviderHub.getDmssLocalDataProvider().isCloseButtonHidden()) { // 是否不显示 关闭按钮
            titleLeftImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id with no branch does nothing. play_btn and play_pause
        // both toggle play and pause.
        int id = v.getId();
        if (id == IdRes.capture_btn) {
            presenter.startAutoSnapshot(PlayConstants.noWindow);
        } else if (id == IdRes.sound_btn) {
            presenter.toggleAudio(PlayConstants.noWindow);
            setSoundSelected(presenter.isCurrentWindowPaused());
        } else if (id == IdRes.fisheye_btn) {
            // Passes true when the window is not yet in fisheye mode and false when it is, so each
            // tap flips the mode.
            presenter.toggleFishEyeMode(PlayConstants.noWindow, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (id == IdRes.play_btn) {
            presenter.togglePlayPause();
        } else if (id == IdRes.play_slow_btn) {
            presenter.changePlaySpeed(false);
        } else if (id == IdRes.play_fast_btn) {
            presenter.changePlaySpeed(true);
        } else if (id == IdRes.play_frame_btn) {
            presenter.enterFramePlay();
        } else if (id == IdRes.playBackspeed_hor) {
            presenter.showPlayingInfo();
        } else if (id == IdRes.title_left_image) {
            presenter.showToolbar();
        } else if (id == IdRes.play_last) {
            presenter.playPrevious();
        } else if (id == IdRes.play_next) {
            presenter.playNext();
        } else if (id == IdRes.play_pause) {
            presenter.togglePlayPause();
        } else if (id == IdRes.menurecord_btn) {
            presenter.toggleRecord(PlayConstants.noWindow);
        }
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
     */
    public void setControlViewVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void hideFisheye() {
        fisheyeButton.setVisibility(View.GONE);
    }

    public void setFisheyeEnabled(boolean enable) {
        fisheyeButton.setEnabled(!enable);
        fisheyeButton.setAlpha(!enable ? 1f : 0.5f);
    }

    public void setFisheyeSelected(boolean selected) {
        fisheyeButton.setSelected(selected);
    }

    public void setPlayCenterControlVisible(boolean visible) {
        centerOperationContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLastEnabled(boolean enable) {
        lastButton.setEnabled(enable);
        lastButton.setAlpha(enable ? 1f : 0.5f);
    }

    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
        nextButton.setAlpha(enable ? 1f : 0.5f);
    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
    }

    /**
     * The single clip rect from 0 to progress marks the played part, and the thumb is moved to the
     * same value, keeping both in step.
     */
    public void setProgress(int progress) {
        ArrayList<ClipRect> list = new ArrayList<>();
        list.add(new ClipRect(0L, progress));
        seekBar.setClipRects(list);
        seekBar.setProgress(progress);
    }

    /******************************** seek bar change ********************************/

    private int popupY = 0;
    /**
     * Zero means the thumb drawables have not been measured; onStartTracking then reads them once
     * and replaces the default offset of 40 with half the time background's width.
     */
    private int thumbWidth = 0;
    private int thumbOffset = 40;
    /**
     * True from the start of a drag until 100 ms after release; while true, updateProgress drops
     * incoming reports.
     */
    boolean seeking;
    /**
     * Filled with the seek bar's screen position at drag start and reused by onProgressChanged to
     * place the popup.
     */
    private int[] seekBarLocation = new int[2];

    @Override
    public void onStartTracking(DVRSeekBar seekBar, float rawX, float rawY) {
        seeking = true;
        // Drawable sizes are read only on the first drag, because thumbWidth stays non-zero
        // afterwards.
        if (thumbWidth == 0) {
            thumbOffset = getResources().getDrawable(DrawableRes.playback_body_timebg_n).getIntrinsicWidth() / 2;
            thumbWidth = getResources().getDrawable(DrawableRes.playback_body_slider_n).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(seekBarLocation);
        // Example: rawX 100, bar left 50 and thumbOffset 60 give x = 90, and the popup is placed
        // at x + thumbWidth / 2, so 105 when the thumb is 30 wide. With a bar top of 800, popupY
        // is 800 − 26 − 30 = 744, above the bar.
        int x = (int) rawX + seekBarLocation[0] - thumbOffset;
        popupY = seekBarLocation[1] - 26 - thumbWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x + thumbWidth / 2, popupY);
        timePopWindow.init(null);
        int prog = (int) seekBar.getProgress();
        // At the maximum the clip rect is drawn one unit short; max 5000 and progress 5000 give a
        // rect ending at 4999.
        if (prog == seekBar.getMax()) {
            prog--;
        }
        ArrayList<ClipRect> list = new ArrayList<>();
        list.add(new ClipRect(0L, prog));
        this.seekBar.setClipRects(list);
    }

    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float x, float y) {
        int realX = (int) x + seekBarLocation[0] - thumbOffset;
        long progress = (long) seekBar.getProgress();

        String time;
        // mp4 formats the elapsed time baseTimeMillis + progress as a total duration; other types
        // show it as a clock time through Time.
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            time = TimeUtils.change2TotalTime(baseTimeMillis + progress);
        } else {
            Time time1 = new Time(baseTimeMillis + progress);
            time = time1.toShortString();
        }
        timePopWindow.setSeekTime(time, realX + thumbWidth / 2, popupY);

        int prog = (int) seekBar.getProgress();
        if (prog == seekBar.getMax()) {
            prog--;
        }
        ArrayList<ClipRect> list = new ArrayList<>();
        list.add(new ClipRect(0L, prog));
        this.seekBar.setClipRects(list);
    }

    @Override
    public void onStopTracking(DVRSeekBar seekBar) {
        timePopWindow.dismiss();
        final int progress = (int) seekBar.getProgress();
        int prog = progress;
        // The same one-unit pull-back applies to the seek target, so releasing at the maximum
        // seeks to max − 1.
        if (progress == seekBar.getMax()) {
            prog--;
        }
        // The presenter is told a seek is starting before it receives the target.
        presenter.seek(true);
        // online_dav seeks to an absolute time, adding the start time that resetLiveRange gave the
        // seek bar; other types seek to the plain offset.
        if (presenter.getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            presenter.seekTo(prog + seekBar.getStartTime());
        } else {
            presenter.seekTo((long) prog);
        }
        // Keeping seeking true for 100 ms after release means progress reports arriving in that
        // window are dropped instead of moving the thumb.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seeking = false;
            }
        }, 100);
    }

    /**
     * Reads the presenter's screen mode, so setPresenter must have run first; the popup is built
     * as the playback_time type.
     */
    public void bindPopup(Activity activity, PopWindowFactory factory, View view) {
        anchorView = view;
        this.activity = activity;
        this.popWindowFactory = factory;
        timePopWindow = (SeekTimePopWindow) popWindowFactory
                .createPopWindow(this.activity,
                        PopWindowFactory.PopWindowType.playback_time,
                        presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);
    }

    /**
     * Only time drives the display. Both branches skip the update while a drag is in progress, and
     * the posted runnable applies it on the handler's thread.
     */
    public void updateProgress(final long time, final long currentTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    if (!seeking) {
                        updateVodProgress(time);
                    }
                } else if (!seeking) {
                    updateLiveProgress(time);
                }
            }
        });
    }

    /**
     * mp4 restarts the start label at zero duration; other types show the range's start as a clock
     * time.
     */
    public void resetTimeDisplay() {
        seekBar.reset();
        if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
            startTimeText.setText("00:00:00");
        } else {
            Time time1 = new Time(baseTimeMillis);
            String startTime = time1.toShortString();
            startTimeText.setText(startTime);
        }
    }

    private void updateLiveProgress(long time) {
        // The offset is cast to int, so a gap above Integer.MAX_VALUE wraps. Base 1,000,000 and
        // time 1,090,000 give 90,000.
        int timeGap = (int) (time - baseTimeMillis);
        ArrayList<ClipRect> list = new ArrayList<>();
        list.add(new ClipRect(0L, timeGap));
        seekBar.setClipRects(list);
        seekBar.setProgress(timeGap);
        Time currentTime = new Time(time);
        String currentTimeStr = currentTime.toShortString();
        startTimeText.setText(currentTimeStr);
    }


    private void updateVodProgress(long time) {
        int progress = (int) (time - baseTimeMillis);
        ArrayList<ClipRect> list = new ArrayList<>();
        list.add(new ClipRect(0L, progress));
        // The bar is left alone while the user is pressing it, but the label and its tag still
        // follow playback.
        if (!seekBar.isPressed()) {
            seekBar.setClipRects(list);
            seekBar.setProgress(progress);
        }
        // The tag keeps the current offset as an Integer alongside the formatted label text.
        startTimeText.setTag(progress);
        String currentTimeStr = TimeUtils.change2TotalTime(time);
        startTimeText.setText(currentTimeStr);
    }

    public void setSoundSelected(boolean selected) {
        soundButton.setSelected(selected);
    }

    /**
     * Max is the whole duration; progress, label and tag all return to zero before the bar
     * redraws.
     */
    private void resetVodProgress(long duration) {
        seekBar.setMax(duration);
        String total = TimeUtils.change2TotalTime(duration);
        seekBar.setDVR(false);
        seekBar.setProgress(0.0F);
        startTimeText.setText("00:00:00");
        endTimeText.setText(total);
        startTimeText.setTag(0);
        seekBar.invalidate();
    }

    /**
     * baseTimeMillis changes at once, but the bar reset runs later on the handler, so an offset
     * computed in between already uses the new base. Example for mp4: start 1000 and end 61000
     * give a max of 60000.
     */
    public void setPlaybackRange(long start, final long end) {
        baseTimeMillis = start;
        final long startZero = start;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.getVideoType() == PlayHelper.VideoType.mp4.ordinal()) {
                    resetVodProgress(end - startZero);
                } else {
                    resetLiveRange(startZero, end);
                }
            }
        });
    }

    private void resetLiveRange(long startTime, long endTime) {
        Time startDateTime = new Time(startTime);
        String startTimeStr = startDateTime.toShortString();
        Time endDateTime = new Time(endTime);
        String endTimeStr = endDateTime.toShortString();
        // Max is the span of the range, while the absolute start and end are kept on the bar;
        // onStopTracking later adds the start back for online_dav.
        seekBar.setMax(endTime - startTime);
        seekBar.setDVR(false);
        seekBar.setStartTime(startTime);
        seekBar.setEndTime(endTime);
        seekBar.setProgress(0.0F);
        startTimeText.setText(startTimeStr);
        endTimeText.setText(endTimeStr);
        seekBar.invalidate();
    }

    public void onPlayStateChanged(int state) {
        // While playing, both buttons show the stop or pause icon; any other state shows the play
        // icon.
        if (state == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
            playButton.setImageResource(DrawableRes.horizontal_livepreview_window_stop_n);
            pauseButton.setImageResource(DrawableRes.livepreview_body_pause);
        } else {
            playButton.setImageResource(DrawableRes.horizontal_livepreview_window_play_n);
            pauseButton.setImageResource(DrawableRes.livepreview_body_play);
        }
    }

    /**
     * Uses the same icon mapping as onPlayStateChanged, keyed on a flag instead of a state
     * ordinal.
     */
    public void setPlayIcon(boolean isSlowing) {
        if (isSlowing) {
            playButton.setImageResource(DrawableRes.horizontal_livepreview_window_stop_n);
            pauseButton.setImageResource(DrawableRes.livepreview_body_pause);
        } else {
            playButton.setImageResource(DrawableRes.horizontal_livepreview_window_play_n);
            pauseButton.setImageResource(DrawableRes.livepreview_body_play);
        }
    }

    public void updateSpeedState() {
        // The value is truncated to int before the test, so 2.0 selects the button while 1.5
        // becomes 1 and leaves it unselected.
        int speed = (int) presenter.updateScreenResolution();
        speedButton.setSelected(speed == 1 ? false : true);
    }
}

/*
 * Control bar for cloud playback: a seek bar, current and total time labels, and play/pause and
 * sound buttons whose taps go to CloudPlaybackPresenter. setPresenter must be called before
 * attachPopWindow and before any update, because almost every method reads the presenter.
 * setPlaybackTimeRange fixes the seek bar range in seconds. updateProgress then places the thumb
 * by seconds elapsed since the presenter's start time, and dragging shows a time popup and ends in
 * a seek.
 */
package com.mm.android.playphone.playback.cloud.controviews;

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

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.List;

public class CloudPBControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarChangeListener {
    private DVRSeekBar seekBar;
    CloudPlaybackPresenter presenter;
    SeekTimePopWindow timePopWindow;
    View anchorView;
    Activity activity;
    PopWindowFactory popWindowFactory;

    private TextView timeText;
    private TextView allTimeText;
    private ImageView startButton;
    private ImageView soundButton;

    /**
     * Start of the range in milliseconds, kept from setPlaybackTimeRange so that refreshTime can
     * show it again.
     */
    private long startTime;

    private int popupY = 0;
    /**
     * A sliderWidth of 0 means the drawables have not been measured yet. popupXOffset keeps its
     * default of 40 only until the first drag replaces it.
     */
    private int sliderWidth = 0;
    private int popupXOffset = 40;
    /**
     * Filled in onStartTracking and reused by onProgressChanged for the rest of the same drag.
     */
    private int[] seekBarLocation = new int[2];

    Handler handler = new Handler();

    public CloudPBControlView(Context context) {
        super(context);
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudPBControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_cloud_playback_control, this);
        initViews();
    }

    private void initViews() {
        seekBar = (DVRSeekBar) findViewById(IdRes.playback_cloud_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        timeText = (TextView) findViewById(IdRes.playback_cloud_time);
        allTimeText = (TextView) findViewById(IdRes.playback_cloud_all_time);
        startButton = (ImageView) findViewById(IdRes.playback_cloud_menu_start);  //开始/暂停
        startButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(IdRes.playback_cloud_menu_sound);
        soundButton.setOnClickListener(this);
    }

    public void updateStartIcon() {
        boolean isPlaying = presenter.isPlaying();
        startButton.setSelected(isPlaying);
    }

    public void setSeekbarCanTouch(boolean isTouchable) {
        seekBar.setCanTouch(isTouchable);
    }

    /**
     * Progress is the number of seconds elapsed since the presenter's start time. For example, a
     * start of 1000 and a currentTime of 1060 give 60, and a clip rect from 0 to 60 marks the
     * played part.
     */
    public void updateProgress(long currentTime) {
        long sbMax = presenter.getStartTimeSeconds();
        final int progress = (int) (currentTime - sbMax);
        final ArrayList<ClipRect> clipRects = new ArrayList<>();
        clipRects.add(new ClipRect(0L, progress));

        handler.post(new Runnable() {
            @Override
            public void run() {
                // While the user is dragging, the bar is left alone so the thumb does not jump
                // back; the time label still updates.
                if (!seekBar.isPressed()) {
                    seekBar.setClipRects(clipRects);
                    seekBar.setProgress(progress);
                }
                timeText.setText(new Time(currentTime).toShortString());
            }
        });

    }

    /**
     * Clears the bar and shows the range start, converting the stored milliseconds to seconds.
     */
    public void refreshTime() {
        seekBar.reset();
        timeText.setText(new Time(startTime / 1000).toShortString());
    }

    public void attachPopWindow(Activity activity, PopWindowFactory popWindowFactory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.popWindowFactory = popWindowFactory;
        timePopWindow = (SeekTimePopWindow) this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, presenter.getScreenMode() == PlayHelper.ScreenMode.port, presenter);


    }


    public void setPresenter(CloudPlaybackPresenter presenter) {
        this.presenter = presenter;
    }


    public void setPlaybackTimeRange(long startTimeMills, long endTimeMills) {
        startTime = startTimeMills;
        timeText.setText(new Time(startTimeMills / 1000).toShortString());
        allTimeText.setText(new Time(endTimeMills / 1000).toShortString());
        // The seek bar works in whole seconds: a 30-minute range, 1,800,000 ms, gives a maximum of
        // 1800.
        int seconds = (int) ((endTimeMills - startTimeMills) / 1000);
        seekBar.reset();
        seekBar.setMax(seconds);
        seekBar.setProgress(0);
        seekBar.setDVR(false);
        seekBar.invalidate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.playback_cloud_menu_start) {
            presenter.togglePlayPause();
        } else if (id == IdRes.playback_cloud_menu_sound) {
            presenter.toggleAudio(PlayConstants.noWindow);
            // After the toggle the icon is read back from the presenter: sound-on when
            // isCurrentWindowPaused returns true, sound-off otherwise.
            updateSoundIcon();
        }
    }

    public void updateSoundIcon() {
        if (presenter.isCurrentWindowPaused()) {
            soundButton.setImageResource(DrawableRes.menu_first_soundon);
        } else {
            soundButton.setImageResource(DrawableRes.menu_first_soundoff);

        }
    }

    @Override
    public void onStartTracking(DVRSeekBar seekBar, float xPos, float yPos) {
        // Drawable sizes are read once, on the first drag. Example: at xPos 100, with the bar at
        // screen x 20 and an offset of 60, popupX is 60, and half the slider width is added when
        // showing. The popup sits 26 px plus one slider width above the bar.
        if (sliderWidth == 0) {
            popupXOffset = getResources().getDrawable(DrawableRes.playback_body_timebg_n).getIntrinsicWidth() / 2;
            sliderWidth = getResources().getDrawable(DrawableRes.playback_body_slider_n).getIntrinsicWidth();
        }
        seekBar.getLocationOnScreen(seekBarLocation);
        int popupX = (int) xPos + seekBarLocation[0] - popupXOffset;

        popupY = seekBarLocation[1] - 26 - sliderWidth;
        timePopWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, popupX + sliderWidth / 2, popupY);
        timePopWindow.init(null);

    }

    @Override
    public void onProgressChanged(DVRSeekBar seekBar, float xPos, float yPos) {
        int popupX = (int) xPos + seekBarLocation[0] - popupXOffset;
        long start = presenter.getStartTimeSeconds();
        // The popup time is the start time plus the current progress in seconds.
        long date = start + (long) seekBar.getProgress();
        String timeText = new Time(date).toShortString();

        timePopWindow.setSeekTime(timeText, popupX + sliderWidth / 2, popupY);
    }

    @Override
    public void onStopTracking(DVRSeekBar seekBar) {
        timePopWindow.dismiss();
        int progress = (int) seekBar.getProgress();
        // Dropping the thumb at the very end seeks one second before it, e.g. 1799 for a maximum
        // of 1800.
        if (progress == seekBar.getMax()) {
            progress = progress - 1;
        }
        presenter.seekTo((long) progress);
    }
}

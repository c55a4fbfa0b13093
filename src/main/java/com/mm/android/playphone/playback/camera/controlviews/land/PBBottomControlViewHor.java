/*
 * Landscape bottom bar for playback. It inflates its layout, looks up the buttons and routes each
 * tap by view id to a PlaybackFragmentPresenter call. Its public setters let outside code push
 * playing, sound, fisheye, record and enablement state back into the buttons. Which optional
 * buttons appear is decided once, at inflate time, from ProviderHub feature and calendar-mode
 * settings. setPresenter must run before any tap, setPlayingState or updateSpeedSelected, because
 * each of those reads presenter.
 */
package com.mm.android.playphone.playback.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.provider3.ProviderHub;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackFragmentPresenter;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

public class PBBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {
    private DateSeekBar seekBar;
    private ImageView slowButton;
    private ImageView fastButton;
    private ImageView playButton;
    private ImageView frameButton;
    private ImageView closeButton;
    private ImageView soundButton;
    private ImageView recordButton;
    private ImageView speedButton;
    private ImageView fisheyeButton;
    private ImageView calendarButton;
    private ImageView backButton;
    private ImageView recordInfoButton;
    private ImageView cameraButton;
    /**
     * Assigned by setPresenter; null before that.
     */
    PlaybackFragmentPresenter presenter;

    public PBBottomControlViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PBBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_playback_bottom_control_land, this);
        initViews();
    }

    /**
     * Looks up every button by id and makes this the listener on all of them, but not on the seek
     * bar, then applies feature-dependent visibility.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setOnClickListener(this);
        seekBar = (DateSeekBar) findViewById(IdRes.playBackSeekBar_hor);
        slowButton = (ImageView) findViewById(IdRes.playBackslow_hor);
        fastButton = (ImageView) findViewById(IdRes.playBackfast_hor);
        playButton = (ImageView) findViewById(IdRes.playBackPlay_hor);
        frameButton = (ImageView) findViewById(IdRes.playBackframe_hor);
        recordInfoButton = (ImageView) findViewById(IdRes.playback_record_info);
        playButton.setOnClickListener(this);
        fastButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        slowButton.setOnClickListener(this);
        recordInfoButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(IdRes.playback_menuclose_hor);
        closeButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(IdRes.playback_menucamera_hor);
        cameraButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(IdRes.playback_menurecord_hor);
        recordButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(IdRes.playback_menusound_hor);
        soundButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(IdRes.playback_menufisheye_hor);
        fisheyeButton.setOnClickListener(this);
        // The fisheye button shows only when the main provider's feature list holds FishEye.
        if (ProviderHub.getMainProvider().getFeatureList().contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        } else {
            fisheyeButton.setVisibility(GONE);
        }
        speedButton = (ImageView) findViewById(IdRes.playBackspeed_hor);
        speedButton.setOnClickListener(this);
        calendarButton = (ImageView) findViewById(IdRes.playback_calendar_hor);
        calendarButton.setOnClickListener(this);

        // In calendar mode the calendar and record-info buttons show and the back button is
        // hidden; otherwise only record-info is hidden, and calendar and back stay as the layout
        // defines them.
        if (ProviderHub.getLocalDataProvider().isCalendarModeEnabled()) {
            calendarButton.setVisibility(VISIBLE);
            backButton.setVisibility(GONE);
            recordInfoButton.setVisibility(VISIBLE);
        } else {
            recordInfoButton.setVisibility(GONE);
        }
    }


    /**
     * Each tap maps to one presenter call; PlayConstants.noWindow is passed wherever the call
     * takes a window argument. Ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_left_image) {
            presenter.showToolbar();
        } else if (v.getId() == IdRes.playback_menucamera_hor) {
            presenter.takeSnapshot(PlayConstants.noWindow);
        } else if (v.getId() == IdRes.playback_menurecord_hor) {
            presenter.toggleRecord(PlayConstants.noWindow);
        } else if (v.getId() == IdRes.playback_menusound_hor) {
            presenter.toggleAudio(PlayConstants.noWindow);
            setSoundIcon(presenter.isCurrentWindowPaused());
        } else if (v.getId() == IdRes.playback_menufisheye_hor) {
            // Passes true when the current window mode is not fisheye, so one tap enters fisheye
            // and the next leaves it.
            presenter.toggleFishEyeMode(PlayConstants.noWindow, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (v.getId() == IdRes.playback_menuclose_hor) {
            presenter.reloadRecords();
        } else if (v.getId() == IdRes.playBackPlay_hor) {
            presenter.togglePlayPause();
        } else if (v.getId() == IdRes.playBackslow_hor) {
            presenter.changePlaySpeed(false);
        } else if (v.getId() == IdRes.playBackfast_hor) {
            presenter.changePlaySpeed(true);
        } else if (v.getId() == IdRes.playBackframe_hor) {
            presenter.enterFramePlay();
        } else if (v.getId() == IdRes.playBackspeed_hor) {
            presenter.showPlayingInfo();
        } else if (v.getId() == IdRes.playback_calendar_hor) {
            presenter.refreshRecordView();
        } else if (v.getId() == IdRes.playback_record_info) {
            presenter.showControls();
        }
    }

    // true disables the slow, fast, frame and speed controls
    public void setFastControlsEnabled(boolean flag) {
       // All four controls change together: half alpha marks them as dimmed while disabled, and
       // false restores full alpha and enables them.
       if (flag) {
           slowButton.setEnabled(false);
           slowButton.setAlpha(0.5f);

           fastButton.setEnabled(false);
           fastButton.setAlpha(0.5f);

           frameButton.setEnabled(false);
           frameButton.setAlpha(0.5f);

           speedButton.setEnabled(false);
           speedButton.setAlpha(0.5f);
       } else {
           slowButton.setEnabled(true);
           slowButton.setAlpha(1.0f);

           fastButton.setEnabled(true);
           fastButton.setAlpha(1.0f);

           frameButton.setEnabled(true);
           frameButton.setAlpha(1.0f);

           speedButton.setEnabled(true);
           speedButton.setAlpha(1.0f);
       }
    }

    /**
     * The button's selected state follows isAlarmRecord alone.
     */
    public void setRecordSelected(boolean isAlarmRecord, boolean selected) {
        recordButton.setSelected(isAlarmRecord);
    }

    /**
     * The argument means disabled: true turns the button off and dims it to half alpha, false
     * turns it on at full alpha.
     */
    public void setFisheyeEnabled(boolean disabled) {
        fisheyeButton.setEnabled(!disabled);
        fisheyeButton.setAlpha(disabled ? 0.5f : 1.0f);
    }

    public void setFisheyeSelected(boolean disabled) {
        fisheyeButton.setSelected(disabled);
    }

    /**
     * During frame play the play icon shows whatever isPlaying is; otherwise a playing stream
     * shows the stop icon and a paused one the play icon. The selected state follows isPlaying in
     * every case.
     */
    public void setPlayingState(boolean isPlaying) {
        playButton.setSelected(isPlaying);
        if (presenter.isFramePlay(PlayConstants.noWindow)) {
            playButton.setImageResource(DrawableRes.horizontal_livepreview_window_play_n);
        } else {
            if (isPlaying) {
                playButton.setImageResource(DrawableRes.horizontal_livepreview_window_stop_n);
            } else {
                playButton.setImageResource(DrawableRes.horizontal_livepreview_window_play_n);
            }
        }
    }

    /**
     * true shows the audio-on icon, false the audio-off icon.
     */
    public void setSoundIcon(boolean enabled) {
        if (enabled) {
            soundButton.setImageResource(DrawableRes.horizontal_livepreview_window_audioon_n);
        } else {
            soundButton.setImageResource(DrawableRes.horizontal_livepreview_window_audiooff_n);
        }
    }

    /**
     * Dims the close button to half alpha and disables it.
     */
    public void scheduleAutoHide() {
        closeButton.setAlpha(0.5f);
        closeButton.setEnabled(false);
    }

    // 隐藏"日历"和"录像"图标
    public void hideCalendarAndRecord() {
        calendarButton.setVisibility(GONE);
        recordInfoButton.setVisibility(GONE);
    }

    /**
     * This class puts no listener on the seek bar, so callers wire it through this getter.
     */
    public DateSeekBar getLandDateSeekBar() {
        return seekBar;
    }

    /**
     * For alarmbox_push and common_push devices the close button is disabled as soon as the
     * presenter is attached; presenter must not be null.
     */
    public void setPresenter(PlaybackFragmentPresenter presenter) {
        this.presenter = presenter;
        if (presenter.getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || presenter.getDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            closeButton.setEnabled(false);
            closeButton.setAlpha(0x4c);
        }
    }

    /**
     * Any result whose int value is not 1 marks the speed button selected: a result of 1 leaves it
     * unselected, and 2 selects it.
     */
    public void updateSpeedSelected() {
        boolean disabled = ((int) presenter.updateScreenResolution()) != 1;
        speedButton.setSelected(disabled);
    }
}

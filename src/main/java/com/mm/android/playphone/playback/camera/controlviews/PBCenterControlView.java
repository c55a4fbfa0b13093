/*
 * Center playback controls: eight image buttons are inflated, and onClick sends each tap either
 * straight to PlaybackFragmentPresenter (play/pause, playing info, hiding the toolbar) or through
 * @ClickEvent-tagged private actions (frame step, fast, slow, cut, audio). Public update methods
 * let the owner refresh icons, selection and enabled state from presenter state. bindPresenter
 * must be called before the first tap and before updatePlayIcon or updateSpeedSelected, since all
 * of them read the presenter field. Disabled buttons are dimmed to alpha 0.5 and shown at alpha 1
 * when enabled.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.PlaybackFragmentPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;

public class PBCenterControlView extends LinearLayout implements View.OnClickListener {
    PlaybackFragmentPresenter presenter;
    /**
     * All eight buttons are assigned in bindViews and use this view as their listener.
     */
    private ImageView playButton,frameButton,fastButton,slowButton,cutButton,soundButton,fullscreenButton,speedButton;

    public PBCenterControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PBCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Inflation must finish before bindViews, because the button lookups need the inflated
        // children.
        LayoutInflater.from(context).inflate(LayoutRes.play_playback_center_control, this);
        bindViews();
    }

    /**
     * The cut button uses the same playback_menucut id as in the bottom bar, but the lookup is
     * scoped to this view's own children.
     */
    private void bindViews() {
        soundButton = (ImageView) findViewById(IdRes.playback_sound_switch);
        soundButton.setOnClickListener(this);
        cutButton = (ImageView) findViewById(IdRes.playback_menucut);
        cutButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(IdRes.playBackPlay);
        playButton.setOnClickListener(this);
        frameButton = (ImageView) findViewById(IdRes.playBackframe);
        frameButton.setOnClickListener(this);
        fastButton = (ImageView) findViewById(IdRes.playBackfast);
        fastButton.setOnClickListener(this);
        slowButton = (ImageView) findViewById(IdRes.playBackslow);
        slowButton.setOnClickListener(this);
        speedButton = (ImageView) findViewById(IdRes.playBackspeed);
        speedButton.setOnClickListener(this);
        fullscreenButton = (ImageView) findViewById(IdRes.window_fullscreen);
        fullscreenButton.setOnClickListener(this);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_stepPlay)
    private void frameAction() {
        presenter.enterFramePlay();
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_fastPlay)
    private void fastPlayAction() {
        // The flag sets the direction of the speed change: true here for faster, false in
        // slowPlayAction.
        presenter.changePlaySpeed(true);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_slowPlay)
    private void slowPlayAction() {
        presenter.changePlaySpeed(false);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_clips)
    private void recordCutAction() {
        presenter.startRecordCut();
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_openVoice)
    private void audioAction(boolean isAudioOn) {
        presenter.toggleAudio(PlayConstants.noWindow);
        // The icon is redrawn after the toggle, from whatever isCurrentWindowPaused() returns at
        // that point.
        updateSoundIcon(presenter.isCurrentWindowPaused());
    }

    @Override
    public void onClick(View v) {
        // Play/pause, speed info and fullscreen call the presenter directly with no @ClickEvent
        // action in between; the other five go through the tagged methods.
        int id = v.getId();
        if(id == IdRes.playBackPlay){
            presenter.togglePlayPause();
        }else if(id == IdRes.playBackframe){
            frameAction();
        }else if(id == IdRes.playBackfast){
            fastPlayAction();
        }else if(id == IdRes.playBackslow){
            slowPlayAction();
        }else if(id == IdRes.playback_menucut){
            recordCutAction();
        }else if(id == IdRes.playback_sound_switch){
            audioAction(presenter.isCurrentWindowPaused());
        }else if(id == IdRes.playBackspeed){
            presenter.showPlayingInfo();
        }else if(id == IdRes.window_fullscreen){
            // The fullscreen button does not resize anything here; it only asks the presenter to
            // hide the toolbar.
            presenter.hideToolbar();
        }
    }

    /**
     * Uses the live-preview window drawables, not the playback_body ones the bottom bar uses.
     */
    public void updateSoundIcon(boolean voiceOn){
        if(voiceOn){
            soundButton.setImageResource(DrawableRes.livepreview_window_audioon_n);
        }else{
            soundButton.setImageResource(DrawableRes.livepreview_window_audiooff_n);
        }
    }

    public void updatePlayIcon(boolean play){
        // The selected state always follows play, but in frame-play mode the icon is forced to the
        // play image; otherwise play=true shows pause and play=false shows play. For example,
        // play=true outside frame mode gives a selected button with the pause icon.
        playButton.setSelected(play);
        if(presenter.isFramePlay(PlayConstants.noWindow)){
            playButton.setImageResource(DrawableRes.playback_play_s);
        }else{
            if(play){
                playButton.setImageResource(DrawableRes.playback_pause_s);
            }else{
                playButton.setImageResource(DrawableRes.playback_play_s);
            }
        }
    }

    public void bindPresenter(PlaybackFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * No lock flag is kept here, so a later setControlsEnabled call can turn the cut button back
     * on.
     */
    public void disableCut(){
        cutButton.setEnabled(false);
        cutButton.setAlpha(0.5f);
    }

    public void setCutEnabled(boolean enabled){
        cutButton.setEnabled(!enabled);
        cutButton.setAlpha(enabled? 0.5f:1f);
    }

    public void updateSpeedSelected(){
        // The presenter's updateScreenResolution() result is cast to int and any value other than
        // 1 marks the speed button selected; for example 2 selects it, and if the result can be
        // fractional, 1.5 truncates to 1 and leaves it unselected.
        speedButton.setSelected((int) presenter.updateScreenResolution() != 1);
    }

    /**
     * Changes fast, slow, cut, frame and speed together; play, sound and fullscreen are left as
     * they are.
     */
    public void setControlsEnabled(boolean enabled){
        if(enabled){
            fastButton.setEnabled(false);
            fastButton.setAlpha(0.5f);
            slowButton.setEnabled(false);
            slowButton.setAlpha(0.5f);
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
            frameButton.setEnabled(false);
            frameButton.setAlpha(0.5f);
            speedButton.setEnabled(false);
            speedButton.setAlpha(0.5f);
        }else{
            fastButton.setEnabled(true);
            fastButton.setAlpha(1f);
            slowButton.setEnabled(true);
            slowButton.setAlpha(1f);
            cutButton.setEnabled(true);
            cutButton.setAlpha(1f);
            frameButton.setEnabled(true);
            frameButton.setAlpha(1f);
            speedButton.setEnabled(true);
            speedButton.setAlpha(1f);
        }
    }

    /** Bodies that the click-advice closures (CenterControlInvoker*) run. */
    static final void aroundBodyOne(PBCenterControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        // Each helper takes the view explicitly and runs the matching private action, passing the
        // audio flag through unchanged.
        view.frameAction();
    }

    static final void aroundBodyTwo(PBCenterControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        view.fastPlayAction();
    }

    static final void aroundBodyThree(PBCenterControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        view.slowPlayAction();
    }

    static final void aroundBodyFour(PBCenterControlView view, boolean isAudioOn, org.aspectj.lang.JoinPoint joinPoint) {
        view.audioAction(isAudioOn);
    }

    static final void aroundBodyFive(PBCenterControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        view.recordCutAction();
    }
}

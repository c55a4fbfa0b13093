/*
 * Bottom toolbar for playback: it inflates six image buttons, sends every tap through onClick to a
 * small private action that forwards to the bound PlaybackFragmentPresenter, and offers setters
 * the owner uses to enable, dim, select or re-icon those buttons. bindPresenter must run before
 * the first tap, because every action uses the presenter field. The cutLocked flag, once set by
 * disableCut, stops updateCutState from turning the cut button back on. Action methods carry
 * @ClickEvent event types, and the static aroundBody helpers call the same private actions.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackFragmentPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;

public class PBBottomControlView extends LinearLayout implements View.OnClickListener {
    /**
     * All six buttons are looked up once in bindViews and share this view as their click listener,
     * so onClick is the single entry point for taps.
     */
    private ImageView cutButton,closeButton,cameraButton,recordButton,soundButton,fisheyeButton;
    PlaybackFragmentPresenter presenter;
    /**
     * Set only by disableCut and never cleared in this class, so once true it keeps the cut button
     * disabled through every later updateCutState call.
     */
    private boolean cutLocked = false;

    public PBBottomControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout; bindViews must come after, since findViewById only finds the children once
        // they exist.
        LayoutInflater.from(context).inflate(LayoutRes.play_playback_bottom_control, this);
        bindViews();
    }

    private void bindViews() {
        cutButton = (ImageView) findViewById(IdRes.playback_menucut);
        cutButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(IdRes.playback_menuclose);
        closeButton.setOnClickListener(this);
        cameraButton = (ImageView) findViewById(IdRes.playback_menucamera);
        cameraButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(IdRes.playback_menurecord);
        recordButton.setOnClickListener(this);
        soundButton = (ImageView) findViewById(IdRes.playback_menusound);
        soundButton.setOnClickListener(this);
        fisheyeButton = (ImageView) findViewById(IdRes.playback_menufisheye);
        fisheyeButton.setOnClickListener(this);

        // The fisheye button stays visible only when the main provider's ability set contains
        // "FishEye"; otherwise it is GONE and takes no layout space.
        if (ProviderHub.getMainProvider().getAbilities().contains("FishEye")) {
            fisheyeButton.setVisibility(VISIBLE);
        }else {
            fisheyeButton.setVisibility(GONE);
        }
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_screenshot)
    private void captureAction() {
        presenter.startAutoSnapshot(PlayConstants.noWindow);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_openVoice)
    private void audioAction(boolean isAudioOn) {
        presenter.toggleAudio(PlayConstants.noWindow);
        // The icon is refreshed after toggleAudio returns, from the presenter's
        // isCurrentWindowPaused() value at that moment.
        updateSoundIcon(presenter.isCurrentWindowPaused());
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_fisheye)
    private void fisheyeAction() {
        // Requests fisheye mode whenever the current window mode is anything other than fisheye,
        // and requests leaving it when it already is fisheye, so repeated taps alternate.
        presenter.toggleFishEyeMode(PlayConstants.noWindow,presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_closeAll)
    private void closeAllAction() {
        presenter.closeAll();
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_clips)
    private void recordCutAction() {
        presenter.startRecordCut();
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_home_playback_recording)
    private void recordAction(boolean isRecording) {
        // Only the presenter is told to toggle; the record button's selected state is set
        // separately through updateCutState.
        presenter.toggleRecord(PlayConstants.noWindow);
    }

    public void setCutVisible(boolean visible){
        // GONE rather than INVISIBLE, so a hidden cut button frees its space in the row.
        cutButton.setVisibility(visible?VISIBLE:GONE);
    }

    public void setCutEnabled(boolean enabled){
        if(enabled){
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
        }else{
            cutButton.setEnabled(true);
            cutButton.setAlpha(1f);
        }
    }

    /**
     * Unlike the other cut setters, this also disables the close button and sets cutLocked, which
     * makes the disabled state outlast later updateCutState calls.
     */
    public void disableCut(){
        cutLocked = true;
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
        cutButton.setEnabled(false);
        cutButton.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the branches, such as a view that was never bound here, fall
        // through and do nothing.
        int id = v.getId();
        if(id == IdRes.playback_menucamera){
            captureAction();
        }else if(id == IdRes.playback_menurecord){
            recordAction(presenter.isCurrentWindowLive());
        }else if(id == IdRes.playback_menusound){
            audioAction(presenter.isCurrentWindowPaused());
        }else if(id == IdRes.playback_menufisheye){
            fisheyeAction();
        }else if(id == IdRes.playback_menuclose){
            closeAllAction();
        }else if(id == IdRes.playback_menucut){
            recordCutAction();
        }
    }

    public void bindPresenter(PlaybackFragmentPresenter presenter) {
        this.presenter = presenter;
        // For the two push device types the close button is disabled as soon as the presenter is
        // bound.
        if(this.presenter.getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || this.presenter.getDeviceType() == PlayHelper.PlayDeviceType.common_push){
            closeButton.setEnabled(false);
            closeButton.setAlpha(76);
        }
    }

    /**
     * The cut button ends up enabled only when recording, canRecord and cutLocked are all false;
     * for example (false, false) with no lock gives enabled at alpha 1, while any one of the three
     * being true gives disabled at alpha 0.5.
     */
    public void updateCutState(boolean recording, boolean canRecord) {
        recordButton.setSelected(recording);
        // Reads back the selected state just set, so this branch is taken exactly when recording
        // is true.
        if(recordButton.isSelected()){
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
        }else if(canRecord || cutLocked){
            cutButton.setEnabled(false);
            cutButton.setAlpha(0.5f);
        }else{
            cutButton.setEnabled(true);
            cutButton.setAlpha(1f);
        }
    }

    public void updateSoundIcon(boolean voiceOn){
        // The drawable depends only on the argument, not on presenter state.
        if(voiceOn){
            soundButton.setImageResource(DrawableRes.playback_body_audioon_n);
        }else{
            soundButton.setImageResource(DrawableRes.playback_body_audiooff_n);
        }
    }

    public void setFisheyeSelected(boolean selected){
        fisheyeButton.setSelected(selected);
    }

    public void setCutAndFisheyeEnabled(boolean enalbed){
        cutButton.setEnabled(!enalbed);
        cutButton.setAlpha(enalbed?0.5f:1f);

        fisheyeButton.setEnabled(!enalbed);
        fisheyeButton.setAlpha(enalbed?0.5f:1f);
    }

    /** Bodies that the click-advice closures (BottomControlInvoker*) run. */
    static final void aroundBodyOne(PBBottomControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        // Each helper takes the view explicitly and calls the matching private action; helpers
        // with a boolean pass it straight through.
        view.captureAction();
    }

    static final void aroundBodyTwo(PBBottomControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        view.fisheyeAction();
    }

    static final void aroundBodyThree(PBBottomControlView view, boolean isAudioOn, org.aspectj.lang.JoinPoint joinPoint) {
        view.audioAction(isAudioOn);
    }

    static final void aroundBodyFour(PBBottomControlView view, boolean isRecording, org.aspectj.lang.JoinPoint joinPoint) {
        view.recordAction(isRecording);
    }

    static final void aroundBodyFive(PBBottomControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        view.closeAllAction();
    }

    static final void aroundBodySix(PBBottomControlView view, org.aspectj.lang.JoinPoint joinPoint) {
        view.recordCutAction();
    }
}

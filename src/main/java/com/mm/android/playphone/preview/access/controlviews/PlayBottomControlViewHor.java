/*
 * Builds a second bottom control bar from play_access_bottom_control_hor, adding sound, stream,
 * snapshot and a title-left image to the lock and record buttons. Every bound button uses this
 * view as its click listener and forwards to the PushPlayPresenter from setPresenter, which must
 * be set before any click or refreshState call. The sound and stream handlers ask the presenter to
 * act, then read its state back to choose the icon, so icons follow the presenter rather than the
 * tap. setMode posts the same doorDevListStateAction event as the other bottom bar but changes no
 * view here. refreshState resyncs the stream and sound icons from the presenter.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.common.module.player.R;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PushPlayPresenter;

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {

    private PushPlayPresenter presenter;
    private ImageView lockButton;
    private ImageView recordButton;
    private ImageView soundSwitch;
    private ImageView streamButton;
    private ImageView captureButton;
    private ImageView titleLeftImage;

    /**
     * Null until the first setMode call, so that call always posts an event.
     */
    Mode mode;


    public void setPresenter(PushPlayPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSoundSelected(boolean isSoundOn) {
        soundSwitch.setSelected(isSoundOn);
    }

    /**
     * isLocked selects the open-door drawable, otherwise closed-door; canBtnClick enables or greys
     * the button via UIUtils.
     */
    public void setLockState(boolean isLocked, boolean canBtnClick) {
        lockButton.setImageDrawable(isLocked ? getResources().getDrawable(R.drawable.horizontal_livepreview_body_opendoor_n) : getResources().getDrawable(R.drawable.horizontal_livepreview_body_closedoor_n));
        UIUtils.setEnabledWithAlpha(canBtnClick, lockButton);
    }

    public void setRecordSelected(boolean isRecording) {
        recordButton.setSelected(isRecording);
    }

    /**
     * The icon is chosen from isCurrentWindowPaused read after toggleAudio returns, so it reflects
     * the presenter's state once the toggle has been applied.
     */
    private void toggleSound() {
        presenter.toggleAudio(PlayConstants.noWindow);
        setSoundIcon(presenter.isCurrentWindowPaused());
    }

    /**
     * true shows the clear drawable and false the smooth one; callers pass true when the current
     * stream is the sub stream.
     */
    public void setStreamIcon(boolean isHQ) {
        if (isHQ) {
            streamButton.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
        } else {
            streamButton.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
        }
    }

    public void setSoundIcon(boolean b) {
        int id = b ? R.drawable.horizontal_access_livepreview_body_audioon_n : R.drawable.horizontal_access_livepreview_body_audiooff_n;
        soundSwitch.setImageResource(id);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_btn) {
            presenter.openAccessControl();
            // Disabled at once after the open request, so it stays greyed until setLockState
            // re-enables it.
            UIUtils.setEnabledWithAlpha(false, lockButton);
        } else if (R.id.sound_switch == id) {
            // Taps arriving too quickly after the last one are dropped so audio is not toggled
            // twice.
            if (UIUtils.isFastDoubleClick()) return;
            toggleSound();
        } else if (R.id.call_answer_btn == id) {
            presenter.startTalk(true);
        } else if (id == R.id.mute_btn) {
            presenter.shutdownTalk();
        } else if (id == R.id.stream_btn) {
            // Stream switching is ignored unless the presenter reports playback.
            if (!presenter.isPlaying()) {
                return;
            }
            int current = presenter.getStreamTypeOfCurrent();
            // Main flips to sub; any other current value, sub included, flips to main.
            int dest = (current == StreamTypeDispatcher.mainStreamType) ? StreamTypeDispatcher.subStreamType : StreamTypeDispatcher.mainStreamType;
            presenter.setTalkChannel(dest);
            // The icon is read back from the presenter rather than from dest, so it shows what the
            // presenter actually reports after the switch.
            setStreamIcon(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        } else if (R.id.record_btn == id) {
            presenter.toggleRecord(PlayConstants.noWindow);
        } else if (R.id.capture_btn == id) {
            presenter.startAutoSnapshot(PlayConstants.noWindow);
        } else if (R.id.call_hungup_btn == id) {

            // Resets to common first, posting true, then stops playback.
            setMode(Mode.common);
            presenter.stopPlayback();
        } else if (id == R.id.title_left_image) {
            presenter.showToolbar();
        }

    }

    /**
     * true sets the closed-door drawable and false the open-door one, the reverse of how
     * setLockState maps its isLocked flag.
     */
    public void setAccessIsOpen(boolean b) {
        if (b) {
            lockButton.setImageResource(R.drawable.horizontal_livepreview_body_closedoor_n);
        } else {
            lockButton.setImageResource(R.drawable.horizontal_livepreview_body_opendoor_n);
        }
    }


    public void setMode(Mode mode) {
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        // Stays true for common; only call sets it false. No view visibility changes with the mode
        // in this bar.
        boolean mIsPTZ = true;
        switch (mode) {
            case call:
                mIsPTZ = false;
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", mIsPTZ);
        PlayHelper.postEventWithBundle(PlayerEvent.doorDevListStateAction, bundle);
    }

    public enum Mode {
        common, call,
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_bottom_control_hor, this);
        bindViews();
    }

    private void bindViews() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        lockButton = (ImageView) findViewById(R.id.lock_btn);
        soundSwitch = (ImageView) findViewById(R.id.sound_switch);
        streamButton = (ImageView) findViewById(R.id.stream_btn);
        recordButton = (ImageView) findViewById(R.id.record_btn);
        captureButton = (ImageView) findViewById(R.id.capture_btn);


        titleLeftImage.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);

        onMuteChanged(false);

        // The image is hidden when the local data provider asks for it; its click listener stays
        // attached either way.
        if (ProviderHub.getLocalDataProvider().isTitleLeftImageHidden()) {
            titleLeftImage.setVisibility(GONE);
        }
    }


    /**
     * Resyncs both icons from the presenter; the sound icon uses the same isCurrentWindowPaused
     * mapping as toggleSound.
     */
    public void refreshState() {
        setStreamIcon(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        setSoundIcon(presenter.isCurrentWindowPaused());
    }

    //--------------------------------什么也没做
    public void onMuteChanged(boolean b) {
    }

    public void onStreamChanged(boolean b) {
    }

    public void setMuteBtnSelected(boolean b) {
    }

}

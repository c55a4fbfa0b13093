/*
 * Builds the horizontal (landscape) door control bar from the play_door_bottom_control_hor layout
 * and forwards each tap to a RealPlayPresenter through one onClick dispatcher. Views are bound
 * during construction, and visibility of the title-left and leave-message buttons is decided from
 * the cloud-selection flag of the local data provider. setPresenter must be called before any tap,
 * since onClick uses the presenter without a null check. Setters let the presenter reflect talk,
 * mute, record, audio and stream state back onto the buttons. setMode here only posts the
 * device-list state event and changes no visibility.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import app.player.event.PlayerEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;
import app.provider3.ProviderHub;

/**
 * 视频预览页面底部控制栏
 */

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {

    /**
     * Target of every button action; null until setPresenter is called.
     */
    private RealPlayPresenter presenter;

    private ImageView leaveMessageBtn;
    private ImageView titleLeftBtn;


    private ImageView talkBtn;
    private ImageView lockBtn;
    private ImageView muteBtn;
    private ImageView streamBtn;
    private ImageView recordBtn;
    private ImageView captureBtn;


    private ImageView soundSwitchBtn;

    public enum Mode {common, call}

    Mode mode;


    public PlayBottomControlViewHor(Context context) {
        super(context);
        inflateView(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
    }


    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control_hor, this);
        bindViews();
    }

    public void setPresenter(RealPlayPresenter presenter) {
        this.presenter = presenter;
    }


    private void bindViews() {
        titleLeftBtn = (ImageView) findViewById(R.id.title_left_image);
        titleLeftBtn.setOnClickListener(this);

        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        talkBtn = (ImageView) findViewById(R.id.talk_btn);
        muteBtn = (ImageView) findViewById(R.id.mute_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        captureBtn = (ImageView) findViewById(R.id.capture_btn);
        leaveMessageBtn = (ImageView) findViewById(R.id.leave_message_btn);

        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        leaveMessageBtn.setOnClickListener(this);


        // The mute button starts disabled at half alpha and unselected.
        setMuteEnabled(false);

        soundSwitchBtn = (ImageView) findViewById(R.id.sound_switch_door);
        soundSwitchBtn.setOnClickListener(this);


        // The leave-message button always starts hidden; the title-left button is hidden only when
        // cloud selection is on.
        boolean isCloudSel = ProviderHub.getDmssLocalDataProvider().isCloudSel();
        if (isCloudSel) {
            titleLeftBtn.setVisibility(GONE);
            leaveMessageBtn.setVisibility(GONE);
        } else {
            leaveMessageBtn.setVisibility(GONE);
        }
    }


    /**
     * Shown only when the caller asks for it and cloud selection is on at that moment; every other
     * combination hides it.
     */
    public void setLeaveMessageVisible(boolean visible) {
        if (visible && ProviderHub.getDmssLocalDataProvider().isCloudSel()) {
            leaveMessageBtn.setVisibility(VISIBLE);
        } else {
            leaveMessageBtn.setVisibility(GONE);
        }

    }


    /**
     * Despite its name, this updates only the sound switch button, setting its selected state and
     * choosing the horizontal audio-on or audio-off icon.
     */
    public void setRecordSelected(boolean isOn) {
        soundSwitchBtn.setSelected(isOn);
        int imageId = isOn ? R.drawable.horizontal_access_livepreview_body_audioon_n : R.drawable.horizontal_access_livepreview_body_audiooff_n;
        soundSwitchBtn.setImageResource(imageId);
    }

    public void setStreamQuality(boolean isClear) {
        int ImaegId = isClear ? R.drawable.horizontal_livepreview_body_clear_n : R.drawable.horizontal_livepreview_body_smooth_n;
        streamBtn.setImageResource(ImaegId);
    }

    /**
     * 设置对讲按钮按下的状态
     */
    public void setTalkSelected(boolean isOn) {
        talkBtn.setSelected(isOn);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title-left image asks the presenter to show the toolbar.
        if (id == R.id.title_left_image) {
            presenter.showToolbar();
        } else if (id == R.id.lock_btn) {
            presenter.onTalkClick();
        } else if (R.id.talk_btn == id) {
            presenter.startTalk();
        } else if (R.id.call_answer_btn == id) {
            presenter.startDoorCall(true);
        } else if (id == R.id.mute_btn) {
            presenter.stopTalkMode();
        } else if (id == R.id.stream_btn) {
            // Same toggle as the vertical bar: ignored when not playing, otherwise main becomes
            // sub and anything else becomes main, then the icon is redrawn from the type the
            // presenter now reports.
            if (!presenter.isPlaying()) {
                return;
            }
            int playmode = presenter.getStreamTypeOfCurrent();
            int streamType = playmode == StreamTypeDispatcher.mainStreamType ? StreamTypeDispatcher.subStreamType : StreamTypeDispatcher.mainStreamType;
            presenter.setTalkChannel(streamType);
            setStreamQuality(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        } else if (R.id.record_btn == id) {
            presenter.toggleRecord(PlayConstants.noWindow);
        } else if (R.id.capture_btn == id) {
            presenter.startAutoSnapshot(PlayConstants.noWindow);
        } else if (R.id.call_hungup_btn == id) {
            // Returns to common mode first, posting the state event, and then stops the
            // presenter's timers.
            setMode(Mode.common);
            presenter.stopTimers();
        } else if (R.id.sound_switch_door == id) {
            toggleAudio();
        } else if (id == R.id.leave_message_btn) {

            presenter.openDeviceDetail();
        }
    }

    /**
     * Toggles audio for no specific window and sets the sound switch from isCurrentWindowPaused as
     * read after the toggle.
     */
    private void toggleAudio() {
        presenter.toggleAudio(PlayConstants.noWindow);
        setRecordSelected(presenter.isCurrentWindowPaused());
    }


    /**
     * A repeated mode is ignored, so the event is posted only when the mode actually changes; the
     * first call always posts because mode starts null.
     */
    public void setMode(Mode mode) {
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;

        // Carries true under "bool_param" for common and false for call, the same values the
        // vertical bar posts.
        boolean b = true;
        switch (mode) {
            case common:
                break;
            case call:
                b = false;
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", b);
        PlayHelper.postEventWithBundle(PlayerEvent.doorDevListStateAction, bundle);

    }


    public void setMuteBtnSelected(boolean isSHow) {
        muteBtn.setSelected(isSHow);
    }

    /**
     * This is the setter that marks the record button itself as selected.
     */
    public void setRecordSelectedState(boolean isOn) {
        recordBtn.setSelected(isOn);
    }

    public void refreshStreamQuality() {
        setStreamQuality(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }


    /**
     * Disabling also clears selection, so a disabled mute button never appears pressed.
     */
    public void setMuteEnabled(boolean enabled) {
        muteBtn.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        muteBtn.setAlpha(alpha);
        if (!enabled) {
            muteBtn.setSelected(false);
        }

    }


}

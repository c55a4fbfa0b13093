/*
 * Builds the door-device bottom control bar from the play_door_bottom_control layout and turns
 * each button tap into a call on a RealPlayPresenter. Button views are looked up and wired to this
 * single listener during construction, and onClick dispatches on the view id. The presenter has no
 * default and is dereferenced without a check, so setPresenter must run before any button can be
 * tapped. Public setters let the presenter push state back into the bar: selected flags, stream
 * and audio icons, and mute enablement. setMode switches between normal and call layouts and
 * broadcasts the resulting device-list state through PlayHelper.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import app.player.event.PlayerEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {
    /**
     * Receives every button action; null until setPresenter is called.
     */
    private RealPlayPresenter presenter;
    private View leaveWordBtn;
    private ImageView talkBtn;
    private ImageView lockBtn;
    private ImageView muteBtn;
    private ImageView streamBtn;
    private ImageView recordBtn;
    private ImageView playbackBtn;
    private ImageView captureBtn;
    private ImageView soundSwitchBtn;
    private ImageView favoriteBtn;
    private ImageView fullscreenBtn;

    /**
     * common hides the call answer/hang-up container and call shows it; the mode field stays null
     * until the first setMode call.
     */
    public enum Mode {common, call}

    Mode mode;

    private View callContainer;
    private ImageView callAnswerBtn;
    private ImageView hangupBtn;

    public PlayBottomControlView(Context context) {
        super(context);
        inflateView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
    }


    /**
     * Inflates into this view itself, so findViewById in bindViews can only succeed after this
     * inflate.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control, this);
        bindViews();
    }

    public void setPresenter(RealPlayPresenter presenter) {
        this.presenter = presenter;
    }


    private void bindViews() {
        leaveWordBtn = findViewById(R.id.leave_word_btn);
        lockBtn = (ImageView) findViewById(R.id.lock_btn);
        talkBtn = (ImageView) findViewById(R.id.talk_btn);
        muteBtn = (ImageView) findViewById(R.id.mute_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        playbackBtn = (ImageView) findViewById(R.id.playback_btn);
        captureBtn = (ImageView) findViewById(R.id.capture_btn);
        callAnswerBtn = (ImageView) findViewById(R.id.call_answer_btn);
        hangupBtn = (ImageView) findViewById(R.id.call_hungup_btn);
        favoriteBtn = (ImageView) findViewById(R.id.talk_favorite);
        fullscreenBtn = (ImageView) findViewById(R.id.window_fullscreen);

        leaveWordBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        playbackBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        callAnswerBtn.setOnClickListener(this);
        hangupBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);

        // The mute button starts disabled, half transparent and unselected until the presenter
        // enables it.
        setMuteEnabled(false);

        callContainer = findViewById(R.id.call_container);
        soundSwitchBtn = (ImageView) findViewById(R.id.sound_switch_door);
        soundSwitchBtn.setOnClickListener(this);
    }

    public void setLeaveWordVisible(boolean visible) {
        if (visible) {
            leaveWordBtn.setVisibility(VISIBLE);
        } else {
            leaveWordBtn.setVisibility(GONE);
        }

    }

    private void playDevice(String deviceID) {

        presenter.goPlayback(deviceID);
    }

    /**
     * Disabled state is also shown visually at half alpha; nothing here re-enables it.
     */
    public void disablePlayback() {
        playbackBtn.setEnabled(false);
        playbackBtn.setAlpha(0.5f);
    }


    /**
     * Chooses the audio-on or audio-off icon from the flag, and also clears the favorite button's
     * selected state on every call.
     */
    public void setAudioOn(boolean isAudeioOn) {
        int imageId = isAudeioOn ? R.drawable.livepreview_window_audioon_n : R.drawable.livepreview_window_audiooff_n;
        soundSwitchBtn.setImageResource(imageId);
        setFavoriteSelected(false);

    }

    public void setStreamQuality(boolean isClear) {
        int ImaegId = isClear ? R.drawable.livepreview_window_clear_n : R.drawable.livepreview_window_smooth_n;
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
        // Each branch matches one bound view id; ids with no branch are ignored.
        int id = view.getId();
        if (id == R.id.window_fullscreen) {
            presenter.hideToolbar();

        } else if (id == R.id.lock_btn) {
            presenter.onTalkClick();
        } else if (R.id.talk_btn == id) {
            // Repeated taps in quick succession are dropped here so talk is not started twice; no
            // other button is guarded this way.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            presenter.startTalk();
        } else if (R.id.call_answer_btn == id) {
            presenter.startDoorCall(true);
        } else if (id == R.id.mute_btn) {
            presenter.stopTalkMode();
        } else if (id == R.id.stream_btn) {
            streamChange();
        } else if (R.id.record_btn == id) {
            recordAction(presenter.isCurrentWindowLive());
        } else if (R.id.playback_btn == id) {
            // Passes the name string of the door constant, not a real device id, to the
            // presenter's playback entry.
            playDevice(PlayHelper.PlayDeviceType.door.name());
        } else if (R.id.capture_btn == id) {
            captureAction();
        } else if (R.id.call_hungup_btn == id) {
            // The bar returns to common mode, hiding the call container and posting the list-state
            // event, before the presenter's timers are stopped.
            setMode(Mode.common);
            presenter.stopTimers();
        } else if (id == R.id.talk_favorite) {
            presenter.onFavoriteClick();
        } else if (id == R.id.sound_switch_door) {
            // The argument is ignored by audioChangeAction, which re-reads presenter state after
            // toggling.
            audioChangeAction(presenter.isCurrentWindowPaused());

        } else if (id == R.id.leave_word_btn) {

            presenter.openDeviceDetail();
        }
    }


    /**
     * Repeating the current mode returns early, so the visibility change and the event are sent
     * only on a real change; the first call always proceeds because mode starts null.
     */
    public void setMode(Mode mode) {
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;

        // The flag posted under "bool_param" is true for common and false for call.
        boolean b = true;
        switch (mode) {
            case common:
                callContainer.setVisibility(GONE);
                break;
            case call:
                callContainer.setVisibility(View.VISIBLE);
                b = false;
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", b);
        PlayHelper.postEventWithBundle(PlayerEvent.doorDevListStateAction, bundle);

    }

    public void setRecordSelected(boolean isRecording) {
        recordBtn.setSelected(isRecording);
    }

    /**
     * Toggles audio for no specific window, then sets the icon from isCurrentWindowPaused as read
     * after the toggle.
     */
    private void audioChangeAction(boolean isAudoOn) {
        presenter.toggleAudio(PlayConstants.noWindow);
        setAudioOn(presenter.isCurrentWindowPaused());
    }


    public void setMuteBtnSelected(boolean isSHow) {
        muteBtn.setSelected(isSHow);
    }

    public void setFavoriteSelected(boolean isSelected) {
        favoriteBtn.setSelected(isSelected);
    }

    public void refreshStreamQuality() {
        // The clear icon is shown only when the presenter reports the sub stream type; any other
        // value shows the smooth icon.
        setStreamQuality(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }

    @ClickEvent(type = EventCollectionType.EventType.dm_door_switchStream)
    private void streamChange() {
        // Taps are ignored while nothing is playing.
        if (!presenter.isPlaying()) {
            return;
        }
        int playmode = presenter.getStreamTypeOfCurrent();
        // Flips between the two types: if the current type is mainStreamType, subStreamType is
        // requested, and any other value requests mainStreamType. The icon is then redrawn from
        // the type the presenter reports afterwards, not from the requested value.
        int streamType = playmode == StreamTypeDispatcher.mainStreamType ? StreamTypeDispatcher.subStreamType : StreamTypeDispatcher.mainStreamType;
        presenter.setTalkChannel(streamType);
        setStreamQuality(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
    }

    /**
     * Disabling also clears the selected state, so a disabled mute button never shows as pressed;
     * enabling leaves selection unchanged.
     */
    public void setMuteEnabled(boolean enabled) {
        muteBtn.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        muteBtn.setAlpha(alpha);
        if (!enabled) {
            muteBtn.setSelected(false);
        }

    }

    @ClickEvent(type = EventCollectionType.EventType.dm_door_recording)
    private void recordAction(boolean isRecording) {
        // The isRecording argument is not used; the presenter decides whether to start or stop
        // recording.
        presenter.toggleRecord(PlayConstants.noWindow);

    }

    @ClickEvent(type = EventCollectionType.EventType.dm_door_screenshot)
    private void captureAction() {
        presenter.startAutoSnapshot(PlayConstants.noWindow);
    }


}

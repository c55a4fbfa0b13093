/*
 * Builds the top control bar of the access-control preview from play_access_preview_top_control,
 * with snapshot, stream, sound and fullscreen buttons all routed through one onClick. Each click
 * calls the PushPlayPresenter set through setPresenter, which must happen before any click or
 * refreshState. Stream and sound taps change state in the presenter and then read it back to set
 * their icons, and refreshState does the same read for both. The fullscreen button asks the
 * presenter to hide the toolbar, the counterpart of showToolbar called from the other bar's
 * title-left image.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.common.module.player.R;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.PushPlayPresenter;

public class PlayTopControlView extends BaseView implements View.OnClickListener {
    private ImageView captureButton;

    private ImageView streamButton;

    private ImageView windowFullscreen;

    private ImageView soundSwitch;
    PushPlayPresenter presenter;

    public void setPresenter(PushPlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Re-reads the stream type and paused state from the presenter so both icons match after
     * outside changes.
     */
    public void refreshState() {
        setStreamIcon(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        setSoundIcon(presenter.isCurrentWindowPaused());
    }

    //--------------------------------具体操作
    public void setStreamIcon(boolean isHQ) {
        // true selects the clear drawable, false the smooth one; callers pass true when the
        // current stream is the sub stream.
        int id = isHQ ? R.drawable.livepreview_window_clear_n : R.drawable.livepreview_window_smooth_n;
        streamButton.setImageResource(id);
    }

    public void setSoundSelected(boolean isSoundOn) {
        soundSwitch.setSelected(isSoundOn);
    }

    private void toggleSound() {
        presenter.toggleAudio(PlayConstants.noWindow);
        // The icon comes from isCurrentWindowPaused read after the toggle, not from the previous
        // icon state.
        setSoundIcon(presenter.isCurrentWindowPaused());
    }

    public void setSoundIcon(boolean b) {
        int id = b ? R.drawable.livepreview_window_audioon_n : R.drawable.livepreview_window_audiooff_n;
        soundSwitch.setImageResource(id);
    }


    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (id == R.id.capture_btn) {
            presenter.startAutoSnapshot(PlayConstants.noWindow);
        } else if (R.id.stream_btn == id) {
            // Stream changes are skipped when nothing is playing.
            if (!presenter.isPlaying()) {
                return;
            }
            int current = presenter.getStreamTypeOfCurrent();
            // Example: current main gives dest sub; sub or any other value gives main.
            int dest = (current == StreamTypeDispatcher.mainStreamType) ? StreamTypeDispatcher.subStreamType : StreamTypeDispatcher.mainStreamType;
            presenter.setTalkChannel(dest);
            // Reads the stream type back from the presenter after setTalkChannel rather than
            // trusting dest.
            setStreamIcon(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType);
        } else if(R.id.sound_switch ==id){
            // Rapid repeat taps are discarded so one gesture toggles audio only once.
            if (UIUtils.isFastDoubleClick()) return;
            toggleSound();
        }else if(R.id.window_fullscreen ==id){
            presenter.hideToolbar();
        }
    }



    //--------------------------------构造和布局
    public PlayTopControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * All three constructors end here; every field is bound and wired only after this inflation.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_preview_top_control, this);
        bindViews();
    }

    private void bindViews() {
        captureButton = (ImageView) findViewById(R.id.capture_btn);
        streamButton = (ImageView) findViewById(R.id.stream_btn);
        soundSwitch = (ImageView) findViewById(R.id.sound_switch);
        windowFullscreen = (ImageView) findViewById(R.id.window_fullscreen);
        captureButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        windowFullscreen.setOnClickListener(this);
    }
}

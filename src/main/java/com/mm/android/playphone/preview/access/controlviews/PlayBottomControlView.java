/*
 * Builds the bottom control bar of an access-control live preview: the constructors inflate
 * play_access_bottom_control and bind lock, record, answer and hang-up buttons, all sharing this
 * view as click listener. Clicks are forwarded to the PushPlayPresenter handed in through
 * setPresenter, which must be set before the first tap because onClick uses it unchecked. Mode
 * drives the call container's visibility and, on each real change, posts a doorDevListStateAction
 * event whose boolean is false only in call mode. Outside callers push lock and recording state
 * back in through setLockState, setAccessIsOpen and setRecordSelected.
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

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PushPlayPresenter;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {
    private ImageView lockButton;
    private ImageView recordButton;

    private ImageView callAnswerButton;
    private ImageView callHangupButton;

    private View callContainer;

    /**
     * Starts as null, so the first setMode call with either value passes the equality guard and
     * posts the event.
     */
    Mode mode;
    private PushPlayPresenter presenter;

    public void setPresenter(PushPlayPresenter presenter) {
        this.presenter = presenter;
    }

    public enum Mode {
        common, call,
    }

    /**
     * isLocked picks the open-door drawable, otherwise the closed-door one; canBtnClick separately
     * enables or greys out the button through UIUtils.
     */
    public void setLockState(boolean isLocked, boolean canBtnClick) {
        lockButton.setImageDrawable(isLocked ? getResources().getDrawable(R.drawable.access_livepreview_body_opendoor_n) : getResources().getDrawable(R.drawable.access_livepreview_body_closedoor_n));
        UIUtils.setEnabledWithAlpha(canBtnClick, lockButton);
    }

    public void setRecordSelected(boolean isRecording) {
        recordButton.setSelected(isRecording);
    }

    public void setMode(Mode mode) {
        // Returning early keeps repeated calls with the same mode from posting duplicate events.
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        // Defaults to true so common mode sends true; only call flips it, e.g. setMode(call) shows
        // the container and posts bool_param=false.
        boolean mIsPTZ = true;
        switch (mode) {
            case call:
                callContainer.setVisibility(VISIBLE);
                mIsPTZ = false;
                break;
            case common:
                callContainer.setVisibility(GONE);
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", mIsPTZ);
        PlayHelper.postEventWithBundle(PlayerEvent.doorDevListStateAction, bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_btn) {
            // The button is greyed out right after requesting the door open, so further taps are
            // blocked until setLockState re-enables it.
            presenter.openAccessControl();
            UIUtils.setEnabledWithAlpha(false, lockButton);
        } else if (R.id.call_answer_btn == id) {
            presenter.startTalk(true);
        } else if (R.id.record_btn == id) {
            presenter.toggleRecord(PlayConstants.noWindow);
        } else if (R.id.call_hungup_btn == id) {

            // Switching back to common before stopping playback hides the call container and posts
            // true, even though the presenter is told to stop afterwards.
            setMode(Mode.common);
            presenter.stopPlayback();
        }

    }

    //--------------------------------什么也没做
    public void setMuteBtnSelected(boolean isSelected) {
    }

    public void setAudioEnabled(boolean b) {
    }

    /**
     * Only swaps the icon; unlike setLockState it leaves the button's enabled state as it was.
     */
    public void setAccessIsOpen(boolean b) {
        if (b) {
            lockButton.setImageResource(R.drawable.access_livepreview_body_opendoor_n);
        } else {
            lockButton.setImageResource(R.drawable.access_livepreview_body_closedoor_n);
        }
    }

    //--------------------------------构造和布局
    public PlayBottomControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * Every constructor ends here, so the button fields are filled only after inflation; the
     * layout must contain each id or the listener calls in bindViews fail.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_bottom_control, this);
        bindViews();
    }

    private void bindViews() {
        lockButton = (ImageView) findViewById(R.id.lock_btn);
        recordButton = (ImageView) findViewById(R.id.record_btn);

        callAnswerButton = (ImageView) findViewById(R.id.call_answer_btn);
        callHangupButton = (ImageView) findViewById(R.id.call_hungup_btn);

        lockButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        callAnswerButton.setOnClickListener(this);
        callHangupButton.setOnClickListener(this);

        // The container gets no listener; setMode only toggles its visibility.
        callContainer = findViewById(R.id.call_container);
    }
}

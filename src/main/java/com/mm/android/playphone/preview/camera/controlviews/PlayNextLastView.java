/*
 * A three-button bar for file playback that sends previous, next and play/pause taps to a
 * FilePlayPresenter. It also exposes setters that update the play/pause icon and enable or dim the
 * previous and next buttons. setPresenter must be called before any tap reaches onClick, because
 * onClick uses the presenter without a null check.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;

public class PlayNextLastView extends BaseView {

    private FilePlayPresenter presenter;

    private ImageView playLastBtn;
    private ImageView playNextBtn;
    private ImageView playPauseBtn;

    public PlayNextLastView(@NonNull Context context) {
        super(context);
        inflateView(context);
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_next_last_view, this);
        initViews();
    }

    private void initViews() {
        playLastBtn = findViewById(R.id.play_last);
        playNextBtn = findViewById(R.id.play_next);
        playPauseBtn = findViewById(R.id.play_pause);
        playLastBtn.setOnClickListener(this);
        playNextBtn.setOnClickListener(this);
        playPauseBtn.setOnClickListener(this);
    }

    /**
     * status is compared with the ordinal of STATUS_PLAYING, so callers pass the enum position.
     * Playing shows the pause drawable, and every other status shows the play drawable.
     */
    public void updatePlayState(int status) {
        if (status == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
            playPauseBtn.setImageResource(R.drawable.livepreview_body_pause);
        } else {
            playPauseBtn.setImageResource(R.drawable.livepreview_body_play);
        }
    }

    /**
     * Makes the same icon choice from a boolean: true shows the pause drawable and false shows
     * play.
     */
    public void updatePlayPauseIcon(boolean isPause) {
        if (isPause) {
            playPauseBtn.setImageResource(R.drawable.livepreview_body_pause);
        } else {
            playPauseBtn.setImageResource(R.drawable.livepreview_body_play);
        }
    }

    /**
     * A disabled button is also drawn at half opacity, so the state is visible as well as blocking
     * taps. Enabling it restores full opacity.
     */
    public void setPlayLastEnabled(boolean isEnabled) {
        playLastBtn.setEnabled(isEnabled);
        playLastBtn.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    public void setPlayNextEnabled(boolean isEnabled) {
        playNextBtn.setEnabled(isEnabled);
        playNextBtn.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        // The BaseView handling runs before the dispatch. play_pause always calls resumeAll, and
        // the icon changes only through the two update methods above.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.play_last) {
            presenter.playPrevious();
        } else if (id == R.id.play_next) {
            presenter.playNext();
        } else if (id == R.id.play_pause) {
            presenter.resumeAll();
        }
    }
}

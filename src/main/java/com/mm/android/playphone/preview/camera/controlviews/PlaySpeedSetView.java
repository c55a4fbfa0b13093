/*
 * A playback speed stepper. The fast and slow buttons ask a PlaybackPresenter to change the speed
 * by one step, then rewrite the label from the presenter's value with an X suffix and post
 * playSpeedSetAction. The label is also filled when the presenter is attached and whenever
 * refreshSpeedText is called.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import app.player.event.PlayerEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;

public class PlaySpeedSetView extends BaseView {

    private PlaybackPresenter presenter;

    private ImageView playBackFastBtn;
    private ImageView playBackSlowBtn;
    private TextView speedTextView;

    public PlaySpeedSetView(@NonNull Context context) {
        super(context);
        inflateView(context);
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * The label is filled at once, so presenter must be non-null here. speedTextView already
     * exists because every constructor inflates the layout first. Example: a value of 2 shows as
     * 2X.
     */
    public void setPresenter(PlaybackPresenter presenter) {
        this.presenter = presenter;
        speedTextView.setText(presenter.updateScreenResolution() + "X");
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_speed_set_view, this);
        initViews();
    }

    private void initViews() {
        playBackFastBtn = findViewById(R.id.playBackfast);
        playBackSlowBtn = findViewById(R.id.playBackslow);
        speedTextView = findViewById(R.id.playBackspeedtv);
        playBackFastBtn.setOnClickListener(this);
        playBackSlowBtn.setOnClickListener(this);
    }

    /**
     * Does nothing until both the label and a presenter exist, so it can be called before
     * setPresenter.
     */
    public void refreshSpeedText() {
        if (speedTextView != null && presenter != null) {
            speedTextView.setText(presenter.updateScreenResolution() + "X");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both branches do nothing while presenter is null. Otherwise the speed changes first and
        // the label is read back afterwards, so it shows the presenter's resulting value.
        if  (id == R.id.playBackfast) {
            if (presenter != null) {
                presenter.changePlaySpeed(true);
                speedTextView.setText(presenter.updateScreenResolution()+"X");
                PlayHelper.postEvent(PlayerEvent.playSpeedSetAction);
            }
        } else if (id == R.id.playBackslow) {
            if (presenter != null) {
                presenter.changePlaySpeed(false);
                speedTextView.setText(presenter.updateScreenResolution()+"X");
                PlayHelper.postEvent(PlayerEvent.playSpeedSetAction);
            }
        }
    }
}

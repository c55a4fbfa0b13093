/*
 * Portrait bottom control bar for picture playback: it inflates its layout, binds the seek bar and
 * six image buttons with itself as listener, and turns taps into presenter calls. Seek bar values
 * are seconds counted from the presenter's start time. setTimeRange sets the bar's length and
 * record segments, and updateProgress moves the thumb while it is not pressed. During a drag,
 * onStartTracking shows a time popup at the thumb, onProgressChanged moves and relabels it, and
 * onStopTracking hides it and hands the chosen absolute second to the presenter. setPresenter and
 * setPopWindowParams must run before any tap or drag, since those paths dereference presenter and
 * timePopWindow.
 */
package com.mm.android.playphone.playback.image.controlviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;

import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.DVRSeekBar;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.SeekTimePopWindow;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Locale;

public class PicPBBottomControlView extends BaseView implements View.OnClickListener, DVRSeekBar.SeekBarChangeListener {

    private TextView startTimeText;
    private TextView endTimeText;
    private DVRSeekBar seekBar;

    private ImageView captureButton;

    private ImageView playButton;
    private ImageView zoomOutButton;
    private ImageView zoomInButton;
    private ImageView menuSwitchButton;
    private ImageView menuCloseButton;

    /**
     * Created in setPopWindowParams, then shown, moved and dismissed by the tracking callbacks.
     */
    SeekTimePopWindow timePopWindow;
    /**
     * Screen y of the popup, computed in onStartTracking and reused by every onProgressChanged
     * call of the same drag.
     */
    private int popYOffset = 0;
    /**
     * Zero means the drawable widths have not been read yet; the first drag loads them and also
     * replaces halfTimeWidth's default of 40.
     */
    private int thumbWidth = 0;
    private int halfTimeWidth = 40;
    /**
     * Seek bar's screen x and y, filled by getLocationOnScreen when a drag starts.
     */
    private int seekBarLocation[] = new int[2];

    View anchorView;

    Activity activity;

    PopWindowFactory popWindowFactory;

    PlaybackPicturePresenter presenter;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view; the posted runnables below change views there.
     */
    Handler handler = new Handler();

    public PicPBBottomControlView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // Each branch maps one bound button id to one presenter call; zoom in passes false and
        // zoom out passes true to notifyWindowChanged.
        int i = v.getId();
        if (i == IdRes.playback_menuclose) {
            this.presenter.resetPlayback(false);
        } else if (i == IdRes.menuswitch ) {
            this.presenter.toggleAudio();
        } else if (i == IdRes.playBackPlay ) {
            this.presenter.resumePlayback();
        } else if (i == IdRes.zoomin ) {
            this.presenter.notifyWindowChanged(false);
        } else if (i == IdRes.zoomout ) {
            this.presenter.notifyWindowChanged(true);
        } else if (i == IdRes.menucapture ) {
            this.presenter.takeSnapshot();
        }
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children to it, so bindViews can
        // find them by id right after.
        LayoutInflater.from(context).inflate(LayoutRes.play_playback_pic_control, this);
        this.bindViews();
    }

    private void resetSeekBarViews() {
        // Posted rather than run inline, so the reset reaches the views on the handler's thread
        // even when setTimeRange is called from another thread.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PicPBBottomControlView.this.seekBar.reset();
                PicPBBottomControlView.this.startTimeText.setText("00:00:00");
                PicPBBottomControlView.this.endTimeText.setText("00:00:00");
                PicPBBottomControlView.this.seekBar.invalidate();
            }
        });
    }

    private void bindViews() {
        this.seekBar = (DVRSeekBar) findViewById(IdRes.playBackSeekBar);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.captureButton = (ImageView) findViewById(IdRes.menucapture);
        this.captureButton.setOnClickListener(this);

        this.startTimeText = (TextView) findViewById(IdRes.playBackStartTime);
        this.endTimeText = (TextView) findViewById(IdRes.playBackEndTime);
        this.playButton = (ImageView) findViewById(IdRes.playBackPlay);
        this.playButton.setOnClickListener(this);

        this.zoomInButton = (ImageView) findViewById(IdRes.zoomin);
        this.zoomInButton.setOnClickListener(this);
        this.zoomOutButton = (ImageView) findViewById(IdRes.zoomout);
        this.zoomOutButton.setOnClickListener(this);
        this.menuSwitchButton = (ImageView) findViewById(IdRes.menuswitch);
        this.menuSwitchButton.setOnClickListener(this);
        this.menuCloseButton = (ImageView) findViewById(IdRes.playback_menuclose);
        this.menuCloseButton.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(DVRSeekBar seekbar, float x, float y) {
        if(presenter.getStartTime() != null) {
            int popXOffset = (int)x + this.seekBarLocation[0] - this.halfTimeWidth;
            // Progress is seconds since the start, so adding the start's seconds gives the
            // absolute time shown in the popup.
            long timePos = (long)seekbar.getProgress();
            long realTimePos = TimeUtils.NetTimeToSecode(presenter.getStartTime()) + timePos;
            Time time = new Time(realTimePos);
            this.timePopWindow.setSeekTime(time.toShortString(), popXOffset + this.thumbWidth / 2, this.popYOffset);
        }
    }

    @Override
    public void onStartTracking(DVRSeekBar seekbar, float x, float y) {
        // Without a start time there is no range to seek in, so the bar stops accepting touches.
        if(presenter.getStartTime() == null) {
            this.seekBar.setCanTouch(false);
        } else {
            this.seekBar.setCanTouch(true);
            // Drawable widths are read once and cached; the popup is centred over the thumb by
            // subtracting half of its background width.
            if(this.thumbWidth == 0) {
                halfTimeWidth = getResources().getDrawable(DrawableRes.playback_body_timebg_n).getIntrinsicWidth() / 2;
                thumbWidth = getResources().getDrawable(DrawableRes.playback_body_slider_n).getIntrinsicWidth();
            }
            // The screen position is read again at each drag start, so a bar that has moved
            // between drags is placed correctly; onProgressChanged reuses it.
            seekbar.getLocationOnScreen(this.seekBarLocation);
            int popXOffset = (int)x + this.seekBarLocation[0] - this.halfTimeWidth;
            this.popYOffset = this.seekBarLocation[1] - 26 - this.thumbWidth;
            // 51 = Gravity.TOP | Gravity.LEFT
            this.timePopWindow.showAtLocation(anchorView, 51, popXOffset + this.thumbWidth / 2, this.popYOffset);
            timePopWindow.init(null);
        }
    }

    @Override
    public void onStopTracking(DVRSeekBar seekbar) {
        // Dismissed before the start-time check, so an open popup is closed in both cases.
        this.timePopWindow.dismiss();
        // Example: with progress 900, the start's seconds plus 900 are cast to int and passed to
        // setPlayerSpeed.
        if(presenter.getStartTime() != null) {
            long timePos = (long)seekbar.getProgress();
            long realTimePos = TimeUtils.NetTimeToSecode(presenter.getStartTime()) + timePos;
            this.presenter.setPlayerSpeed((int)realTimePos);
        }
    }

    /**
     * Passes the current presenter field to the factory, so setPresenter should be called first;
     * the returned window is cast to SeekTimePopWindow.
     */
    public void setPopWindowParams(Activity ac, PopWindowFactory factory, View anchorView) {
        this.anchorView = anchorView;
        this.activity = ac;
        this.popWindowFactory = factory;
        this.timePopWindow = (SeekTimePopWindow)this.popWindowFactory.createPopWindow(this.activity, PopWindowFactory.PopWindowType.playback_time, true, presenter);
    }

    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PicPBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setPresenter(PlaybackPicturePresenter presenter) {
        this.presenter = presenter;
    }

    public void setTimeRange(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> recordTimes) {
        // A null start clears the bar and sets both labels to 00:00:00.
        if(startTime == null) {
            resetSeekBarViews();
        } else {
            long startSeconds = TimeUtils.NetTimeToSecode(startTime);
            // Example: 10:00:00 to 10:30:00 gives a maximum of 1800 seconds.
            long totalSeconds = TimeUtils.NetTimeToSecode(endTime) - startSeconds;
            // Labels show only the hour, minute and second fields, and Locale.US keeps the digits
            // ASCII.
            final String startTimeString = String.format(Locale.US, "%02d:%02d:%02d", new Object[]{Long.valueOf(startTime.dwHour), Long.valueOf(startTime.dwMinute), Long.valueOf(startTime.dwSecond)});
            final String endTimeString = String.format(Locale.US, "%02d:%02d:%02d", new Object[]{Long.valueOf(endTime.dwHour), Long.valueOf(endTime.dwMinute), Long.valueOf(endTime.dwSecond)});
            this.seekBar.setMax(totalSeconds);
            ArrayList<ClipRect> clipRects = new ArrayList<>();
            ClipRect mClipRect = new ClipRect(0L, 0L);
            // Each record span becomes a clip rectangle in the same seconds-from-start units; with
            // the start above, 10:05:00 to 10:10:00 maps to 300 to 600. An empty list yields no
            // clips.
            for (Pair<NET_TIME, NET_TIME> recordTime : recordTimes) {
                int s = (int)(TimeUtils.NetTimeToSecode((NET_TIME) recordTime.first) - startSeconds);
                int e = (int)(TimeUtils.NetTimeToSecode((NET_TIME) recordTime.second) - startSeconds);
                mClipRect = new ClipRect(s, e);
                clipRects.add(mClipRect);
            }

            // Max and clips are set on the caller's thread; only the labels and redraw are posted.
            this.seekBar.setClipRects(clipRects);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    PicPBBottomControlView.this.startTimeText.setText(startTimeString);
                    PicPBBottomControlView.this.endTimeText.setText(endTimeString);
                    PicPBBottomControlView.this.seekBar.invalidate();
                }
            });
        }

    }

    public void updateProgress(final NET_TIME posTime) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // A pressed bar is left alone so playback updates do not pull the thumb from under
                // the finger; a missing start time also skips the update.
                if(!PicPBBottomControlView.this.seekBar.isPressed()) {
                    if(presenter.getStartTime() == null) {
                        return;
                    }

                    // Example: posTime 10:15:00 with start 10:00:00 sets progress to 900.
                    PicPBBottomControlView.this.seekBar.setProgress(TimeUtils.NetTimeToSecode(posTime) - TimeUtils.NetTimeToSecode(presenter.getStartTime()));
                }
            }
        });
    }

    /**
     * Runs directly on the caller's thread, with no posting. When forever is false it only rewinds
     * the thumb to zero; when true it also resets the bar and clears both labels.
     */
    public void resetPlayback(boolean forever, boolean isPaused) {
        seekBar.setProgress(0.0F);
        if(forever) {
            this.seekBar.reset();
            this.startTimeText.setText("00:00:00");
            this.endTimeText.setText("00:00:00");
        }

        this.updatePlayIcon(isPaused);
    }

    public void updatePlayIcon(boolean isPaused) {
        if(isPaused) {
            this.playButton.setImageResource(DrawableRes.playback_pause_s);
        } else {
            this.playButton.setImageResource(DrawableRes.playback_play_s);
        }

    }

    /**
     * Draws the close button at half opacity and stops it from taking taps.
     */
    public void disableMenuClose() {
        this.menuCloseButton.setEnabled(false);
        this.menuCloseButton.setAlpha(0.5F);
    }

}

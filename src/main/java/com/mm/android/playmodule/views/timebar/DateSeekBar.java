/*
 * Draws a time window centred on the play position: recordings as bars across the middle third, an
 * optional cut range, and a red line at the centre. Progress and clips share seconds from the
 * start date, turned into pixels by the scale in minutes per width. A drag shifts progress against
 * the finger and reports each step. On release, a drag reports the stop point and winIndex, while
 * a tap without movement reports the current progress.
 */
package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

/**
 * The playback timeline: a day from the start date, of which a span is shown with the play
 * position in the middle. Progress is in seconds from the start date; recordings are drawn as
 * clip rects in the same units. Dragging moves the timeline; lifting the finger seeks.
 */
public class DateSeekBar extends View {

    /**
     * The length of the timeline in seconds: one day.
     */
    public static final int S0 = 24 * 60 * 60;
    /**
     * The same day length, as a float.
     */
    public static final float TIME_SCALE = S0;

    /**
     * Callbacks for a user's drag on the bar.
     */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(DateSeekBar seekBar, float xPosition, float yPosition);

        void onDragProgress(DateSeekBar bar, float xOffCount, float mLastTouchX);

        void onSeekStopped(DateSeekBar bar, long seconds, int winIndex);

        void onSeekProgressChanged(DateSeekBar seekBar, float curProgress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener listener;
    private Date startDate = new Date();
    private ArrayList<ClipRect> clipRects;
    private float progress;
    /**
     * Minutes shown across the width of the bar.
     */
    private float scale = 240f;
    /**
     * -1 marks no cut start or stop; onDraw draws a cut only from a start of 0 or more.
     */
    private float cutStartProgress = -1;
    private float cutStopProgress = -1;
    private int fillColor = Color.rgb(0x4c, 0x9a, 0xe8);
    private boolean canTouch = true;
    private int winIndex;
    private float lastTouchX;
    private boolean dragged;

    public DateSeekBar(Context context) {
        super(context);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        invalidate();
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.clipRects = clipRects;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the play position, kept within the day.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(S0, progress));
        invalidate();
    }

    public void setCutStartProgress(float progress) {
        this.cutStartProgress = progress;
        invalidate();
    }

    public void setCutStopProgress(float progress) {
        this.cutStopProgress = progress;
        invalidate();
    }

    public void setScale(float scale) {
        // Zero or negative scales are ignored, which keeps the seconds-per-pixel rate positive
        // once the bar has width.
        if (scale > 0) {
            this.scale = scale;
            invalidate();
        }
    }

    public void setFillColoe(int color) {
        this.fillColor = color;
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * The time that a progress stands for.
     */
    public Date getDateAt(float progress) {
        // Progress in seconds becomes milliseconds, so 3600.5 is one hour and half a second after
        // the start date.
        return new Date(startDate.getTime() + (long) (progress * 1000));
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Drops the recordings and the cut marks and goes back to the start of the day.
     */
    public void reset() {
        clipRects = null;
        progress = 0;
        cutStartProgress = -1;
        cutStopProgress = -1;
        invalidate();
    }

    private float secondsPerPixel() {
        // Minutes times 60 over width: 240 minutes on a 720 px bar gives 20 seconds per pixel.
        // Before layout the width is 0, and this returns 0.
        return getWidth() > 0 ? scale * 60 / getWidth() : 0;
    }

    private float xOf(float seconds) {
        float perPixel = secondsPerPixel();
        // Progress sits at the centre: with 20 seconds per pixel, a time 600 s after progress
        // lands 30 px right of centre. A zero rate puts every point at 0, so no division by zero
        // happens.
        return perPixel == 0 ? 0 : getWidth() / 2f + (seconds - progress) / perPixel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setColor(fillColor);
        if (clipRects != null) {
            for (ClipRect clip : clipRects) {
                canvas.drawRect(xOf(clip.start), h / 3f, xOf(clip.end), h * 2 / 3f, paint);
            }
        }
        if (cutStartProgress >= 0) {
            // While no stop is set at or after the start (for example, still -1), the cut runs to
            // the play position, so it grows as playback moves.
            float end = cutStopProgress >= cutStartProgress ? cutStopProgress : progress;
            paint.setColor(Color.argb(0x80, 0xff, 0xa5, 0x00));
            canvas.drawRect(xOf(cutStartProgress), 0, xOf(end), h, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            // Returning false lets the event go to other views, so a locked bar neither moves nor
            // reports.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragged = false;
                lastTouchX = event.getX();
                if (listener != null) {
                    listener.onStartTrackingTouch(this, event.getX(), event.getY());
                }
                // Claiming the down event is what makes the later move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                lastTouchX = event.getX();
                if (dx != 0) {
                    dragged = true;
                    // Moving the finger right moves back in time: 15 px right at 20 seconds per
                    // pixel subtracts 300 s, and setProgress keeps the result within the day.
                    setProgress(progress - dx * secondsPerPixel());
                    if (listener != null) {
                        listener.onDragProgress(this, dx, lastTouchX);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    if (dragged) {
                        // Seconds are cut to a whole number, so 3600.9 seeks to 3600.
                        listener.onSeekStopped(this, (long) progress, winIndex);
                    } else {
                        listener.onSeekProgressChanged(this, progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

/*
 * Lets the stock SeekBar measure, size and draw itself as if lying flat along the view's height,
 * then rotates the drawing upright. Touches are handled here rather than by the superclass: the
 * vertical position is mapped to progress, and the listener kept in mListener is told of start,
 * progress and stop. setProgress and each touch update re-run onSizeChanged with the current size.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept as a copy so onTouchEvent can call the listener directly; it is also handed to the
     * superclass.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the superclass lays out its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures with the specs swapped, and the result is swapped back, so a
        // horizontal bar's long side becomes this view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by the height maps the flat drawing's x = 0 to the
        // bottom of the view and x = height to the top, so 0 is drawn at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the swapped-size layout with the current dimensions after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // Start tracking is reported before the first progress change of the gesture.
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setFromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                setFromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                setFromTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            // A cancelled gesture reports the stop without moving the progress.
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setFromTouch(MotionEvent event) {
        int height = getHeight();
        // Before layout the height is 0, and the division below would fail, so the touch is
        // ignored.
        if (height <= 0) {
            return;
        }
        // Y grows downward, so it is subtracted from the maximum; with max 100 and height 400, y =
        // 100 gives 100 - 25 = 75. Touches above the top or below the bottom go past the range and
        // are clamped on the next line.
        int progress = getMax() - (int) (getMax() * event.getY() / height);
        progress = Math.max(0, Math.min(getMax(), progress));
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // The listener is told on every DOWN, MOVE and UP with fromUser true, even when the
        // progress has not changed.
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, true);
        }
    }
}

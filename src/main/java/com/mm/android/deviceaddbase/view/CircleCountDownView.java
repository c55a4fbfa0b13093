/*
 * startCountDown resets secondsLeft and posts tick on a main-thread Handler. Each tick takes one
 * second off, redraws, and posts itself again until zero, when it tells the listener. onDraw turns
 * secondsLeft into the ring's sweep and the label. stopCountDown and detaching remove the pending
 * tick, so no callback arrives afterwards.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over the pairing time (120 s) with the seconds left in its middle. The
 * listener hears when a count starts and when it runs out; stopCountDown ends it silently.
 */
public class CircleCountDownView extends View {

    public interface CountDownListener {
        void onCountDownStart();

        void onCountDownFinished();
    }

    private static final int TOTAL_SECONDS = 120;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int secondsLeft = TOTAL_SECONDS;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            invalidate();
            // At zero the tick is not posted again, so onCountDownFinished is called once per
            // count.
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }
        }
    };

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Starts again from the full time. */
    public void startCountDown() {
        // Removing the pending tick first keeps a restart from running two ticks at once, which
        // would count two seconds each second.
        handler.removeCallbacks(tick);
        secondsLeft = TOTAL_SECONDS;
        invalidate();
        if (listener != null) {
            listener.onCountDownStart();
        }
        handler.postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 120 dp square; resolveSize lets an exact or smaller size from the parent win.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Subtracting the stroke keeps half of it inside each edge: a 300×300 px view with a 12 px
        // stroke gives side 288 and left 6.
        float side = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        ringBounds.set(left, top, left + side, top + side);
        // Starts at twelve o'clock; the sweep is 360 × secondsLeft / 120, so 90 seconds left draws
        // 270 degrees.
        canvas.drawArc(ringBounds, -90, 360f * secondsLeft / TOTAL_SECONDS, false, ringPaint);
        // ascent is negative, so subtracting the mean of ascent and descent centres the text
        // vertically on the view.
        canvas.drawText(secondsLeft + "s", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed view stops ticking, so the listener is not called after the screen drops it.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

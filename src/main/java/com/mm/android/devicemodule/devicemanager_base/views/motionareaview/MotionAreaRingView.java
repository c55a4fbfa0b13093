/*
 * Each entry of states is one sector, taken in the ascending key order that SparseBooleanArray
 * keeps, and a true value is drawn as selected. onDraw and onTouchEvent share the same center at
 * the bottom middle and the same radius, so a tap lands on the sector drawn under it. The view
 * keeps its own copy of the states and hands out copies only.
 */
package com.mm.android.devicemodule.devicemanager_base.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The detection areas of a PIR sensor: a half ring in front of the sensor, cut into one sector
 * per area. A tap on a sector selects or clears that area; the ring's radius follows the
 * sensitivity (0-100 %).
 */
public class MotionAreaRingView extends View {

    /** Told of the areas after each tap. */
    public interface MotionAreaListener {
        void showPirStates(SparseBooleanArray states);
    }

    private static final int SELECTED_COLOR = Color.rgb(0x1e, 0x88, 0xe5);
    private static final int AREA_COLOR = Color.rgb(0xcf, 0xd8, 0xdc);
    private static final int LINE_COLOR = Color.WHITE;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private SparseBooleanArray states = new SparseBooleanArray();
    private int radiusPercent = 100;
    private MotionAreaListener listener;

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3f);
        line.setColor(LINE_COLOR);
    }

    public void setListener(MotionAreaListener listener) {
        this.listener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        this.states = states.clone();
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return states.clone();
    }

    /** The sensitivity, 0-100, as the ring's radius. */
    public void setRadius(int percent) {
        updateProgress(percent);
    }

    public void updateProgress(int percent) {
        // Clamped to 0-100, so 150 becomes 100 and -5 becomes 0.
        radiusPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    private float maxRadius() {
        // The smaller of half the width and the full height, less the stroke so the outline fits:
        // a 600 by 250 view gives 250 - 3 = 247.
        return Math.min(getWidth() / 2f, getHeight()) - line.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = states.size();
        if (count == 0) {
            return;
        }
        // Never below 10 % of the maximum, so sensitivity 0 still draws a radius of 24.7 when the
        // maximum is 247.
        float r = maxRadius() * Math.max(radiusPercent, 10) / 100f;
        float cx = getWidth() / 2f;
        float cy = getHeight();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Arc angles run clockwise from the right, so sector 0 starts on the left; with four areas
        // each sector sweeps 45 degrees.
        float sweep = 180f / count;
        for (int i = 0; i < count; i++) {
            fill.setColor(states.valueAt(i) ? SELECTED_COLOR : AREA_COLOR);
            canvas.drawArc(oval, 180f + i * sweep, sweep, true, fill);
            canvas.drawArc(oval, 180f + i * sweep, sweep, true, line);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, ACTION_DOWN included, so the view keeps receiving the gesture;
        // only the lift toggles an area.
        if (event.getAction() != MotionEvent.ACTION_UP || states.size() == 0) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() - event.getY();
        if (dy < 0 || Math.hypot(dx, dy) > maxRadius() * Math.max(radiusPercent, 10) / 100f) {
            return true;
        }
        // 0 degrees on the left, 180 on the right, as the sectors are drawn.
        double angle = 180 - Math.toDegrees(Math.atan2(dy, dx));
        // With 3 areas each spans 60 degrees, so 130 degrees gives index 2; exactly 180 would give
        // 3, which is clamped to the last sector.
        int index = Math.min(states.size() - 1, (int) (angle / (180.0 / states.size())));
        int key = states.keyAt(index);
        states.put(key, !states.get(key));
        invalidate();
        if (listener != null) {
            listener.showPirStates(getStates());
        }
        return true;
    }
}

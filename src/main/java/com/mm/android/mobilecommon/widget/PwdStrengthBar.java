/*
 * updateBar clamps the level to 0 through 3 and asks for a redraw; onDraw then splits the width
 * into three equal segments separated by 4 dp gaps. The first mLevel segments share one colour
 * chosen by the level, and the remaining ones are light grey. With no size imposed by its parent,
 * the bar measures 120 by 6 dp.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three segments showing a password's strength (0 to 3, as StringHelper.getPwdStrength gives):
 * as many segments are lit as the strength, red for weak, orange for medium, green for strong.
 */
public class PwdStrengthBar extends View {

    private static final int SEGMENTS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel;

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateBar(int level) {
        // Out-of-range levels are clamped, so 5 draws as 3 and -1 draws as 0.
        mLevel = Math.max(0, Math.min(SEGMENTS, level));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (120 * density), widthMeasureSpec),
                resolveSize((int) (6 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 4;
        // Example: width 360 px at density 2 gives gap 8 px, so each segment is (360 - 16) / 3 ≈
        // 114.7 px, and the segments start at 0, 122.7 and 245.3.
        float segment = (getWidth() - gap * (SEGMENTS - 1)) / SEGMENTS;
        // Level 0 also selects green, but no segment is lit at 0, so that colour is never drawn.
        int lit = mLevel == 1 ? Color.RED : mLevel == 2 ? Color.rgb(0xff, 0x99, 0x00) : Color.rgb(0x2e, 0xb8, 0x4b);
        for (int i = 0; i < SEGMENTS; i++) {
            mPaint.setColor(i < mLevel ? lit : Color.LTGRAY);
            float left = i * (segment + gap);
            canvas.drawRect(left, 0, left + segment, getHeight(), mPaint);
        }
    }
}

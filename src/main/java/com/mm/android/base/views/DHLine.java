/*
 * Draws a line along the view's long axis, filling its short axis, in three parts: the padding at
 * each end is drawn in colorStart and the stretch between the paddings in colorEnd. The colors
 * come from the view's styled attributes. The size used for drawing is cached in onSizeChanged.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.direct.gdmssphone.BasePresenter3;

public class DHLine extends View {

    private Paint paint;

    private int colorStart;
    private int colorEnd;

    private int viewWidth;
    private int viewHeight;

    public DHLine(Context context) {
        this(context, null);
    }

    public DHLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try {
            // Indexes 0 and 1 of the BasePresenter3.DHLine attribute set give the end and middle
            // colors, defaulting to #ffffff and #dddddd.
            typedArray = context.obtainStyledAttributes(attrs, BasePresenter3.DHLine, 0, defStyleAttr);
            colorStart = typedArray.getColor(0, Color.parseColor("#ffffff"));
            colorEnd = typedArray.getColor(1, Color.parseColor("#dddddd"));
        } finally {
            if (null != typedArray) {
                typedArray.recycle();
            }
        }

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before onSizeChanged has recorded a non-zero height.
        if (null == paint || 0 == viewHeight) {
            return;
        }

        // Width greater than height means horizontal; a square view is drawn as vertical. Example:
        // a 300x2 view with 16 px side padding gets a 2 px stroke at y = 1, with colorStart over
        // 0..16 and 284..300 and colorEnd over 16..284.
        if (viewWidth > viewHeight) {
            int viewCenterLine = viewHeight / 2;
            paint.setStrokeWidth(viewHeight);

            // 画左端
            paint.setColor(colorStart);
            canvas.drawLine(0, viewCenterLine, getPaddingLeft(), viewCenterLine, paint);

            // 画中间
            paint.setColor(colorEnd);
            canvas.drawLine(getPaddingLeft(), viewCenterLine, viewWidth - getPaddingRight(), viewCenterLine, paint);

            // 画右端
            paint.setColor(colorStart);
            canvas.drawLine(viewWidth - getPaddingRight(), viewCenterLine, viewWidth, viewCenterLine, paint);

        } else {
            int viewCenterLine = viewWidth / 2;
            // Stroke width equals the view width, so each segment fills the view across while the
            // three segments split its height at the top and bottom padding.
            paint.setStrokeWidth(viewWidth);
            // 画上端
            paint.setColor(colorStart);
            canvas.drawLine(viewCenterLine, 0, viewCenterLine, getPaddingTop(), paint);

            // 画中间
            paint.setColor(colorEnd);
            canvas.drawLine(viewCenterLine, getPaddingTop(), viewCenterLine, viewHeight - getPaddingBottom(), paint);

            // 画下端
            paint.setColor(colorStart);
            canvas.drawLine(viewCenterLine, viewHeight - getPaddingBottom(), viewCenterLine, viewHeight, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}

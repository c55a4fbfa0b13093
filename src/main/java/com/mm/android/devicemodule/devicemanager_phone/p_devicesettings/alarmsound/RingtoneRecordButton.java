/*
 * A round record button that draws a filled circle, a blurred halo just outside it and a progress
 * arc around the top of the circle. Its state is the fill color and a progress fraction.
 * setProgress(p) redraws with an arc sweeping 360·p degrees clockwise from twelve o'clock, and
 * turns the fill white once p reaches 1. reset() puts the fill back to red and the arc back to
 * zero. The view always measures itself at a fixed 120dp square.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import app.ids.alt.ColorRes;

public class RingtoneRecordButton extends View {

    private static final Handler handler = new Handler();
    private Paint glowPaint;
    private Paint fillPaint;
    private Paint progressPaint;

    private RectF arcRect = new RectF();

    private float radius;

    private float strokeWidth;

    private int size = 0;

    private float progress = 0f;

    public RingtoneRecordButton(Context context) {
        this(context, null);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        // BlurMaskFilter on glowPaint only takes effect in software rendering, so the layer type
        // is forced for the whole view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 默认半径
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40f, getResources().getDisplayMetrics());

        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5f, getResources().getDisplayMetrics());

        // The 120dp side leaves room around the 40dp fill, the 5dp ring and the 20px blur.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f,
                getResources().getDisplayMetrics());

        fillPaint = new Paint();
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        glowPaint = new Paint();
        glowPaint.setColor(getResources().getColor(ColorRes.color_common_level2_text));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        // An OUTER blur paints only outside the circle's edge, so the glow circle drawn over the
        // fill leaves the fill visible and adds a halo beyond it.
        glowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#33ff1d1d"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void reset() {
        progress = 0;

        // Setting the color alone does not clear the white state set by setProgress; only this
        // call or reset changes it back.
        fillPaint.setColor(Color.RED);

        invalidate();
    }

    public void setWhite() {
        fillPaint.setColor(Color.WHITE);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);

        // 绘制环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + strokeWidth, glowPaint);

        float center = getWidth() / 2f;
        // The stroke is centred on outerRadius, so it covers radius to radius+strokeWidth, just
        // outside the fill; at density 2 that is 80px to 90px around an 85px path.
        float outerRadius = radius + strokeWidth / 2f;

        arcRect.set(center - outerRadius, center - outerRadius,
                center + outerRadius, center + outerRadius);
        // A start of -90° is twelve o'clock; progress 0.25 sweeps 90° clockwise to three o'clock.
        canvas.drawArc(arcRect, -90f, 0f + 360f * progress, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so the parent's constraints never change the size.
        setMeasuredDimension(size, size);
    }

    public void setProgress(float progress) {
        // Values of 1 or more switch the fill to white but are still stored unclamped; only
        // reset() brings back the red fill.
        if(progress >= 1.0f) {
            setWhite();
        }

        this.progress = progress;
        invalidate();
    }

}

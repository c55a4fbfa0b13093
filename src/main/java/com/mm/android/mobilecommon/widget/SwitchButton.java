/*
 * The view is its own click listener: a tap flips mOpened through setOpened, which redraws, and
 * then reports the new state to the listener. onDraw paints a track rounded by half the height,
 * blue when on and light grey when off, with a white knob at the right end when on and at the left
 * end when off.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener which way it went; setOpened changes it
 * without telling.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchButton button);

        void toggleToOff(SwitchButton button);
    }

    /**
     * The paint and rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private OnStateChangedListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Only stores the state and redraws; the listener is not called, so code can set the state
     * without triggering its own callbacks.
     */
    public void setOpened(boolean opened) {
        this.mOpened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped first, so mOpened already holds the new value when choosing
        // toggleToOn or toggleToOff.
        setOpened(!mOpened);
        if (mListener != null) {
            if (mOpened) {
                mListener.toggleToOn(this);
            } else {
                mListener.toggleToOff(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp; resolveSize lets an exact size from the layout win and caps the
        // request at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOpened ? Color.rgb(0x1e, 0x78, 0xe6) : Color.LTGRAY);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob radius is 0.4 of the height, leaving a rim of 0.1 h; for h = 56 px the radius
        // is 22.4 px and the knob centre sits 28 px in from the chosen end.
        float r = h / 2 - h / 10;
        canvas.drawCircle(mOpened ? w - h / 2 : h / 2, h / 2, r, mPaint);
    }
}

// Stand-in for CalendarView's MonthView (com.haibin:calendarview, not served): draws the shown
// month as weeks of day cells through the hooks its subclass fills in: onDrawSelected the
// selection (true to draw the scheme as well), onDrawScheme a scheme, onDrawText the day's text;
// onLoopStart runs before each cell. A click selects the day under it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class MonthView extends BaseView implements View.OnClickListener {
    CalendarView owner;
    private float touchX;
    private float touchY;

    public MonthView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = owner == null ? 6 : owner.monthDays().size() / 7;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        List<Calendar> days = owner.monthDays();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int cx = getPaddingLeft() + (i % 7) * mItemWidth;
            int cy = (i / 7) * mItemHeight;
            onLoopStart(cx, cy);
            boolean selected = day.equals(owner.selected());
            boolean hasScheme = day.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !selected || onDrawSelected(canvas, day, cx, cy, true);
                if (drawScheme) {
                    // When a marked day's scheme colour is 0, the paint keeps whatever colour the
                    // last marked day set, so marks take that colour. The library falls back to
                    // its theme's scheme colour instead.
                    if (day.getSchemeColor() != 0) {
                        mSchemePaint.setColor(day.getSchemeColor());
                    }
                    onDrawScheme(canvas, day, cx, cy);
                }
            } else if (selected) {
                onDrawSelected(canvas, day, cx, cy, false);
            }
            onDrawText(canvas, day, cx, cy, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX() - getPaddingLeft();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (owner == null || mItemWidth == 0) {
            return;
        }
        List<Calendar> days = owner.monthDays();
        int index = (int) (touchY / mItemHeight) * 7 + (int) (touchX / mItemWidth);
        if (touchX >= 0 && touchY >= 0 && touchX < 7 * mItemWidth && index < days.size()) {
            owner.onDayClicked(days.get(index));
        }
    }
}

// Stand-in for CalendarView's MonthView (com.haibin:calendarview, not served): draws the shown
// month as weeks of day cells through the hooks its subclass fills in: a(.., x, y, hasScheme) the
// selection (true to draw the scheme as well), a(.., x, y) a scheme, a(.., x, y, hasScheme,
// isSelected) the day's text; b(x, y) runs before each cell. A click selects the day under it.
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

    protected abstract boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** onLoopStart */
    protected void b(int x, int y) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = owner == null ? 6 : owner.monthDays().size() / 7;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rows * l0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        m0 = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = d.getFontMetrics();
        n0 = l0 / 2f - (metrics.ascent + metrics.descent) / 2f;
        f();
        List<Calendar> days = owner.monthDays();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int cx = getPaddingLeft() + (i % 7) * m0;
            int cy = (i / 7) * l0;
            b(cx, cy);
            boolean selected = day.equals(owner.selected());
            boolean hasScheme = day.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !selected || a(canvas, day, cx, cy, true);
                if (drawScheme) {
                    if (day.getSchemeColor() != 0) {
                        w.setColor(day.getSchemeColor());
                    }
                    a(canvas, day, cx, cy);
                }
            } else if (selected) {
                a(canvas, day, cx, cy, false);
            }
            a(canvas, day, cx, cy, hasScheme, selected);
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
        if (owner == null || m0 == 0) {
            return;
        }
        List<Calendar> days = owner.monthDays();
        int index = (int) (touchY / l0) * 7 + (int) (touchX / m0);
        if (touchX >= 0 && touchY >= 0 && touchX < 7 * m0 && index < days.size()) {
            owner.onDayClicked(days.get(index));
        }
    }
}

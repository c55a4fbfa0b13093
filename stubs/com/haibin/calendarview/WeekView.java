// Stand-in for CalendarView's WeekView (com.haibin:calendarview, not served): draws the week of the
// selected day as one row of cells through the hooks its subclass fills in, as MonthView does
// without the row offset.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void a(Canvas canvas, Calendar calendar, int x);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), l0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        measureCells();
        f();
        List<Calendar> days = owner.selectedWeek();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            int cx = getPaddingLeft() + i * m0;
            boolean selected = day.equals(owner.selected());
            boolean hasScheme = day.hasScheme();
            if (hasScheme) {
                if (!selected || a(canvas, day, cx, true)) {
                    if (day.getSchemeColor() != 0) {
                        w.setColor(day.getSchemeColor());
                    }
                    a(canvas, day, cx);
                }
            } else if (selected) {
                a(canvas, day, cx, false);
            }
            a(canvas, day, cx, hasScheme, selected);
        }
    }

    @Override
    Calendar dayAt(float x, float y) {
        int index = (int) (x / m0);
        return x < 0 || index >= 7 ? null : owner.selectedWeek().get(index);
    }
}

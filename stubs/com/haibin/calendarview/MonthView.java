// Stand-in for CalendarView's MonthView (com.haibin:calendarview, not served): draws the shown
// month as weeks of day cells through the hooks its subclass fills in: a(.., x, y, hasScheme) the
// selection (true to draw the scheme as well), a(.., x, y) a scheme, a(.., x, y, hasScheme,
// isSelected) the day's text; b(x, y) runs before each cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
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
        measureCells();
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
    Calendar dayAt(float x, float y) {
        List<Calendar> days = owner.monthDays();
        int index = (int) (y / l0) * 7 + (int) (x / m0);
        return x < 0 || y < 0 || x >= 7 * m0 || index >= days.size() ? null : days.get(index);
    }
}

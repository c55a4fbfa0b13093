// Stand-in for CalendarView (com.haibin:calendarview, not served): shows one month at a time in a
// MonthView (the class named by the layout's month_view attribute, else a plain one), keeps the
// selected day and the days' marks. scrollToNext() moves to the next month and scrollToCalendar(y,
// m, d) to a day; each month change tells onMonthChange(year, month), and each selection
// onCalendarSelect(day, isClick), selecting the 1st (or today) after a month change as the library
// does. onCalendarOutOfRange(day) hears of days outside the range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only a month grid exists here, with no swiping between months, no week or year view and no
 * animation, unlike the library, whose month pager the user can swipe. The shown month changes
 * only through scrollToNext, scrollToPre, scrollToCalendar or a tap on a neighbouring month's day.
 */
public class CalendarView extends FrameLayout {
    /**
     * The range is fixed to whole years from 1971 to 2055 in this stub. The library lets the range
     * be set, down to the month and day, through layout attributes and setRange.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /** month 1 to 12 */
        void onMonthChange(int year, int month);
    }

    private final MonthView monthView;
    private Map<String, Calendar> schemes = new HashMap<>();
    private int year;
    private int month;
    private Calendar selected;
    private List<Calendar> monthDays;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthView = createMonthView(context, attribute(attrs, "month_view"));
        monthView.owner = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = today();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /** Marks the days of the map's values; the keys are the days' toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<String, Calendar>() : new HashMap<>(schemeDates);
        monthDays = null;
        monthView.invalidate();
    }

    public void scrollToNext() {
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        if (nextYear > MAX_YEAR) {
            return;
        }
        showMonth(nextYear, nextMonth);
        Calendar today = today();
        select(today.getYear() == nextYear && today.getMonth() == nextMonth ? today : day(nextYear, nextMonth, 1), false);
    }

    public void scrollToPre() {
        int preYear = month == 1 ? year - 1 : year;
        int preMonth = month == 1 ? 12 : month - 1;
        if (preYear < MIN_YEAR) {
            return;
        }
        showMonth(preYear, preMonth);
        Calendar today = today();
        select(today.getYear() == preYear && today.getMonth() == preMonth ? today : day(preYear, preMonth, 1), false);
    }

    /** month 1 to 12 */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = day(year, month, day);
        if (year < MIN_YEAR || year > MAX_YEAR) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(target);
            }
            return;
        }
        showMonth(year, month);
        select(target, false);
    }

    void onDayClicked(Calendar day) {
        if (!day.isCurrentMonth()) {
            showMonth(day.getYear(), day.getMonth());
        }
        select(day(day.getYear(), day.getMonth(), day.getDay()), true);
    }

    Calendar selected() {
        return selected;
    }

    /** The shown month's grid: whole weeks from Sunday, the neighbours' days filling the ends. */
    List<Calendar> monthDays() {
        if (monthDays == null) {
            java.util.Calendar cursor = java.util.Calendar.getInstance();
            cursor.clear();
            cursor.set(year, month - 1, 1);
            // Weeks always start on Sunday here, while the library can also start them on Monday
            // or Saturday through its week-start settings.
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1 - cursor.get(java.util.Calendar.DAY_OF_WEEK));
            List<Calendar> days = new ArrayList<>();
            do {
                for (int i = 0; i < 7; i++) {
                    days.add(day(cursor.get(java.util.Calendar.YEAR), cursor.get(java.util.Calendar.MONTH) + 1,
                            cursor.get(java.util.Calendar.DAY_OF_MONTH)));
                    cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
                }
            } while (cursor.get(java.util.Calendar.MONTH) == month - 1);
            monthDays = Collections.unmodifiableList(days);
        }
        return monthDays;
    }

    private void showMonth(int year, int month) {
        boolean changed = year != this.year || month != this.month;
        this.year = year;
        this.month = month;
        monthDays = null;
        monthView.requestLayout();
        monthView.invalidate();
        if (changed && monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        monthView.invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, isClick);
        }
    }

    /** A day as the grid shows it: this month's or not, today or not, with its marks. */
    private Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(year == this.year && month == this.month);
        java.util.Calendar now = java.util.Calendar.getInstance();
        calendar.setCurrentDay(year == now.get(java.util.Calendar.YEAR) && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar marked = schemes.get(calendar.toString());
        if (marked != null) {
            calendar.setSchemeColor(marked.getSchemeColor());
            if (marked.getSchemes() != null) {
                for (Calendar.Scheme scheme : marked.getSchemes()) {
                    calendar.addScheme(scheme);
                }
            }
        }
        return calendar;
    }

    private Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static String attribute(AttributeSet attrs, String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeValue(i);
                }
            }
        }
        return null;
    }

    private static MonthView createMonthView(Context context, String className) {
        if (className != null) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalArgumentException("Cannot use month_view " + className, e);
            }
        }
        return new PlainMonthView(context);
    }

    /** The month view used when the layout names none: a filled selection, a dot for a mark. */
    private static final class PlainMonthView extends MonthView {

        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 6f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}

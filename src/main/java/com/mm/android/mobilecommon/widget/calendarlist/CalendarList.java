package com.mm.android.mobilecommon.widget.calendarlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list of calendar items; a tap on an item is reported with the item view and its resource.
 */
public class CalendarList extends LinearLayout {

    public interface CalendarItemClick {
        void onCalendarItemClick(View v, int resource);
    }

    public CalendarList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

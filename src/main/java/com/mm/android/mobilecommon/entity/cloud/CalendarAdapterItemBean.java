package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day cell of the record calendar; type says how it is drawn (1 has records, 2 has none ...).
 */
public class CalendarAdapterItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Calendar calendar;
    private int type;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

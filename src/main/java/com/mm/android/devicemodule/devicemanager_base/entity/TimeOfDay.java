package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * A time of day (hour, minute, second), as the schedules' sections give it.
 */
public class TimeOfDay implements Serializable {
    private final int hour;
    private final int minute;
    private final int second;

    public TimeOfDay(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Seconds since midnight: 12:00:00 is 43200, 24:00:00 is 86400. */
    public int toSecondOfDay() {
        return hour * 3600 + minute * 60 + second;
    }

    /** Same as toSecondOfDay. */
    public int toSeconds() {
        return toSecondOfDay();
    }
}

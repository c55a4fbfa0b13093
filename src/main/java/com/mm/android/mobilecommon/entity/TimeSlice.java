package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A time rule of a channel: the week day (period) and the begin and end time ("T083000").
 */
public class TimeSlice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String period;
    private String beginTime;
    private String endTime;

    public TimeSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getPeriod() {
        return period;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}

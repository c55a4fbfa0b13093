package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A device's time zone and daylight saving time: area (city) index, time zone id, and the summer
 * time range either by day (beginSumTime/endSumTime) or by week (the Week variants); mode is
 * "day" or "week".
 */
public class SummerTimeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String areaIndex;
    private int timeZone;
    private String mode;
    private String beginSumTime;
    private String endSumTime;
    private String beginWeekSumTime;
    private String endWeekSumTime;

    public String getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(String areaIndex) {
        this.areaIndex = areaIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public String getMode() {
        return mode;
    }

    public String getBeginSumTime() {
        return beginSumTime;
    }

    public void setBeginSumTime(String beginSumTime) {
        this.beginSumTime = beginSumTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public String getBeginWeekSumTime() {
        return beginWeekSumTime;
    }

    public String getEndWeekSumTime() {
        return endWeekSumTime;
    }
}

/*
 * Holds two parallel series of float values keyed by Long for a chart. setMode picks which
 * zero-filled keys initDefaults creates, and putPrimary and putSecondary then overwrite or add
 * points. LinkedHashMap keeps keys in insertion order for the getters.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.dahua.utility.LogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ChartDataSet {
    private int mode = 100;
    private LinkedHashMap<Long, Float> primary = new LinkedHashMap<>();
    private LinkedHashMap<Long, Float> secondary = new LinkedHashMap<>();

    public ChartDataSet() {
    }

    /**
     * Field 5 is DAY_OF_MONTH: setting it to 1 and then rolling back by one wraps to the month's
     * last day without changing the month, so a leap-year February yields 29.
     */
    public static int getDaysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(5, 1);
        calendar.roll(5, -1);
        return calendar.get(5);
    }

    public void putPrimary(Long timestamp, float f) {
        this.primary.put(timestamp, f);
    }

    public void putSecondary(Long timestamp, float f) {
        this.secondary.put(timestamp, f);
    }

    /**
     * Clears both maps first. Mode 100 yields keys 0..23, mode 101 yields 1 through the current
     * month's day count, and any other mode yields 1..12; both maps get identical keys, all at
     * 0.0.
     */
    public void initDefaults() {
        this.primary.clear();
        this.secondary.clear();
        if (100 == this.mode) {
            for (long hour = 0L; hour < 24L; ++hour) {
                this.primary.put(hour, 0.0F);
                this.secondary.put(hour, 0.0F);
            }
        } else {
            if (101 == this.mode) {
                Calendar.getInstance();
                int days = getDaysInMonth();
                LogHelper.d("blue", String.format("current month has %d days", Integer.valueOf(days)), null);

                for (long day = 1L; day <= (long) days; ++day) {
                    this.primary.put(day, 0.0F);
                    this.secondary.put(day, 0.0F);
                }
            } else {
                for (long month = 1L; month <= 12L; ++month) {
                    this.primary.put(month, 0.0F);
                    this.secondary.put(month, 0.0F);
                }
            }
        }

    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public HashMap<Long, Float> getSecondary() {
        return this.secondary;
    }

    public HashMap<Long, Float> getPrimary() {
        return this.primary;
    }
}

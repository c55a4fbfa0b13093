/*
 * Checks TimeUtils conversions against worked values. NET_TIME values are turned into Dates, epoch
 * seconds and Calendars and back. Summer time rules are turned between the picker's English form
 * and the device's numeric form. Months are 1-based throughout, as the asserted texts show.
 */
package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.NET_TIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/**
 * The time conversions that playback, messages and summer time settings rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void netTimeRoundTripsThroughDatesAndSeconds() {
        // A leap day two seconds before midnight, so adding a few seconds crosses the day, the
        // month and February's end at once.
        NET_TIME time = TimeUtils.toNetTime(2024, 2, 29, 23, 59, 58);
        Date date = TimeUtils.NetTimeToData(time);
        assertEquals("2024-02-29 23:59:58", TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm:ss"));
        // NetTimeToSecode must match the Date's epoch milliseconds divided by 1000, so both paths
        // read the fields in the same time zone.
        assertEquals(date.getTime() / 1000, TimeUtils.NetTimeToSecode(time));
        assertEquals(time.toString(), TimeUtils.Date2NetTime(date).toString());
        // 23:59:58 plus 3 seconds is 00:00:01 of the next day, and the day after 29 February 2024
        // is 1 March.
        NET_TIME later = TimeUtils.Calendar2NetTime(TimeUtils.date2Calendar(TimeUtils.addDate(date, Calendar.SECOND, 3)));
        assertEquals("2024-03-01 00:00:01", later.toString());
        assertTrue(TimeUtils.compareNetTime(time, later) < 0);
        // seconds and milliseconds of the same instant give the same text
        assertEquals(TimeUtils.long2String(date.getTime(), "HH:mm:ss"), TimeUtils.long2String(date.getTime() / 1000, "HH:mm:ss"));
        // 3665000 ms is 3665 s, which is 1 h, 1 min and 5 s.
        assertEquals("01:01:05", TimeUtils.change2TotalTime(3665000L));
        // 125000 ms is 125 s, which is 2 min 5 s; there is no hour field in this form.
        assertEquals("02:05", TimeUtils.coverLongTimeToStr(125000L));
    }

    @Test
    public void summerTimeRulesConvertBetweenPickerAndDeviceForms() {
        // In the numeric form, the second Sunday of March becomes month 3, week 2, weekday 0, with
        // seconds appended.
        assertEquals("3-2-0 02:00:00", TimeUtils.changeEngStrToNumStr("Mar 2nd Sun 02:00"));
        // Week 5 reads back as "Last" and weekday 6 as "Sat", and the seconds are dropped.
        assertEquals("Nov Last Sat 23:30", TimeUtils.changeNumStrToEngStr("11-5-6 23:30:00"));
        assertEquals("Mar 2nd Sun 02:00", TimeUtils.changeNumStrToEngStr(TimeUtils.changeEngStrToNumStr("Mar 2nd Sun 02:00")));
        // a day range shorter than an hour is what the screens refuse
        assertEquals(3600000L, TimeUtils.changeDateToUnix("03-01 03:00") - TimeUtils.changeDateToUnix("03-01 02:00"));
    }
}

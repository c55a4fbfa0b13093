package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between the device SDK's NET_TIME, Date, Calendar, epoch values and the text forms
 * that the screens, the cloud requests and the device settings use. Times are local unless a
 * name says otherwise.
 */
public class TimeUtils {
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};
    private static final String[] WEEKDAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /** Epoch values below this are seconds, larger ones milliseconds (10^11 s is the year 5138). */
    private static final long SECONDS_LIMIT = 100000000000L;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static long toMillis(long epoch) {
        return epoch < SECONDS_LIMIT ? epoch * 1000L : epoch;
    }

    // ---- NET_TIME ----

    public static NET_TIME toNetTime(int year, int month, int day, int hour, int minute, int second) {
        NET_TIME time = new NET_TIME();
        time.dwYear = year;
        time.dwMonth = month;
        time.dwDay = day;
        time.dwHour = hour;
        time.dwMinute = minute;
        time.dwSecond = second;
        return time;
    }

    public static NET_TIME Calendar2NetTime(Calendar calendar) {
        return toNetTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public static NET_TIME Date2NetTime(Date date) {
        return Calendar2NetTime(date2Calendar(date));
    }

    /** The time as text in the pattern, e.g. "yyyy-MM-dd HH:mm:ss"; null when it does not parse. */
    public static NET_TIME String2NetTime(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? null : Date2NetTime(date);
    }

    public static Date NetTimeToData(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set((int) time.dwYear, (int) time.dwMonth - 1, (int) time.dwDay,
                (int) time.dwHour, (int) time.dwMinute, (int) time.dwSecond);
        return calendar.getTime();
    }

    public static Date NetTimeToDataEX(NET_TIME time) {
        return NetTimeToData(time);
    }

    /** Epoch seconds of a NET_TIME. */
    public static long NetTimeToSecode(NET_TIME time) {
        return NetTimeToData(time).getTime() / 1000L;
    }

    /** Negative, zero or positive as a is before, at or after b. */
    public static int compareNetTime(NET_TIME a, NET_TIME b) {
        return Long.compare(NetTimeToSecode(a), NetTimeToSecode(b));
    }

    /** A record or light plan section as "HH:mm:ss-HH:mm:ss", the form the time pickers give back. */
    public static String sectionTime2Str(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec);
    }

    public static String TimeSetionToString(CFG_TIME_SECTION section) {
        return sectionTime2Str(section);
    }

    // ---- Date and Calendar ----

    public static Calendar date2Calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar Date2Calendar(Date date) {
        return date2Calendar(date);
    }

    public static String date2String(Date date, String pattern) {
        return format(pattern).format(date);
    }

    public static String Date2String(Date date, String pattern) {
        return date2String(date, pattern);
    }

    /** The date that the text gives in the pattern; null when it does not parse. */
    public static Date stringToDate(String text, String pattern) {
        try {
            return format(pattern).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date string2Date(String text, String pattern) {
        return stringToDate(text, pattern);
    }

    /** The date moved by amount of the Calendar field (Calendar.SECOND, Calendar.DATE, ...). */
    public static Date addDate(Date date, int field, int amount) {
        Calendar calendar = date2Calendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static Date clonDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    /** 00:00:00 of the date's day. */
    public static Date getBeginDate(Date date) {
        Calendar calendar = date2Calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 23:59:59 of the date's day. */
    public static Date getEndDate(Date date) {
        Calendar calendar = date2Calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** yyyymmdd of a calendar's day, so that days compare as numbers. */
    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static int monthKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
    }

    public static boolean isTodayOrAfter(Calendar calendar) {
        return dayKey(calendar) >= dayKey(Calendar.getInstance());
    }

    public static boolean isTodayOrBefore(Calendar calendar) {
        return dayKey(calendar) <= dayKey(Calendar.getInstance());
    }

    public static boolean isBeforeToday(Calendar calendar) {
        return dayKey(calendar) < dayKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrBefore(Calendar calendar) {
        return monthKey(calendar) <= monthKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrLater(Calendar calendar) {
        return monthKey(calendar) >= monthKey(Calendar.getInstance());
    }

    // ---- epoch values and text ----

    /** An epoch time (seconds or milliseconds, see SECONDS_LIMIT) as "yyyy-MM-dd HH:mm:ss". */
    public static String long2String(long epoch) {
        return long2String(epoch, "yyyy-MM-dd HH:mm:ss");
    }

    /** An epoch time (seconds or milliseconds, see SECONDS_LIMIT) in the pattern. */
    public static String long2String(long epoch, String pattern) {
        return format(pattern).format(new Date(toMillis(epoch)));
    }

    /** Epoch milliseconds of a time in the pattern; 0 when it does not parse. */
    public static long changeTimeStrToStamp(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    /** Epoch milliseconds of a client time as changeTimeFormat writes it ("yyyyMMddTHHmmss"). */
    public static long changeTimeStrToStamp(String text) {
        return changeTimeStrToStamp(text, "yyyyMMdd'T'HHmmss");
    }

    /**
     * The current local time through a printf pattern that takes year, month, day, hour, minute
     * and second in that order, e.g. "%04d%02d%02dT%02d%02d%02d".
     */
    public static String changeTimeFormat(String printfPattern) {
        Calendar now = Calendar.getInstance();
        return String.format(Locale.US, printfPattern, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
    }

    /** A time in the pattern as the 14 digits "yyyyMMddHHmmss" that file names use. */
    public static String getConStringByString(String text, String pattern) {
        Date date = stringToDate(text, pattern);
        return date == null ? text.replaceAll("[^0-9]", "") : format("yyyyMMddHHmmss").format(date);
    }

    public static SimpleDateFormat getDateFormatWithUS(String pattern) {
        return format(pattern);
    }

    /** A summer time given as "MM-dd HH:mm" in epoch milliseconds (of 1970, as only the span counts). */
    public static long changeDateToUnix(String text) {
        Date date = stringToDate(text, "MM-dd HH:mm");
        return date == null ? 0L : date.getTime();
    }

    /** The time that a message query asks for: epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getNewRequestTime(long millis) {
        return long2String(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /** Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" time of the cloud; -1 when it does not parse. */
    public static long getResponseTime(String text) {
        Date date = stringToDate(text, "yyyy-MM-dd HH:mm:ss");
        return date == null ? -1L : date.getTime();
    }

    /** Epoch seconds of a "yyyy-MM-dd HH:mm:ss" time of the cloud; 0 when it does not parse. */
    public static long getResponseStamp(String text) {
        Date date = stringToDate(text, "yyyy-MM-dd HH:mm:ss");
        return date == null ? 0L : date.getTime() / 1000L;
    }

    /** Local epoch milliseconds taken back to UTC: less the zone's offset at that time. */
    public static long change2UTC(long millis) {
        return millis - TimeZone.getDefault().getOffset(millis);
    }

    /** The zone's offset from UTC now, in seconds. */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The zone's offset from UTC now, in whole hours. */
    public static int getTimeZone() {
        return getTimeOffset() / 3600;
    }

    /** A length in milliseconds as "HH:mm:ss". */
    public static String change2TotalTime(long millis) {
        long seconds = Math.max(0L, millis / 1000L);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A length in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String coverLongTimeToStr(long millis) {
        long seconds = Math.max(0L, millis / 1000L);
        if (seconds >= 3600) {
            return change2TotalTime(millis);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The day header of a message list: "yyyy-MM-dd" and the weekday's name. */
    public static String getStickyHeader(Context context, long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int[] names = {R.string.message_headdate_sunday, R.string.message_headdate_monday, R.string.message_headdate_tuesday,
                R.string.message_headdate_wednesday, R.string.message_headdate_thursday, R.string.message_headdate_friday,
                R.string.message_headdate_saturday};
        return format("yyyy-MM-dd").format(calendar.getTime()) + " " + context.getString(names[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * A message time: in todayPattern when it is today, in yesterdayPattern when it is yesterday
     * (if one is given), else in otherPattern.
     */
    public static String displayTime(Context context, long millis, String todayPattern, String yesterdayPattern, String otherPattern) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar day = Calendar.getInstance();
        if (dayKey(time) == dayKey(day)) {
            return long2String(millis, todayPattern);
        }
        day.add(Calendar.DATE, -1);
        if (yesterdayPattern != null && dayKey(time) == dayKey(day)) {
            return long2String(millis, yesterdayPattern);
        }
        return long2String(millis, otherPattern);
    }

    // ---- summer time by week ----

    /**
     * A week rule from the picker's form "Mar 2nd Sun 02:00" (month, week of the month 1st..4th or
     * Last, weekday) to the device's form "3-2-0 02:00:00" (month 1-12, week 1-5 with 5 the
     * last, weekday 0 Sunday to 6). Text in neither form comes back unchanged.
     */
    public static String changeEngStrToNumStr(String text) {
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 4) {
            return text;
        }
        int month = indexOf(MONTHS, parts[0]);
        int week = indexOf(WEEKS, parts[1]);
        int weekday = indexOf(WEEKDAYS, parts[2]);
        if (month < 0 || week < 0 || weekday < 0) {
            return text;
        }
        String time = parts[3].split(":").length == 2 ? parts[3] + ":00" : parts[3];
        return (month + 1) + "-" + (week + 1) + "-" + weekday + " " + time;
    }

    /** The device's week rule "3-2-0 02:00:00" in the picker's form "Mar 2nd Sun 02:00". */
    public static String changeNumStrToEngStr(String text) {
        String[] parts = text.trim().split(" ");
        String[] fields = parts[0].split("-");
        if (parts.length != 2 || fields.length != 3) {
            return text;
        }
        try {
            int month = Integer.parseInt(fields[0]);
            int week = Integer.parseInt(fields[1]);
            int weekday = Integer.parseInt(fields[2]);
            String[] hms = parts[1].split(":");
            String time = hms.length >= 2 ? hms[0] + ":" + hms[1] : parts[1];
            return MONTHS[month - 1] + " " + WEEKS[week - 1] + " " + WEEKDAYS[weekday] + " " + time;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return text;
        }
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}

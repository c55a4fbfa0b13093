/*
 * Edits a summer-time period given as start and end strings in "MM-dd HH:mm" form.
 * dispatchIntentData reads both strings, parses them into month, day, hour and minute fields, and
 * shows them. confirm rebuilds dates from those fields and hands them to the view. selectDay
 * switches which of the two rows is expanded and onDateChanged hides a date picker's year column.
 * saveRange accepts a range only when the two times, as converted by TimeUtils, lie more than
 * 3600000 apart.
 */
package app.adddevice.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import device.setup.contract.DatePresenter;
import device.setup.contract.DateTimeView;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DstPresenter<T extends DateTimeView> extends BasePresenter<T>  implements DatePresenter {

    private String fromTime;
    private String toTime;

    public DstPresenter(T view) {
        super(view);
    }

    /**
     * Splits each string at the space, then the date at "-" and the time at ":". For example,
     * "03-10 02:00" gives month 3, day 10, hour 2 and minute 0. A string missing either part
     * throws.
     */
    private void parseTimes(String fromTime, String toTime) {
        String dates[] = fromTime.split(" ");
        String date[] = dates[0].split("-");
        String time[] = dates[1].split(":");
        startMonth = Integer.parseInt(date[0]);
        startDay = Integer.parseInt(date[1]);
        startHour = Integer.parseInt(time[0]);
        startMinute = Integer.parseInt(time[1]);
        dates = toTime.split(" ");
        date = dates[0].split("-");
        time = dates[1].split(":");
        endMonth = Integer.parseInt(date[0]);
        endDay = Integer.parseInt(date[1]);
        endHour = Integer.parseInt(time[0]);
        endMinute = Integer.parseInt(time[1]);
    }

    /**
     * Months are stored 1-based as parsed, and confirm subtracts one for Date.setMonth.
     */
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;

    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMinute;

    /**
     * Both rows start out expanded, so the first tap on either row collapses it.
     */
    private boolean startExpanded = true;
    private boolean endExpanded = true;

    @Override
    public void selectDay(int position) {
        // Position 0 toggles the start row and position 1 the end row. Collapsing one row marks
        // the other expanded, so at most one is collapsed at a time. For example, with both
        // expanded, position 0 sends 0 to showMinute and 8 to showHour and leaves only the start
        // row collapsed.
        if (position == 0) {
            if (startExpanded) {
                mView.get().showMinute(0);
                mView.get().showHour(8);
                startExpanded = false;
                endExpanded = true;
            } else {
                mView.get().showMinute(8);
                startExpanded = true;
            }
        } else if (position == 1) {
            if (endExpanded) {
                mView.get().showMinute(8);
                mView.get().showHour(0);
                endExpanded = false;
                startExpanded = true;
            } else {
                mView.get().showHour(8);
                endExpanded = true;
            }
        }
    }



    @Override
    public void onDateChanged(DatePicker datePicker) {
        Class<?> datePickerClass = null;
        Field field = null;

        datePickerClass = datePicker.getClass();

        try {
            // From API 21 the year view is found through the system id "year" and hidden. If that
            // id or view is missing, field stays null and the method returns at the null check
            // below.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//增加对api 21的支持
              int id = Resources.getSystem().getIdentifier("year", "id", "android");
              if (id != 0) {
                View y = datePicker.findViewById(id);
                if (y != null) {
                  y.setVisibility(View.GONE);
                  return;
                }
              }
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // android 4
                // Older versions reach the year spinner field by reflection. A missing field
                // raises NoSuchFieldException, which is only printed.
                field = datePickerClass.getDeclaredField("mYearSpinner");
            } else {
                field = datePickerClass.getDeclaredField("mYearPicker");
            }
            if (field == null) {
              return;
            }
            field.setAccessible(true);
            View yearSpinner = (View) field.get(datePicker);
            yearSpinner.setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveRange(String startTime, String endTime) {
        // The picker is shown only for an accepted range; a rejected range has already produced a
        // toast in checkTimeGap.
        if (checkTimeGap(startTime, endTime)) {
            mView.get().showPicker();
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Both extras must be present in "MM-dd HH:mm" form, or parseTimes throws. The start is
        // shown with showTime and the end with showDate.
        if (intent != null) {
            fromTime = intent.getStringExtra("from_time");
            toTime = intent.getStringExtra("to_time");
            parseTimes(fromTime, toTime);
            mView.get().showTime(fromTime);
            mView.get().showDate(toTime);
        }
    }

    //系统DST规则
    private boolean checkTimeGap(String fromTime, String toTime) {
        long minTime = TimeUtils.changeDateToUnix(fromTime);
        long maxTime = TimeUtils.changeDateToUnix(toTime);
        // abs makes the order of the two times irrelevant. A gap of exactly 3600000 is still
        // rejected.
        long timeGap = Math.abs(maxTime - minTime);
        if (timeGap <= 3600000) {
            mView.get().showToastInfo(StringRes.cloud_add_device_settings_summertime_rule, 0);
            return false;
        }
        return true;
    }

    @Override
    public void confirm() {
        Calendar c = Calendar.getInstance();
        // Only the year comes from the calendar, and it is passed on to the view. The Date objects
        // take their year from new Date().
        int year = c.get(Calendar.YEAR);
        Date date = new Date();
        // Setting day 1 first stops setMonth from rolling over. On the 31st, setMonth(3) for April
        // would otherwise give May 1; setDate then restores the parsed day.
        date.setDate(1);
        date.setMonth(startMonth - 1);
        date.setDate(startDay);
        date.setHours(startHour);
        date.setMinutes(startMinute);
        // Uses the same pattern as the parsed strings, so the shown text can be parsed again by
        // parseTimes.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

        String time = sdf.format(date);
        mView.get().showTime(time);
        mView.get().updateDateTime(sdf, date, year, startMonth, startDay, startHour, startMinute);


        Date endDate = new Date();
        endDate.setDate(1);
        endDate.setMonth(endMonth - 1);
        endDate.setDate(endDay);
        endDate.setHours(endHour);
        endDate.setMinutes(endMinute);
        final SimpleDateFormat endSdf = new SimpleDateFormat("MM-dd HH:mm");

        String endTime = endSdf.format(endDate);
        mView.get().showDate(endTime);
        mView.get().showDateTime(endSdf, endDate, year, endMonth, endDay, endHour, endMinute);
    }


}

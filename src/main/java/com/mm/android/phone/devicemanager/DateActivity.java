/*
 * Two-step picker for a date and a same-day time range, returned to the caller as int extras. The
 * OK button first switches from the date picker to the two 24-hour time pickers and stores year,
 * month and day. The second press reads both times, rejects a range whose end is not after its
 * start, and finishes with RESULT_OK. When launched with the boolean extra "picture", the start
 * and end pickers are linked so the end stays within ten minutes after the start, and the returned
 * range is clamped to that span.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class DateActivity extends BaseActivity {
    private DatePicker datePicker;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private int year;
    private int month;
    private int day;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private LinearLayout timeLayout;
    private boolean pictureMode;
    private TimePicker.OnTimeChangedListener startTimeListener;
    private TimePicker.OnTimeChangedListener endTimeListener;
    /**
     * Empty listener swapped in while one picker's listener moves the other picker, so that change
     * does not fire back into the first picker's listener.
     */
    private TimePicker.OnTimeChangedListener noopTimeListener;

    /**
     * Pads the string with backspace characters until its UTF-8 encoding reaches 15 bytes; a
     * 9-byte title, for example, gets 6 appended. Strings of 15 bytes or more are returned
     * unchanged, and multi-byte characters count by their byte length.
     */
    private String getPaddedString(int resId) {
        String src = getString(resId);
        try {
            int lack = 15 - src.getBytes("UTF-8").length;
            if (lack <= 0) return src;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lack; i++) {
                sb.append("\b");
            }
            return src + sb;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return src;
        }
    }

    /**
     * Compares hours first, then minutes, and is valid only when the end is strictly later; for
     * example, 10:30 to 10:31 passes, while 10:30 to 10:30 and 11:00 to 10:59 fail.
     */
    private boolean isTimeRangeValid() {
        int hourDiff = endHour - startHour;
        int minuteDiff = endMinute - startMinute;
        if (hourDiff > 0) {
            return true;
        } else if (hourDiff == 0 && minuteDiff > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(3);
        setContentView(R.layout.date_widgets);
        this.pictureMode = getIntent().getBooleanExtra("picture", false);
        getWindow().setFeatureDrawableResource(3, android.R.drawable.ic_dialog_info);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        startTimePicker = (TimePicker) findViewById(R.id.timePicker);
        startTimePicker.setIs24HourView(Boolean.valueOf(true));
        endTimePicker = (TimePicker) findViewById(R.id.timePicker2);
        endTimePicker.setIs24HourView(Boolean.valueOf(true));
        startTimePicker.setFocusable(true);
        startTimePicker.setFocusableInTouchMode(true);
        endTimePicker.setFocusable(true);
        endTimePicker.setFocusableInTouchMode(true);
        this.startTimeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker tp, int hour, int minute) {
                // Despite its name, startTime holds the end picker's time in minutes; ret is the
                // end minus the newly chosen start.
                int startTime = (endTimePicker.getCurrentHour().intValue() * 60) + endTimePicker.getCurrentMinute().intValue();
                int tpTime = (hour * 60) + minute;
                int ret = startTime - tpTime;
                endTimePicker.setOnTimeChangedListener(noopTimeListener);
                // A gap over 10 minutes pulls the end to start plus 10; for example, start 08:00
                // with end 09:00 gives ret 60 and sets the end to 08:10. An end at or before the
                // start is set equal to the start, and a gap of 1 to 10 minutes is left alone.
                if (ret > 10) {
                    tpTime += 10;
                    endTimePicker.setCurrentHour(tpTime / 60);
                    endTimePicker.setCurrentMinute(tpTime % 60);
                } else if (ret <= 0) {
                    endTimePicker.setCurrentHour(hour);
                    endTimePicker.setCurrentMinute(minute);
                }
                endTimePicker.setOnTimeChangedListener(endTimeListener);
            }
        };
        this.endTimeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker tp, int hour, int minute) {
                int endTime = (hour * 60) + minute;
                int ret = endTime - ((startTimePicker.getCurrentHour().intValue() * 60) + startTimePicker.getCurrentMinute().intValue());
                startTimePicker.setOnTimeChangedListener(noopTimeListener);
                // Mirror rule from the end side: a gap over 10 minutes pushes the start to end
                // minus 10, so end 09:00 with start 08:00 gives start 08:50. An end at or before
                // the start moves the start to the end time.
                if (ret > 10) {
                    endTime -= 10;
                    startTimePicker.setCurrentHour(endTime / 60);
                    startTimePicker.setCurrentMinute(endTime % 60);
                } else if (ret <= 0) {
                    startTimePicker.setCurrentHour(hour);
                    startTimePicker.setCurrentMinute(minute);
                }
                startTimePicker.setOnTimeChangedListener(startTimeListener);
            }
        };
        this.noopTimeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
            }
        };
        try {
            Time t = new Time();
            t.setToNow();
            this.endTimePicker.setCurrentHour(t.hour);
            // Outside picture mode the start hour is one below the end hour, and neither picker's
            // minutes are set here.
            this.startTimePicker.setCurrentHour(t.hour - 1);
            if (this.pictureMode) {
                // 60000 plus 540000 ms is 600000 ms, ten minutes, so in picture mode the start
                // begins ten minutes before now.
                t.set((t.toMillis(true) - 60000) - 540000);
                this.startTimePicker.setCurrentHour(t.hour);
                this.startTimePicker.setCurrentMinute(t.minute);
            }
            // The linking listeners are attached only in picture mode and only after the initial
            // times are set, so those setup calls do not trigger them.
            if (this.pictureMode) {
                this.startTimePicker.setOnTimeChangedListener(this.startTimeListener);
                this.endTimePicker.setOnTimeChangedListener(this.endTimeListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Button okButton = (Button) findViewById(R.id.date_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both steps; whether the date picker is visible tells which
                // step is active.
                if (datePicker.getVisibility() == View.VISIBLE) {
                    datePicker.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    year = datePicker.getYear();
                    // DatePicker months are zero-based, so one is added; March comes back as 2 and
                    // is stored as 3.
                    month = datePicker.getMonth() + 1;
                    day = datePicker.getDayOfMonth();
                    setTitle(getPaddedString(com.mm.android.mobilecommon.R.string.pb_pick_time));
                } else {
                    startTimePicker.clearFocus();
                    endTimePicker.clearFocus();
                    startTimePicker.invalidate();
                    endTimePicker.invalidate();
                    startHour = startTimePicker.getCurrentHour().intValue();
                    startMinute = startTimePicker.getCurrentMinute().intValue();
                    endHour = endTimePicker.getCurrentHour().intValue();
                    endMinute = endTimePicker.getCurrentMinute().intValue();
                    if (isTimeRangeValid()) {
                        if (pictureMode) {
                            // Picture mode also clamps the result: the end becomes start plus 10
                            // minutes when the range is longer, so 08:00 to 08:30 is returned as
                            // 08:00 to 08:10.
                            int startTime = (startHour * 60) + startMinute;
                            if (((endHour * 60) + endMinute) - startTime > 10) {
                                startTime += 10;
                                endHour = startTime / 60;
                                endMinute = startTime % 60;
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("year", year);
                        intent.putExtra("month", month);
                        intent.putExtra("day", day);
                        intent.putExtra("startHour", startHour);
                        intent.putExtra("startMinute", startMinute);
                        intent.putExtra("endHour", endHour);
                        intent.putExtra("endMinute", endMinute);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(com.mm.android.mobilecommon.R.string.pb_time_restrict, 0);
                        // An invalid range returns early, leaving the time pickers shown and
                        // skipping the keyboard hide below.
                        return;
                    }
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        ((Button) findViewById(R.id.date_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}

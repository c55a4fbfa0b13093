/*
 * Edits one time range within a day using two 24-hour TimePickers and returns it with the caller's
 * slot index. The range arrives in the "time" extra as start and end separated by "-", each in
 * "hours:minutes..." form. It is returned only when the end is later than the start, formatted as
 * "HH:MM:00-HH:MM:59". initViews must run before parseTimeExtra because parsing writes straight
 * into the pickers. The four init hooks from BaseMvpActivity are left empty, and all setup happens
 * in onCreate.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

public class DateSettingActivity extends BaseMvpActivity {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int index;
    private TimePicker startPicker;
    private TimePicker endPicker;

    /**
     * Compares hours first, then minutes. For example, 08:30 to 08:45 gives h = 0 and m = 15,
     * which is true; equal times are false; a range that crosses midnight, such as 22:00 to 02:00,
     * is false.
     */
    private boolean isEndAfterStart() {
        int startTh = startHour;
        int startTm = startMinute;
        int endTh = endHour;
        int endTm = endMinute;

        int h = endTh - startTh;
        int m = endTm - startTm;

        return (h > 0 || (h == 0 && m > 0));
    }

    private void parseTimeExtra() {
        try {
            index = getIntent().getIntExtra("index", 0);
            String time = getIntent().getStringExtra("time");
            // For example, "08:00:00-17:30:59" gives start 8:00 and end 17:30, and seconds are
            // ignored. Any parse error is caught and printed, leaving the pickers at their
            // defaults.
            String[] startAndEnd = time.split("-");
            String[] startStr = startAndEnd[0].split(":");
            String[] endStr = startAndEnd[1].split(":");

            startHour = Integer.valueOf(startStr[0]);
            startMinute = Integer.valueOf(startStr[1]);
            endHour = Integer.valueOf(endStr[0]);
            endMinute = Integer.valueOf(endStr[1]);

            startPicker.setCurrentHour(startHour);
            startPicker.setCurrentMinute(startMinute);
            endPicker.setCurrentHour(endHour);
            endPicker.setCurrentMinute(endMinute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.remote_detect_time);

        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        startPicker = (TimePicker) findViewById(IdRes.timePicker);
        startPicker.setIs24HourView(true);

        endPicker = (TimePicker) findViewById(IdRes.timePicker2);
        endPicker.setIs24HourView(true);

        Button okBtn = (Button) findViewById(IdRes.date_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking focus away from the pickers commits a value still being typed into one of
                // their fields before the values are read.
                startPicker.clearFocus();
                endPicker.clearFocus();
                startPicker.invalidate();
                endPicker.invalidate();

                startHour = startPicker.getCurrentHour();
                startMinute = startPicker.getCurrentMinute();
                endHour = endPicker.getCurrentHour();
                endMinute = endPicker.getCurrentMinute();

                if (!isEndAfterStart()) {
                    // An invalid range shows a toast and keeps the screen open, so nothing is
                    // returned.
                    showToastInfo(StringRes.pb_time_restrict, 0);
                } else {
                    Intent result = new Intent();

                    // Locale.US keeps the digits ASCII. End seconds are fixed at 59 so the whole
                    // last minute is included; for example, 8:00 to 17:30 gives
                    // "08:00:00-17:30:59".
                    String start = String.format(Locale.US, "%02d:%02d:00", startHour, startMinute);
                    String end = String.format(Locale.US, "%02d:%02d:59", endHour, endMinute);
                    String value = start + "-" + end;
                    result.putExtra("index", index);
                    result.putExtra("time", value);
                    setResult(RESULT_OK, result);

                    finishActivity();
                }
            }
        });

    }

    private void logPageEnter() {
        ProviderHub.getMainProvider().onPageEnter();

    }

    private void finishActivity() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page-enter event is reported before super.onCreate runs.
        logPageEnter();
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.device_module_date_setting);
        initViews();
        parseTimeExtra();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }
}

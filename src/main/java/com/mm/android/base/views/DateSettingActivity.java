/*
 * Lets the user pick a daily start and end time on two 24-hour pickers and returns them as a
 * time-range string. The range and a row index arrive as the "time" and "index" extras. On OK the
 * pickers are read, and a range whose end is not after its start is rejected with a toast.
 * Otherwise the index and the formatted range are set as the result and the activity finishes.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.util.AppUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Locale;

public class DateSettingActivity extends BaseActivity {

    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private int index;

    /**
     * End must be strictly later than start, compared by hours and then minutes. 08:30 to 08:31
     * passes; 08:30 to 08:30 and 09:00 to 08:59 fail.
     */
    private boolean isTimeRangeValid() {
        int hourDiff = endHour - startHour;
        int minuteDiff = endMinute - startMinute;
        return  (hourDiff > 0 || (hourDiff == 0 && minuteDiff > 0));
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        textView.setText(R.string.remote_detect_time);
        ImageView backButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        startTimePicker = (TimePicker) findViewById(com.mm.android.FrontlineWatcher.R.id.timePicker);
        startTimePicker.setIs24HourView(true);
        endTimePicker = (TimePicker) findViewById(com.mm.android.FrontlineWatcher.R.id.timePicker2);
        endTimePicker.setIs24HourView(true);

        Button ok = (Button) findViewById(com.mm.android.FrontlineWatcher.R.id.date_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimePicker.clearFocus();
                endTimePicker.clearFocus();
                startTimePicker.invalidate();
                endTimePicker.invalidate();

                startHour = startTimePicker.getCurrentHour();
                startMinute = startTimePicker.getCurrentMinute();
                endHour = endTimePicker.getCurrentHour();
                endMinute = endTimePicker.getCurrentMinute();

                // On rejection the activity stays open with the pickers unchanged, so the user can
                // correct the range.
                if (!isTimeRangeValid()) {
                    showToast(R.string.pb_time_restrict, Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                // Seconds are fixed to :00 at the start and :59 at the end, so 8:30 to 17:45
                // becomes "08:30:00-17:45:59".
                String timeStamp = String.format(Locale.US, "%02d:%02d:00-%02d:%02d:59", startHour, startMinute,
                        endHour, endMinute);
                intent.putExtra("index", index);
                intent.putExtra("time", timeStamp);
                setResult(RESULT_OK, intent);
                closeActivity();
            }
        });
    }

    private void initStatusBar() {
        AppUtils.initStorage(this);
    }

    /**
     * Expects "time" as start-end with colon-separated fields, as in "08:30:00-17:45:59", which
     * gives 8, 30, 17 and 45; seconds are ignored. A missing or malformed value throws inside the
     * try, leaving the pickers unchanged from that point on and keeping the index already read.
     */
    private void initData() {
        try {
            index = getIntent().getIntExtra("index", 0);
            String timeRange = getIntent().getStringExtra("time");
            String[] ranges = timeRange.split("-");
            String[] startRange = ranges[0].split(":");
            String[] endRange = ranges[1].split(":");
            startHour = Integer.valueOf(startRange[0]);
            startMinute = Integer.valueOf(startRange[1]);
            endHour = Integer.valueOf(endRange[0]);
            endMinute = Integer.valueOf(endRange[1]);
            startTimePicker.setCurrentHour(startHour);
            startTimePicker.setCurrentMinute(startMinute);

            endTimePicker.setCurrentHour(endHour);
            endTimePicker.setCurrentMinute(endMinute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.date_setting);
        // initViews must come before initData, because initData writes the parsed times into the
        // pickers that initViews looks up.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

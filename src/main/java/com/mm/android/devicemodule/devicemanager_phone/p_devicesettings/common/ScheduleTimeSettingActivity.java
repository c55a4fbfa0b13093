/*
 * Edits one period with two 24-hour time pickers and, optionally, a set of days to repeat it on,
 * then reports it to ScheduleTimeListActivity through EventBus. The launch bundle tells it whether
 * this is a new item or which item to edit, and which day is selected. The repeat row opens
 * WeekdayChooseActivity, whose result fills selectedWeekdays. Save reads the pickers, checks that
 * the end comes after the start, formats "HH:mm - HH:mm", posts an add or an update event and
 * closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import app.common.module.device.schedule.event.WeekTimeAddEvent;
import app.common.module.device.schedule.event.WeekTimeUpdateEvent;
import app.common.module.device.schedule.util.WeekUtils;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ScheduleTimeSettingActivity extends BaseActivity {
    private CommonTitle titleBar;
    private TimePicker startPicker;
    private TimePicker endPicker;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private View repeatView;
    private TextView repeatWeekText;
    private int position;
    /**
     * Extra days picked in WeekdayChooseActivity, as day indexes. Null or empty means the period
     * applies only to weekPosition.
     */
    private ArrayList<Integer> selectedWeekdays;
    private HashMap<String, ArrayList<DetectWeekTimeBean>> timeMap;
    /**
     * True only when the bundle has "add_new_item" set to true; it chooses WeekTimeAddEvent over
     * WeekTimeUpdateEvent when saving.
     */
    private boolean addingNew;
    private int weekPosition;

    private void initTitle() {
        this.titleBar.setTitleLeft(DrawableRes.mobile_common_title_back);
        this.titleBar.setTitleTextCenter(StringRes.detect_time_title);
        this.titleBar.setTitleRight(StringRes.common_save);
        this.titleBar.setTextColorRight(ColorRes.mobile_common_title_right_btn_color_selector);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        ScheduleTimeSettingActivity.this.finish();
                        break;
                    case 2:
                        ScheduleTimeSettingActivity.this.saveTime();
                        break;
                }
            }
        });
    }

    private void saveTime() {
        // Focus is cleared before reading, so a value still being typed into a picker is taken in
        // first.
        this.startPicker.clearFocus();
        this.endPicker.clearFocus();
        this.startPicker.invalidate();
        this.endPicker.invalidate();
        this.startHour = this.startPicker.getCurrentHour();
        this.startMinute = this.startPicker.getCurrentMinute();
        this.endHour = this.endPicker.getCurrentHour();
        this.endMinute = this.endPicker.getCurrentMinute();
        // An invalid range shows a hint and keeps the screen open, with nothing posted.
        if (!isValidRange()) {
            showToast(StringRes.pb_time_restrict, 0);
            return;
        }
        // Locale.US keeps ASCII digits, so the list screen can split this text on " - " and ":"
        // again. For example, 9:05 to 17:30 gives "09:05 - 17:30".
        String timeRange = String.format(Locale.US, "%02d:%02d - %02d:%02d", Integer.valueOf(this.startHour), Integer.valueOf(this.startMinute), Integer.valueOf(this.endHour), Integer.valueOf(this.endMinute));
        if (this.addingNew) {
            EventBus.getDefault().post(new WeekTimeAddEvent(this.weekPosition, timeRange, this.selectedWeekdays));
        } else {
            EventBus.getDefault().post(new WeekTimeUpdateEvent(this.position, timeRange, this.selectedWeekdays));
        }
        finish();
    }

    // The end time has to be later than the start time.
    private boolean isValidRange() {
        // The end must be strictly later: 09:30–10:00 passes through the hour check, 09:30–09:45
        // passes through the minute check, and 09:30–09:30 or any earlier end fails.
        int hourDiff = this.endHour - this.startHour;
        int minuteDiff = this.endMinute - this.startMinute;
        if (hourDiff > 0) {
            return true;
        }
        if (hourDiff != 0 || minuteDiff <= 0) {
            return false;
        }
        return true;
    }

    private void parseTimeRange(String timeRange) {
        // Expects "HH:mm - HH:mm", for example "08:30 - 17:45" gives start 8:30 and end 17:45.
        // Text in any other shape throws while splitting or parsing.
        String[] split = timeRange.split(" - ");
        String[] startParts = split[0].split(":");
        String[] endParts = split[1].split(":");
        this.startHour = Integer.valueOf(startParts[0]).intValue();
        this.startMinute = Integer.valueOf(startParts[1]).intValue();
        this.endHour = Integer.valueOf(endParts[0]).intValue();
        this.endMinute = Integer.valueOf(endParts[1]).intValue();
        // The pickers must already be found, so initView has to run before initData calls this.
        this.startPicker.setCurrentHour(this.startHour);
        this.startPicker.setCurrentMinute(this.startMinute);
        this.endPicker.setCurrentHour(this.endHour);
        this.endPicker.setCurrentMinute(this.endMinute);
    }

    private void bindEvent() {
        this.repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the full map and a limit of 6, with the flags WeekdayChooseActivity reads
                // to check days against that limit.
                Intent intent = new Intent();
                intent.setClass(ScheduleTimeSettingActivity.this, WeekdayChooseActivity.class);
                intent.putExtra("all_detect_time_map", ScheduleTimeSettingActivity.this.timeMap);
                intent.putExtra("judge_less_than_max_num", true);
                intent.putExtra("more_type_keep_week", true);
                intent.putExtra("max_num", 6);
                // With no days chosen yet, only the current day index goes as "index" with type 3.
                // Otherwise the earlier choice goes as "usefulDays" with type 2.
                if (ScheduleTimeSettingActivity.this.selectedWeekdays == null || ScheduleTimeSettingActivity.this.selectedWeekdays.size() <= 0) {
                    intent.putExtra("index", ScheduleTimeSettingActivity.this.weekPosition);
                    intent.putExtra("type", 3);
                } else {
                    intent.putIntegerArrayListExtra("usefulDays", ScheduleTimeSettingActivity.this.selectedWeekdays);
                    intent.putExtra("currentWeek", ScheduleTimeSettingActivity.this.weekPosition);
                    intent.putExtra("type", 2);
                }
                ScheduleTimeSettingActivity.this.goToActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Every key is optional; a missing "Position" or "week_position" leaves that field at 0, and a
     * missing "time" leaves the pickers as they were.
     */
    private void initData() {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("time")) {
            String time = bundle.getString("time");
            if (StringUtils.notNullNorEmpty(time)) {
                parseTimeRange(time);
            }
        }
        if (bundle != null && bundle.containsKey("all_detect_time_map")) {
            this.timeMap = (HashMap) bundle.getSerializable("all_detect_time_map");
        }
        if (bundle != null && bundle.containsKey("add_new_item")) {
            this.addingNew = bundle.getBoolean("add_new_item");
        }
        if (bundle != null && bundle.containsKey("Position")) {
            this.position = bundle.getInt("Position");
        }
        if (bundle != null && bundle.containsKey("week_position")) {
            this.weekPosition = bundle.getInt("week_position");
            // The repeat label starts as the name of the selected day.
            this.repeatWeekText.setText(WeekUtils.getWeekName(this, this.weekPosition));
        }
    }

    private void initView() {
        this.titleBar = (CommonTitle) findViewById(IdRes.title);
        initTitle();
        this.repeatWeekText = (TextView) findViewById(IdRes.tv_repeat_week);
        this.repeatView = findViewById(IdRes.rl_reset);
        this.startPicker = (TimePicker) findViewById(IdRes.timePicker);
        this.startPicker.setIs24HourView(true);
        this.endPicker = (TimePicker) findViewById(IdRes.timePicker2);
        this.endPicker.setIs24HourView(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 101 is the request code used by the repeat row.
        if (resultCode == RESULT_OK && intent != null && requestCode == 101) {
            // Only results for request 101 that return RESULT_OK count. An empty or missing list
            // is stored but leaves the label as it was.
            this.selectedWeekdays = intent.getIntegerArrayListExtra("usefulDays");
            if (this.selectedWeekdays != null && this.selectedWeekdays.size() > 0) {
                // Joins day names with single spaces and no trailing space, for example indexes
                // [1, 3] give the names of those two days separated by one space.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < this.selectedWeekdays.size(); i++) {
                    String weekCN = WeekUtils.getWeekName(this, this.selectedWeekdays.get(i).intValue());
                    if (i == this.selectedWeekdays.size() - 1) {
                        sb.append(weekCN);
                    } else {
                        sb.append(weekCN + " ");
                    }
                }
                this.repeatWeekText.setText(sb.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_schedule_detect_time_setting);
        initView();
        bindEvent();
        initData();
    }
}

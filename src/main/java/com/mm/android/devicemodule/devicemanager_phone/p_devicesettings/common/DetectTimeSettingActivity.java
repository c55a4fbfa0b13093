/*
 * Lets the user choose the start and end of one detection section with two 24-hour time pickers.
 * It checks that the end is after the start and sends the result on EventBus as a
 * WeekTimeUpdateEvent carrying the section position and an "HH:MM - HH:MM" string, then closes.
 * Initial values come from the bundle keys "time" (same format) and "Position". initView must run
 * before initData because applyTime writes into the pickers.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.widget.TimePicker;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.lib.module.device.logic.event.WeekTimeUpdateEvent;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description:设置移动侦测时间
 */

@Deprecated
public class DetectTimeSettingActivity extends BaseActivity {

    private CommonTitle titleBar;
    private TimePicker startPicker, endPicker;

    /**
     * position stays 0 when the bundle has no "Position" key, and it is echoed back unchanged in
     * the event.
     */
    private int startHour, startMinute, endHour, endMinute, position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_detect_time_setting);
        initView();
        bindEvent();
        initData();
    }


    private void bindEvent() {

    }

    private void initData() {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("time")) {
            String time = bundle.getString("time");
            if (StringUtils.notNullNorEmpty(time))
                applyTime(time);
        }
        if (bundle != null && bundle.containsKey("Position")) {
            position = bundle.getInt("Position");
        }
    }

    /**
     * Splits on " - " with its spaces, then on ":". For example "08:05 - 17:30" gives start 8:05
     * and end 17:30. Only hours and minutes are expected.
     */
    private void applyTime(String time) {
        String[] tStart = time.split(" - ");
        String[] startParts = tStart[0].split(":");
        String[] endParts = tStart[1].split(":");
        startHour = Integer.valueOf(startParts[0]);
        startMinute = Integer.valueOf(startParts[1]);
        endHour = Integer.valueOf(endParts[0]);
        endMinute = Integer.valueOf(endParts[1]);
        startPicker.setCurrentHour(startHour);
        startPicker.setCurrentMinute(startMinute);
        endPicker.setCurrentHour(endHour);
        endPicker.setCurrentMinute(endMinute);
    }


    private void initView() {
        titleBar = (CommonTitle) findViewById(IdRes.title);
        initTitleBar();
        startPicker = (TimePicker) findViewById(IdRes.timePicker);
        startPicker.setIs24HourView(true);
        endPicker = (TimePicker) findViewById(IdRes.timePicker2);
        endPicker.setIs24HourView(true);
    }

    private void initTitleBar() {
        titleBar.setTitleLeft(DrawableRes.mobile_common_title_back);
        titleBar.setTitleTextCenter(StringRes.detect_time_title);
        titleBar.setTitleRight(StringRes.common_save);
        titleBar.setTextColorRight(ColorRes.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Index 0 is the left back icon and closes without posting anything; index 2 is
                // the right "save" text.
                switch (position) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        saveTime();
                        // 这边保存相关设置
                        break;
                }
            }
        });
    }

    private void saveTime() {
        // Focus is cleared so that any edit in progress in a picker's input field ends before its
        // value is read back.
        startPicker.clearFocus();
        endPicker.clearFocus();
        startPicker.invalidate();
        endPicker.invalidate();
        startHour = startPicker.getCurrentHour();
        startMinute = startPicker.getCurrentMinute();
        endHour = endPicker.getCurrentHour();
        endMinute = endPicker.getCurrentMinute();
        if (!isTimeRangeValid()) {
            showToast(StringRes.pb_time_restrict, 0);
            return;
        }
        // Locale.US keeps the digits ASCII and zero-padded, matching what applyTime parses. For
        // example 9:05 to 18:00 becomes "09:05 - 18:00".
        String time = String.format(Locale.US, "%02d:%02d - %02d:%02d"
                , startHour, startMinute, endHour, endMinute);
        EventBus.getDefault().post(new WeekTimeUpdateEvent(position, time));
        finish();
    }

    /**
     * Compares hours first and minutes only when the hours are equal. 10:50 to 11:10 passes (hour
     * difference 1). 10:30 to 10:30 fails, and any end earlier than the start fails, so ranges
     * crossing midnight are rejected.
     */
    private boolean isTimeRangeValid() {
        int hour = endHour - startHour;
        int minute = endMinute - startMinute;
        return (hour > 0) || (hour == 0 && minute > 0);
    }

}

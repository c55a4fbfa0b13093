/*
 * Edits a summer-time period as a start and an end date-time, each with its own date picker and
 * 24-hour time picker. DstPresenter reads the launch intent, is handed both date pickers, and then
 * has confirm called on it. updateDateTime sets up the start pickers and showDateTime the end
 * pickers. Their listeners write formatted strings into the two text views. The save button passes
 * both texts to saveRange, and showPicker returns them under beginSumTime and endSumTime.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import device.setup.contract.DatePresenter;
import device.setup.contract.DateTimeView;
import app.adddevice.presenter.DstPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeZoneSumTimeActivity<T extends DatePresenter> extends BaseMvpActivity<T> implements DateTimeView, View.OnClickListener {

    private TextView fromDateText;
    private TextView toDateText;

    private RelativeLayout fromLayout;
    private RelativeLayout toLayout;

    private LinearLayout fromDateTimeLayout;
    private LinearLayout toDateTimeLayout;

    private DatePicker fromDatePicker;
    private TimePicker fromTimePicker;
    private DatePicker toDatePicker;
    private TimePicker toTimePicker;

    @Override
    protected void initData() {

        // The order matters: the presenter gets the intent first, then the pickers, and only then
        // confirm.
        mPresenter.dispatchIntentData(getIntent());
        initPickers();
        mPresenter.confirm();

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_settings_summer_time_phone);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DstPresenter<>(this);
    }

    @Override
    protected void initView() {

        fromDateText = (TextView) findViewById(IdRes.summer_time_from_date);
        toDateText = (TextView) findViewById(IdRes.summer_time_to_date);

        ((TextView) findViewById(IdRes.title_center)).setText(StringRes.cloud_add_device_summer_time);

        ImageView backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_btn_back);

        ImageView confirm = (ImageView) findViewById(IdRes.title_right_image);
        confirm.setBackgroundResource(DrawableRes.title_save_btn);
        confirm.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        confirm.setOnClickListener(this);

        fromLayout = (RelativeLayout) findViewById(IdRes.summer_time_from_layout);//开始配置
        fromLayout.setOnClickListener(this);

        toLayout = (RelativeLayout) findViewById(IdRes.summer_time_to_layout);//结束配置
        toLayout.setOnClickListener(this);

        fromDateTimeLayout = (LinearLayout) findViewById(IdRes.from_date_time_Layout);//开始选择
        toDateTimeLayout = (LinearLayout) findViewById(IdRes.to_date_time_Layout);//结束选择

        fromDatePicker = (DatePicker) findViewById(IdRes.from_date_picker);//开始日期
        fromTimePicker = (TimePicker) findViewById(IdRes.from_time_picker);//开始时间
        toDatePicker = (DatePicker) findViewById(IdRes.to_date_picker);//结束日期
        toTimePicker = (TimePicker) findViewById(IdRes.to_time_picker);//结束时间
    }

    private void initPickers() {
        mPresenter.onDateChanged(fromDatePicker);
        mPresenter.onDateChanged(toDatePicker);
        // In 24-hour view the time listeners receive hourOfDay from 0 to 23.
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_image) {//保存
                // Saves the text shown in the two views, not values read from the pickers.
                mPresenter.saveRange(fromDateText.getText().toString(), toDateText.getText().toString());
        } else if (id == IdRes.summer_time_from_layout) {
           // selectDay takes 0 for the start row and 1 for the end row.
           mPresenter.selectDay(0);
        } else if (id == IdRes.summer_time_to_layout) {
            mPresenter.selectDay(1);
        }
    }

    @Override
    public void showDate(String date) {
        // showDate writes the end text and showTime writes the start text. Each listener below
        // uses only its own one.
        this.toDateText.setText(date);
    }

    @Override
    public void showTime(String time) {
        this.fromDateText.setText(time);
    }

    @Override
    public void showHour(int visible) {
        // showHour toggles the end picker block and showMinute the start block. The argument is a
        // View visibility constant such as View.VISIBLE or View.GONE.
        toDateTimeLayout.setVisibility(visible);
    }

    @Override
    public void showMinute(int visible) {
        fromDateTimeLayout.setVisibility(visible);
    }

    @Override
    public void showPicker() {
        Intent intent = new Intent();
        // These keys carry the two texts exactly as displayed.
        intent.putExtra("beginSumTime", fromDateText.getText().toString());
        intent.putExtra("endSumTime", toDateText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDateTime(final SimpleDateFormat format, final Date date, int year, int month, int day, int hour, int minute) {
        // DatePicker months run from 0 to 11, so a month given as 1–12 is lowered by one; for
        // example, 3 for March becomes 2.
        toDatePicker.init(year, month-1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Setting day 1 first stops a month change from rolling over. Say the date is 31
                // January and February 15 is picked: setMonth(1) on day 31 would give 31 February,
                // which Date turns into 3 March in a non-leap year. Going through day 1 gives 1
                // February, then 15 February.
                date.setDate(1);
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                String dataStr = format.format(date);
                showDate(dataStr);
            }
        });

        // The hour and minute are set before the listener is attached, so these initial values
        // don't trigger showDate.
        toTimePicker.setCurrentHour(hour);
        toTimePicker.setCurrentMinute(minute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Hour and minute go into the same Date object the date listener changes, so the
                // formatted text reflects both pickers.
                date.setHours(hourOfDay);
                date.setMinutes(minuteOfHour);
                String dataStr = format.format(date);
                showDate(dataStr);
            }
        });
    }

    @Override
    public void updateDateTime(final SimpleDateFormat format, final Date date, int year, int month, int day, int hour, int minute) {
        // Mirrors showDateTime for the start pickers, writing through showTime into fromDateText.
        fromDatePicker.init(year, month-1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same day-1 step as the end picker, which keeps a month change from rolling over
                // into the next month.
                date.setDate(1);
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                String dataStr = format.format(date);
                showTime(dataStr);
            }
        });

        fromTimePicker.setCurrentHour(hour);
        fromTimePicker.setCurrentMinute(minute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Start hour and minute go into the Date shared with the start date listener
                // before it is formatted.
                date.setHours(hourOfDay);
                date.setMinutes(minuteOfHour);
                String dataStr = format.format(date);
                showTime(dataStr);
            }
        });
    }
}

/*
 * Edits a daylight-saving period given as two "MM-dd HH:mm" strings in the "from_time" and
 * "to_time" extras. The strings are parsed into month, day, hour and minute fields. These seed two
 * date pickers with the year hidden and two 24-hour time pickers. Each picker change rewrites a
 * Date shared with its listener and shows it, formatted, in the From or To label. Tapping a row
 * header opens that row's pickers and closes the other row's. Save asks SummerTimePresenter, which
 * holds this activity as its view, to validate; on success both label texts are returned as
 * "beginSumTime" and "endSumTime".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.contract.SummerTimeView;
import com.mm.android.devicemodule.devicemanager_base.adddevice.SummerTimePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudDeviceSumTimeActivity extends BaseMvpActivity implements SummerTimeView,
        View.OnClickListener {
    private RelativeLayout mFromLayout;
    private RelativeLayout mToLayout;

    /**
     * When true, the next tap on the matching row opens its picker panel; when false, that tap
     * closes it. toggleTimeLayout keeps at most one panel open.
     */
    private boolean mFromDisplay = true;
    private boolean mToDisplay = true;

    private LinearLayout mFromDateTimeLayout;
    private LinearLayout mToDateTimeLayout;

    private TextView mFromDate;
    private TextView mToDate;
    private String mFromTime;//格式为 MM-dd HH:mm
    private String mToTime;//格式为 MM-dd HH:mm

    /**
     * Filled by analyzeFromAndEndTime. Months here are 1-based, while DatePicker months are
     * 0-based.
     */
    private int mFromMonth;
    private int mFromDay;
    private int mFromHour;
    private int mFromMinute;
    private int mToMonth;
    private int mToDay;
    private int mToHour;
    private int mToMinute;

    private DatePicker mFromDatePicker;
    private DatePicker mToDatePicker;
    private TimePicker mFromTimePicker;
    private TimePicker mToTimePicker;
    private SummerTimePresenter sumTimePresenter;

    /**
     *
     * 初始化数据
     *
     * */
    private void initIntentData() {

        mFromTime = getIntent().getStringExtra("from_time");
        mToTime = getIntent().getStringExtra("to_time");

        analyzeFromAndEndTime(mFromTime, mToTime);
        // Parsing runs before the presenter is created. It throws if either extra is missing or
        // not in the expected shape.
        sumTimePresenter = new SummerTimePresenter(this,this);

    }

    /**
     *
     *  初始化view
     *
     * */
    private void initViews() {

        mFromDate = (TextView) findViewById(IdRes.summer_time_from_date);
        mToDate = (TextView) findViewById(IdRes.summer_time_to_date);
        // For now this is the raw extra text; initPickers replaces it with the reformatted value.
        mFromDate.setText(mFromTime);
        mToDate.setText(mToTime);

        // 标题栏
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.cloud_add_device_summer_time);

        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_back_btn_s);
        back.setOnClickListener(this);

        ImageView save = (ImageView) findViewById(IdRes.title_right_image);
        save.setBackgroundResource(DrawableRes.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        mFromLayout = (RelativeLayout) findViewById(IdRes.summer_time_from_layout);
        mFromLayout.setOnClickListener(this);

        mToLayout = (RelativeLayout) findViewById(IdRes.summer_time_to_layout);
        mToLayout.setOnClickListener(this);

        mFromDateTimeLayout = (LinearLayout) findViewById(IdRes.from_date_time_Layout);
        mToDateTimeLayout = (LinearLayout) findViewById(IdRes.to_date_time_Layout);

        mFromDatePicker = (DatePicker) findViewById(IdRes.from_date_picker);
        mFromTimePicker = (TimePicker) findViewById(IdRes.from_time_picker);
        mToDatePicker = (DatePicker) findViewById(IdRes.to_date_picker);
        mToTimePicker = (TimePicker) findViewById(IdRes.to_time_picker);
    }

    /**
     *
     * 隐藏日期选择器的年份，时间选择器使用24小时制
     *
     * */
    private void initDatePicker() {

        hideYearPicker(mFromDatePicker);
        hideYearPicker(mToDatePicker);
        mFromTimePicker.setIs24HourView(true);
        mToTimePicker.setIs24HourView(true);
    }

    /**
     *
     * 初始化时间选择器
     *
     * */
    private void initPickers() {

        // 获取当前年份
        Calendar calendar = Calendar.getInstance();
        // The pickers get the current year only because init needs one; the year spinner is hidden
        // and the labels never show the year.
        int year = calendar.get(Calendar.YEAR);

        // The Date starts from now, so its year and seconds come from the clock; only month, day,
        // hour and minute are set. Day is set to 1 before the month so that the current day cannot
        // push the month forward. For example, on 31 Jan, setMonth(3) alone would give 31 April,
        // which rolls over to 1 May.
        final Date startDate = new Date() ;
        startDate.setDate(1);
        startDate.setMonth(mFromMonth - 1);
        startDate.setDate(mFromDay);
        startDate.setHours(mFromHour);
        startDate.setMinutes(mFromMinute);

        // Uses a zero-padded format, so an extra of "3-9 2:00" is shown as "03-09 02:00" once this
        // runs.
        final SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        String timeDateString = f.format(startDate);
        mFromDate.setText(timeDateString);

        // The month is converted to 0-based here: mFromMonth 3 gives picker month 2, which is
        // March.
        mFromDatePicker.init(year, mFromMonth - 1, mFromDay, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Uses the same day-1-first order as above. The listener's year argument is
                // ignored, so the Date keeps the current year.
                startDate.setDate(1);
                startDate.setMonth(monthOfYear);
                startDate.setDate(dayOfMonth);
                String timeDateString = f.format(startDate);
                mFromDate.setText(timeDateString);
            }
        });

        mFromTimePicker.setCurrentHour(mFromHour);
        mFromTimePicker.setCurrentMinute(mFromMinute);
        mFromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                // Hour and minute change the same Date as the date listener, so the label always
                // combines the latest date and time choices.
                startDate.setHours(hourOfDay);
                startDate.setMinutes(minute);
                String timeDateString = f.format(startDate);
                mFromDate.setText(timeDateString);
            }
        });

        // The To side mirrors the From side with its own Date and its own formatter, so the two
        // halves share no state.
        final Date endDate = new Date() ;
        endDate.setDate(1);
        endDate.setMonth(mToMonth - 1);
        endDate.setDate(mToDay);
        endDate.setHours(mToHour);
        endDate.setMinutes(mToMinute);

        final SimpleDateFormat TimeDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String endDateString = TimeDateFormat.format(endDate);
        mToDate.setText(endDateString);

        mToDatePicker.init(year, mToMonth - 1 , mToDay, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                endDate.setDate(1);
                endDate.setMonth(monthOfYear);
                endDate.setDate(dayOfMonth);
                String timeDateString = TimeDateFormat.format(endDate);
                mToDate.setText(timeDateString);
            }
        });

        mToTimePicker.setCurrentHour(mToHour);
        mToTimePicker.setCurrentMinute(mToMinute);
        mToTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                endDate.setHours(hourOfDay);
                endDate.setMinutes(minute);
                String timeDateString = TimeDateFormat.format(endDate);
                mToDate.setText(timeDateString);
            }
        });
    }

    /**
     * Splits each string on the space, then the date part on "-" and the time part on ":". For
     * "03-29 02:00" this yields month 3, day 29, hour 2 and minute 0. A null string throws
     * NullPointerException. A string missing a separator throws ArrayIndexOutOfBoundsException,
     * and non-digits throw NumberFormatException; any of these aborts onCreate.
     */
    private void analyzeFromAndEndTime(String fromDate, String endDate) {
        String[] fromTimes = fromDate.split(" ");
        String[] fromDates = fromTimes[0].split("-");
        String[] fromTime = fromTimes[1].split(":");

        mFromMonth = Integer.parseInt(fromDates[0]);
        mFromDay = Integer.parseInt(fromDates[1]);
        mFromHour = Integer.parseInt(fromTime[0]);
        mFromMinute = Integer.parseInt(fromTime[1]);

        String[] toTimes = endDate.split(" ");
        String[] endDates = toTimes[0].split("-");
        String[] endTime = toTimes[1].split(":");

        mToMonth = Integer.parseInt(endDates[0]);
        mToDay = Integer.parseInt(endDates[1]);
        mToHour = Integer.parseInt(endTime[0]);
        mToMinute = Integer.parseInt(endTime[1]);

    }

    /**
     * Part of SummerTimeView. It returns whatever the To label shows, which is also what
     * returnBack sends.
     */
    @Override public String getToTimeText() {

        return mToDate.getText().toString();
    }

    @Override public void onClick(View v) {

        int id = v.getId();
        if (id == IdRes.title_left_image) {
            closeWithoutSaving();

        } else if (id == IdRes.title_right_image) {
            // The page closes only when validation passes; otherwise it stays open with the edited
            // values.
            if (sumTimePresenter.validateTime()) {
                returnBack();
            }

        } else if (id == IdRes.summer_time_from_layout) {
            toggleTimeLayout(this, 0);

        } else if (id == IdRes.summer_time_to_layout) {
            toggleTimeLayout(this, 1);

        }
    }

    /**
     *
     *  保存时间并返回数据
     *
     * */
    public void returnBack() {

        // The label texts are what get returned, so the result is in "MM-dd HH:mm" form once
        // initPickers has run.
        Intent intent = new Intent();
        intent.putExtra("beginSumTime", mFromDate.getText().toString());
        intent.putExtra("endSumTime", mToDate.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate. The steps below depend on this order: parsing
        // fills the fields the views show, the pickers must be found before their year is hidden,
        // and initPickers needs both the parsed values and the views.
        setContentView(LayoutRes.device_module_device_settings_summer_time);
        super.onCreate(savedInstanceState);

        initIntentData();

        initViews();

        initDatePicker();

        initPickers();
    }

    /**
     *  隐藏日期选择器的年份
     *
     * */
    private void hideYearPicker(DatePicker datePicker) {

        // From Lollipop on, the year spinner is found through the platform id "year"; if
        // getIdentifier returns 0 or findViewById returns null, nothing is hidden. Older releases
        // read a private field by reflection: mYearSpinner from Ice Cream Sandwich on, and
        // mYearPicker before that.
        Class<?> pickclass = datePicker.getClass();

        Field mField = null;
        try {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                int resId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (resId != 0){
                    View v = datePicker.findViewById(resId);
                    if (v != null)
                    {
                        v.setVisibility(View.GONE);
                    }
                }
            }
            else{
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                    mField = pickclass.getDeclaredField("mYearSpinner");
                }
                else{
                    mField = pickclass.getDeclaredField("mYearPicker");
                }

                if (mField == null) {
                    return;
                }
                mField.setAccessible(true);
                View mView = (View) mField.get(datePicker);
                mView.setVisibility(View.GONE);
            }
        } catch (IllegalAccessException e) {
            // A missing or inaccessible field is only logged; the year stays visible and the
            // picker still works.
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 根据类型toggle时间选择器
     *
     * */
    public void toggleTimeLayout(Context context, int type) {

        // Type 0 is the From row, type 1 the To row, and any other value does nothing. Opening one
        // panel hides the other and resets the other row's flag, so its next tap opens it.
        // Example: tap From and From opens; tap To and From hides while To opens; tap To again and
        // To hides.
        switch (type) {

            case 0:

                if (mFromDisplay) {
                    mFromDateTimeLayout.setVisibility(View.VISIBLE);
                    mToDateTimeLayout.setVisibility(View.GONE);
                    mFromDisplay = false;
                    mToDisplay = true;
                } else {
                    mFromDateTimeLayout.setVisibility(View.GONE);
                    mFromDisplay = true;
                }
                break;

            case 1:
                if (mToDisplay) {
                    mFromDateTimeLayout.setVisibility(View.GONE);
                    mToDateTimeLayout.setVisibility(View.VISIBLE);
                    mToDisplay = false;
                    mFromDisplay = true;
                } else {
                    mToDateTimeLayout.setVisibility(View.GONE);
                    mToDisplay = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, since setup runs from onCreate.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Routes presenter messages to the base toast helper.
     */
    @Override
    public void showToast3(String msg, int errorCode) {
        showToastInfo(msg,errorCode);
    }

    @Override
    public String getFromTimeText() {
       return mFromDate.getText().toString();
    }

    /**
     * Closes without setting a result, so the caller's period is not replaced.
     */
    public void closeWithoutSaving() {
        finish();
    }
}

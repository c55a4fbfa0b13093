/*
 * Shows one solar system either as live readings or as generation and consumption charts, and
 * handles switching between the two, swipe refresh, choosing a today, month or year range, and
 * opening its settings. initView finds the views, and initData uses them, so initData must run
 * after initView; initData then builds the chart lists and asks the presenter for realtime data.
 * The answers come back through showDeviceRecord for realtime data and showDeviceSearchInfo for
 * chart data. The stMode flag, timeRange, previousTimeRange, dataLoaded and the shared xValues
 * list carry state between clicks and those callbacks. The mode buttons are made unclickable while
 * a request is pending, and whichever callback answers makes them clickable again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.module.ids.Colors;
import app.res.module.ids.Drawables;
import app.res.module.ids.Ids;
import app.res.module.ids.Layouts;
import app.res.module.ids.Strings;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SearchResultView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenterImpl;
import com.mm.android.devicemodule.devicemanager_base.entity.ChartDataSet;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.devicemodule.devicemanager_base.views.solar.LineChartView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Shows one solar system in two modes: realtime readings, or line charts of generation (fdlChart)
 * and consumption (ydlChart) over today, this month or this year. Data comes from the presenter
 * through showDeviceRecord and showDeviceSearchInfo.
 */
public class SolarSystemDetailActivity<T extends SolarSystemPresenter> extends BaseMvpActivity<T>
        implements SearchResultView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stays null until the settings screen reports a rename; returnResult only sets a result when
     * this is non-null.
     */
    private String solarName = null;
    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private TextView dateText;
    private PopupWindow datePopup;
    LineChartView ydlChart;
    LineChartView fdlChart;
    /**
     * Axis labels shared by both charts. resetXValues rebuilds them whenever timeRange changes, so
     * the list holds 24 entries, the current month's day count, or 12 entries.
     */
    List<String> xValues;
    /**
     * fdlValues and ydlValues keep the Y values from the last chart answer, so toggleMode can
     * redraw the charts without sending a new request.
     */
    List<Float> fdlValues;
    List<Float> ydlValues;
    /**
     * Set to true only when a chart answer carried data. While it is true, switching to charts
     * draws the cached lists instead of sending a request.
     */
    private boolean dataLoaded;
    // 100: today, 101: this month, 102: this year
    private int timeRange = 100;
    // the last enquiry condition
    private int previousTimeRange = 100;

    private TextView titleText;
    // realtime data TextViews
    View realtimeView;
    TextView solarIdText;
    TextView batteryLevelText;
    TextView dailyYieldText;
    TextView totalYieldText;
    TextView pvVoltageText;
    TextView pvCurrentText;
    TextView pvStatusText;
    TextView batteryVoltageText;
    TextView batteryCurrentText;
    TextView batteryMaxChargeCurrentText;
    TextView batteryStatusText;
    TextView batteryHighVoltageText;
    TextView batteryLowVoltageText;
    TextView loadVoltageText;
    TextView loadCurrentText;
    TextView loadPowerText;
    TextView loadStatusText;
    TextView controllerTempText;
    TextView controllerStatusText;
    TextView currentPowerText;

    ImageView batteryIcon;
    ImageView chargeStatusIcon;

    TextView rtButton;
    TextView stButton;
    /**
     * True while the realtime view is active. initData starts in that mode, onRefresh then asks
     * for realtime data, and toggleMode flips the flag after each accepted switch.
     */
    boolean stMode;
    /**
     * Holds the chart area. It is visible in chart mode and gone in realtime mode.
     */
    View loadingView;
    View dateSelectorView;
    View ydlTitleView;
    View fdlTitleView;

    private void toggleMode(int id) {
        // Only a click on the other mode's button passes: the chart button while in realtime mode,
        // or the realtime button while in chart mode. Clicking the current mode's button does
        // nothing.
        if ((true == stMode && id == Ids.solar_st_btn)
                || (!stMode && id == Ids.solar_rt_btn)) {
            refreshLayout.setRefreshing(true);
            // Both buttons stay unclickable until showDeviceSearchInfo or showDeviceRecord
            // answers, so a second tap cannot start another switch in the middle of a request.
            stButton.setClickable(false);
            rtButton.setClickable(false);
            if (stMode) {
                stButton.setTextColor(getResources().getColor(Colors.color_common_body_main_text));
                rtButton.setTextColor(getResources().getColor(Colors.color_common_main_text));
                // Without cached chart data, a chart request for the current timeRange is sent,
                // and showDeviceSearchInfo will later reveal the chart area. Otherwise the cached
                // lists are drawn at once, and the buttons are re-enabled here because no callback
                // will follow.
                if (!dataLoaded) {
                    ((SolarSystemPresenter) mPresenter).selectSolarSystem(timeRange);
                } else {
                    fdlChart.setXValues(xValues);
                    fdlChart.setYValues(fdlValues);
                    ydlChart.setXValues(xValues);
                    ydlChart.setYValues(ydlValues);
                    refreshLayout.setRefreshing(false);
                    stButton.setClickable(true);
                    rtButton.setClickable(true);
                    scrollView.setVisibility(View.VISIBLE);
                    realtimeView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                // Switching back to realtime always fetches fresh readings. The chart area stays
                // on screen until showDeviceRecord swaps the views.
                rtButton.setTextColor(getResources().getColor(Colors.color_common_body_main_text));
                stButton.setTextColor(getResources().getColor(Colors.color_common_main_text));
                ((SolarSystemPresenter) mPresenter).refreshSolarSystem();
            }
            // The flag is flipped as soon as the request starts, not when the answer arrives, so a
            // swipe refresh during the wait already targets the new mode.
            stMode = !stMode;
        }
    }

    /**
     * Maps the tapped popup item to timeRange 100, 101 or 102 and updates the label. Any id other
     * than today or this month counts as this year. It then requests chart data for the new range.
     */
    private void selectDateRange(int id) {
        datePopup.dismiss();
        // Saved so that showDeviceSearchInfo can put the range and its label back if the new request
        // returns no data.
        previousTimeRange = timeRange;   // save the previous range
        if (Ids.solar_tody == id) {
            timeRange = 100;
            dateText.setText(Strings.solar_today);
        } else if (Ids.solar_this_month == id) {
            timeRange = 101;
            dateText.setText(Strings.solar_this_month);
        } else {
            timeRange = 102;
            dateText.setText(Strings.solar_this_year);
        }
        // The axis labels change before the answer arrives. If the answer holds no data,
        // showDeviceSearchInfo rebuilds them from previousTimeRange.
        resetXValues();
        // Not cancelable; showDeviceSearchInfo hides it when the answer arrives.
        showProgressDialog(Strings.common_msg_wait, false);
        ((SolarSystemPresenter) mPresenter).selectSolarSystem(timeRange);
    }

    /**
     * Picks one of eleven drawables in bands of ten. Zero or below uses the empty background, 1–14
     * uses h1, and each next band (15–24, 25–34, up to 85–94) uses the next drawable. 95 or more,
     * including values above 100, uses h11. For example, 50 falls in 45–54 and gets h5.
     */
    private void setBatteryIcon(int batteryLevel) {
        if(batteryLevel <= 0) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg);
        } else if (batteryLevel > 0 && batteryLevel < 15) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h1);
        } else if (15 <= batteryLevel && batteryLevel < 25) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h2);
        } else if (25 <= batteryLevel && batteryLevel < 35) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h3);
        } else if (35 <= batteryLevel && batteryLevel < 45) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h4);
        } else if (45 <= batteryLevel && batteryLevel < 55) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h5);
        } else if (55 <= batteryLevel && batteryLevel < 65) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h6);
        } else if (65 <= batteryLevel && batteryLevel < 75) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h7);
        } else if (75 <= batteryLevel && batteryLevel < 85) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h8);
        } else if (85 <= batteryLevel && batteryLevel < 95) {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h9);
        } else {
            batteryIcon.setBackgroundResource(Drawables.devicemanager_solarenergy_battery_bg_h11);
        }
    }

    /**
     * Returns the x-axis index of the current period so the charts can highlight it. For today it
     * is the hour 0–23. For this month it is the day of month minus one, so the 15th gives 14,
     * matching label "15". For this year it is Calendar.MONTH, which counts from 0, so March gives
     * 2, matching label "3".
     */
    private int getBeginPoint() {
        int beginPoint = 0;
        Calendar calendar = Calendar.getInstance();

        if (100 == timeRange) {
            beginPoint = calendar.get(Calendar.HOUR_OF_DAY);
        } else if (101 == timeRange) {
            beginPoint = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        } else { // this year
            beginPoint = calendar.get(Calendar.MONTH);
        }
        LogHelper.d("blue", "begin point return: " + beginPoint, null);
        return beginPoint;
    }

    /**
     * Moves to the 1st and rolls the day back by one. This wraps to the last day of the same month
     * because roll never changes the larger field. In a non-leap February the result is 28.
     */
    public static int getDaysInCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        int days = cal.get(Calendar.DATE);
        return days;
    }

    /**
     * Passes the presenter's current item to the settings screen. Request code 210 is what
     * onActivityResult checks for a rename.
     */
    private void goToSettings() {
        Intent intent = new Intent();
        intent.putExtra("solar_item", ((SolarSystemPresenter) mPresenter).getSolarSystemItem());
        intent.setClass(SolarSystemDetailActivity.this, SolarSystemSettingActivity.class);
        goToActivityForResult(intent, 210);
    }

    // notify the caller when the solar name has been changed
    private void returnResult() {
        // Result code 212 carries the id shown in solarIdText and the new name. When nothing was
        // renamed, the screen finishes without setting a result.
        if (solarName != null) {
            Intent intent = new Intent();
            intent.putExtra("solar_id", solarIdText.getText().toString().trim());
            intent.putExtra("new_solar_name", solarName);
            setResult(212, intent);
        }
        finish();
    }

    private void initStatButtons() {
        rtButton = (TextView) findViewById(Ids.solar_rt_btn);
        stButton = (TextView) findViewById(Ids.solar_st_btn);
        rtButton.setTextColor(getResources().getColor(Colors.color_common_body_main_text));
        stButton.setTextColor(getResources().getColor(Colors.color_common_main_text));

        rtButton.setOnClickListener(this);
        stButton.setOnClickListener(this);
    }

    /**
     * The popup fills the screen, and its transparent background plus outside touch let it close
     * on taps outside. Its root view dismisses it on click, and each range item reaches
     * selectDateRange through onClick.
     */
    private void initDatePopup() {
        datePopup = new DateRangePopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View popView = LayoutInflater.from(getContextInfo()).
                inflate(Layouts.device_module_solar_day_month_year_pop, null);
        datePopup.setContentView(popView);
        datePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        datePopup.setOutsideTouchable(true);

        popView.findViewById(Ids.solar_tj_ryn_pop_window).setOnClickListener(this);
        popView.findViewById(Ids.solar_tody).setOnClickListener(this);
        popView.findViewById(Ids.solar_this_month).setOnClickListener(this);
        popView.findViewById(Ids.solar_this_year).setOnClickListener(this);
    }

    private void initRealtimeViews() {
        realtimeView = findViewById(Ids.solar_rt);
        solarIdText = (TextView) findViewById(Ids.solar_id);

        chargeStatusIcon = (ImageView)findViewById(Ids.solar_charge_status);
        batteryLevelText = (TextView) findViewById(Ids.solar_battery);
        batteryIcon = (ImageView)findViewById(Ids.solar_battery_plant);
        currentPowerText = (TextView) findViewById(Ids.solar_dqfdgl);
        dailyYieldText = (TextView) findViewById(Ids.solar_jrzfdl);
        totalYieldText = (TextView) findViewById(Ids.solar_zljfdl);
        pvVoltageText = (TextView) findViewById(Ids.solar_tyn_dy_value);
        pvCurrentText = (TextView) findViewById(Ids.solar_tyn_dl_value);
        pvStatusText = (TextView) findViewById(Ids.solar_tyn_gzzt_value);
        batteryVoltageText = (TextView) findViewById(Ids.solar_xdc_dy_value);
        batteryCurrentText = (TextView) findViewById(Ids.solar_xdc_dl_value);
        batteryMaxChargeCurrentText = (TextView) findViewById(Ids.solar_xdc_zdcddl_value);
        batteryStatusText = (TextView) findViewById(Ids.solar_xdc_xdcgzzt_value);
        batteryHighVoltageText = (TextView) findViewById(Ids.solar_xdc_drzgdy_value);
        batteryLowVoltageText = (TextView) findViewById(Ids.solar_xdc_drzddy_value);
        loadVoltageText = (TextView) findViewById(Ids.solar_fz_dy_value);
        loadCurrentText = (TextView) findViewById(Ids.solar_fz_dl_value);
        loadPowerText = (TextView) findViewById(Ids.solar_fz_gl_value);
        loadStatusText = (TextView) findViewById(Ids.solar_fz_gzzt_value);
        controllerTempText = (TextView) findViewById(Ids.solar_kzq_wd_value);
        controllerStatusText = (TextView) findViewById(Ids.solar_kzq_gzzt_value);
    }

    /**
     * A swipe calls onRefresh, which asks for realtime or chart data depending on stMode.
     */
    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(Ids.solar_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    /**
     * Reads each value by its parameter key and shows it with a unit suffix. Float values are
     * printed as String.valueOf gives them, without rounding.
     */
    private void showRealtimeData(DeviceParams deviceParams) {
        // The text is capped at 100 while setBatteryIcon gets the raw value. A reading of 120
        // therefore shows "100%" with the h11 icon.
        batteryLevelText.setText(String.valueOf(deviceParams.getIntParam("20131001")<=100 ? deviceParams.getIntParam("20131001") : 100) + "%");
        setBatteryIcon(deviceParams.getIntParam("20131001"));
        currentPowerText.setText(String.valueOf(deviceParams.getFloatParam("20123001")) + " W");
        dailyYieldText.setText(String.valueOf(deviceParams.getFloatParam("20125001")) + " kWh");
        totalYieldText.setText(String.valueOf(deviceParams.getFloatParam("20128001")) + " kWh");
        pvVoltageText.setText(String.valueOf(deviceParams.getFloatParam("20122001")) + " V");
        pvCurrentText.setText(String.valueOf(deviceParams.getFloatParam("20121001")) + " A");
        batteryVoltageText.setText(String.valueOf(deviceParams.getFloatParam("20107001")) + " V");
        batteryCurrentText.setText(String.valueOf(deviceParams.getFloatParam("20106001")) + " A");
        batteryMaxChargeCurrentText.setText(String.valueOf(deviceParams.getFloatParam("20141001")) + " A");
        batteryHighVoltageText.setText(String.valueOf(deviceParams.getFloatParam("20129001")) + " V");
        batteryLowVoltageText.setText(String.valueOf(deviceParams.getFloatParam("20130001")) + " V");
        loadVoltageText.setText(String.valueOf(deviceParams.getFloatParam("20134001")) + " V");
        loadCurrentText.setText(String.valueOf(deviceParams.getFloatParam("20135001")) + " A");
        loadPowerText.setText(String.valueOf(deviceParams.getFloatParam("20136001")) + " W");
        controllerTempText.setText(String.valueOf(deviceParams.getFloatParam("20105001")) + " ℃");
    }

    private void initScrollView() {
        scrollView = (ScrollView) findViewById(Ids.scrollview);
    }

    /**
     * Turns each of the four status codes into a message. The listed codes have their own strings,
     * and any other value, including a negative one, shows Solar_UnkownError.
     */
    private void showStatusCodes(DeviceParams deviceParams) {
        int statusIndex;

        // status of PV
        statusIndex = deviceParams.getIntParam("20124001");
        switch (statusIndex) {
            case 0:
                pvStatusText.setText(Strings.Solar_Normal);
                break;
            case 1:
                pvStatusText.setText(Strings.Solar_Not_connected);
                break;
            case 2:
                pvStatusText.setText(Strings.Solar_Overcurrent);
                break;
            case 3:
                pvStatusText.setText(Strings.Solar_Charging_MOSFET_short_circuit);
                break;
            case 4:
                pvStatusText.setText(Strings.Solar_Anti_reverse_MOSFET_short_circuit);
                break;
            case 5:
                pvStatusText.setText(Strings.Solar_Input_voltage_error);
                break;
            case 6:
                pvStatusText.setText(Strings.Solar_Over_power);
                break;
            case 7:
                pvStatusText.setText(Strings.Solar_OverVoltage);
                break;
            case 8:
                pvStatusText.setText(Strings.Solar_Reverse);
                break;
            default:
                pvStatusText.setText(Strings.Solar_UnkownError);
        }

        // status of Battery
        statusIndex = deviceParams.getIntParam("20133001");
        switch (statusIndex) {
            case 0:
                batteryStatusText.setText(Strings.Solar_Normal);
                break;
            case 1:
                batteryStatusText.setText(Strings.Solar_Battery_Low_voltage_warning);
                break;
            case 2:
                batteryStatusText.setText(Strings.Solar_Battery_Overvoltage);
                break;
            case 3:
                batteryStatusText.setText(Strings.Solar_Battery_Overdischarge);
                break;
            case 4:
                batteryStatusText.setText(Strings.Solar_Battery_Low_temp);
                break;
            case 5:
                batteryStatusText.setText(Strings.Solar_Battery_Over_temp);
                break;
            default:
                batteryStatusText.setText(Strings.Solar_UnkownError);
        }

        // status of Load
        statusIndex = deviceParams.getIntParam("20137001");
        switch (statusIndex) {
            case 0:
                loadStatusText.setText(Strings.Solar_Load_On);
                break;
            case 1:
                loadStatusText.setText(Strings.Solar_Load_Off);
                break;
            case 2:
                loadStatusText.setText(Strings.Solar_Load_Load_MOSFET_short_circuit);
                break;
            case 3:
                loadStatusText.setText(Strings.Solar_Load_OverLoad);
                break;
            case 4:
                loadStatusText.setText(Strings.Solar_Load_Over_voltage);
                break;
            case 5:
                loadStatusText.setText(Strings.Solar_Load_Short_circuit);
                break;
            default:
                loadStatusText.setText(Strings.Solar_UnkownError);
        }

        // status of Controller
        statusIndex = deviceParams.getIntParam("20140001");
        switch(statusIndex) {
            case 0:
                controllerStatusText.setText(Strings.Solar_Normal);
                break;
            case 1:
                controllerStatusText.setText(Strings.Solar_Controller_Rated_voltage_error);
                break;
            case 2:
                controllerStatusText.setText(Strings.Solar_Controller_Device_over_temp);
                break;
            default:
                controllerStatusText.setText(Strings.Solar_UnkownError);
        }
    }

    /**
     * Wires the date selector so a tap opens the range popup through onClick. Only fdlChart gets
     * custom path colours; ydlChart keeps its own.
     */
    private void initChartViews() {
        loadingView = findViewById(Ids.solar_tj);
        dateSelectorView = findViewById(Ids.solar_tj_nyr);
        dateSelectorView.setOnClickListener(this);
        initDatePopup();
        ydlTitleView = findViewById(Ids.solar_st_ydl_title);
        fdlTitleView = findViewById(Ids.solar_st_fdl_title);
        ydlChart = (LineChartView) findViewById(Ids.solar_ydl_linechart_view);
        fdlChart = (LineChartView) findViewById(Ids.solar_fdl_linechart_view);
        fdlChart.setPathColors("#FF1E2C3C", "#FF2590FF");
    }

    private void initTitleBar() {
        ImageView leftTitleImage = (ImageView) findViewById(Ids.title_left_image);
        leftTitleImage.setBackgroundResource(Drawables.title_btn_back);
        leftTitleImage.setVisibility(View.VISIBLE);
        leftTitleImage.setOnClickListener(this);
        ImageView rightTitleImage = (ImageView) findViewById(Ids.title_right_image);
        rightTitleImage.setBackgroundResource(Drawables.common_nav_setting_n);
        rightTitleImage.setVisibility(View.VISIBLE);
        rightTitleImage.setOnClickListener(this);
        titleText = (TextView) findViewById(Ids.title_center);
        titleText.setText(Strings.solar_list_title);
    }

    /**
     * Does nothing before initData creates the list. It clears and refills the same list object
     * with "0"–"23" for today, "1" up to the month's day count for this month, or "1"–"12" for
     * this year.
     */
    private void resetXValues() {
        if (xValues == null) return;

        xValues.clear();
        if (100 == timeRange) {
            for (long i = 0; i < 24; ++i) {  // 0 - 23
                xValues.add(String.valueOf(i));
            }
        } else if (101 == timeRange) {
            Calendar calendar = Calendar.getInstance();
            int daysInMonth = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", daysInMonth), null);
            for (long i = 1; i <= daysInMonth; ++i) {  // 1 - daysInMonth
                xValues.add(String.valueOf(i));
            }
        } else { // this_year
            for (long i = 1; i <= 12; ++i) {  // 12 months
                xValues.add(String.valueOf(i));
            }
        }
    }

    @Override
    public void showSearchKeyword(String keyword) {
        titleText.setText(keyword);
    }

    /**
     * Updates the title and remembers the name so returnResult can pass it back when the screen
     * closes.
     */
    void updateSolarName(String newSolarName) {
        showSearchKeyword(newSolarName);
        solarName = newSolarName;
    }

    @Override
    public void showDeviceRecord(DeviceParams deviceParams) {
        refreshLayout.setRefreshing(false);
        stButton.setClickable(true);
        rtButton.setClickable(true);

        if (deviceParams != null) {
            LogHelper.i("blue", "received valid data, update view", null);
            solarIdText.setText(String.valueOf(deviceParams.getName()));
            // The charge icon is shown for any value of this key other than 0 and 7.
            if(deviceParams.getIntParam("20132001") != 0 && deviceParams.getIntParam("20132001") != 7){
                chargeStatusIcon.setVisibility(View.VISIBLE);
            }else{
                chargeStatusIcon.setVisibility(View.GONE);
            }
            showStatusCodes(deviceParams);
            showRealtimeData(deviceParams);
        } else {
            // On a null answer only a toast appears, and the realtime fields keep whatever values
            // they held before.
            showToastInfo(Strings.cloud_device_list_refresh_fail_toast);
        }

        // Always switches to the realtime layout. This also reveals the scroll view that initData
        // hid.
        scrollView.setVisibility(View.VISIBLE);
        realtimeView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
		// Builds the same labels resetXValues would. timeRange starts at 100, so this gives the 24
		// hour labels.
		xValues = new ArrayList<>();

        if (100 == timeRange) {
            for (long i = 0; i < 24; ++i) {  // 0 - 23
                xValues.add(String.valueOf(i));
            }
        } else if (101 == timeRange) {
            Calendar calendar = Calendar.getInstance();
            int daysInMonth = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", daysInMonth), null);
            for (long i = 1; i <= daysInMonth; ++i) {  // 1 - daysInMonth
                xValues.add(String.valueOf(i));
            }
        } else { // this_year
            for (long i = 1; i <= 12; ++i) {  // 12 months
                xValues.add(String.valueOf(i));
            }
        }

		fdlValues = new ArrayList<>();
		ydlValues = new ArrayList<>();
		// Starts in realtime mode, matching the realtimeView that showDeviceRecord will show.
		stMode = true;
        ((SolarSystemPresenter) mPresenter).dispatchIntentData(getIntent());
        // Kept false so the first switch to charts sends a request.
        dataLoaded = false;
        // The content stays hidden behind the refresh spinner until the first showDeviceRecord
        // makes it visible.
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        ((SolarSystemPresenter) mPresenter).refreshSolarSystem();
    }

    @Override
    protected void initLayout() {
        setContentView(Layouts.device_module_solar_system_detail);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked. The rest of the class casts mPresenter back to
        // SolarSystemPresenter before each call.
        mPresenter = (T) new SolarSystemPresenterImpl<>(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();
        initScrollView();
        initRealtimeViews();
        initChartViews();
        initStatButtons();

        // selectDateRange and showDeviceSearchInfo write the range label into this view.
        dateText = (TextView) findViewById(Ids.solar_tj_ryn_text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 211 result for request 210 carries a new name. The intent must then be non-null,
        // because its extra is read directly.
        if (resultCode == 211 && 210 == requestCode) {
            String newSolarName = data.getStringExtra("new_solar_name");
            updateSolarName(newSolarName);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the title images, the popup, the date selector and the mode
        // buttons. Any other id is ignored.
        int id = v.getId();
        if (id == Ids.title_left_image) {
            returnResult();
        } else if (id == Ids.title_right_image) {
            goToSettings();
        } else if (id == Ids.solar_tj_ryn_pop_window) {
            datePopup.dismiss();
        } else if (id == Ids.solar_tody || id == Ids.solar_this_month || id == Ids.solar_this_year) {
            selectDateRange(id);
        } else if (id == Ids.solar_tj_nyr) {
            datePopup.showAsDropDown(dateSelectorView);
        } else if (id == Ids.solar_rt_btn || id == Ids.solar_st_btn) {
            toggleMode(id);
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the request for whichever mode is active, using the current timeRange for
        // charts.
        if(stMode) {  // 实时方式
            ((SolarSystemPresenter) mPresenter).refreshSolarSystem();
        } else {      // 图形方式
            ((SolarSystemPresenter) mPresenter).selectSolarSystem(timeRange);
        }
    }

    @Override
    public void showDeviceSearchInfo(ChartDataSet chartData) {
        // Answers selectSolarSystem. It stops the spinner and dialog and re-enables the buttons
        // before checking the data, so the screen recovers even when the answer is null.
        refreshLayout.setRefreshing(false);
        hideProgressDialog();
        stButton.setClickable(true);
        rtButton.setClickable(true);

		// Both charts use the one shared xValues list, already rebuilt for the current timeRange.
		fdlChart.setXValues(xValues);
        ydlChart.setXValues(xValues);
        // Clears the cached Y values so points from the previous range cannot mix with the new
        // ones.
        fdlValues.clear();
        ydlValues.clear();

		if (chartData != null) {
			// Each map value becomes one point, in the map's iteration order. The raw casts let
			// the untyped entry values go into the Float lists.
			for (Map.Entry entry : chartData.getPrimary().entrySet()) {
				((List) fdlValues).add(entry.getValue());
			}
			for (Map.Entry entry : chartData.getSecondary().entrySet()) {
				((List) ydlValues).add(entry.getValue());
			}
			fdlChart.setYValues(fdlValues);
			ydlChart.setYValues(ydlValues);
			// Highlights the point for the current hour, day or month, as worked out by
			// getBeginPoint.
			fdlChart.selectIndex(getBeginPoint());
			ydlChart.selectIndex(getBeginPoint());

			dataLoaded = true;
			// Records this range as the last one that returned data, so a later empty answer falls
			// back to it.
			previousTimeRange = timeRange;
		} else {
            // restore data ranges
            if (100 == previousTimeRange) {
                dateText.setText(Strings.solar_today);
            } else if (101 == previousTimeRange) {
                dateText.setText(Strings.solar_this_month);
            } else {
                dateText.setText(Strings.solar_this_year);
            }
            // Reverts the range so the label, the axis and the next refresh all match the last
            // range that had data. For example, choosing this month from today with no data
            // returns timeRange to 100 and rebuilds the 24 hour labels.
            timeRange = previousTimeRange;
            resetXValues();
            // A later switch to charts will then request again instead of drawing the emptied
            // lists.
            dataLoaded = false;
            showToastInfo(Strings.cloud_device_list_refresh_fail_toast);
			fdlChart.setYValues(null);
			ydlChart.setYValues(null);
		}

		LogHelper.i("blue", "update solar statistic data", null);
        // The chart layout is shown whether or not data arrived; the chart titles below appear
        // only when there is data.
        scrollView.setVisibility(View.VISIBLE);
        realtimeView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
		if (chartData == null) {
			ydlTitleView.setVisibility(View.GONE);
			fdlTitleView.setVisibility(View.GONE);
		} else {
			ydlTitleView.setVisibility(View.VISIBLE);
			fdlTitleView.setVisibility(View.VISIBLE);
		}
    }
}

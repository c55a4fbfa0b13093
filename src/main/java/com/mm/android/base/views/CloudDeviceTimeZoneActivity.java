/*
 * Screen for a device's time zone and summer-time settings that acts as the view for a
 * TimeZonePresenter. It reads a DeviceEntity and an integer mode from the launching Intent, builds
 * the presenter from them, and passes clicks, back presses and returned activity results to it.
 * The presenter calls back through the TimeZoneView methods to fill in the city and start/end
 * times, show or hide a wait dialog, show toasts and close the page. Each of the two switch
 * ImageViews keeps its on/off state in its selected flag, which the presenter reads back through
 * isSummerTimeEnabled and isTimeZoneChanged.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.contract.TimeZoneView;
import app.account.TimeZonePresenter;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class CloudDeviceTimeZoneActivity extends BaseActivity implements TimeZoneView, View.OnClickListener {

    /**
     * Both fields are read from the Intent in initData before initViews uses them; type is 0 when
     * the "type" extra is absent.
     */
    private DeviceEntity deviceEntity;
    private int type;


    private TimeZonePresenter timeZonePresenter;
    private ImageView defaultTimeZoneSwitch;
    private ImageView summerTimeSwitch;

    /**
     * Panel holding the summer-time from/to rows; its visibility follows the summer-time switch
     * through setSummerTimeMode.
     */
    private View summerTimeSelectLayout;
    private TextView fromTimeView;
    private TextView toTimeView;
    private TextView utcView;

    private void initViews() {
        ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.cloud_add_devcie_config_title);
        ImageView backImage = (ImageView)findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);

        View timeZoneLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_time_zone);
        summerTimeSwitch = (ImageView)findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_summer_time_switch);
        summerTimeSelectLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_summer_time_select);
        defaultTimeZoneSwitch = (ImageView)findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_def_switch);
        fromTimeView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_date_time_from);
        toTimeView = (TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_date_time_to);
        utcView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_timezone_utc);

        View timePreviewLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.add_device_tiem_zone_preview);

        // The presenter is built from deviceEntity and type, so initData must already have run;
        // setMode is given the same type.
        timeZonePresenter = new TimeZonePresenter(this,this,deviceEntity);
        timeZonePresenter.setMode(type);
        backImage.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectLayout.setOnClickListener(this);
        defaultTimeZoneSwitch.setOnClickListener(this);
        timePreviewLayout.setOnClickListener(this);

        // With type 1 the default-setting row and its tag are hidden, and the presenter loads the
        // device time straight away; any other type keeps both rows and loads nothing here.
        if(type == 1){
            findViewById(com.mm.android.FrontlineWatcher.R.id.default_setting_layout).setVisibility(View.GONE);
            findViewById(com.mm.android.FrontlineWatcher.R.id.default_setting_tag).setVisibility(View.GONE);
            timeZonePresenter.loadDeviceTime(type);
        }
    }
    private void initData() {
        // The time-zone row's click handler calls getAreaIndex() on this entity, so the launching
        // Intent has to carry the "deviceEntity" extra.
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        type = getIntent().getIntExtra("type",0);
    }

    @Override
    public boolean isSummerTimeEnabled() {
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void hideLoading() {
        hindProgressDialog();
    }

    public void openTimeZoneSelect(int areaIndex) {
        Intent intent = new Intent();
        intent.putExtra("AreaIndex",areaIndex);
        intent.setClass(this,CloudDeviceSelectTimeZoneActivity.class);
        // The result for request code 158 comes back through onActivityResult, which hands it to
        // the presenter.
        startActivityForResult(intent,158);
    }

    @Override
    public void showLoading() {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait,false);
    }

    @Override
    public boolean isTimeZoneChanged() {
        return defaultTimeZoneSwitch.isSelected();
    }

    @Override
    public void setEndTime(String endTime) {
        toTimeView.setText(endTime);
    }

    @Override
    public void setCity(String city) {
        utcView.setText(city);
    }

    @Override
    public void setStartTime(String startTime) {
        fromTimeView.setText(startTime);
    }

    @Override
    public void finishPage() {
        // Returns RESULT_OK with a "back_device_list" extra set to the string "true", then closes
        // the screen.
        Intent mIntent = new Intent();
        mIntent.putExtra("back_device_list", "true");
        setResult(RESULT_OK, mIntent);
        finish();
    }
    public void openSumTimeActivity(String fromTime,String toTime){
        Intent intent = new Intent(this,CloudDeviceSumTimeActivity.class);
        intent.putExtra("from_time",fromTime);
        intent.putExtra("to_time",toTime);
        // The picker opens with the current begin/end strings, and its result comes back under
        // request code 160.
        startActivityForResult(intent, 160);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for both request codes, 158 and 160, go to the presenter unchanged; this
        // activity does not read them itself.
        timeZonePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                timeZonePresenter.showExitDialog();
                break;
            case com.mm.android.FrontlineWatcher.R.id.add_device_time_zone:
                openTimeZoneSelect(deviceEntity.getAreaIndex());
                break;
            case com.mm.android.FrontlineWatcher.R.id.add_device_summer_time_switch:
                // Flips the switch and shows the from/to panel only while it is on. For example,
                // off to on sets selected to true and the panel to VISIBLE.
                boolean select = !view.isSelected();
                view.setSelected(select);
                setSummerTimeMode(select ? View.VISIBLE : View.GONE);
                break;
            case com.mm.android.FrontlineWatcher.R.id.add_device_summer_time_select:
                openSumTimeActivity(timeZonePresenter.getBeginTime(),timeZonePresenter.getEndTime());
                break;
            case com.mm.android.FrontlineWatcher.R.id.add_device_def_switch://此开关不需要联动
                view.setSelected(!view.isSelected());
                break;
            case com.mm.android.FrontlineWatcher.R.id.add_device_tiem_zone_preview:
                timeZonePresenter.save();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and initData runs first
        // because initViews builds the presenter from its fields.
        setContentView(com.mm.android.FrontlineWatcher.R.layout.device_add_time_zone);
        initData();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so only the exit dialog handles it.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            timeZonePresenter.showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setSummerTimeEnabled(boolean enabled) {
        summerTimeSwitch.setSelected(enabled);
    }

    @Override
    public void setSummerTimeMode(int visible) {
        summerTimeSelectLayout.setVisibility(visible);
    }

    @Override
    public void showMessage(String message, int duration) {
        showToast(message,duration);
    }
}

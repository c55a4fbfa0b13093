/*
 * Edits a device's time zone and daylight-saving settings; the device arrives under "deviceEntity"
 * and a mode under "type". SummerTimePresenter2 holds the settings and drives this activity
 * through the TimeZoneView methods. The activity forwards clicks to the presenter and opens the
 * city picker (request 158) and the summer-time page (request 160), passing their replies back
 * through onActivityResult. With type 1 the default-setting rows are hidden and the presenter
 * loads the device's current settings. Back, from either the title icon or the hardware key, goes
 * to the presenter's handleBack.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.contract.TimeZoneView;
import com.mm.android.devicemodule.devicemanager_base.adddevice.SummerTimePresenter2;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;

/*
*
* 时区设置页面
*
* */
public class CloudDeviceTimeZoneActivity extends BaseMvpActivity implements TimeZoneView, View.OnClickListener {

    private DeviceEntity deviceEntity;

    private TextView fromTimeText;
    private TextView toTimeText;
    private TextView utcText;
    private ImageView summerTimeSwitch;
    private ImageView defSwitch;
    private View summerTimeSelectLayout;
    private SummerTimePresenter2 mPresenter;
    /**
     * Taken from the "type" extra, 0 when absent. A value of 1 makes initViews hide the
     * default-setting rows and load the existing settings.
     */
    private int timeZoneType;

    private void readIntentExtras() {

        // Both extras are read before initViews, which hands the entity to the presenter.
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        timeZoneType = getIntent().getIntExtra("type", 0);
    }

    private void initViews() {

        TextView tvTitle = (TextView) findViewById(IdRes.title_center);
        tvTitle.setText(StringRes.cloud_add_devcie_config_title);

        ImageView btnBack = (ImageView) findViewById(IdRes.title_left_image);
        btnBack.setBackgroundResource(DrawableRes.title_back_btn_s);

        TextView btnRight = (TextView) findViewById(IdRes.title_right_text);
        btnRight.setText(StringRes.common_save);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);

        View timeZoneLayout = findViewById(IdRes.add_device_time_zone);
        summerTimeSwitch = (ImageView) findViewById(IdRes.add_device_summer_time_switch);
        summerTimeSelectLayout = findViewById(IdRes.add_device_summer_time_select);
        defSwitch = (ImageView) findViewById(IdRes.add_device_def_switch);
        fromTimeText = (TextView) findViewById(IdRes.add_device_date_time_from);
        toTimeText = (TextView) findViewById(IdRes.add_device_date_time_to);

        utcText = (TextView) findViewById(IdRes.add_device_timezone_utc);

        View preview = findViewById(IdRes.add_device_tiem_zone_preview);
        // The presenter is built only after every view field is assigned, so any TimeZoneView
        // calls it makes here, including from onCityChanged, find those views set.
        mPresenter = new SummerTimePresenter2(this,this,deviceEntity);
        mPresenter.onCityChanged(timeZoneType);

        btnBack.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectLayout.setOnClickListener(this);
        defSwitch.setOnClickListener(this);
        preview.setOnClickListener(this);

        if(timeZoneType==1){
            findViewById(IdRes.default_setting_layout).setVisibility(View.GONE);
            findViewById(IdRes.default_setting_tag).setVisibility(View.GONE);
            // Loading uses the serial number, so type 1 needs a device entity in the intent.
            mPresenter.loadTimeZoneInfo(deviceEntity.getSN());
        }
    }

    /**
     *
     *  选择城市
     *
     * */
    public void goToSelectTimeZone(int index) {

        // CloudDeviceSelectTimeZoneActivity reads AreaIndex as the list position to highlight.
        Intent intent = new Intent();
        intent.putExtra("AreaIndex", index);
        intent.setClass(this, CloudDeviceSelectTimeZoneActivity.class);
        goToActivityForResult(intent, 158);
    }

    /**
     *
     * 选择夏令时
     *
     * */
    public void goToSummerTime(String formTime, String toTime) {
        Intent intent = new Intent(this, SummerTimeActivity.class);
        intent.putExtra("from_time", formTime);
        intent.putExtra("to_time", toTime);
        intent.putExtra("deviceEntity", deviceEntity);
        // 160 must match its case in onActivityResult. The reply is read back from "beginSumTime",
        // "endSumTime" and "summer_time_type".
        goToActivityForResult(intent, 160);
    }


    /**
     *
     * 显示加载对话框
     *
     * */
    @Override public void showLoading() {

        showProgressDialog(StringRes.common_msg_wait,false);
    }

    /**
     *
     * 隐藏加载对话框
     *
     * */
    @Override
    public void hideLoading() {
       hideProgressDialog();
    }

    /**
     *
     * 显示toast提示
     *
     * */
    @Override
    public void showToast4(String msg, int errorCode) {
        showToastInfo(msg,errorCode);
    }

    /**
     *
     * 返回上一页面
     *
     * */
    @Override public void returnToDeviceList() {
        // The flag is the String "true", not a boolean, so the caller must read it with
        // getStringExtra.
        Intent intent = new Intent();
        intent.putExtra("back_device_list", "true");
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     *
     * 设置夏令时选择可见性
     *
     * */
    @Override public void setSummerTimeLayoutVisibility(int visibility) {

        summerTimeSelectLayout.setVisibility(visibility);
    }

    @Override protected void initPresenter() {
    }

    @Override protected void initLayout() {

    }

    @Override protected void initView() {

    }

    @Override protected void initData() {

    }

    /**
     *
     * 设置开始时间
     *
     * */
    @Override public void setFromTime(String time) {

        fromTimeText.setText(time);
    }

    /**
     *
     * 设置结束时间
     *
     * */
    @Override public void setToTime(String time) {

        toTimeText.setText(time);
    }

    /**
     *
     *
     * 设置utc文本
     *
     * */
    @Override public void setUtcText(String text) {

        utcText.setText(text);
    }

    /**
     *
     * 返回是否选择夏令时
     *
     * */
    @Override public boolean isSummerTimeSelected() {

        return summerTimeSwitch.isSelected();
    }

    /**
     *
     * 设置夏令时
     *
     * */
    @Override public void setSummerTimeSelected(boolean selected) {

        summerTimeSwitch.setSelected(selected);
    }

    /**
     * Only RESULT_OK replies are applied; a cancelled picker leaves the presenter and the entity
     * unchanged. super is still called for every result.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 158:// 时区修改
                    // The city id is stored both in the presenter and on the entity, so the next
                    // time-zone tap opens the picker at the new index. The label becomes "(" +
                    // zone + ")" + name.
                    CityHelper.City cityModel = (CityHelper.City) data.getSerializableExtra("city");

                    mPresenter.setCityIndex(cityModel.getId());
                    deviceEntity.setAreaIndex(cityModel.getId());
                    setUtcText(StringUtility.appendStr("(", cityModel.getTimeZone(), ")", cityModel.getName()));
                    break;

                case 160://夏令时修改

                    String beginSumTime = data.getStringExtra("beginSumTime");
                    String endSumTime = data.getStringExtra("endSumTime");
                    setFromTime(beginSumTime);
                    setToTime(endSumTime);
                    mPresenter.setSummerTimes(beginSumTime, endSumTime);
                    // If the reply has no summer_time_type, -1 is passed.
                    mPresenter.setSummerMode(data.getIntExtra("summer_time_type", -1));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == IdRes.title_left_image) {
            mPresenter.handleBack();

        } else if (id == IdRes.add_device_time_zone) {
            goToSelectTimeZone(deviceEntity.getAreaIndex());
            mPresenter.setChanged(true);
        } else if (id == IdRes.add_device_summer_time_switch) {
            // Flips the switch, shows or hides the period row to match, and then marks the
            // settings as changed.
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            setSummerTimeLayoutVisibility(selected ? View.VISIBLE : View.GONE);
            mPresenter.setChanged(true);
        } else if (id == IdRes.add_device_summer_time_select) {
            goToSummerTime(mPresenter.getStartTime(), mPresenter.getEndTime());
            mPresenter.setChanged(true);
        } else if (id == IdRes.add_device_def_switch) {
            // Only flips this switch's own selected state; the presenter is not told.
            v.setSelected(!v.isSelected());
        } else if (id == IdRes.add_device_tiem_zone_preview || id == IdRes.title_right_image || id == IdRes.title_right_text) {
            // The preview and both title-right ids all lead to a save.
            mPresenter.saveSettings();
            mPresenter.setChanged(true);

        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set after super.onCreate, and the extras are read before initViews needs
        // them.
        setContentView(LayoutRes.device_module_device_add_time_zone);

        readIntentExtras();

        initViews();

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumed here, so only handleBack (and its exit dialog) handles it.
            mPresenter.handleBack();
            return true;
        }
        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }


}

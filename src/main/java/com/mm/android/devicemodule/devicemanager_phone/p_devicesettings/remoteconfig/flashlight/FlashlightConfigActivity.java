/*
 * Edits a flash light configuration received through the intent: its enable flag, a set of
 * weekdays, and one time range shared by all seven days. onCreate reads the intent, wires the
 * views, then fills them from the config. The weekday and time pickers return through
 * onActivityResult with request codes 100 and 101, and both write into
 * flashLight.stuTimeSection[day][0]. Saving sends the whole object through ConfigManager, and a
 * flag blocks repeat saves until OnSetNewDevConfigResult arrives. The activity is the
 * ConfigManager callback from readIntent until onDestroy.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.alt.ArrayIdsAlt;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseMvpActivity implements View.OnClickListener, ConfigManager.ConfigCallback {
    private Device device;
    /**
     * Edited in place by every control and sent whole on save. refreshViews skips a null value,
     * but the click handlers and picker results assume it is present.
     */
    private CFG_FLASH_LIGHT flashLight;
    private String[] weekNames;
    /**
     * Set when a save starts and cleared only by OnSetNewDevConfigResult, so a second tap on save
     * while one is pending does nothing.
     */
    private boolean saving = false;
    private ImageView enableButton;
    private RelativeLayout dateChooseLayout;
    private TextView dateText;
    private RelativeLayout timeChooseLayout;
    private TextView timeText;

    /**
     * A day counts as enabled when its first time section has dwRecordMask 1. Enabled days are
     * joined by separators with none at the end. weekNames needs at least seven entries.
     */
    private String buildRepeatDaysText() {
        StringBuffer repeatDays = new StringBuffer();
        if (flashLight == null) {
            return repeatDays.toString();
        }
        for (int i = 0; i < 7; i++) {
            if (flashLight.stuTimeSection[i][0].dwRecordMask == 1) {
                if (i == 6) {
                    repeatDays.append(weekNames[i]);
                } else {
                    repeatDays.append(weekNames[i] + getString(StringRes.common_title_comma));
                }
            }
        }
        // Trims a trailing separator left when the last enabled day is not index 6. For example,
        // days 1 and 3 build name1, separator, name3, separator, and the trim leaves name1,
        // separator, name3.
        String comma = getString(StringRes.common_title_comma);
        if (repeatDays.toString().endsWith(comma)) {
            repeatDays.setLength(repeatDays.length() - comma.length());
        }
        return repeatDays.toString();
    }

    private void readIntent() {
        ConfigManager.instance().setCallback(this);
        // A missing extra falls back to -1; whatever getDeviceByID returns is the device that
        // saveConfig later targets.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        flashLight = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
        // Index i of this array labels row i of stuTimeSection, for indexes 0 through 6.
        weekNames = getResources().getStringArray(ArrayIdsAlt.week_short);
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.remote_type_alarm_light);

        ImageView backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_btn_back);
        backButton.setOnClickListener(this);

        ImageView saveButton = (ImageView) findViewById(IdRes.title_right_image);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(DrawableRes.title_save_btn);
        saveButton.setOnClickListener(this);

        enableButton = (ImageView) findViewById(IdRes.enable_btn);
        findViewById(IdRes.enable_layout).setOnClickListener(this);

        dateChooseLayout = (RelativeLayout) findViewById(IdRes.date_choose);
        dateText = (TextView) findViewById(IdRes.date_text);
        dateChooseLayout.setOnClickListener(this);

        timeChooseLayout = (RelativeLayout) findViewById(IdRes.time_choose);
        timeText = (TextView) findViewById(IdRes.time_text);
        timeChooseLayout.setOnClickListener(this);
    }

    private void refreshViews() {
        if (flashLight == null) {
            return;
        }
        dateText.setText(buildRepeatDaysText());
        enableButton.setSelected(flashLight.bEnable);
        // Only day 0's section is shown, because the time picker writes the same range into all
        // seven days.
        CFG_TIME_SECTION timeSection = flashLight.stuTimeSection[0][0];
        String TimeSection = TimeUtils.TimeSetionToString(timeSection);
        timeText.setText(TimeSection);

    }

    /**
     * These BaseMvpActivity hooks are left empty; all setup runs in onCreate.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    private void openWeekdayChooser() {
        Intent WeekChooseIntent = new Intent();
        // Sends the indexes of the days currently enabled; the chosen set comes back under the
        // same key with request code 100.
        WeekChooseIntent.putIntegerArrayListExtra("usefulDays", collectUsefulDays(flashLight.stuTimeSection));
        WeekChooseIntent.putExtra("type", 2);
        WeekChooseIntent.setClass(FlashlightConfigActivity.this, WeekdayChooseActivity.class);
        goToActivityForResult(WeekChooseIntent, 100);
    }

    private void toggleEnable() {
        // The selected state of the button mirrors bEnable, and each tap flips both.
        if (enableButton.isSelected()) {// 关
            enableButton.setSelected(false);
            flashLight.bEnable = false;
        } else {
            enableButton.setSelected(true);
            flashLight.bEnable = true;
        }
    }

    private void openTimeChooser() {
        Intent intent = new Intent();
        // The current text is passed as the picker's starting value. The result must come back in
        // the same start-end form with hour, minute and second parts.
        String time = timeText.getText().toString();
        intent.putExtra("time", time);
        intent.setClass(this, DateSettingActivity.class);
        goToActivityForResult(intent, 101);
    }

    private ArrayList<Integer> collectUsefulDays(CFG_TIME_SECTION[][] stuTimeSection) {
        ArrayList<Integer> usefulDays = new ArrayList<Integer>();
        for (int i = 0; i < 7; i++) {
            // A day counts only when its first section has mask 1, the same rule used for the
            // text.
            if (stuTimeSection[i][0].dwRecordMask == 1) {
                usefulDays.add(i);
            }
        }
        return usefulDays;
    }

    private void saveConfig() {
        if (saving) {
            return;
        }
        saving = true;
        showProgressDialog(StringRes.common_msg_save_cfg, false);
        // Writes the whole object under the "FlashLight" name for channel 0. The outcome arrives
        // in OnSetNewDevConfigResult.
        ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", flashLight);

    }

    private void closePage() {
        finish();
    }

    @Override
    public void onGetNewDevConfigResult(int errId, int cmd, Object userArg) {

    }

    @Override
    public void OnQueryNewSystemInfoResult(int ret, int cmd, Object userArg) {

    }

    @Override
    public void OnSetNewDevConfigResult(int ret) {
        // Only ret 0 counts as success. Any other value shows the message for code 60005,
        // regardless of which error occurred.
        if (ret == 0) {// 成功
            showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
        } else {
            String errorMessage = ProviderHub.getMainProvider().getErrorMessage(this, 60005, "");
            showToastInfo(errorMessage, 0);
        }
        hideProgressDialog();
        // Reset after either outcome so the user can retry.
        saving = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned list fully replaces the day set: every index absent from it gets mask
            // 0.
            ArrayList<Integer> usefulDays = data.getIntegerArrayListExtra("usefulDays");
            for (int i = 0; i < 7; i++) {
                if (usefulDays.contains(i)) {
                    flashLight.stuTimeSection[i][0].dwRecordMask = 1;
                } else {
                    flashLight.stuTimeSection[i][0].dwRecordMask = 0;
                }
            }
            dateText.setText(buildRepeatDaysText());
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            String time = data.getStringExtra("time");
            timeText.setText(time);
            // Expects a value such as "08:00:00-18:30:00", which gives begin 8, 0, 0 and end 18,
            // 30, 0. The label is updated before parsing.
            String[] times = time.split("-");
            String startTime = times[0];
            String endTime = times[1];
            String[] startTimes = startTime.split(":");
            String[] endTimes = endTime.split(":");
            CFG_TIME_SECTION[][] stuTimeSection = flashLight.stuTimeSection;
            // The same range goes into every day, whether or not that day is enabled.
            for (int i = 0; i < 7; i++) {
                stuTimeSection[i][0].nBeginHour = Integer.valueOf(startTimes[0]);
                stuTimeSection[i][0].nBeginMin = Integer.valueOf(startTimes[1]);
                stuTimeSection[i][0].nBeginSec = Integer.valueOf(startTimes[2]);
                stuTimeSection[i][0].nEndHour = Integer.valueOf(endTimes[0]);
                stuTimeSection[i][0].nEndMin = Integer.valueOf(endTimes[1]);
                stuTimeSection[i][0].nEndSec = Integer.valueOf(endTimes[2]);
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            closePage();
        } else if (id == IdRes.title_right_image) {
            saveConfig();
        } else if (id == IdRes.enable_layout) {
            toggleEnable();
        } else if (id == IdRes.date_choose) {
            openWeekdayChooser();
        } else if (id == IdRes.time_choose) {
            openTimeChooser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run before refreshViews so flashLight exists, and initViews before it so
        // the views do.
        ProviderHub.getMainProvider().prepareActivity();
        setContentView(LayoutRes.device_module_flashlight_config);

        readIntent();
        initViews();
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops ConfigManager from delivering save results to a destroyed activity.
        ConfigManager.instance().removeCallback(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page the same way as the title back button, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

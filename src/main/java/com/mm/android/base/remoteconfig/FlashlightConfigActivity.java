/*
 * Lets the user edit one CFG_FLASH_LIGHT passed in through the launching intent, together with a
 * device id: whether it is enabled, which weekdays it runs, and one daily time window. Weekday and
 * time choices are made in separate activities, started with request codes 100 and 101.
 * onActivityResult writes their results into the first time section of each of the seven day rows.
 * Saving sends the whole object through ConfigManager under the name "FlashLight" on channel 0.
 * The activity is registered as ConfigManager's callback from initData until onDestroy, and a
 * saving flag set in saveConfig is cleared in OnSetNewDevConfigResult.
 */
package com.mm.android.base.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ErrorMessages;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.base.views.WeekdayChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback {
    /**
     * Taken from the intent and edited in place by every control. Nothing reaches the device until
     * saveConfig runs.
     */
    private CFG_FLASH_LIGHT flashLightInfo;
    private Device device;

    private ImageView enableButton;
    private TextView dateText;
    private TextView timeText;

    private RelativeLayout dateLayout;
    private RelativeLayout timeLayout;

    private String[] weekNames;

    /**
     * Set while a save is in flight, so repeated taps on save send only one request.
     */
    private boolean saving = false;

    /**
     * A day counts as selected when its first time section has dwRecordMask 1. Selected days are
     * joined by commas with none at the end. For example, days 1 and 6 give weekNames[1] + comma +
     * weekNames[6].
     */
    private String getSelectedDaysText() {
        StringBuffer selectedDaysText = new StringBuffer();
        // With no config, the text is empty.
        if (flashLightInfo == null) {
            return selectedDaysText.toString();
        }

        // Assumes stuTimeSection has at least seven rows, one for each day index 0 to 6.
        for (int i = 0; i < 7; i++) {
            if (flashLightInfo.stuTimeSection[i][0].dwRecordMask == 1) {
                if (i == 6) {
                    selectedDaysText.append(weekNames[i]);
                } else {
                    selectedDaysText.append(weekNames[i] + getString(R.string.common_title_comma));
                }
            }
        }
        // Day 6 is appended without a comma, so a trim is needed only when the last selected day
        // is lower. For example, days 1 and 3 build weekNames[1], comma, weekNames[3], comma, and
        // the final comma is cut off.
        String comma = getString(R.string.common_title_comma);
        if (selectedDaysText.toString().endsWith(comma)) {
            selectedDaysText.setLength(selectedDaysText.length() - comma.length());
        }

        return selectedDaysText.toString();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        titleText.setText(R.string.remote_type_alarm_light);

        ImageView backImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);

        ImageView saveImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        saveImage.setVisibility(View.VISIBLE);
        saveImage.setBackgroundResource(R.drawable.title_save_btn);
        saveImage.setOnClickListener(this);

        enableButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.enable_btn);
        findViewById(com.mm.android.FrontlineWatcher.R.id.enable_layout).setOnClickListener(this);

        dateLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.date_choose);
        dateText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.date_text);
        dateLayout.setOnClickListener(this);

        timeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.time_choose);
        timeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.time_text);
        timeLayout.setOnClickListener(this);
    }

    /**
     * Returns early when the intent carried no config, which leaves the layout defaults on screen.
     */
    private void refreshViews() {
        if (flashLightInfo == null) {
            return;
        }

        dateText.setText(getSelectedDaysText());

        enableButton.setSelected(flashLightInfo.bEnable);

        // Only day 0's window is shown, because the time chooser writes the same window into all
        // seven days.
        String time = TimeUtils.TimeSetionToString(flashLightInfo.stuTimeSection[0][0]);
        timeText.setText(time);
    }

    /**
     * Sends the currently selected day indices as "usefulDays" with type 2. The result comes back
     * under request code 100.
     */
    private void openDaysChooser() {
        Intent daysChooser = new Intent();

        daysChooser.putIntegerArrayListExtra("usefulDays", getSelectedDays(flashLightInfo.stuTimeSection));
        daysChooser.putExtra("type", 2);
        daysChooser.setClass(FlashlightConfigActivity.this, WeekdayChooseActivity.class);
        startActivityForResult(daysChooser, 100);
        overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right,
                com.mm.android.FrontlineWatcher.R.anim.activity_left);
    }

    /**
     * Keeps the button's selected state and bEnable in step. The change is sent to the device only
     * when saved.
     */
    private void toggleEnable() {
        if (enableButton.isSelected()) {
            enableButton.setSelected(false);
            flashLightInfo.bEnable = false;
        } else {
            enableButton.setSelected(true);
            flashLightInfo.bEnable = true;
        }
    }

    /**
     * Hands over the window currently shown, in the same text form the chooser returns. The result
     * comes back under request code 101.
     */
    private void openTimeChooser() {
        Intent timeChooser = new Intent();
        timeChooser.putExtra("time", timeText.getText().toString());
        timeChooser.setClass(FlashlightConfigActivity.this, DateSettingActivity.class);
        startActivityForResult(timeChooser, 101);
        overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right,
                com.mm.android.FrontlineWatcher.R.anim.activity_left);
    }

    private void saveConfig() {
        if (saving) return;
        saving = true;

        // The progress dialog stays up until OnSetNewDevConfigResult hides it.
        showProgressDialog(R.string.common_msg_save_cfg, false);
        ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", flashLightInfo);
    }

    /**
     * Collects each day index from 0 to 6 whose first section has dwRecordMask 1. For example,
     * masks set on days 0 and 5 give [0, 5].
     */
    private ArrayList<Integer> getSelectedDays(CFG_TIME_SECTION[][] sectionInfos) {
        ArrayList<Integer> selectedDays = new ArrayList<Integer>();
        for (int i = 0; i < 7; i++) {
            if (sectionInfos[i][0].dwRecordMask == 1) {
                selectedDays.add(i);
            }
        }
        return selectedDays;
    }

    /**
     * The callback is registered first, so save results reach this activity. If the intent carries
     * no deviceId, the lookup uses -1. weekNames must be loaded before refreshViews builds the day
     * text.
     */
    private void initData() {
        ConfigManager.instance().setCallback(this);

        int id = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(id);
        flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
        weekNames = getResources().getStringArray(R.array.week_short);
    }

    private void exitActivity() {
        finish();
        overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right_back,
                com.mm.android.FrontlineWatcher.R.anim.activity_left_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.enable_layout:
                toggleEnable();
                break;
            case com.mm.android.FrontlineWatcher.R.id.date_choose:
                openDaysChooser();
                break;
            case com.mm.android.FrontlineWatcher.R.id.time_choose:
                openTimeChooser();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_right_image:
                saveConfig();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                exitActivity();
                break;
            default:
                //ignore
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onGetNewDevConfigResult(int cmd, int handle, Object resutl) {
        //ignore
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        // A result of 0 means success. Any other result shows the message looked up for code
        // 20004. In both cases, the dialog is then hidden and the saving flag is cleared so that
        // another save can be made.
        if (0 == result) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(ErrorMessages.getErrorMessage(20004, this), 0);
        }
        hindProgressDialog();
        saving = false;
    }

    @Override
    public void OnQueryNewSystemInfoResult(int msgId, int seq, Object resutl) {
        //ignore
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen list replaces the whole selection. Days missing from it get
                // dwRecordMask 0.
                ArrayList<Integer> chooseDays = data.getIntegerArrayListExtra("usefulDays");
                for (int i = 0; i < 7; i++) {
                    if (chooseDays.contains(i)) {
                        flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
                    } else {
                        flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
                    }
                }
                dateText.setText(getSelectedDaysText());
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                // expected format: "HH:mm:ss-HH:mm:ss"
                String timeString = data.getStringExtra("time");
                timeText.setText(timeString);

                // For example, "08:00:00-18:30:00" splits into the begin parts 8, 0, 0 and the end
                // parts 18, 30, 0. These parts are written into section 0 of every day.
                String[] time = timeString.split("-");
                String[] beginParts = time[0].split(":");
                String[] endParts = time[1].split(":");

                CFG_TIME_SECTION[][] sectionInfo = flashLightInfo.stuTimeSection;
                for (int j = 0; j < 7; j++) {
                    sectionInfo[j][0].nBeginHour = Integer.valueOf(beginParts[0]);
                    sectionInfo[j][0].nBeginMin = Integer.valueOf(beginParts[1]);
                    sectionInfo[j][0].nBeginSec = Integer.valueOf(beginParts[2]);
                    sectionInfo[j][0].nEndHour = Integer.valueOf(endParts[0]);
                    sectionInfo[j][0].nEndMin = Integer.valueOf(endParts[1]);
                    sectionInfo[j][0].nEndSec = Integer.valueOf(endParts[2]);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initStorage(this);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.flashlight_config);
        // initData must run before refreshViews, because refreshViews reads flashLightInfo and
        // weekNames. initViews must run before it too, because refreshViews fills the views.
        initData();
        initViews();
        refreshViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops ConfigManager from calling back into a finished activity.
        ConfigManager.instance().removeCallback(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exitActivity, so it uses the same closing animation as the
        // title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

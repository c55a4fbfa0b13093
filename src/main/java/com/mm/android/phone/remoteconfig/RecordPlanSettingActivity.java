package com.mm.android.phone.remoteconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ErrorMessages;
import app.remoteconfig.record.RecordConfigManager;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.base.views.WeekdayChooseActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.NetSDKUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class RecordPlanSettingActivity extends BaseActivity implements RecordConfigManager.SaveCallback {
    private static final int[] TIME_LAYOUT_IDS = {R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout, R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout};
    private static final int[] TIME_IDS = {R.id.detect_time1, R.id.detect_time2, R.id.detect_time3, R.id.detect_time4, R.id.detect_time5, R.id.detect_time6};
    private static final int[] TIME_LABEL_IDS = {R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text, R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text};
    private static final int[] NORMAL_IDS = {R.id.time1_normal, R.id.time2_normal, R.id.time3_normal, R.id.time4_normal, R.id.time5_normal, R.id.time6_normal};
    private static final int[] MOTION_IDS = {R.id.time1_motion, R.id.time2_motion, R.id.time3_motion, R.id.time4_motion, R.id.time5_motion, R.id.time6_motion};
    private static final int[] ALARM_IDS = {R.id.time1_alarm, R.id.time2_alarm, R.id.time3_alarm, R.id.time4_alarm, R.id.time5_alarm, R.id.time6_alarm};
    private CFG_RECORD_INFO recordInfo;
    private String[] weekDays;
    private ProgressDialog progressDialog;
    private int currentDay;
    private RelativeLayout dateLayout;
    private TextView dateText;
    private ArrayList<Integer> copyDays;
    private TextView copyText;
    private View copyLayout;
    private TextView[] timeTexts = new TextView[6];
    private View[] timeLayouts = new View[6];
    private TextView[] normalChecks = new TextView[6];
    private TextView[] motionChecks = new TextView[6];
    private TextView[] alarmChecks = new TextView[6];
    private TextView[] timeLabels = new TextView[6];
    private Device mDevice;
    private int mChannelNum;

    private void showDay(int i2) {
        this.dateText.setText(this.weekDays[i2]);
        // Each day is expected to hold at least six sections, one for each row built in initViews.
        CFG_TIME_SECTION[] cFG_TIME_SECTIONArr = this.recordInfo.stuTimeSection[i2];
        for (int i3 = 0; i3 < 6; i3++) {
            refreshChecks(i3, cFG_TIME_SECTIONArr[i3]);
            this.timeTexts[i3].setText(NetSDKUtils.sectionTime2Str(cFG_TIME_SECTIONArr[i3]));
        }
    }

    private void chooseDay(int i2) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(i2));
        intent.putIntegerArrayListExtra("usefulDays", arrayList);
        // Only the current day is passed in, as a one-element list. The answer is handled under
        // request 100.
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
    }

    private void chooseCopyDays(int i2) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", i2);
        // The answer comes back under request 101 as a list of day indices.
        intent.putExtra("type", 3);
        goToActivityForResult(intent, 101);
    }

    // Record mask bits: 1 = motion, 2 = alarm, 4 = normal
    private void updateRecordMask(int i2) {
        // The tags are set by setChecked, so refreshChecks must have run for this section before a
        // click can reach here.
        boolean equals = this.normalChecks[i2].getTag().equals("on");
        boolean equals2 = this.motionChecks[i2].getTag().equals("on");
        boolean equals3 = this.alarmChecks[i2].getTag().equals("on");
        CFG_TIME_SECTION cFG_TIME_SECTION = this.recordInfo.stuTimeSection[this.currentDay][i2];
        // Each line sets or clears one bit and leaves the others as they are. -2, -3 and -5 are
        // ~1, ~2 and ~4, so for example a mask of 7 with motion turned off becomes 7 & -2 = 6.
        cFG_TIME_SECTION.dwRecordMask = equals2 ? cFG_TIME_SECTION.dwRecordMask | 1 : cFG_TIME_SECTION.dwRecordMask & -2;
        cFG_TIME_SECTION.dwRecordMask = equals3 ? cFG_TIME_SECTION.dwRecordMask | 2 : cFG_TIME_SECTION.dwRecordMask & -3;
        cFG_TIME_SECTION.dwRecordMask = equals ? cFG_TIME_SECTION.dwRecordMask | 4 : cFG_TIME_SECTION.dwRecordMask & -5;
    }

    // Copies the current day's sections to every other selected day
    private void copyToSelectedDays() {
        if (this.copyDays == null) {
            return;
        }
        for (int i2 = 0; i2 < this.copyDays.size(); i2++) {
            if (this.copyDays.get(i2).intValue() != this.currentDay) {
                for (int i3 = 0; i3 < 6; i3++) {
                    // Fields are copied one by one instead of sharing the section object, so each
                    // day stays independent after the copy. The current day is skipped because it
                    // is the source.
                    this.recordInfo.stuTimeSection[this.copyDays.get(i2).intValue()][i3].dwRecordMask = this.recordInfo.stuTimeSection[this.currentDay][i3].dwRecordMask;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i2).intValue()][i3].nBeginHour = this.recordInfo.stuTimeSection[this.currentDay][i3].nBeginHour;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i2).intValue()][i3].nBeginMin = this.recordInfo.stuTimeSection[this.currentDay][i3].nBeginMin;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i2).intValue()][i3].nBeginSec = this.recordInfo.stuTimeSection[this.currentDay][i3].nBeginSec;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i2).intValue()][i3].nEndHour = this.recordInfo.stuTimeSection[this.currentDay][i3].nEndHour;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i2).intValue()][i3].nEndMin = this.recordInfo.stuTimeSection[this.currentDay][i3].nEndMin;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i2).intValue()][i3].nEndSec = this.recordInfo.stuTimeSection[this.currentDay][i3].nEndSec;
                }
            }
        }
    }

    private void releaseProgressDialog() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.remote_record);
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity.this.finishWithResult();
            }
        });
        ImageView imageView2 = (ImageView) findViewById(R.id.title_right_image);
        imageView2.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        // 0 is View.VISIBLE.
        imageView2.setVisibility(0);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity.this.saveConfig();
            }
        });
        this.dateText = (TextView) findViewById(R.id.detect_date);
        this.dateLayout = (RelativeLayout) findViewById(R.id.detect_date_layout);
        this.dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity recordPlanSettingActivity = RecordPlanSettingActivity.this;
                recordPlanSettingActivity.chooseDay(recordPlanSettingActivity.currentDay);
            }
        });
        this.copyText = (TextView) findViewById(R.id.detect_copy);
        this.copyLayout = findViewById(R.id.detect_copy_layout);
        this.copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPlanSettingActivity recordPlanSettingActivity = RecordPlanSettingActivity.this;
                recordPlanSettingActivity.chooseCopyDays(recordPlanSettingActivity.currentDay);
            }
        });
        for (int i2 = 0; i2 < 6; i2++) {
            // The loop index is copied into a final local so that each listener keeps its own row
            // number.
            final int index = i2;
            this.timeLayouts[i2] = findViewById(TIME_LAYOUT_IDS[i2]);
            this.timeTexts[i2] = (TextView) findViewById(TIME_IDS[i2]);
            this.timeLabels[i2] = (TextView) findViewById(TIME_LABEL_IDS[i2]);
            this.normalChecks[i2] = (TextView) findViewById(NORMAL_IDS[i2]);
            this.motionChecks[i2] = (TextView) findViewById(MOTION_IDS[i2]);
            this.alarmChecks[i2] = (TextView) findViewById(ALARM_IDS[i2]);
            this.normalChecks[i2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordPlanSettingActivity.this.toggleChecked((TextView) v);
                    RecordPlanSettingActivity.this.updateRecordMask(index);
                    // Every edit is pushed to the copy days at once, so the selected days keep
                    // mirroring the current day until another day is chosen.
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            this.motionChecks[i2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordPlanSettingActivity.this.toggleChecked((TextView) v);
                    RecordPlanSettingActivity.this.updateRecordMask(index);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            this.alarmChecks[i2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordPlanSettingActivity.this.toggleChecked((TextView) v);
                    RecordPlanSettingActivity.this.updateRecordMask(index);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            TextView textView = this.timeLabels[i2];
            // The row number is appended one-based, so index 0 shows as "... 1".
            textView.setText(((Object) textView.getText()) + " " + (i2 + 1));
            this.timeLayouts[i2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String charSequence = RecordPlanSettingActivity.this.timeTexts[index].getText().toString();
                    RecordPlanSettingActivity.this.openTimeSetting(index, charSequence);
                    // This runs before the picker returns, so it copies only the old values. The
                    // new time reaches the copy days through copyToSelectedDays in the request 102
                    // branch of onActivityResult.
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The edited record info is returned with RESULT_OK even if it was never saved to the
        // device.
        intent.putExtra("time", this.recordInfo);
        setResult(-1, intent);
        finish();
    }

    private void saveConfig() {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
        RecordConfigManager.getInstance().saveRecordConfig(this.mDevice, this.mChannelNum, this.recordInfo, this);
    }

    private void openTimeSetting(int i2, String str) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        intent.putExtra("index", i2);
        intent.putExtra("time", str);
        goToActivityForResult(intent, 102);
    }

    private void initData() {
        // -1 is the fallback when no device id was passed.
        this.mDevice = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        this.mChannelNum = getIntent().getIntExtra("channelNum", 0);
        this.recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");
        this.weekDays = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
        // Editing always starts on the first entry of the week_short array.
        this.currentDay = 0;
        showDay(0);
    }

    private void refreshChecks(int i2, CFG_TIME_SECTION cFG_TIME_SECTION) {
        setChecked(this.normalChecks[i2], (cFG_TIME_SECTION.dwRecordMask & 4) != 0);
        setChecked(this.motionChecks[i2], (cFG_TIME_SECTION.dwRecordMask & 1) != 0);
        setChecked(this.alarmChecks[i2], (cFG_TIME_SECTION.dwRecordMask & 2) != 0);
    }

    @Override
    protected void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        if (i3 == -1 && intent != null) {
            if (i2 == 100) {
                // The chosen day index comes back under the "channelNum" key and is used directly
                // as an index into weekDays and stuTimeSection.
                int intExtra = intent.getIntExtra("channelNum", 0);
                this.currentDay = intExtra;
                this.dateText.setText(this.weekDays[intExtra]);
                this.copyText.setText("");
                showDay(this.currentDay);
                // The copy selection is dropped so that edits to the new day do not overwrite the
                // days picked for the previous one.
                ArrayList<Integer> arrayList = this.copyDays;
                if (arrayList != null) {
                    arrayList.clear();
                }
            } else if (i2 == 101) {
                ArrayList<Integer> integerArrayListExtra = intent.getIntegerArrayListExtra("usefulDays");
                // The returned list replaces any earlier selection. It is applied right away, so
                // the chosen days take the current day's sections even before any further edit.
                this.copyDays = integerArrayListExtra;
                StringBuffer stringBuffer = new StringBuffer();
                Iterator<Integer> it = integerArrayListExtra.iterator();
                while (it.hasNext()) {
                    stringBuffer.append(this.weekDays[it.next().intValue()] + " ");
                }
                this.copyText.setText(stringBuffer.toString());
                copyToSelectedDays();
            } else if (i2 == 102) {
                int intExtra2 = intent.getIntExtra("index", 0);
                String stringExtra = intent.getStringExtra("time");
                this.timeTexts[intExtra2].setText(stringExtra);
                // The picker text must look like "HH:MM:SS-HH:MM:SS". For example,
                // "08:00:00-17:30:00" gives a begin time of 8, 0, 0 and an end time of 17, 30, 0.
                String[] split = stringExtra.split("-");
                String[] split2 = split[0].split(":");
                String[] split3 = split[1].split(":");
                this.recordInfo.stuTimeSection[this.currentDay][intExtra2].nBeginHour = Integer.valueOf(split2[0]);
                this.recordInfo.stuTimeSection[this.currentDay][intExtra2].nBeginMin = Integer.valueOf(split2[1]);
                this.recordInfo.stuTimeSection[this.currentDay][intExtra2].nBeginSec = Integer.valueOf(split2[2]);
                this.recordInfo.stuTimeSection[this.currentDay][intExtra2].nEndHour = Integer.valueOf(split3[0]);
                this.recordInfo.stuTimeSection[this.currentDay][intExtra2].nEndMin = Integer.valueOf(split3[1]);
                this.recordInfo.stuTimeSection[this.currentDay][intExtra2].nEndSec = Integer.valueOf(split3[2]);
                copyToSelectedDays();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.initStorage((Context) this);
        setContentView(R.layout.record_plan_setting);
        initViews();
        // initViews must run first, because showDay writes into the views it looks up.
        initData();
    }

    @Override
    protected void onDestroy() {
        releaseProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i2, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK, so the hardware back key returns the edits in the same way as the
        // title back button.
        if (i2 == 4) {
            finishWithResult();
        }
        return super.onKeyDown(i2, keyEvent);
    }

    @Override
    public void onSaveResult(int i2) {
        if (i2 == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
        } else if (i2 == -2147483623) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20003, this), 0);
        } else {
            showToast(ErrorMessages.getErrorMessage(20004, this), 0);
        }
        hindProgressDialog();
    }

    private void setChecked(TextView textView, boolean z) {
        // The "on"/"off" tag is the only record of the checked state. updateRecordMask and
        // toggleChecked both read it back.
        textView.setTag(z ? "on" : "off");
        int i2 = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
        if (!z) {
            i2 = com.mm.android.mobilecommon.R.drawable.common_body_check_n;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(i2, 0, 0, 0);
    }

    private void toggleChecked(TextView textView) {
        // The new state is the opposite of the current one: a check that is off becomes on.
        setChecked(textView, textView.getTag().equals("off"));
    }
}

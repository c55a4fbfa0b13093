/*
 * Edits a weekly recording schedule for one device channel, held in a record-config object passed
 * in through the intent under "time". The object holds six time sections per day, each with begin
 * and end times and a bitmask of record types. One day is shown at a time. Checkbox taps rewrite
 * the mask of the current day's section, and picker activities return a new day, a list of
 * copy-target days or a section time string through onActivityResult. After each edit,
 * copyToSelectedDays mirrors the current day onto the chosen days; Save sends the object to
 * RecordConfigManager, and leaving returns it to the caller.
 */
package com.mm.android.phone.remoteconfig;

import android.app.ProgressDialog;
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

/**
 * Screen for one channel's record plan; it also receives the save outcome from RecordConfigManager
 * through onSaveResult.
 */
public class RecordPlanSettingActivity extends BaseActivity implements RecordConfigManager.SaveCallback {
    /**
     * These six id arrays run in parallel: index i picks one section row's layout, time text,
     * label and three checkboxes. Their length of six matches the six sections per day that
     * showDay reads.
     */
    private static final int[] TIME_LAYOUT_IDS = {R.id.detect_time1_layout, R.id.detect_time2_layout, R.id.detect_time3_layout, R.id.detect_time4_layout, R.id.detect_time5_layout, R.id.detect_time6_layout};
    private static final int[] TIME_IDS = {R.id.detect_time1, R.id.detect_time2, R.id.detect_time3, R.id.detect_time4, R.id.detect_time5, R.id.detect_time6};
    private static final int[] TIME_LABEL_IDS = {R.id.detect_time1_text, R.id.detect_time2_text, R.id.detect_time3_text, R.id.detect_time4_text, R.id.detect_time5_text, R.id.detect_time6_text};
    private static final int[] NORMAL_IDS = {R.id.time1_normal, R.id.time2_normal, R.id.time3_normal, R.id.time4_normal, R.id.time5_normal, R.id.time6_normal};
    private static final int[] MOTION_IDS = {R.id.time1_motion, R.id.time2_motion, R.id.time3_motion, R.id.time4_motion, R.id.time5_motion, R.id.time6_motion};
    private static final int[] ALARM_IDS = {R.id.time1_alarm, R.id.time2_alarm, R.id.time3_alarm, R.id.time4_alarm, R.id.time5_alarm, R.id.time6_alarm};
    /**
     * Edited in place; stuTimeSection[day][section] is indexed by currentDay and by a section
     * index from 0 to 5.
     */
    private CFG_RECORD_INFO recordInfo;
    private String[] weekDays;
    private ProgressDialog progressDialog;
    /**
     * Index into both stuTimeSection and weekDays; starts at 0 and changes only when the day
     * picker returns.
     */
    private int currentDay;
    private RelativeLayout dateLayout;
    private TextView dateText;
    /**
     * Null until the copy picker first returns; afterwards every edit overwrites these days with
     * the current day's sections.
     */
    private ArrayList<Integer> copyDays;
    private TextView copyText;
    private View copyLayout;
    /**
     * Filled once in initViews, with one view per section index.
     */
    private TextView[] timeTexts = new TextView[6];
    private View[] timeLayouts = new View[6];
    private TextView[] normalChecks = new TextView[6];
    private TextView[] motionChecks = new TextView[6];
    private TextView[] alarmChecks = new TextView[6];
    private TextView[] timeLabels = new TextView[6];
    private Device mDevice;
    private int mChannelNum;

    /**
     * Only updates the views; callers set currentDay themselves. The checkboxes come from each
     * section's mask, and the time text comes from sectionTime2Str.
     */
    private void showDay(int day) {
        this.dateText.setText(this.weekDays[day]);
        CFG_TIME_SECTION[] sections = this.recordInfo.stuTimeSection[day];
        for (int section = 0; section < 6; section++) {
            refreshChecks(section, sections[section]);
            this.timeTexts[section].setText(NetSDKUtils.sectionTime2Str(sections[section]));
        }
    }

    /**
     * The current day goes in as a one-element "usefulDays" list; the picked day comes back under
     * request code 100.
     */
    private void chooseDay(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(day));
        intent.putIntegerArrayListExtra("usefulDays", arrayList);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
    }

    /**
     * The selected days come back as the "usefulDays" list under request code 101.
     */
    private void chooseCopyDays(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", day);
        intent.putExtra("type", 3);
        goToActivityForResult(intent, 101);
    }

    // Record mask bits: 1 = motion, 2 = alarm, 4 = normal
    private void updateRecordMask(int section) {
        // The "on"/"off" tags written by setChecked are the only checkbox state, so the mask is
        // rebuilt from them.
        boolean normalOn = this.normalChecks[section].getTag().equals("on");
        boolean motionOn = this.motionChecks[section].getTag().equals("on");
        boolean alarmOn = this.alarmChecks[section].getTag().equals("on");
        CFG_TIME_SECTION timeSection = this.recordInfo.stuTimeSection[this.currentDay][section];
        // Each line sets or clears one bit and keeps the others: -2 is all ones except bit 0, so a
        // mask of 7 with motion off becomes 7 & -2 = 6; -3 clears bit 1 and -5 clears bit 2.
        timeSection.dwRecordMask = motionOn ? timeSection.dwRecordMask | 1 : timeSection.dwRecordMask & -2;
        timeSection.dwRecordMask = alarmOn ? timeSection.dwRecordMask | 2 : timeSection.dwRecordMask & -3;
        timeSection.dwRecordMask = normalOn ? timeSection.dwRecordMask | 4 : timeSection.dwRecordMask & -5;
    }

    // Copies the current day's sections to every other selected day
    private void copyToSelectedDays() {
        // No copy days have been picked yet, so nothing is mirrored.
        if (this.copyDays == null) {
            return;
        }
        for (int i = 0; i < this.copyDays.size(); i++) {
            // The current day is skipped even if it is in the list. For example, with current day
            // 1 and copyDays [1, 3], only day 3 is overwritten.
            if (this.copyDays.get(i).intValue() != this.currentDay) {
                for (int section = 0; section < 6; section++) {
                    // The fields are copied one at a time into the target's existing section
                    // objects: the mask and six time fields, nothing else.
                    this.recordInfo.stuTimeSection[this.copyDays.get(i).intValue()][section].dwRecordMask = this.recordInfo.stuTimeSection[this.currentDay][section].dwRecordMask;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i).intValue()][section].nBeginHour = this.recordInfo.stuTimeSection[this.currentDay][section].nBeginHour;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i).intValue()][section].nBeginMin = this.recordInfo.stuTimeSection[this.currentDay][section].nBeginMin;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i).intValue()][section].nBeginSec = this.recordInfo.stuTimeSection[this.currentDay][section].nBeginSec;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i).intValue()][section].nEndHour = this.recordInfo.stuTimeSection[this.currentDay][section].nEndHour;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i).intValue()][section].nEndMin = this.recordInfo.stuTimeSection[this.currentDay][section].nEndMin;
                    this.recordInfo.stuTimeSection[this.copyDays.get(i).intValue()][section].nEndSec = this.recordInfo.stuTimeSection[this.currentDay][section].nEndSec;
                }
            }
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing; this runs from onDestroy.
     */
    private void releaseProgressDialog() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Must run before initData, because showDay writes into the views found here.
     */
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
        imageView2.setVisibility(View.VISIBLE);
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
        // index is captured as final so each row's listeners act on their own section.
        for (int i = 0; i < 6; i++) {
            final int index = i;
            this.timeLayouts[i] = findViewById(TIME_LAYOUT_IDS[i]);
            this.timeTexts[i] = (TextView) findViewById(TIME_IDS[i]);
            this.timeLabels[i] = (TextView) findViewById(TIME_LABEL_IDS[i]);
            this.normalChecks[i] = (TextView) findViewById(NORMAL_IDS[i]);
            this.motionChecks[i] = (TextView) findViewById(MOTION_IDS[i]);
            this.alarmChecks[i] = (TextView) findViewById(ALARM_IDS[i]);
            this.normalChecks[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters: the tag flips first, updateRecordMask then reads the new
                    // tags, and the copy spreads the result.
                    RecordPlanSettingActivity.this.toggleChecked((TextView) v);
                    RecordPlanSettingActivity.this.updateRecordMask(index);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            this.motionChecks[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordPlanSettingActivity.this.toggleChecked((TextView) v);
                    RecordPlanSettingActivity.this.updateRecordMask(index);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            this.alarmChecks[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordPlanSettingActivity.this.toggleChecked((TextView) v);
                    RecordPlanSettingActivity.this.updateRecordMask(index);
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
            TextView textView = this.timeLabels[i];
            // The layout's label text gets a 1-based number appended; for i = 2, a label "X"
            // becomes "X 3".
            textView.setText(((Object) textView.getText()) + " " + (i + 1));
            this.timeLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The time string shown now is passed to the picker, and the chosen value
                    // returns under request code 102.
                    String charSequence = RecordPlanSettingActivity.this.timeTexts[index].getText().toString();
                    RecordPlanSettingActivity.this.openTimeSetting(index, charSequence);
                    // This copies the section as it stands before the picker returns; the new time
                    // is copied again when the result arrives.
                    RecordPlanSettingActivity.this.copyToSelectedDays();
                }
            });
        }
    }

    /**
     * The edited object goes back under "time", the same key initData reads it from, with
     * RESULT_OK.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("time", this.recordInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Success or failure is handled in onSaveResult, which also hides the progress dialog.
     */
    private void saveConfig() {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
        RecordConfigManager.getInstance().saveRecordConfig(this.mDevice, this.mChannelNum, this.recordInfo, this);
    }

    private void openTimeSetting(int section, String time) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        intent.putExtra("index", section);
        intent.putExtra("time", time);
        goToActivityForResult(intent, 102);
    }

    private void initData() {
        // A missing extra gives -1 for the device id and 0 for the channel.
        this.mDevice = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        this.mChannelNum = getIntent().getIntExtra("channelNum", 0);
        // All later code dereferences recordInfo, so the caller must supply this extra.
        this.recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");
        this.weekDays = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
        this.currentDay = 0;
        showDay(0);
    }

    /**
     * Example: a mask of 5 sets normal and motion on and alarm off.
     */
    private void refreshChecks(int section, CFG_TIME_SECTION timeSection) {
        setChecked(this.normalChecks[section], (timeSection.dwRecordMask & 4) != 0);
        setChecked(this.motionChecks[section], (timeSection.dwRecordMask & 1) != 0);
        setChecked(this.alarmChecks[section], (timeSection.dwRecordMask & 2) != 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers and results without data are ignored.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 100) {
                // The picked day index is read from the "channelNum" extra, defaulting to 0, and
                // is used directly as an index into weekDays and stuTimeSection.
                int day = intent.getIntExtra("channelNum", 0);
                this.currentDay = day;
                this.dateText.setText(this.weekDays[day]);
                this.copyText.setText("");
                showDay(this.currentDay);
                // Clearing the list, together with the copy label above, stops edits on the new
                // day from overwriting days that were chosen for the previous day.
                ArrayList<Integer> arrayList = this.copyDays;
                if (arrayList != null) {
                    arrayList.clear();
                }
            } else if (requestCode == 101) {
                // The returned list replaces any earlier one. The label joins the days' short
                // names, each followed by a space, and the copy is applied at once, so the chosen
                // days take the current sections without a further edit.
                ArrayList<Integer> integerArrayListExtra = intent.getIntegerArrayListExtra("usefulDays");
                this.copyDays = integerArrayListExtra;
                StringBuffer stringBuffer = new StringBuffer();
                Iterator<Integer> it = integerArrayListExtra.iterator();
                while (it.hasNext()) {
                    stringBuffer.append(this.weekDays[it.next().intValue()] + " ");
                }
                this.copyText.setText(stringBuffer.toString());
                copyToSelectedDays();
            } else if (requestCode == 102) {
                int section = intent.getIntExtra("index", 0);
                String stringExtra = intent.getStringExtra("time");
                this.timeTexts[section].setText(stringExtra);
                // Expects "H:M:S-H:M:S". For example, "08:00:00-17:30:00" gives a begin of [08,
                // 00, 00] and an end of [17, 30, 00], so nBeginHour is 8 and nEndMin is 30. A
                // missing part throws ArrayIndexOutOfBoundsException, and a non-numeric part
                // throws NumberFormatException.
                String[] split = stringExtra.split("-");
                String[] begin = split[0].split(":");
                String[] end = split[1].split(":");
                // Integer.valueOf boxes the value, which is then unboxed into the int field.
                this.recordInfo.stuTimeSection[this.currentDay][section].nBeginHour = Integer.valueOf(begin[0]);
                this.recordInfo.stuTimeSection[this.currentDay][section].nBeginMin = Integer.valueOf(begin[1]);
                this.recordInfo.stuTimeSection[this.currentDay][section].nBeginSec = Integer.valueOf(begin[2]);
                this.recordInfo.stuTimeSection[this.currentDay][section].nEndHour = Integer.valueOf(end[0]);
                this.recordInfo.stuTimeSection[this.currentDay][section].nEndMin = Integer.valueOf(end[1]);
                this.recordInfo.stuTimeSection[this.currentDay][section].nEndSec = Integer.valueOf(end[2]);
                // The new time is applied to the copy days as well as the current day.
                copyToSelectedDays();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before the layout is inflated and the views are looked up.
        AppUtils.initStorage(this);
        setContentView(R.layout.record_plan_setting);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the window goes away avoids leaking it.
        releaseProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The hardware back key returns the edits in the same way as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onSaveResult(int result) {
        // Zero means success. One specific negative code shows the no-permission text joined to
        // the message for 20003, and every other result shows the message for 20004. The progress
        // dialog is hidden in every branch.
        if (result == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
        } else if (result == -2147483623) {
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20003, this), 0);
        } else {
            showToast(ErrorMessages.getErrorMessage(20004, this), 0);
        }
        hindProgressDialog();
    }

    /**
     * The tag is the stored state that updateRecordMask and toggleChecked read; the drawable only
     * shows it on the left side.
     */
    private void setChecked(TextView textView, boolean checked) {
        textView.setTag(checked ? "on" : "off");
        int checkDrawable = com.mm.android.mobilecommon.R.drawable.common_body_check_h;
        if (!checked) {
            checkDrawable = com.mm.android.mobilecommon.R.drawable.common_body_check_n;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(checkDrawable, 0, 0, 0);
    }

    private void toggleChecked(TextView textView) {
        // A tag of "off" becomes checked, and any other tag becomes unchecked.
        setChecked(textView, textView.getTag().equals("off"));
    }
}

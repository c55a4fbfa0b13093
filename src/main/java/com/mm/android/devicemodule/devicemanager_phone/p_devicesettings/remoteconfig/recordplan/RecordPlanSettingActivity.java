/*
 * Edits a weekly recording schedule held in a CFG_RECORD_INFO passed in the launching intent,
 * where stuTimeSection is indexed first by the day shown from weekNames and then by one of six
 * time sections. The shown day's sections are drawn into six rows. Tapping a row's three check
 * marks rewrites that section's record mask bits, and tapping the row opens DateSettingActivity,
 * whose result rewrites the begin and end times. Days picked through the copy chooser are kept as
 * mirrors: after each edit, the shown day's sections are copied onto them. Save sends the whole
 * structure through RecordConfigManager and reports the outcome in onSaveResult, while back
 * returns the edited structure to the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ids.alt.ArrayIdsAlt;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.remoteconfig.record.RecordConfigManager;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Acts as its own save callback, so onSaveResult runs when the save started by saveConfig
 * finishes.
 */
public class RecordPlanSettingActivity extends BaseMvpActivity
        implements RecordConfigManager.SaveCallback {
    /**
     * Request codes let onActivityResult tell apart the weekday chooser, the copy chooser and the
     * time editor results.
     */
    private static final int CHANNEL_REQUEST_CODE = 100;
    private static final int COPY_REQUEST_CODE = 101;
    private static final int TIME_REQUEST_CODE = 102;
    
    /**
     * Six parallel view id tables: entry i of each belongs to time section i, and initViews reads
     * them into the six-slot view arrays below, so all must stay length 6.
     */
    private static final int detectLayoutIds[] = {IdRes.detect_time1_layout, IdRes.detect_time2_layout,
            IdRes.detect_time3_layout, IdRes.detect_time4_layout, IdRes.detect_time5_layout,
            IdRes.detect_time6_layout};
    private static final int detectTimeIds[] = {IdRes.detect_time1, IdRes.detect_time2, IdRes.detect_time3, IdRes.detect_time4,
            IdRes.detect_time5, IdRes.detect_time6};
    private static final int detectTimeTextIds[] = {IdRes.detect_time1_text, IdRes.detect_time2_text, IdRes.detect_time3_text, IdRes.detect_time4_text,
        IdRes.detect_time5_text, IdRes.detect_time6_text};
    private static final int normalCheckIds[] = {IdRes.time1_normal, IdRes.time2_normal, IdRes.time3_normal, IdRes.time4_normal,
            IdRes.time5_normal, IdRes.time6_normal};
    private static final int motionCheckIds[] = {IdRes.time1_motion, IdRes.time2_motion, IdRes.time3_motion, IdRes.time4_motion,
            IdRes.time5_motion, IdRes.time6_motion};
    private static final int alarmCheckIds[] = {IdRes.time1_alarm, IdRes.time2_alarm, IdRes.time3_alarm, IdRes.time4_alarm,
            IdRes.time5_alarm, IdRes.time6_alarm};

    private Device device;
    /**
     * Read from the intent and passed unchanged to saveRecordConfig; it is separate from
     * currentChannel.
     */
    private int channelNum;
    /**
     * Edited in place by every handler and then returned or saved whole; it must be non-null
     * before showChannelPlan runs.
     */
    private CFG_RECORD_INFO recordInfo;
    private String[] weekNames;
    /**
     * Index of the day on screen; it selects both the weekNames label and the first index of
     * stuTimeSection.
     */
    private int currentChannel;
    /**
     * Copy targets from the copy chooser; null until one is chosen, and cleared when the shown day
     * changes.
     */
    private ArrayList<Integer> selectedDays;

    private RelativeLayout dateLayout;
    private View copyLayout;
    private TextView dateText;
    private TextView copyText;

    /**
     * Slot i of each array holds the views of time section i.
     */
    private View[] detectLayouts = new View[6];
    private TextView[] timeTexts = new TextView[6];
    private TextView[] detectTimeTexts = new TextView[6];
    private TextView[] normalTexts = new TextView[6];
    private TextView[] motionTexts = new TextView[6];
    private TextView[] alarmTexts = new TextView[6];

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderHub.getMainProvider().onPageCreate();
        setContentView(LayoutRes.device_module_record_plan_setting);
        // Views must be bound first because readIntentExtras ends by drawing the plan into
        // dateText and the row views.
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog3();
        super.onDestroy();
    }

    /**
     * Acts only on the progressDialog field: it is dismissed only if showing, and the reference is
     * dropped afterward.
     */
    private void dismissProgressDialog3() {
        if (null != this.progressDialog && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void readIntentExtras() {
        // A missing deviceId yields -1 and a missing channelNum yields 0; the time extra has no
        // fallback, and showChannelPlan dereferences it.
        int devId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(devId);
        channelNum = getIntent().getIntExtra("channelNum", 0);

        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");
        weekNames = getResources().getStringArray(ArrayIdsAlt.week_short);

        // Day 0 is shown first; the same index picks its label from weekNames.
        currentChannel = 0;
        showChannelPlan(currentChannel); // init record plan data
    }

    /**
     * Redraws the screen from recordInfo for one day: each of the first six sections sets its
     * three check marks and its time label, so every day's array needs at least six sections.
     */
    private void showChannelPlan(int channel) {
        dateText.setText(weekNames[channel]);
        
        // time sections of the selected weekday
        CFG_TIME_SECTION[] sectionPlan = recordInfo.stuTimeSection[channel];
        
        for (int i = 0; i < 6; i++) {
            setSectionChecks(i, sectionPlan[i]);
            timeTexts[i].setText(TimeUtils.sectionTime2Str(sectionPlan[i]));
        }
    }

    private void setSectionChecks(int section, CFG_TIME_SECTION sectionInfo) {
        // Bit 0x04 drives the normal mark, 0x01 motion and 0x02 alarm; for example, a mask of 0x05
        // checks normal and motion and clears alarm.
        setCheckState(normalTexts[section], (sectionInfo.dwRecordMask & 0x04) != 0);
        setCheckState(motionTexts[section], (sectionInfo.dwRecordMask & 0x01) != 0);
        setCheckState(alarmTexts[section], (sectionInfo.dwRecordMask & 0x02) != 0);
    }

    private void setCheckState(TextView textView, boolean checked) {
        // The tag string on or off is the check state read back by toggleCheck and saveRecordMask,
        // so every check view must pass through here before it can be clicked.
        textView.setTag(checked ? "on" : "off");
        textView.setCompoundDrawablesWithIntrinsicBounds(checked ? DrawableRes.common_body_check_h : DrawableRes.common_body_check_n, 0, 0, 0);
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.remote_record);
        ImageView title_left_image = (ImageView) findViewById(IdRes.title_left_image);
        title_left_image.setBackgroundResource(DrawableRes.title_btn_back);
        title_left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        findViewById(IdRes.title_right_image).setVisibility(View.GONE);
        TextView title_right_text = (TextView) findViewById(IdRes.title_right_text);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText(StringRes.common_save);
        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        dateText = (TextView) findViewById(IdRes.detect_date);
        dateLayout = (RelativeLayout) findViewById(IdRes.detect_date_layout);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(currentChannel);
            }
        });

        copyText = (TextView) findViewById(IdRes.detect_copy);
        copyLayout = (View) findViewById(IdRes.detect_copy_layout);
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCopyChooser(currentChannel);
            }
        });

        // Binds section i's views and handlers; index is a final copy of position, so each
        // listener keeps its own section.
        for (int position = 0; position < 6; position++) {
            final int index = position;
            detectLayouts[position] = findViewById(detectLayoutIds[position]);
            timeTexts[position] = (TextView) findViewById(detectTimeIds[position]);
            detectTimeTexts[position] = (TextView) findViewById(detectTimeTextIds[position]);
            normalTexts[position] = (TextView) findViewById(normalCheckIds[position]);
            motionTexts[position] = (TextView) findViewById(motionCheckIds[position]);
            alarmTexts[position] = (TextView) findViewById(alarmCheckIds[position]);

            normalTexts[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: the tag is flipped first, saveRecordMask then rebuilds the
                    // mask from all three tags, and the copy spreads the result to any selected
                    // days.
                    toggleCheck((TextView) v);
                    saveRecordMask(index);
                    copyPlanToSelectedDays();
                }
            });

            motionTexts[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheck((TextView) v);
                    saveRecordMask(index);
                    copyPlanToSelectedDays();
                }
            });

            alarmTexts[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheck((TextView) v);
                    saveRecordMask(index);
                    copyPlanToSelectedDays();
                }
            });

            // Appends a space and the section number, 1 through 6, to the layout's label; this
            // runs once because initViews is called once.
            detectTimeTexts[position].setText(detectTimeTexts[position].getText() + " " + (position + 1));

            detectLayouts[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current label is passed so the editor starts from the shown time;
                    // the new value arrives in the TIME_REQUEST_CODE branch of onActivityResult.
                    String time = timeTexts[index].getText().toString();
                    openTimeSetting(index, time);
                    // This copy runs before any new time is chosen; the chosen time reaches
                    // selected days through the copy in onActivityResult.
                    copyPlanToSelectedDays();
                }
            });
        }
    }

    /**
     * Hands the edited structure back under the same time key it was read from, whether or not it
     * was saved, and closes the screen.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("time", this.recordInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The dialog stays up until onSaveResult, which this activity receives as the callback.
     */
    private void saveConfig() {
        showProgressDialog(StringRes.common_msg_save_cfg, false);
        // The whole structure, every day, is sent, not just the day on screen.
        RecordConfigManager.getInstance().saveRecordConfig(device, channelNum, recordInfo, this);
    }

    /**
     * Launches the weekday chooser with type 1 and the shown day in a one-item usefulDays list;
     * its result comes back as channelNum.
     */
    private void openChannelChooser(int channel) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        ArrayList<Integer> usefulDays = new ArrayList<Integer>();
        usefulDays.add(channel);
        intent.putIntegerArrayListExtra("usefulDays", usefulDays);
        intent.putExtra("type", 1);
        goToActivityForResult(intent, CHANNEL_REQUEST_CODE);
    }

    /**
     * Launches the chooser with type 3 and the shown day as index; the picked days come back as a
     * usefulDays list.
     */
    private void openCopyChooser(int channel) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);
        intent.putExtra("index", channel);
        intent.putExtra("type", 3);
        goToActivityForResult(intent, COPY_REQUEST_CODE);
    }

    /**
     * position is sent as index and read back from the result, so the returned time lands on the
     * same section.
     */
    private void openTimeSetting(int position, String time) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("time", time);
        goToActivityForResult(intent, TIME_REQUEST_CODE);
    }

    private void toggleCheck(TextView textView) {
        // A tag of off means the mark becomes checked; anything else, including on, becomes
        // unchecked. A null tag would throw here.
        boolean wasOffState = textView.getTag().equals("off");
        setCheckState(textView, wasOffState);
    }

    /**
     * Rebuilds the section's mask from the three tags by setting or clearing one bit each and
     * keeping all other bits; for example, mask 0x0D with motion and alarm unchecked and normal
     * checked becomes 0x0C.
     */
    private void saveRecordMask(int section) {
        boolean normalChecked = normalTexts[section].getTag().equals("on");
        boolean motionChecked = motionTexts[section].getTag().equals("on");
        boolean alarmChecked = alarmTexts[section].getTag().equals("on");
        
        CFG_TIME_SECTION timeSection = recordInfo.stuTimeSection[currentChannel][section];
        
        // mask bits: 1 motion, 2 alarm, 4 normal
        timeSection.dwRecordMask = motionChecked ? (timeSection.dwRecordMask | 1) : (timeSection.dwRecordMask & (~1));
        timeSection.dwRecordMask = alarmChecked ? (timeSection.dwRecordMask | 2) : (timeSection.dwRecordMask & (~2));
        timeSection.dwRecordMask = normalChecked ? (timeSection.dwRecordMask | 4) : (timeSection.dwRecordMask & (~4));
    }

    /**
     * Copies all six sections of the shown day onto every selected day, field by field, skipping
     * the shown day itself. Because the section objects stay separate, every edit handler calls
     * this again so the copies track later changes. It does nothing until a copy target has been
     * chosen.
     */
    private void copyPlanToSelectedDays() {
        if (this.selectedDays == null) {
            return;
        }
        
        for (int i = 0; i < this.selectedDays.size(); i++) {
            if (selectedDays.get(i) != currentChannel) {
                for (int j = 0; j < 6; j++) {
                    recordInfo.stuTimeSection[selectedDays.get(i)][j].dwRecordMask = recordInfo.stuTimeSection[currentChannel][j].dwRecordMask;
                    
                    recordInfo.stuTimeSection[selectedDays.get(i)][j].nBeginHour = recordInfo.stuTimeSection[currentChannel][j].nBeginHour;
                    recordInfo.stuTimeSection[selectedDays.get(i)][j].nBeginMin = recordInfo.stuTimeSection[currentChannel][j].nBeginMin;
                    recordInfo.stuTimeSection[selectedDays.get(i)][j].nBeginSec = recordInfo.stuTimeSection[currentChannel][j].nBeginSec;
                    
                    recordInfo.stuTimeSection[selectedDays.get(i)][j].nEndHour = recordInfo.stuTimeSection[currentChannel][j].nEndHour;
                    recordInfo.stuTimeSection[selectedDays.get(i)][j].nEndMin = recordInfo.stuTimeSection[currentChannel][j].nEndMin;
                    recordInfo.stuTimeSection[selectedDays.get(i)][j].nEndSec = recordInfo.stuTimeSection[currentChannel][j].nEndSec;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, leaving the plan unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case CHANNEL_REQUEST_CODE:
                    currentChannel = data.getIntExtra("channelNum", 0);
                    dateText.setText(weekNames[currentChannel]);
                    copyText.setText("");
                    showChannelPlan(currentChannel);
                    // Targets are cleared so edits to the newly shown day do not overwrite the
                    // days chosen for the previous one; the copy label is blanked to match.
                    if (selectedDays != null) {
                        selectedDays.clear();
                    }
                    break;
                case COPY_REQUEST_CODE:
                    // Replaces any earlier targets; the label lists each as its short week name
                    // followed by a space, so two picked days give two names, each ending in a
                    // space.
                    selectedDays = data.getIntegerArrayListExtra("usefulDays");
                    StringBuffer sb = new StringBuffer();
                    for (Integer day : selectedDays) {
                        sb.append(weekNames[day] + " ");
                    }
                    copyText.setText(sb.toString());
                    
                    // Copies at once, so the targets match the shown day even without a further
                    // edit.
                    copyPlanToSelectedDays();
                    
                    break;
                case TIME_REQUEST_CODE:
                    int position = data.getIntExtra("index", 0);
                    String time = data.getStringExtra("time");
                    // The label is set first; then the same text is parsed into the shown day's
                    // section and spread to the targets.
                    timeTexts[position].setText(time);
                    parseTimeRange(position, time);
                    copyPlanToSelectedDays();
                    break;
            }
        }
    }

    /**
     * Expects begin and end joined by a hyphen, each as hour:minute:second; for example,
     * 08:30:00-17:45:00 sets begin 8, 30, 0 and end 17, 45, 0. A non-number throws
     * NumberFormatException, and a missing part throws ArrayIndexOutOfBoundsException.
     */
    private void parseTimeRange(int section, String time) {
        // Parse time like: 00:00:00-0:0:0
        String[] timeRange = time.split("-");
        String[] startTime = timeRange[0].split(":");
        String[] endTime = timeRange[1].split(":");
        
        recordInfo.stuTimeSection[currentChannel][section].nBeginHour = Integer.valueOf(startTime[0]);
        recordInfo.stuTimeSection[currentChannel][section].nBeginMin = Integer.valueOf(startTime[1]);
        recordInfo.stuTimeSection[currentChannel][section].nBeginSec = Integer.valueOf(startTime[2]);
        recordInfo.stuTimeSection[currentChannel][section].nEndHour = Integer.valueOf(endTime[0]);
        recordInfo.stuTimeSection[currentChannel][section].nEndMin = Integer.valueOf(endTime[1]);
        recordInfo.stuTimeSection[currentChannel][section].nEndSec = Integer.valueOf(endTime[2]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the edited plan the same way as the title back button, then the key is
        // still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveResult(int errorCode) {
        // Code 0 is success. One specific negative code is shown as a no-permission message joined
        // to provider message 60004, and any other code shows provider message 60005.
        if (errorCode == 0) {
            showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
        } else if (errorCode == -2147483623) {
            String displayError = ProviderHub.getMainProvider().getErrorMessage(this, 60004, "");
            showToastInfo(getString(StringRes.common_msg_no_permission) + "," + displayError, 0);
        } else {
            showToastInfo(
                    ProviderHub.getMainProvider().getErrorMessage(this, 60005, ""), 0);
        }
        // The dialog shown in saveConfig is hidden on every outcome.
        hideProgressDialog();
    }

    /**
     * Left empty; setup happens in onCreate through initViews and readIntentExtras.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }
}

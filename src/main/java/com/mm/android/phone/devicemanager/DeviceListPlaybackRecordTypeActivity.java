/*
 * Lets the user pick one playback record type from five rows and hands the choice back to the
 * screen that opened it. initData reads the current type code from the launching intent, and
 * updateCheckboxes shows the mark for that code alone. Each row tap stores the new code, redraws
 * the marks and closes through returnResult. The codes -1, 0, 1, 2 and 3 match the all, normal,
 * alarm, motion and smart rows. selectedRecordType is the only state carried between these steps.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceListPlaybackRecordTypeActivity extends BaseMvpActivity implements View.OnClickListener {


    /**
     * Type code from -1 to 3. It is read from the intent, replaced by row taps and sent back in
     * the result.
     */
    private int selectedRecordType;

    private ImageView allCheckbox;

    private ImageView normalCheckbox;

    private ImageView alarmCheckbox;

    private ImageView motionCheckbox;

    private ImageView smartCheckbox;

    /**
     * Shows the mark for recordType and hides the other four. A code outside -1..3 matches no
     * branch and leaves every visibility as it was, so an incoming 7 changes no mark at all.
     */
    private void updateCheckboxes(int recordType) {
        if (recordType == -1) {
            allCheckbox.setVisibility(View.VISIBLE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.GONE);
        } else if (recordType == 0) {
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.VISIBLE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.GONE);
        } else if (recordType == 1) {
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.VISIBLE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.GONE);
        } else if (recordType == 2) {
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.VISIBLE);
            smartCheckbox.setVisibility(View.GONE);
        } else if (recordType == 3) {
            allCheckbox.setVisibility(View.GONE);
            normalCheckbox.setVisibility(View.GONE);
            alarmCheckbox.setVisibility(View.GONE);
            motionCheckbox.setVisibility(View.GONE);
            smartCheckbox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The caller must read the extra key "reecordTypeResult" and expect result code 103, exactly
     * as written here, before the screen closes.
     */
    private void returnResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("reecordTypeResult", selectedRecordType);
        setResult(103, resultIntent);
        finish();
    }


    @Override
    protected void initData() {
        // A caller that passes no "currentRecordType" gets -1, which marks the all row.
        selectedRecordType = getIntent().getIntExtra("currentRecordType", -1);
        // Uses the checkbox fields assigned in initView, so those views must already be found when
        // this runs.
        updateCheckboxes(selectedRecordType);
    }

    @Override
    protected void initLayout() {
        // A window feature must be requested before setContentView or Android throws. The window
        // is then sized to wrap its width and fill the height.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playback_type_layout);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * No presenter is created; selection and result handling all stay in this activity.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.pb_record_type);

        allCheckbox = findViewById(R.id.all_checkbox);
        normalCheckbox = findViewById(R.id.normal_checkbox);
        alarmCheckbox = findViewById(R.id.alarm_checkbox);
        motionCheckbox = findViewById(R.id.motion_checkbox);
        smartCheckbox = findViewById(R.id.smart_checkbox);

        // Clicks are taken on each whole row layout rather than the small mark image, and all of
        // them go to onClick.
        findViewById(R.id.all_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.normal_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.alarm_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.motion_checkbox_layout).setOnClickListener(this);
        findViewById(R.id.smart_checkbox_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back arrow closes without calling setResult, so the caller gets RESULT_CANCELED with
        // no type extra.
        if (i == R.id.title_left_image) {
            finish();
        }

        // A row tap selects and returns at once, with no separate confirm step. For example,
        // tapping the motion row sets 2, shows only the motion mark and returns 2 with code 103.
        if (i == R.id.all_checkbox_layout) {
            selectedRecordType = -1;
            updateCheckboxes(selectedRecordType);
            returnResult();

        } else if (i == R.id.normal_checkbox_layout) {
            selectedRecordType = 0;
            updateCheckboxes(selectedRecordType);
            returnResult();

        } else if (i == R.id.alarm_checkbox_layout) {
            selectedRecordType = 1;
            updateCheckboxes(selectedRecordType);
            returnResult();

        } else if (i == R.id.motion_checkbox_layout) {
            selectedRecordType = 2;
            updateCheckboxes(selectedRecordType);
            returnResult();

        } else if (i == R.id.smart_checkbox_layout) {
            selectedRecordType = 3;
            updateCheckboxes(selectedRecordType);
            returnResult();

        }
    }


}

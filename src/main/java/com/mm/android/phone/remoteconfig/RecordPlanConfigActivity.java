/*
 * Shows the weekly recording schedule of one channel of a device and lets the user switch channels
 * or edit the schedule. initData takes the device id, an initial CFG_RECORD_INFO and a channel
 * index from the intent and draws them. Picking a channel in ChannelChooseActivity starts a
 * RecordConfigManager request answered in onRecordInfo. RecordPlanSettingActivity instead returns
 * an edited config that replaces the current one. Every path ends in refreshPlanView, which turns
 * the config's time sections into per-day RecordTimeSpan lists for RecordScheduleView.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remoteconfig.record.RecordConfigManager;
import app.remoteconfig.record.callback.RecordInfoCallback;
import app.util.AppUtils;
import app.util.ErrorMessages;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_base.entity.BoundPair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 录像计划
 */
public class RecordPlanConfigActivity extends BaseActivity implements RecordInfoCallback {

    /**
     * Number of normal channels of the device; when it is 1 the channel row is hidden.
     */
    private int channelCount;

    /**
     * Index into channelNames of the channel whose plan is shown; it must stay within that array's
     * bounds.
     */
    private int channelIndex;

    /**
     * Channel of the request in flight, copied into channelIndex only on a successful load.
     */
    private int requestedChannel;

    private String[] channelNames;

    private Device device;

    private TextView channelText;

    private RelativeLayout channelLayout;


    private RecordScheduleView planView;

    private Map<String, List<RecordTimeSpan>> weekTimes;

    /**
     * Null when the intent carries no recordPlan; then the modify button does nothing and no
     * schedule is drawn.
     */
    private CFG_RECORD_INFO recordInfo;

    private ProgressDialog progressDialog;

    private void releaseProgress() {
        dismissProgressDialog5();
    }

    private void dismissProgressDialog5() {
        // Dismisses only a showing dialog and drops the reference, so repeated calls do nothing
        // more.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initViews() {

        TextView titleText = (TextView) this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        titleText.setText(R.string.video_planned);
        ImageView backButton = (ImageView) this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        ImageView modifyButton = (ImageView) this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        modifyButton.setVisibility(View.VISIBLE);
        modifyButton.setBackgroundResource(R.drawable.title_btn_modify);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlanSettings();

            }
        });

        channelLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser();
            }
        });
        channelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_text);

        planView = (RecordScheduleView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_plan_view);

    }

    private void openChannelChooser() {
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNames);
        // The current channel is sent as a one-element usefulChannel array; request code 100 is
        // matched in onActivityResult.
        int useful = channelIndex;
        intent.putExtra("usefulChannel", new int[]{useful});
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, 100);
    }

    private void openPlanSettings() {
        if (recordInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, RecordPlanSettingActivity.class);
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("time", recordInfo);
        intent.putExtra("channelNum", channelIndex);
        // Request code 0; any RESULT_OK reply other than the chooser's is read as an edited config
        // in onActivityResult.
        goToActivityForResult(intent, 0);
    }

    private void refreshPlanView() {
        // The channel name is updated before the null check, so it changes even when there is no
        // config to draw.
        channelText.setText(channelNames[channelIndex]);
        if (recordInfo == null) {
            return;
        }
        String[] weeks = this.getResources().getStringArray(R.array.week_short);
        // A LinkedHashMap keeps the days in the order of the week_short array when the view
        // iterates them.
        weekTimes = new LinkedHashMap<String, List<RecordTimeSpan>>();
        // Reads a 7-by-6 grid of time sections, day first; week_short must hold at least seven
        // names, and every day gets its own list even when empty.
        for (int i = 0; i < 7; i++) {
            List<RecordTimeSpan> spans = new ArrayList<RecordTimeSpan>();
            for (int j = 0; j < 6; j++) {
                RecordTimeSpan span = toTimeSpan(recordInfo.stuTimeSection[i][j]);
                if (span != null) {
                    spans.add(span);
                }
            }
            weekTimes.put(weeks[i], spans);
        }
        planView.setTimes(weekTimes);

        // Reached only when a config exists, since the method returns early otherwise.
        if (channelCount == 1) {
            channelLayout.setVisibility(View.GONE);
        }

    }

    private void initData() {
        int id = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(id);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(id).toArray(new String[0]);
        channelCount = channelNames.length;
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");
        channelIndex = getIntent().getIntExtra("chooseChannel", 0);
        refreshPlanView();
    }

    private void exitPage() {
        releaseProgress();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed chooser result triggers a reload; the channel defaults to 0 when the
        // reply lacks channelNum.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int result = data.getIntExtra("channelNum", 0);
            requestRecordConfig(result);
            return;
        }
        // Any other request code with RESULT_OK, here the settings screen, supplies a replacement
        // config that is drawn without asking the device.
        if (resultCode == Activity.RESULT_OK) {
            CFG_RECORD_INFO cfgRecordInfo = (CFG_RECORD_INFO) data.getSerializableExtra("time");
            applyRecordInfo(cfgRecordInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initStorage(this);
        // The layout and views must exist before initData, because initData ends in
        // refreshPlanView, which writes to them.
        this.setContentView(com.mm.android.FrontlineWatcher.R.layout.record_plan_config);
        initViews();
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        releaseProgress();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRecordInfo(int result, CFG_RECORD_INFO recordInfo) {
        // On success the config and the channel change together; on failure the message for a
        // fixed code, not for result, is shown and the previous config and channel stay.
        if (result == 0) {
            this.recordInfo = recordInfo;
            this.channelIndex = requestedChannel;
        } else {
            this.showToast(ErrorMessages.getErrorMessage(20004, this), android.widget.Toast.LENGTH_SHORT);
        }
        // Runs in both branches, so the wait dialog closes and the view is redrawn either way.
        hindProgressDialog();
        refreshPlanView();
    }

    private void requestRecordConfig(int channel) {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        // The channel is applied only once its config has loaded, so a failed load keeps the old channel.
        this.requestedChannel = channel;
        RecordConfigManager.getInstance().getRecordConfig(device, channel, this);
    }

    private void applyRecordInfo(CFG_RECORD_INFO recordInfo) {
        this.recordInfo = recordInfo;
        refreshPlanView();
    }

    private RecordTimeSpan toTimeSpan(CFG_TIME_SECTION secition) {
        // One begin-end pair built from the section is shared by every record type whose mask bit
        // is set.
        BoundPair timeSection = new BoundPair(new TimeOfDay(secition.nBeginHour, secition.nBeginMin, secition.nBeginSec),
                new TimeOfDay(secition.nEndHour, secition.nEndMin, secition.nEndSec));
        // Bit 0x4 fills the timing slot, 0x1 the move slot and 0x2 the sensor slot; for example a
        // mask of 5 sets timing and move and leaves sensor null.
        BoundPair timingSection = (secition.dwRecordMask & 0x4) == 4 ? timeSection : null;
        BoundPair moveSection = (secition.dwRecordMask & 0x1) == 1 ? timeSection : null;
        BoundPair sensorSection = (secition.dwRecordMask & 0x2) == 2 ? timeSection : null;
        return new RecordTimeSpan(timingSection, moveSection, sensorSection);
    }
}

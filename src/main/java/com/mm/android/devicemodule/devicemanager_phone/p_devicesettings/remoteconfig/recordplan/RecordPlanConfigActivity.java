/*
 * Shows one device channel's weekly recording schedule and lets the user switch channel or open an
 * editor for it. A channel's configuration reaches recordInfo from the launching intent, from the
 * editor's result or from RecordConfigManager's callback. refreshSchedule then turns its
 * seven-day, six-section time table into per-day lists of RecordPlanItem keyed by short weekday
 * names and hands them to RecordScheduleView. selectedChannel and recordInfo are shared by every
 * path and must always describe the same channel.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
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
import app.remoteconfig.record.RecordConfigManager;
import app.remoteconfig.record.callback.RecordInfoCallback;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_base.entity.BoundPair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigActivity extends BaseMvpActivity implements RecordInfoCallback {

    private RecordScheduleView recordPlanView;
    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;
    private ProgressDialog progressDialog;

    private int channelCount;
    private int channelNum;
    private Device device;
    private CFG_RECORD_INFO recordInfo;
    private Map<String, List<RecordPlanItem>> timeSections;
    private int selectedChannel;
    private String[] channelNames;

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    /**
     * selectedChannel is set before the request, so the refresh in onRecordInfo labels the channel
     * that was asked for.
     */
    private void loadConfig(int channel) {
        showProgressDialog(StringRes.common_msg_get_cfg, false);
        this.selectedChannel = channel;
        RecordConfigManager.getInstance().getRecordConfig(device, selectedChannel, this);
    }

    @Override
    protected void initPresenter() {

    }
    @Override
    public void onRecordInfo(int result, CFG_RECORD_INFO info) {
        // A result of 0 is success. On any other result, recordInfo is cleared and the schedule
        // view is emptied, so nothing from another channel is shown or edited.
        if(result == 0) {
            recordInfo = info;
        }else {
            recordInfo = null;
            // setTimes ignores an empty map, so each day is given an empty list.
            LinkedHashMap<String, List<RecordPlanItem>> emptyDays = new LinkedHashMap<String, List<RecordPlanItem>>();
            for (String day : getResources().getStringArray(ArrayIdsAlt.week_short)) {
                emptyDays.put(day, new ArrayList<RecordPlanItem>());
            }
            recordPlanView.setTimes(emptyDays);
            showToastInfo(ProviderHub.getMainProvider().getErrorDescription(RecordPlanConfigActivity.this, 60005, ""), 0);
        }

        // Both outcomes end here. With recordInfo cleared, refreshSchedule only updates the
        // channel label and returns early.
        hideProgressDialog();
        refreshSchedule();
    }

    private void dismissLoading() {
        dismissProgressDialog2();
    }

    /**
     * The field is nulled after dismissing, so a later call from goBack or onDestroy does nothing.
     */
    private void dismissProgressDialog2() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initIntentData() {
        // -1 means no fixed channel was passed in; refreshSchedule then keeps the channel chooser
        // visible.
        channelNum = getIntent().getIntExtra("channelNum", -1);
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        this.device = DeviceManager.instance().getDeviceByID(deviceId);
        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        // channelCount is taken from the channel-name list, so refreshSchedule's
        // channelNames[selectedChannel] needs "chooseChannel" to be below this count.
        this.channelCount = channelNames.length;

        // May be null when the caller sends no plan. The schedule stays empty and the edit button
        // does nothing until a channel is loaded.
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");
        selectedChannel = getIntent().getIntExtra("chooseChannel", 0);
        refreshSchedule();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.video_planned);

        ImageView returnBtn = (ImageView) findViewById(IdRes.title_left_image);
        returnBtn.setBackgroundResource(DrawableRes.title_btn_back);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        ImageView oprBtn = (ImageView) findViewById(IdRes.title_right_image);
        oprBtn.setVisibility(View.VISIBLE);
        oprBtn.setBackgroundResource(DrawableRes.title_btn_modify);
        oprBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRecordPlanSetting();
            }
        });

        channelChooseLayout = (RelativeLayout) findViewById(IdRes.channel_choose_layout);
        channelChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser();
            }
        });

        channelChooseText = (TextView) findViewById(IdRes.channel_choose_text);
        recordPlanView = (RecordScheduleView) findViewById(IdRes.record_plan_view);
    }

    /**
     * Request code 100 is what onActivityResult uses to tell a channel choice from an edited plan.
     * The current channel is passed as a one-element array.
     */
    private void openChannelChooser() {
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", new int [] {selectedChannel});
        intent.setClass(RecordPlanConfigActivity.this, ChannelChooseActivity.class);
        goToActivityForResult(intent, 100);
    }

    /**
     * Without a loaded configuration there is nothing to edit. The editor gets the current config
     * as "time" and is started with request code 0.
     */
    private void openRecordPlanSetting() {
        if (recordInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(RecordPlanConfigActivity.this, RecordPlanSettingActivity.class);
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("time", recordInfo);
        intent.putExtra("channelNum", selectedChannel);
        goToActivityForResult(intent, 0);
    }

    /**
     * The label is set before the null check, so a failed load still shows the newly chosen
     * channel. The grid is read as recordInfo.stuTimeSection[day][section], with days 0 to 6 and
     * sections 0 to 5. The weekday names are taken in array order, so the resource needs at least
     * seven entries.
     */
    private void refreshSchedule() {
        channelChooseText.setText(channelNames[selectedChannel]);
        if (recordInfo == null) {
            return;
        }
        String[] weekdays = getResources().getStringArray(ArrayIdsAlt.week_short);
        timeSections = new LinkedHashMap<String, List<RecordPlanItem>>();
        for (int i = 0; i < 7; i++) {
            List<RecordPlanItem> times = new ArrayList<RecordPlanItem>();
            for (int k = 0; k < 6; k++) {
                RecordPlanItem item = parseTimeSection(recordInfo.stuTimeSection[i][k]);
                if (item != null) {
                    times.add(item);
                }
            }
            timeSections.put(weekdays[i], times);
        }
        // The chooser is hidden only after a configuration exists; a null recordInfo returns
        // before these checks.
        recordPlanView.setTimes(timeSections);
        // 入口是带着通道号来的， 已经固定了
        if (channelNum != -1) {
            channelChooseLayout.setVisibility(View.GONE);
        }
        // 这就一个通道，没必要选
        if (channelCount == 1) {
            channelChooseLayout.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        dismissLoading();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A missing "channelNum" falls back to channel 0. Any other request with RESULT_OK is
        // treated as the editor returning an updated plan under "time".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int selection = intent.getIntExtra("channelNum", 0);
            loadConfig(selection);
        } else if (resultCode == RESULT_OK) {
            setRecordInfo((CFG_RECORD_INFO) intent.getSerializableExtra("time"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderHub.getMainProvider().notifyPageCreated();
        setContentView(LayoutRes.device_module_record_plan_config);
        // Views must be bound first, because initIntentData calls refreshSchedule, which writes to
        // channelChooseText and recordPlanView.
        initViews();
        initIntentData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through goBack and dismisses the dialog before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setRecordInfo(CFG_RECORD_INFO info) {
        this.recordInfo = info;
        refreshSchedule();
    }

    /**
     * The section's begin and end times become one BoundPair, shared by every slot whose mask bit
     * is set. Bit 0x4 fills the first constructor slot, 0x1 the second and 0x2 the third. For
     * example, dwRecordMask 0x5 fills the first and second slots and leaves the third null. A mask
     * of 0 still returns an item, with all three slots null.
     */
    private RecordPlanItem parseTimeSection(CFG_TIME_SECTION section) {
        BoundPair slider = new BoundPair(new TimeOfDay(section.nBeginHour,
                section.nBeginMin, section.nBeginSec), new TimeOfDay(section.nEndHour, section.nEndMin,
                section.nEndSec));
        RecordPlanItem item = new RecordPlanItem((section.dwRecordMask & 0x4) == 0x4 ? slider : null,
                (section.dwRecordMask & 0x1) == 0x1 ? slider : null, (section.dwRecordMask & 0x2) == 0x2 ? slider
                : null);
        return item;
    }
}

/*
 * Edits one device channel's light-linkage settings in one of two modes picked by the "isCVI"
 * extra: a coaxial light info object, or a PIR alarm parameter block. Both arrive serialized in
 * the launching intent. Each row opens a child picker (delay, spinner, weekly time list, region
 * editor), and what comes back through onActivityResult or a ConfigEvent is written into the
 * active config object in memory. In CVI mode, motion info is fetched by CoaxialInfoTask on the
 * first region tap. Save sends the active config through CoaxialManager, plus MotionConfigTask
 * when motion info was loaded, and the callbacks count down pendingSaves before reporting.
 * readIntentExtras must run before initViews, because the views read the loaded config.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mobile.common.module.R;
import app.mobile.common.module.event.config.ConfigEvent;
import app.provider3.ProviderHub;
import app.device.peripheral.CoaxialManager;
import core.module.business.config.motion.CoaxialInfoTask;
import core.module.business.config.motion.MotionConfigTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_PIR_ALARM_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for CoaxialManager, for the coaxial info load and for the motion config
 * save. Only the motion info and the two save callbacks carry logic here.
 */
public class LightConfigActivity extends BaseMvpActivity implements View.OnClickListener, CoaxialManager.DeviceStateListener, CoaxialInfoTask.CoaxialInfoCallback, MotionConfigTask.MotionConfigCallback {
    private TextView levelText;
    private RelativeLayout levelLayout;
    private TextView dejitterText;
    private RelativeLayout dejitterLayout;
    private TextView modeText;
    private RelativeLayout modeLayout;
    private TextView recordTimeText;
    private RelativeLayout recordTimeLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout channelChooseLayout;
    private ImageView moreConfigButton;
    private LinearLayout moreConfigLayout;
    private ImageView enableButton;
    private ImageView recordEnableButton;
    /**
     * Stays -1 when the extra is missing; device is then left null.
     */
    private int deviceId;
    /**
     * Channel number on the device. It is turned into a stored Channel through
     * getChannelByDIDAndNum before routing to the region editor.
     */
    private int channelId;
    private String[] channelNames;
    private Device device;
    /**
     * Chooses which of coaxialLightInfo or pirAlarmParam every edit reads and writes; the other
     * one stays null.
     */
    private boolean isCvi;

    // Coaxial
    private NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo;
    /**
     * Null until the first successful onMotionInfo. Once set, it is what the CVI region editor
     * shows and what saveConfig sends as a second save.
     */
    private CFG_MOTION_INFO motionInfo;

    // Pir
    private NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam;

    /**
     * Seeds the record-time picker; -1 until initViews reads the PIR record latch or the picker
     * returns a value.
     */
    private int recordDelay = -1;

    // Saves still to report, and the last failure code among them (0 when none failed).
    private int pendingSaves;
    private int saveError;

    /**
     * Request code for the region editor route, checked again in onActivityResult. It holds the
     * same value, 100, that the channel chooser is started with.
     */
    private int regionRequestCode = 100;

    /**
     * Index 0 and 1 map to light link types 1 and 2 by adding one, so the order of the adds in
     * readIntentExtras matters.
     */
    private ArrayList<String> modeTitles = new ArrayList<>();

    /**
     * The "LightPara" extra is cast to the type chosen by isCvi, so an extra of the other type
     * fails with a ClassCastException.
     */
    private void readIntentExtras() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        channelId = getIntent().getIntExtra("channelID", -1);
        isCvi = getIntent().getBooleanExtra("isCVI", false);
        if (isCvi)
            coaxialLightInfo = (NET_CFG_COAXIAL_LIGHT_INFO) getIntent().getSerializableExtra("LightPara");
        else
            pirAlarmParam = (NET_OUT_GET_PIR_ALARM_PARAM) getIntent().getSerializableExtra("LightPara");
        // With no device id the device stays null, and the detect-time screen will not open.
        if (deviceId != -1)
            device = DeviceManager.instance().getDeviceByID(deviceId);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new
                String[0]);
        // Flicker goes in first so it lands at index 0, which matches link type 1; solid lands at
        // index 1 for type 2.
        modeTitles.add(getString(R.string.remote_pir_detail_mode_flick));
        modeTitles.add(getString(R.string.remote_pir_detail_mode_solid));
    }

    /**
     * Binds the views and fills them from the loaded config. CVI mode only reflects the enable
     * state; PIR mode also fills record time, mode, dejitter, sensitivity and record enable.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_alarm_ipc);
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);

        TextView saveButton = (TextView) findViewById(R.id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.common_save);
        saveButton.setOnClickListener(this);

        channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        TextView channelChooseText = (TextView) findViewById(R.id.channel_choose_text);

        enableButton = (ImageView) findViewById(R.id.enable_btn);

        moreConfigButton = (ImageView) findViewById(R.id.more_config_btn);
        detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);

        regionLayout = (RelativeLayout) findViewById(R.id.region_layout);

        recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(R.id.record_time_text);
        modeLayout = (RelativeLayout) findViewById(R.id.mode_layout);
        modeText = (TextView) findViewById(R.id.mode_text);
        modeLayout.setOnClickListener(this);
        dejitterLayout = (RelativeLayout) findViewById(R.id.dejitter_layout);
        dejitterText = (TextView) findViewById(R.id.dejitter_time);
        dejitterLayout.setOnClickListener(this);
        levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
        levelText = (TextView) findViewById(R.id.level_text);
        levelLayout.setOnClickListener(this);
        recordEnableButton = (ImageView) findViewById(R.id.record_enable_btn);
        recordEnableButton.setOnClickListener(this);

        // With no config in the active mode, the enable button stays unselected.
        if (isCvi && coaxialLightInfo != null) {
            if (coaxialLightInfo.bEnable)
                enableButton.setSelected(true);
            else
                enableButton.setSelected(false);
        }
        if (!isCvi && pirAlarmParam != null) {
            // The PIR path only ever reads entry 0 of stPirAlarmInfoEx and detect window 0, here
            // and in every edit below.
            if (pirAlarmParam.stPirAlarmInfoEx[0].bEnable)
                enableButton.setSelected(true);
            else
                enableButton.setSelected(false);
        }

        if (!isCvi && pirAlarmParam != null) {
            // Stored so the record-time picker opens at the device's current value.
            recordDelay = pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.nRecordLatch;
            recordTimeText.setText("" + recordDelay);
            NET_PIR_ALARM_INFO[] infos = pirAlarmParam.stPirAlarmInfoEx;
            // Only types 1 and 2 have titles. For example, type 2 shows modeTitles[1], the solid
            // title; any other value leaves the mode text as laid out.
            if (infos[0].stPirLink.stLightingLink.emLightLinkType > 0 && infos[0].stPirLink.stLightingLink
                    .emLightLinkType <= 2) {
                modeText.setText(modeTitles.get(infos[0].stPirLink.stLightingLink.emLightLinkType - 1));
            }
            dejitterText.setText("" + pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.nDejitter);
            levelText.setText("" + pirAlarmParam.stPirAlarmInfoEx[0].stDetectWindow[0].nSensitive);
            recordEnableButton.setSelected(pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.bRecordEnable);

        }


        // These listeners are attached after the values are filled in, so no click can reach a
        // half-initialised row.
        moreConfigButton.setOnClickListener(this);
        channelChooseLayout.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);

    }

    /**
     * Flips the button, then copies its new state into the enable flag of the active config. The
     * change stays in memory until saveConfig.
     */
    private void toggleEnable() {
        if (enableButton.isSelected()) {
            enableButton.setSelected(false);
        } else {
            enableButton.setSelected(true);
        }
        if (isCvi && coaxialLightInfo != null) {
            coaxialLightInfo.bEnable = enableButton.isSelected();
        }
        if (!isCvi && pirAlarmParam != null) {
            pirAlarmParam.stPirAlarmInfoEx[0].bEnable = enableButton.isSelected();
        }
    }

    /**
     * Builds the 7×6 week grid from the active config and starts the list screen with
     * goToActivity, not for a result.
     */
    private void openDetectTimeList() {
        // Opens only when the config of the active mode is present.
        if (device != null && (isCvi ? coaxialLightInfo != null : pirAlarmParam != null)) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_light_config");
            HashMap<Integer, ArrayList<DetectWeekTimeBean>> objectObjectHashMap = buildDetectTimeMap();
            bundle.putSerializable("time", objectObjectHashMap);
            bundle.putSerializable("device", device);
            goToActivity(WeekDetectTimeListActivity.class, bundle);
        }
    }

    /**
     * CVI mode reads the fourth region entry of motionInfo, and PIR mode reads detect window 0.
     * Both then route to the same path with the channel's stored id, under regionRequestCode.
     * Nothing opens when no stored Channel matches.
     */
    private void openRegionEditor() {
        if (isCvi) {
            if (coaxialLightInfo != null) {
                // Motion info is loaded lazily on the first region tap. onMotionInfo then
                // opens the editor once the load finishes.
                if (motionInfo == null) {
                    // Blocks input while the motion info loads; onMotionInfo hides the dialog
                    // whether the load succeeds or fails.
                    showProgressDialog(R.string.common_msg_wait, false);
                    new CoaxialInfoTask(device, channelId, this).execute();
                } else {
                    // Reached on later taps, once motionInfo is cached, so no second load is made.
                    Intent intent = new Intent();
                    RegionInfo regionInfo = new RegionInfo();
                    regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
                    regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
                    regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
                    LogUtil.e("col", regionInfo.nRegionCol + "");
                    LogUtil.e("row", regionInfo.nRegionRow + "");
                    intent.putExtra("regionInfo", regionInfo);
                    // Converts the device id and channel number into the stored Channel whose
                    // getId is what the route receives.
                    Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
                    if (channel != null) {
                        Postcard routeBuilder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
                        routeBuilder.withInt("channel_id", channel.getId());
                        routeBuilder.withSerializable("regionInfo", regionInfo);
                        routeBuilder.navigation(LightConfigActivity.this, regionRequestCode);
                    }
                }
            }
        }
        // PIR mode has its region data already in pirAlarmParam, so it needs no load step.
        if (!isCvi) {
            if (pirAlarmParam != null) {
                {
                    Intent intent = new Intent();
                    RegionInfo regionInfo = new RegionInfo();
                    regionInfo.byRegion = pirAlarmParam.stPirAlarmInfoEx[0].stDetectWindow[0].byRegion;
                    regionInfo.nRegionCol = pirAlarmParam.stPirAlarmInfoEx[0].stDetectWindow[0].nRegionCol;
                    regionInfo.nRegionRow = pirAlarmParam.stPirAlarmInfoEx[0].stDetectWindow[0].nRegionRow;
                    LogUtil.e("col", regionInfo.nRegionCol + "");
                    LogUtil.e("row", regionInfo.nRegionRow + "");
                    intent.putExtra("regionInfo", regionInfo);
                    Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
                    if (channel != null) {
                        Postcard routeBuilder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
                        routeBuilder.withInt("channel_id", channel.getId());
                        routeBuilder.withSerializable("regionInfo", regionInfo);
                        routeBuilder.navigation(LightConfigActivity.this, regionRequestCode);
                    }
                }
            }


        }


    }

    /**
     * Sets the pending count before starting any save, so a callback that arrives quickly still
     * counts down from the right number. For example, with CVI and motion loaded, pendingSaves is
     * 2: the first callback drops it to 1 and returns, and the second drops it to 0 and reports.
     */
    private void saveConfig() {

        if (isCvi) {
            if (coaxialLightInfo != null) {
                showProgressDialog(R.string.common_msg_wait, false);
                pendingSaves = motionInfo != null ? 2 : 1;
                // Reset on every save so an earlier failure is not reported again.
                saveError = 0;
                // In CVI mode two saves can run at once. The dialog hides and the outcome is
                // shown only once both have reported.
                if (motionInfo != null) {
                    new MotionConfigTask(device, channelId, motionInfo, this).execute();
                }
                // onLightSaved and onResult both apply the same countdown to pendingSaves, so it
                // does not matter which of them reports this save.
                CoaxialManager.getInstance().saveLightInfo(device, channelId, coaxialLightInfo);
            }
        }
        if (!isCvi) {
            if (pirAlarmParam != null) {
                showProgressDialog(R.string.common_msg_wait, false);
                // PIR mode sends a single request, so the first callback to arrive reports the
                // outcome.
                pendingSaves = 1;
                saveError = 0;
                CoaxialManager.getInstance().setPirAlarm(device, channelId, pirAlarmParam);
            }

        }
    }

    /**
     * Dispatches on the request code given when each picker was started. A null data intent
     * returns at once and changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Expects 42 strings laid out by day then slot, at index i*6+j. For example, day 2, slot 3
        // is at index 15.
        if (requestCode == 103 && Activity.RESULT_OK == resultCode) {
            ArrayList<String> timeList = data.getStringArrayListExtra("time");
            if (timeList != null) {
                if (isCvi && coaxialLightInfo != null) {
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            String string = timeList.get(i * 6 + j);
                            coaxialLightInfo.stuTimeSection[i][j] = parseCoaxialTimeSection(string);
                        }
                    }
                }
                if (!isCvi && pirAlarmParam != null) {
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            String string = timeList.get(i * 6 + j);
                            pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j] =
                                    parseCoaxialTimeSection(string);
                        }
                    }
                }
            }
        } else if (requestCode == regionRequestCode) {
            RegionInfo regionInfo = (RegionInfo) data.getSerializableExtra("regionInfo");
            if (regionInfo != null) {
                if (!isCvi && pirAlarmParam != null) {
                    for (int i = 0; i < regionInfo.byRegion.length; i++) {
                        for (int j = 0; j < regionInfo.byRegion[0].length; j++) {
                            pirAlarmParam.stPirAlarmInfoEx[0].stDetectWindow[0].byRegion[i][j] = regionInfo.byRegion[i][j];
                        }
                    }
                }
                if (isCvi && coaxialLightInfo != null) {
                    for (int i = 0; i < regionInfo.byRegion.length; i++) {
                        for (int j = 0; j < regionInfo.byRegion[0].length; j++) {
                            motionInfo.stuRegion[3].byRegion[i][j] = regionInfo.byRegion[i][j];
                        }
                    }
                }
            }
        } else if (requestCode == 105) {
            recordDelay = data.getIntExtra("delay", 5);
            if (!isCvi && pirAlarmParam != null) {
                pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.nRecordLatch = recordDelay;
                recordTimeText.setText("" + recordDelay);
            }


        } else if (requestCode == 101) {
            int delay = data.getIntExtra("delay", 5);
            if (!isCvi && pirAlarmParam != null) {
                pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.nDejitter = delay;
                dejitterText.setText("" + delay);
            }
        } else if (requestCode == 102) {
            int delay = data.getIntExtra("delay", 5);
            if (!isCvi && pirAlarmParam != null) {
                pirAlarmParam.stPirAlarmInfoEx[0].stDetectWindow[0].nSensitive = delay;
                levelText.setText("" + delay);
            }
        } else if (requestCode == 104 && Activity.RESULT_OK == resultCode) {
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
            int selectedId = selectedIds.get(0);
            modeText.setText(modeTitles.get(selectedId));
            pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stLightingLink.emLightLinkType = selectedId + 1;
        }
    }

    /**
     * Parses a time section of the form "enable HH:MM:SS-HH:MM:SS".
     */
    private SDK_TSECT parseCoaxialTimeSection(String timeSecion) {
        SDK_TSECT tsect = new SDK_TSECT();
        // For example, "1 08:00:00-17:30:00" gives enable 1, begin 8:0:0 and end 17:30:0. Input
        // with too few parts throws an ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws a NumberFormatException.
        String[] sections = timeSecion.split(" ");
        tsect.bEnable = Integer.valueOf(sections[0]);
        String[] range = sections[1].split("-");
        String[] beginParts = range[0].split(":");
        String[] endParts = range[1].split(":");
        tsect.iBeginHour = Integer.parseInt(beginParts[0]);
        tsect.iBeginMin = Integer.parseInt(beginParts[1]);
        tsect.iBeginSec = Integer.parseInt(beginParts[2]);
        tsect.iEndHour = Integer.parseInt(endParts[0]);
        tsect.iEndMin = Integer.parseInt(endParts[1]);
        tsect.iEndSec = Integer.parseInt(endParts[2]);
        return tsect;
    }

    /**
     * Passes the current channel number as the only entry in the useful-channel array and starts
     * the chooser for a result.
     */
    private void goToChannelChoose(int type, String[] channelNames, int[] usefulChannel, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * One handler for every clickable view, matched by id. The mode, dejitter and sensitivity rows
     * only react when a PIR config is loaded.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.title_right_image || id == R.id.title_right_text) {
            saveConfig();

        } else if (id == R.id.channel_choose_layout) {
            goToChannelChoose(100, channelNames, new int[]{channelId}, 100);

        } else if (id == R.id.enable_btn) {
            toggleEnable();

        } else if (id == R.id.more_config_btn) {
            if (moreConfigButton.isSelected()) {
                moreConfigLayout.setVisibility(View.GONE);
                moreConfigButton.setSelected(false);
            } else {
                moreConfigLayout.setVisibility(View.VISIBLE);
                moreConfigButton.setSelected(true);
            }
        } else if (id == R.id.detect_time_layout) {
            openDetectTimeList();


        } else if (id == R.id.region_layout) {
            openRegionEditor();


        } else if (id == R.id.record_time_layout) {
            // The record-time picker is bounded to 10..300 and opens at recordDelay, which is -1
            // until initViews or a picker sets it.
            goToDelaySetting(105, recordDelay, 10, 300, getString(R.string.remote_delay));
        } else if (id == R.id.mode_layout && pirAlarmParam != null) {

            ArrayList<Integer> selectedItems = new ArrayList<Integer>();
            // Turns the stored link type into a spinner index by subtracting one; type 2 becomes
            // index 1.
            selectedItems.add(pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stLightingLink.emLightLinkType - 1);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("item_titles", modeTitles);
            intent.putIntegerArrayListExtra("item_selected_ids", selectedItems);
            intent.putExtra("eventId", 118);
            intent.setClass(this, CommonSpinnerActivity.class);
            // Started with startActivityForResult directly; the result is read under request code
            // 104.
            startActivityForResult(intent, 104);
        } else if (id == R.id.dejitter_layout && pirAlarmParam != null) {
            // Dejitter is bounded to 0..100 and opens at the current PIR value.
            goToDelaySetting(101, pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.nDejitter, 0, 100,
                    getString(R.string.remote_dejitter));
        } else if (id == R.id.level_layout && pirAlarmParam != null) {
            goToDelaySetting(102, pirAlarmParam.stPirAlarmInfoEx[0].stDetectWindow[0].nSensitive,
                    0, 100, getString(R.string.remote_sensitivity));
        } else if (id == R.id.record_enable_btn) {
            // The button flips in both modes, but only the PIR config records the change.
            if (recordEnableButton.isSelected())
                recordEnableButton.setSelected(false);
            else
                recordEnableButton.setSelected(true);
            if (pirAlarmParam != null)
                pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.bRecordEnable = recordEnableButton.isSelected();

        }
    }

    /**
     * Bundles the current value and its bounds for DelaySettingActivity. The picker's "delay"
     * result comes back under the same request code.
     */
    private void goToDelaySetting(int delaySettingCode, int defaultDelay, int minDelay, int
            maxDelay, String
                                          configTitle) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", defaultDelay);
        intent.putExtra("min", minDelay);
        intent.putExtra("max", maxDelay);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, delaySettingCode);
    }

    /**
     * Parses a time section of the form "enable HH:MM - HH:MM"; seconds are set to zero.
     */
    private SDK_TSECT parseTimeSection(String timeSegment) {
        SDK_TSECT tsect = new SDK_TSECT();

        // For example, "1 08:00 - 17:30" splits on spaces into ["1","08:00","-","17:30"], so index
        // 1 is the begin time and index 3 is the end time, with seconds set to 0.
        String[] sections = timeSegment.split(" ");
        tsect.bEnable = Integer.valueOf(sections[0]);

        String[] beginParts = sections[1].split(":");
        String[] endParts = sections[3].split(":");

        tsect.iBeginHour = Integer.parseInt(beginParts[0]);
        tsect.iBeginMin = Integer.parseInt(beginParts[1]);
        tsect.iBeginSec = 0;
        tsect.iEndHour = Integer.parseInt(endParts[0]);
        tsect.iEndMin = Integer.parseInt(endParts[1]);
        tsect.iEndSec = 0;
        return tsect;
    }

    /**
     * Rewrites a 24:00 end time to 23:59; for example, "00:00 - 24:00" becomes "00:00 - 23:59". A
     * start time of 24:00 is left as is, and null or empty input is returned unchanged.
     */
    private String trimEndOfDay(String time) {
        if (StringUtils.notNullNorEmpty(time)) {
            if (time.contains("24:00")) {
                // The split needs the " - " separator with its spaces, which buildDetectTimeMap
                // always produces.
                String[] split = time.split(" - ");
                String s = split[1];
                if (s.equals("24:00"))
                    time = split[0] + " - 23:59";
            }
        }
        return time;
    }

    /**
     * Keys 0..6 each map to a list of six beans, keeping the day and slot order of the config
     * arrays. Seconds are dropped. Callers must make sure the active config is present.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildDetectTimeMap() {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> objectObjectHashMap = new HashMap<>();
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> detectWeekTimeBeanList = new ArrayList<DetectWeekTimeBean>();
            for (int j = 0; j < 6; j++) {
                if (isCvi) {
                    // Locale.US keeps the zero-padded digits in ASCII, whatever the device locale
                    // is.
                    String time = trimEndOfDay(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                            coaxialLightInfo.stuTimeSection[i][j].iBeginHour, coaxialLightInfo.stuTimeSection[i][j].iBeginMin,
                            coaxialLightInfo.stuTimeSection[i][j].iEndHour, coaxialLightInfo.stuTimeSection[i][j].iEndMin));
                    DetectWeekTimeBean detectWeekTimeBean = new DetectWeekTimeBean(coaxialLightInfo.stuTimeSection[i][j].bEnable, time);
                    detectWeekTimeBeanList.add(detectWeekTimeBean);
                } else {
                    String time = trimEndOfDay(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                            pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginHour,
                            pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginMin,
                            pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iEndHour,
                            pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].iEndMin));
                    DetectWeekTimeBean detectWeekTimeBean = new DetectWeekTimeBean
                            (pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j].bEnable, time);
                    detectWeekTimeBeanList.add(detectWeekTimeBean);
                }
            }
            objectObjectHashMap.put(i, detectWeekTimeBeanList);
        }
        return objectObjectHashMap;
    }

    /**
     * Uses the same 42-entry, day-then-slot layout as onActivityResult, but with the minute-only
     * format handled by parseTimeSection.
     */
    private void applyTimeSections(ArrayList<String> timeList) {
        if (timeList != null) {
            if (isCvi && coaxialLightInfo != null) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        String string = timeList.get(i * 6 + j);
                        coaxialLightInfo.stuTimeSection[i][j] = parseTimeSection(string);
                    }
                }
            }
            if (!isCvi && pirAlarmParam != null) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        String string = timeList.get(i * 6 + j);
                        pirAlarmParam.stPirAlarmInfoEx[0].stPirLink.stTimeShecule.stuTimeSection[i][j] =
                                parseTimeSection(string);
                    }
                }
            }
        }
    }

    /**
     * This base-class hook is left empty; all setup happens in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById depends on it.
        setContentView(R.layout.device_module_light_config);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Runs on the main thread, so config edits and view updates stay on the UI thread. An event
     * with a null list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConfigEvent event) {
        ArrayList<String> timeList = event.getList();
        if (timeList != null) {
            applyTimeSections(timeList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume so CoaxialManager callbacks, including onLightSaved,
        // reach this activity.
        CoaxialManager.getInstance().setListener(this);
    }

    /**
     * The config comes in through the intent, so this and the other CoaxialManager load callbacks
     * below are left empty.
     */
    @Override
    public void onCoaxialCaps(int seq, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {

    }

    @Override
    public void onLightInfo(int seq, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {

    }

    public void onSetDone(int seq) {

    }

    @Override
    public void onPirParam(int seq, NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam) {

    }

    @Override
    public void onChannelCount(int seq, int count) {

    }

    /**
     * Any non-zero code is kept, so the last failure wins. Once the count reaches zero, success
     * shows a toast and finishes. For example, if the motion save fails with code E and the light
     * save succeeds, the user sees E's message and the screen stays open.
     */
    @Override
    public void onLightSaved(int resultCode) {
        if (resultCode != 0)
            saveError = resultCode;
        if (--pendingSaves > 0)
            return;
        resultCode = saveError;
        hideProgressDialog();
        if (resultCode == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToastInfo(ProviderHub.getMainProvider().getErrorMessage(this, resultCode, ""), 0);
        }
    }

    /**
     * Same countdown as onLightSaved, so either callback can be the one that reports the combined
     * result.
     */
    @Override
    public void onResult(int resultCode) {
        if (resultCode != 0)
            saveError = resultCode;
        if (--pendingSaves > 0)
            return;
        resultCode = saveError;
        hideProgressDialog();
        if (resultCode == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToastInfo(ProviderHub.getMainProvider().getErrorMessage(this, resultCode, ""), 0);
        }
    }

    /**
     * A seq of 0 means success. The info is cached so later region taps and saves use it, and the
     * region editor then opens the same way as in openRegionEditor. A non-zero seq is treated as
     * an error code for the message.
     */
    @Override
    public void onMotionInfo(int seq, LoginHandle handle, int channel, CFG_MOTION_INFO info) {
        hideProgressDialog();
        if (seq == 0) {
            motionInfo = info;
            Intent intent = new Intent();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.byRegion = info.stuRegion[3].byRegion;
            regionInfo.nRegionCol = info.stuRegion[3].nMotionCol;
            regionInfo.nRegionRow = info.stuRegion[3].nMotionRow;
            LogUtil.e("col", regionInfo.nRegionCol + "");
            LogUtil.e("row", regionInfo.nRegionRow + "");
            intent.putExtra("regionInfo", regionInfo);
            Channel selectedChannel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
            if (selectedChannel != null) {
                Postcard routeBuilder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
                routeBuilder.withInt("channel_id", selectedChannel.getId());
                routeBuilder.withSerializable("regionInfo", regionInfo);
                routeBuilder.navigation(LightConfigActivity.this, regionRequestCode);
            }
        } else {
            showToastInfo(ProviderHub.getMainProvider().getErrorMessage(this, seq, ""), 0);
        }
    }
}

/*
 * Edits the lighting or PIR alarm settings of one device channel. The isCVI intent extra picks one
 * of two modes: coaxial light info, with a motion region fetched only when first needed, or PIR
 * alarm parameters. initData reads the starting config from intent extras, and initViews shows it.
 * Sub-pages opened for result return edits, which onActivityResult writes into the config objects
 * held in fields. saveConfig sends them to the device, and the save callbacks count down
 * pendingSaves before closing the page or showing the error.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ErrorMessages;
import app.device.peripheral.CoaxialManager;
import core.module.business.config.motion.CoaxialInfoTask;
import core.module.business.config.motion.MotionConfigTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click handler, as the CoaxialManager listener registered in onResume, and as the
 * callback for the motion-info load and motion-config save tasks.
 */
public class LightConfigActivity extends BaseActivity implements View.OnClickListener, CoaxialManager.DeviceStateListener, CoaxialInfoTask.CoaxialInfoCallback, MotionConfigTask.MotionConfigCallback {
    private ImageView enableButton;
    private ImageView moreConfigButton;
    private LinearLayout moreConfigLayout;
    private RelativeLayout channelChooseLayout;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout dejitterLayout;
    private RelativeLayout levelLayout;
    private RelativeLayout recordTimeLayout;
    private RelativeLayout modeLayout;
    private TextView dejitterTime;
    private TextView levelText;
    private TextView recordTimeText;
    private TextView modeText;
    private ImageView recordEnableButton;

    /**
     * Starts at -1 and is filled from the PIR record latch in initViews. It is passed as the
     * starting value to the record-time picker, so in CVI mode that picker opens with -1 unless a
     * value was already returned.
     */
    private int recordDelay = -1;

    /**
     * Decides which config field initData fills; the other stays null, which is why nearly every
     * branch checks both the mode and the matching field.
     */
    private boolean isCvi;
    private Device device;
    private int deviceId;
    private int channelId;
    private String[] channelNames;
    /**
     * Set from the "LightPara" extra only in CVI mode; edits to enable state and time sections are
     * made on this object in place.
     */
    private NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo;
    private NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam;
    /**
     * Stays null until CoaxialInfoTask returns on the first region open; saveConfig sends it only
     * when it is non-null.
     */
    private CFG_MOTION_INFO motionInfo;
    /**
     * Request code for the detect-area page, matched in onActivityResult; the channel chooser is
     * also started with 100.
     */
    private int regionRequestCode = 100;

    /**
     * Saves still awaiting a callback, and the last error code among finished saves.
     */
    private int pendingSaves;
    /**
     * Reset to 0 by onSaveFinished once the last callback of a save arrives, so the next save
     * starts with no stale error.
     */
    private int saveError;

    /**
     * Index 0 is the flicker title and index 1 the solid title; the device light-link type is this
     * index plus one.
     */
    private ArrayList<String> modeTitles = new ArrayList<String>();

    /**
     * Relies on initData having run first, since it reads isCvi, the config objects and
     * modeTitles.
     */
    private void initViews() {
        TextView titleText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        titleText.setText(R.string.remote_type_alarm_ipc);

        ImageView backImageView = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_btn_back);
        backImageView.setOnClickListener(this);

        moreConfigLayout = (LinearLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_layout);

        ImageView titleRightImageView = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        titleRightImageView.setVisibility(View.VISIBLE);
        titleRightImageView.setBackgroundResource(R.drawable.title_save_btn);
        titleRightImageView.setOnClickListener(this);

        channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_layout);
        TextView channelChooseText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_text);

        enableButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.enable_btn);
        moreConfigButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_btn);

        detectTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.detect_time_layout);
        regionLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.region_layout);

        recordTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_time_text);
        modeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.mode_layout);
        modeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.mode_text);
        modeLayout.setOnClickListener(this);
        dejitterLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.dejitter_layout);
        dejitterTime = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.dejitter_time);
        dejitterLayout.setOnClickListener(this);
        levelLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.level_layout);
        levelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.level_text);
        levelLayout.setOnClickListener(this);
        recordEnableButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_enable_btn);
        recordEnableButton.setOnClickListener(this);

        // In CVI mode only the enable switch reflects the config; the PIR-only rows keep their
        // layout defaults.
        if (isCvi && coaxialLightInfo != null) {
            if (coaxialLightInfo.bEnable){
                enableButton.setSelected(true);
            }else{
                enableButton.setSelected(false);
            }
        }

        if (!isCvi && pirAlarmParam != null){
            if (pirAlarmParam.stPirAlarmInfo.bEnable){
                enableButton.setSelected(true);
            }else{
                enableButton.setSelected(false);
            }
            recordTimeText.setText("" + pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch);
            // Copied into recordDelay so the record-time picker opens with the device's current
            // latch.
            recordDelay = pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch;
            int type = pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType;
            // Only types 1 and 2 map to a title, for example type 2 shows modeTitles.get(1); any
            // other value leaves the mode text as laid out.
            if (type > 0 && type <= 2){
                modeText.setText(modeTitles.get(type-1));
            }
            dejitterTime.setText("" + pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter);
            // Sensitivity is shown from detect window 0 only, the same window the level picker and
            // region editor use.
            levelText.setText("" + pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive);
            recordEnableButton.setSelected(pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable);
        }

        moreConfigButton.setOnClickListener(this);
        channelChooseLayout.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
    }

    /**
     * Flips the switch and mirrors it into the active config; nothing reaches the device until
     * saveConfig.
     */
    private void toggleEnable() {
        if (enableButton.isSelected()){
            enableButton.setSelected(false);
        }else{
            enableButton.setSelected(true);
        }
        if (isCvi && coaxialLightInfo != null){
            coaxialLightInfo.bEnable = enableButton.isSelected();
        }

        if (!isCvi && pirAlarmParam != null){
            pirAlarmParam.stPirAlarmInfo.bEnable = enableButton.isSelected();
        }
    }

    /**
     * Serialises the 7 by 6 grid of time sections into 42 strings, day by day, so index = day * 6
     * + section; onActivityResult reads them back in the same order through parseTimeSection. An
     * enabled section from 8:00 to 17:30 becomes "1 08:00:00-17:30:00". The active mode's config
     * must be present, since the fields are read directly.
     */
    private void openDetectTime() {
        ArrayList<String> timeStrs = new ArrayList<String>();
        for (int i = 0; i < 7; i ++) {
            for (int j = 0; j < 6; j ++) {
                String format = "%d %02d:%02d:%02d-%02d:%02d:%02d";
                if (isCvi) {
                    String time = String.format(Locale.US, format,
                            coaxialLightInfo.stuTimeSection[i][j].bEnable,
                            coaxialLightInfo.stuTimeSection[i][j].iBeginHour,
                            coaxialLightInfo.stuTimeSection[i][j].iBeginMin,
                            coaxialLightInfo.stuTimeSection[i][j].iBeginSec,
                            coaxialLightInfo.stuTimeSection[i][j].iEndHour,
                            coaxialLightInfo.stuTimeSection[i][j].iEndMin,
                            coaxialLightInfo.stuTimeSection[i][j].iEndSec);
                    timeStrs.add(time);
                }else{
                    String time = String.format(Locale.US, format,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].bEnable,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginHour,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginMin,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginSec,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndHour,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndMin,
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndSec);
                    timeStrs.add(time);
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeStrs);
        // Request code 103 is the one onActivityResult checks, together with RESULT_OK, before
        // rewriting the schedule.
        goToActivityForResult(intent, 103);
    }

    /**
     * Both modes open the detect-area page through ARouter with the channel's database id and a
     * RegionInfo grid. CVI mode uses motion region 3 and first loads motion info if it is not
     * cached. PIR mode uses detect window 0.
     */
    private void openRegionArea() {
        if (isCvi && coaxialLightInfo != null){
            if (motionInfo == null) {
                // The motion region is loaded first; the callback opens the region page
                showProgressDialog(R.string.common_msg_wait, false);
                // Runs asynchronously; onMotionInfo hides the dialog and opens the region page
                // with the loaded data.
                CoaxialInfoTask coaxialInfoTask = new CoaxialInfoTask(device, channelId, this);
                coaxialInfoTask.execute();
            }else{
                Intent intent = new Intent();
                RegionInfo regionInfo = new RegionInfo();
                // Region index 3 is the one read here and written back in onActivityResult, so
                // both sides must keep the same index.
                regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
                regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
                regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
                LogUtil.e("col", ""+regionInfo.nRegionCol);
                LogUtil.e("row", ""+regionInfo.nRegionRow);
                intent.putExtra("regionInfo", regionInfo);
                // The channel is looked up by device id and channel number; if no record matches,
                // the page is not opened and the user gets no message.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
                if (channel != null) {
                    Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
                    builder.withInt("channel_id", channel.getId());
                    builder.withSerializable("regionInfo", regionInfo);
                    builder.navigation(this, regionRequestCode);
                }
            }
        }

        // Same flow as the cached CVI branch, but the grid comes from PIR detect window 0 and
        // needs no prior load.
        if (!isCvi && pirAlarmParam != null){
            Intent intent = new Intent();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.byRegion = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion;
            regionInfo.nRegionCol = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionCol;
            regionInfo.nRegionRow = pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionRow;
            LogUtil.e("col", ""+regionInfo.nRegionCol);
            LogUtil.e("row", ""+regionInfo.nRegionRow);
            intent.putExtra("regionInfo", regionInfo);
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);

            if (channel != null) {
                Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
                builder.withInt("channel_id", channel.getId());
                builder.withSerializable("regionInfo", regionInfo);
                builder.navigation(this, regionRequestCode);
            }
        }
    }

    private void saveConfig() {
        if (isCvi && coaxialLightInfo != null){
            showProgressDialog(R.string.common_msg_wait, false);
            // With motion info cached, two callbacks are expected: onResult from MotionConfigTask
            // and onLightSaved from CoaxialManager. For example, if the motion save returns 5 and
            // the light save returns 0, pendingSaves goes 2, 1, 0 and the error toast for 5
            // appears after the second callback.
            pendingSaves = motionInfo != null ? 2 : 1;
            if (motionInfo != null) {
                MotionConfigTask motionConfigTask = new MotionConfigTask(device, channelId, motionInfo, this);
                motionConfigTask.execute();
            }
            // The light save is issued even when there is no motion info, giving the single
            // expected callback in that case.
            CoaxialManager.getInstance().saveLightInfo(device, channelId, coaxialLightInfo);
        }

        if (!isCvi && pirAlarmParam != null){
            showProgressDialog(R.string.common_msg_wait, false);
            // The PIR save is not counted in pendingSaves; its reply goes to the listener
            // registered in onResume.
            CoaxialManager.getInstance().setPirAlarm(device, channelId, pirAlarmParam);
        }
    }

    /**
     * Parses a time section written as "enable HH:mm:ss-HH:mm:ss".
     */
    private SDK_TSECT parseTimeSection(String timeStr) {
        // Reverses the openDetectTime format. "1 08:00:00-17:30:00" splits on the space into "1"
        // and the range, then on "-" into begin and end, then on ":" into hours 8 and 17, minutes
        // 0 and 30, and seconds 0. A string without these separators or digits throws out of split
        // indexing or parseInt.
        SDK_TSECT timeSection = new SDK_TSECT();
        String[] strs = timeStr.split(" ");
        timeSection.bEnable = Integer.valueOf(strs[0]);
        String[] timeTemp = strs[1].split("-");
        String[] beginTemp = timeTemp[0].split(":");
        String[] endTemp = timeTemp[1].split(":");
        timeSection.iBeginHour = Integer.parseInt(beginTemp[0]);
        timeSection.iBeginMin = Integer.parseInt(beginTemp[1]);
        timeSection.iBeginSec = Integer.parseInt(beginTemp[2]);
        timeSection.iEndHour = Integer.parseInt(endTemp[0]);
        timeSection.iEndMin = Integer.parseInt(endTemp[1]);
        timeSection.iEndSec = Integer.parseInt(endTemp[2]);
        return timeSection;
    }

    /**
     * The view id is passed as the request code, so onActivityResult tells the pickers apart by
     * the row that opened them; min and max bound the picker, for example 10 to 300 for record
     * time.
     */
    private void openDelaySettings(int type, int delay, int min, int max, String title){
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, type);
    }

    private void initData(){
        // Missing extras give -1 ids and false for isCVI, which selects the PIR path.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        channelId = getIntent().getIntExtra("channelID", -1);
        isCvi = getIntent().getBooleanExtra("isCVI", false);
        if (isCvi) {
            // The same "LightPara" extra is cast to a different type in each mode, so the sender
            // must match the isCVI flag it passes.
            coaxialLightInfo = (NET_CFG_COAXIAL_LIGHT_INFO)getIntent().getSerializableExtra("LightPara");
        }else{
            pirAlarmParam = (NET_OUT_GET_PIR_ALARM_PARAM)getIntent().getSerializableExtra("LightPara");
        }
        // With no device id the device stays null, and the region and save paths that use it then
        // have no device to work with.
        if (deviceId != -1) {
            this.device = DeviceManager.instance().getDeviceByID(deviceId);
        }
        // Channel names for the chooser are read even when deviceId is -1, in which case the
        // lookup uses -1.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        // Add order fixes the index mapping used for emLightLinkType: flicker is 0, which maps to
        // type 1, and solid is 1, which maps to type 2.
        modeTitles.add(getString(R.string.remote_pir_detail_mode_flick));
        modeTitles.add(getString(R.string.remote_pir_detail_mode_solid));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int delay;
        // A result with no data is dropped entirely, which also covers a page closed without
        // returning anything; only the schedule branch also checks RESULT_OK.
        if (data == null) return;

        if (requestCode == 103 && resultCode == Activity.RESULT_OK){
            ArrayList<String> timeArray = data.getStringArrayListExtra("time");
            if (timeArray != null) {
                if (isCvi && coaxialLightInfo != null) {
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            // Index day * 6 + section matches openDetectTime's order; day 2,
                            // section 3 reads element 15. The list must hold all 42 entries.
                            String temp = timeArray.get(i * 6 + j);
                            coaxialLightInfo.stuTimeSection[i][j] = parseTimeSection(temp);
                        }
                    }
                }

                if (!isCvi && pirAlarmParam != null){
                    for (int i = 0; i < 7; i++) {
                        for (int j = 0; j < 6; j++) {
                            String temp = timeArray.get(i * 6 + j);
                            pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j] = parseTimeSection(temp);
                        }
                    }
                }
            }
        }
        else if (requestCode == regionRequestCode){
            RegionInfo regionInfo = (RegionInfo) data.getSerializableExtra("regionInfo");
            if (regionInfo != null) {
                if (!isCvi && pirAlarmParam != null){
                    // Copies cell by cell into the existing window grid, using the returned grid's
                    // size and taking the column count from row 0 for every row.
                    for (int i = 0; i < regionInfo.byRegion.length; i ++) {
                                for (int j = 0; j < regionInfo.byRegion[0].length; j++) {
                                    pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion[i][j] =  regionInfo.byRegion[i][j] ;
                                }
                            }
                }
                if (isCvi && coaxialLightInfo != null){
                    for (int i = 0; i < regionInfo.byRegion.length; i ++){
                        for (int j = 0; j < regionInfo.byRegion[0].length; j ++){
                            // Writes into the cached motion info, which is set whenever the region
                            // page was opened from CVI mode, so the edits go out with the next
                            // saveConfig.
                            motionInfo.stuRegion[3].byRegion[i][j] = regionInfo.byRegion[i][j];
                        }
                    }
                }
            }
        }
        else if (requestCode == com.mm.android.FrontlineWatcher.R.id.record_time_layout){
            // Falls back to 5 if the picker returns no value. recordDelay is updated in both
            // modes, but only PIR mode stores it in the config and refreshes the label.
            delay = data.getIntExtra("delay", 5);
            recordDelay = delay;
            if (!isCvi && pirAlarmParam != null){
                pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch = recordDelay;
                recordTimeText.setText(""+delay);
            }
        }
        else if (requestCode == com.mm.android.FrontlineWatcher.R.id.dejitter_layout){
            delay = data.getIntExtra("delay", 5);
            if (!isCvi && pirAlarmParam != null){
                pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter = delay;
                dejitterTime.setText(""+delay);
            }
        }
        else if (requestCode == com.mm.android.FrontlineWatcher.R.id.level_layout){
            // The shared delay picker is reused for sensitivity, so its "delay" extra carries the
            // level and updates detect window 0.
            delay = data.getIntExtra("delay", 5);
            if (!isCvi && pirAlarmParam != null){
                pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive = delay;
                levelText.setText(""+delay);
            }
        }
        else if (requestCode == com.mm.android.FrontlineWatcher.R.id.mode_layout){
            // Takes the first selected index and stores index + 1 as the light-link type, the
            // reverse of initViews; choosing index 0 stores type 1.
            ArrayList<Integer> list = data.getIntegerArrayListExtra("item_selected_ids");
            int id = list.get(0) ;
            String title = modeTitles.get(id);
            modeText.setText(title);
            pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType = id+1;
        }
    }

    /**
     * Each clickable row either toggles a value in place or opens a sub-page whose request code
     * routes its result in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                finish();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_right_image:
                saveConfig();
                break;
            case com.mm.android.FrontlineWatcher.R.id.enable_btn:
                toggleEnable();
                break;
            case com.mm.android.FrontlineWatcher.R.id.more_config_btn:
                // The button's selected state tracks whether the extra settings are expanded, so
                // each click flips both.
                if (moreConfigButton.isSelected()) {
                    moreConfigLayout.setVisibility(View.GONE);
                    moreConfigButton.setSelected(false);
                } else {
                    moreConfigLayout.setVisibility(View.VISIBLE);
                    moreConfigButton.setSelected(true);
                }
                break;
            case com.mm.android.FrontlineWatcher.R.id.channel_choose_layout:
                // Preselects the current channel; 100 is used as both the chooser type and its
                // request code.
                openChannelChooser(100, channelNames, new int[]{channelId}, 100);
                break;
            case com.mm.android.FrontlineWatcher.R.id.detect_time_layout:
                openDetectTime();
                break;
            case com.mm.android.FrontlineWatcher.R.id.region_layout:
                openRegionArea();
                break;
            case com.mm.android.FrontlineWatcher.R.id.record_time_layout:
                // Record time is limited to 10 to 300 and starts from recordDelay.
                openDelaySettings(com.mm.android.FrontlineWatcher.R.id.record_time_layout, recordDelay, 10, 300, getString(R.string.remote_delay));
                break;
            case com.mm.android.FrontlineWatcher.R.id.dejitter_layout:
                // This row and the sensitivity, mode and record-enable rows act only in PIR mode;
                // in CVI mode pirAlarmParam is null and the click does nothing.
                if (pirAlarmParam == null) break;
                openDelaySettings(com.mm.android.FrontlineWatcher.R.id.dejitter_layout, pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter, 0, 100, getString(R.string.remote_dejitter));
                break;
            case com.mm.android.FrontlineWatcher.R.id.level_layout:
                if (pirAlarmParam == null) break;
                openDelaySettings(com.mm.android.FrontlineWatcher.R.id.level_layout, pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive, 0, 100, getString(R.string.remote_sensitivity));
                break;
            case com.mm.android.FrontlineWatcher.R.id.mode_layout:
                if (pirAlarmParam == null) break;
                ArrayList<Integer> idList = new ArrayList<Integer>();
                // Preselects the spinner entry as the stored type minus one, so type 1 selects
                // index 0.
                idList.add(pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType-1);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("item_titles",modeTitles);
                intent.putIntegerArrayListExtra("item_selected_ids",idList);
                intent.putExtra("eventId",  118);
                intent.setClass(this, CommonSpinnerActivity.class);
                // Started directly with the row's view id as request code, which is the id the
                // mode branch of onActivityResult matches.
                startActivityForResult(intent, com.mm.android.FrontlineWatcher.R.id.mode_layout);
                break;
            case com.mm.android.FrontlineWatcher.R.id.record_enable_btn:
                if (pirAlarmParam == null) break;
                if (recordEnableButton.isSelected()){
                    recordEnableButton.setSelected(false);
                }
                else{
                    recordEnableButton.setSelected(true);
                }
                // Like the enable switch, the record flag changes only the local config until
                // saveConfig.
                pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable = recordEnableButton.isSelected();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.light_config);
        // initData must come first because initViews reads the mode, config and mode titles it
        // sets.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so save replies from the shared manager reach this screen and
        // not a page that registered earlier.
        CoaxialManager.getInstance().setListener(this);
    }

    /**
     * Ignored here: this page takes its starting config from the intent extras.
     */
    @Override
    public void onLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO netCfgCoaxialLightInfo) {
    }

    @Override
    public void onCoaxialCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS coaxialCaps) {
    }

    @Override
    public void onChannelCount(int result, int count) {
    }

    @Override
    public void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM netOutGetPirAlarmParam) {
    }

    /**
     * On success caches the motion info, so later region opens skip the load and saveConfig sends
     * it. It then opens the region page exactly as openRegionArea does; on failure it shows the
     * error and opens nothing.
     */
    @Override
    public void onMotionInfo(int result, LoginHandle handle, int chnID, CFG_MOTION_INFO param) {
        hindProgressDialog();
        if (result == 0) {
            motionInfo = param;
            Intent intent = new Intent();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.byRegion = motionInfo.stuRegion[3].byRegion;
            regionInfo.nRegionCol = motionInfo.stuRegion[3].nMotionCol;
            regionInfo.nRegionRow = motionInfo.stuRegion[3].nMotionRow;
            LogUtil.e("col", "" + regionInfo.nRegionCol);
            LogUtil.e("row", "" + regionInfo.nRegionRow);
            intent.putExtra("regionInfo", regionInfo);
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelId);
            if (channel != null) {
                Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
                builder.withInt("channel_id", channel.getId());
                builder.withSerializable("regionInfo", regionInfo);
                builder.navigation(this, regionRequestCode);
            }
        } else {
            showToast(ErrorMessages.getErrorMessage(result, this), 0);
        }
    }

    @Override
    public void onLightSaved(int result) {
        // Counts as one of the callbacks expected by saveConfig.
        onSaveFinished(result);
    }

    public void onPirSaved(int result) {
    }

    @Override
    public void onResult(int result) {
        // The motion-config save reports here; it is the second counted callback when motion info
        // was cached.
        onSaveFinished(result);
    }

    /**
     * Keeps the most recent non-zero result, decrements the pending count, and acts only on the
     * last expected callback. Then it clears the counters, hides the dialog, and either closes the
     * page after a success toast or shows the stored error without closing.
     */
    private void onSaveFinished(int result) {
        if (result != 0) saveError = result;
        if (--pendingSaves > 0) return;
        // Brings the count back to zero even if more callbacks arrive than saveConfig expected,
        // which would otherwise leave it negative.
        pendingSaves = 0;
        int error = saveError;
        saveError = 0;
        hindProgressDialog();
        if (error == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ErrorMessages.getErrorMessage(error, this), 0);
        }
    }

    /**
     * 跳转到通道选择页面
     */
    private void openChannelChooser(int type, String[] channelNames, int[] usefulChannel, int requestCodeChooseChnel) {
        // Passes the chooser type, all channel names and the channels to preselect; the result
        // comes back through onActivityResult under the given request code.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCodeChooseChnel);
    }
}

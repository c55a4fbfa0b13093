/*
 * Edits one channel's blind (shelter) detection alarm config on a device. It reads a
 * CFG_SHELTER_INFO from the launching intent, renders its enable flags, channel masks and latch
 * delays, and writes every user change straight into that one object through
 * BlindDetectConfigManager. Sub-screens for channels, delays and the weekly schedule are launched
 * with request codes, and their results are merged back in onActivityResult or, for the schedule,
 * in an EventBus subscriber. Picking another channel starts an async query whose callback replaces
 * the config and redraws the rows. Save sends the current object asynchronously, and the
 * set-listener callback reports the outcome.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shelter.ShelterQueryTask;
import app.shelter.ShelterSetTask;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.lib.ui.device.event.detect.BasePresenter2;
import app.provider3.ProviderHub;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both shelter task listeners, so this activity receives the query result through the
 * four-argument onResult and the save result through the one-argument onResult.
 */
public class BlindDetectConfigActivity extends BaseMvpActivity implements View.OnClickListener,
        ShelterQueryTask.ShelterQueryListener, ShelterSetTask.ShelterSetListener {
    private LinearLayout moreConfigLayout;
    private RelativeLayout channelChooseLayout;
    private TextView channelChooseText;
    private RelativeLayout blindEnableLayout;
    private ImageView enableBtn;
    private ImageView moreConfigBtn;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout moreConfigBtnLayout;
    private View alarmAlarmoutSnapChannelLayout;
    private ImageView recordEnableBtn;
    private TextView snapChannelText;

    private RelativeLayout recordChannelLayout;
    private TextView recordChannelText;

    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;

    private RelativeLayout alarmoutEnableLayout;
    private ImageView alarmoutEnableBtn;

    private RelativeLayout alarmoutChannelLayout;
    private TextView alarmoutChannelText;

    private RelativeLayout alarmoutTimeLayout;
    private TextView alarmoutTimeText;
    private ImageView snaptEnableBtn;

    /**
     * Serves both as the device channel passed to query and save and as an index into
     * channelNames.
     */
    private int channelId;
    /**
     * Is -1 when the extra is absent; any other value hides the channel chooser row in
     * refreshViews.
     */
    private int channelNum;
    private int alarmoutChannelCount;
    private String channelNames[];
    private String alarmoutChannelNames[];
    /**
     * The config being edited. Toggles and sub-screen results mutate this object in place, and
     * saveConfig sends it as it stands. When it is null, most actions return early.
     */
    private CFG_SHELTER_INFO shelterInfo;
    /**
     * Blocks a second save until onResult(int) clears it.
     */
    private boolean isSaving = false;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderHub.getMainProvider().ensureLoaded();
        setContentView(LayoutRes.device_module_blinddetect_config);
        // Order matters: the intent data must be read before the views are bound, and refreshViews
        // needs both.
        initIntentData();
        initViews();
        refreshViews();
    }

    /**
     * Left empty; all setup happens directly in onCreate.
     */
    @Override
    protected void initLayout() {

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
     * Reads the launch extras. shelterInfo is dereferenced for nChannelID right away, so the
     * caller must supply the "motionDetect" extra. A null device later disables the schedule
     * screen.
     */
    private void initIntentData() {
        channelNum = getIntent().getIntExtra("channelNum", -1);
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        shelterInfo = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        alarmoutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmoutChannelNames = new String[alarmoutChannelCount];
        channelId = shelterInfo.nChannelID;
        // Alarm outputs have no names of their own. Each one gets the remote_chn_num text plus a
        // two-digit, 1-based number, so index 0 ends in "01" and index 11 ends in "12".
        for (int i = 0; i < alarmoutChannelCount; i++) {
            String name = getString(StringRes.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmoutChannelNames[i] = name;
        }
    }

    /**
     * Binds the views and routes most clicks to onClick. Only the snapshot channel row has its own
     * listener, which goes through startChannelChoose.
     */
    private void initViews() {
        ((TextView) findViewById(IdRes.title_center)).setText(StringRes.remote_type_video_detect_blind);
        ImageView goBack = (ImageView) findViewById(IdRes.title_left_image);
        goBack.setBackgroundResource(DrawableRes.title_btn_back);
        goBack.setOnClickListener(this);

        TextView saveBtn = (TextView) findViewById(IdRes.title_right_text);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(StringRes.common_save);
        saveBtn.setOnClickListener(this);

        moreConfigLayout = (LinearLayout) findViewById(IdRes.more_config_layout);
        channelChooseLayout = (RelativeLayout) findViewById(IdRes.channel_choose_layout);
        channelChooseText = (TextView) findViewById(IdRes.channel_choose_text);
        blindEnableLayout = (RelativeLayout) findViewById(IdRes.blind_enable_layout);
        enableBtn = (ImageView) findViewById(IdRes.enable_btn);
        moreConfigBtn = (ImageView) findViewById(IdRes.more_config_btn);
        moreConfigBtnLayout = (RelativeLayout) findViewById(IdRes.more_config_btn_layout);
        detectTimeLayout = (RelativeLayout) findViewById(IdRes.detect_time_layout);
        RelativeLayout recordLayout = (RelativeLayout) findViewById(IdRes.record_layout);
        recordEnableBtn = (ImageView) findViewById(IdRes.record_enable_btn);

        recordChannelLayout = (RelativeLayout) findViewById(IdRes.record_channel_layout);
        recordChannelText = (TextView) findViewById(IdRes.record_channel_text);

        recordTimeLayout = (RelativeLayout) findViewById(IdRes.record_time_layout);
        recordTimeText = (TextView) findViewById(IdRes.record_time_text);
        alarmoutEnableLayout = (RelativeLayout)findViewById(IdRes.alarmout_enable_layout);
        alarmoutEnableBtn = (ImageView)findViewById(IdRes.alarmout_enable_btn);
        alarmoutChannelLayout = (RelativeLayout) findViewById(IdRes.alarmout_channel_layout);
        alarmoutChannelText = (TextView) findViewById(IdRes.alarmout_channel_text);
        alarmoutTimeLayout = (RelativeLayout) findViewById(IdRes.alarmout_time_layout);
        alarmoutTimeText = (TextView) findViewById(IdRes.alarmout_time_text);
        View snaptLayout = findViewById(IdRes.snapt_layout);
        snaptEnableBtn = (ImageView)findViewById(IdRes.snapt_enable);
        alarmAlarmoutSnapChannelLayout = findViewById(IdRes.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView)findViewById(IdRes.snap_channel);

        alarmAlarmoutSnapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns under code 112 and is handled in onActivityResult.
                startChannelChoose(112);
            }
        });
        channelChooseLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmoutEnableLayout.setOnClickListener(this);
        alarmoutChannelLayout.setOnClickListener(this);
        alarmoutTimeLayout.setOnClickListener(this);
        snaptLayout.setOnClickListener(this);
    }

    /**
     * Opens the picker pre-checked from the snapshot mask. For any code other than 112, both
     * extras are sent as null.
     */
    private void startChannelChoose(int requestCode) {
        if (shelterInfo == null) {
            return;
        }
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stuEventHandler = shelterInfo.stuEventHandler;
        int[] checkedChannels = null;
        String[] names = null;
        if (requestCode == 112) {
            // The snapshot mask is turned by StringUtility.getUseFulChns into the index array that
            // the picker takes.
            checkedChannels = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
            names = channelNames;
        }
        intent.putExtra("usefulChannel", checkedChannels);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Redraws every row from shelterInfo. The channel name is set first so it shows even without a
     * config; with no config, the other rows are cleared instead.
     */
    private void refreshViews() {
        channelChooseText.setText(joinChannelNames(new int[]{channelId}, channelNames));
        if (shelterInfo == null) {
            resetViews();
            return;
        }
        if (shelterInfo.bEnable) {
            enableBtn.setSelected(true);
        } else {
            enableBtn.setSelected(false);
        }

        String second = getString(StringRes.remote_second);
        CFG_ALARM_MSG_HANDLE stuEventHandler = shelterInfo.stuEventHandler;
        recordEnableBtn.setSelected(stuEventHandler.bRecordEnable);
        int recordCh[] = StringUtility.getUseFulChns(stuEventHandler.dwRecordMask);
        recordChannelText.setText(joinChannelNames(recordCh, channelNames));
        // Latches are shown as the number followed by the remote_second text, for example 10
        // followed by that label.
        recordTimeText.setText(stuEventHandler.nRecordLatch + second);
        // With no alarm outputs, all three alarm-out rows are hidden.
        if(alarmoutChannelNames.length == 0) {
            alarmoutEnableLayout.setVisibility(View.GONE);
            alarmoutTimeLayout.setVisibility(View.GONE);
            alarmoutChannelLayout.setVisibility(View.GONE);
        } else {
            alarmoutEnableBtn.setSelected(stuEventHandler.bAlarmOutEn);
            int alarmOutCh[] = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
            alarmoutChannelText.setText(joinChannelNames(alarmOutCh, alarmoutChannelNames));
            alarmoutTimeText.setText(stuEventHandler.nAlarmOutLatch + second);
        }
        int[] channels = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
        showChannelNames(channels);
        snaptEnableBtn.setSelected(stuEventHandler.bSnapshotEn);
        // A channel supplied by the caller fixes the channel, so the chooser row is hidden.
        if (channelNum != -1) {
            channelChooseLayout.setVisibility(View.GONE);
        }
        // With a single channel there is nothing to pick, so every per-channel chooser row is
        // hidden.
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmoutChannelLayout.setVisibility(View.GONE);
            alarmAlarmoutSnapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Also nulls shelterInfo, so every guarded action becomes a no-op until a successful query
     * restores it.
     */
    private void resetViews() {
        shelterInfo = null;
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");
        alarmoutEnableBtn.setSelected(false);
        alarmoutChannelText.setText("");
        alarmoutTimeText.setText("");
        snaptEnableBtn.setSelected(false);
    }

    /**
     * Back only finishes the page and consumes the event; edits that were not saved are never sent
     * to the device.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the schedule as a map from day index 0..6 to six entries each. The screen is started
     * without a request code, so no result for it reaches onActivityResult.
     */
    private void openDetectTimeList() {
        if (device == null || shelterInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "type_blind_Info");
        bundle.putSerializable("time", buildWeekTimeMap(shelterInfo));
        bundle.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, bundle);
    }

    /**
     * Dispatches by view id. Each picker or delay screen uses its own request code, which
     * onActivityResult maps back to the field it edits: 100 for the channel, 101 for record
     * channels, 102 for alarm-out channels, 108 for the record latch and 109 for the alarm-out
     * latch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            exitPage();
        } else if (id == IdRes.title_right_image || id == IdRes.title_right_text) {
            saveConfig();
        } else if (id == IdRes.channel_choose_layout) {
            // Passes type 100 and the single current channel; the picker returns the new index as
            // the "channelNum" extra.
            startChannelChooser(100, channelNames,
                    new int[]{channelId}, 100);
        } else if (id == IdRes.blind_enable_layout) {
            toggleEnable();
        } else if (id == IdRes.more_config_btn_layout) {
            toggleMoreConfig();
        } else if (id == IdRes.detect_time_layout) {
            openDetectTimeList();
        } else if (id == IdRes.record_layout) {
            toggleRecord();
        } else if (id == IdRes.record_channel_layout) {
            if (shelterInfo == null) {
                return;
            }
            int checkedChannels[] = StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwRecordMask);
            startChannelChooser(-1, channelNames,
                    checkedChannels, 101);
        } else if (id == IdRes.record_time_layout) {
            if (shelterInfo == null) {
                return;
            }
            int delay = shelterInfo.stuEventHandler.nRecordLatch;
            // The record latch is limited to 10..300 seconds, while the alarm-out latch allows
            // 0..300.
            startDelaySetting(108, delay,
                    10, 300, getString(StringRes.remote_delay));
        } else if(id == IdRes.alarmout_enable_layout){
            toggleAlarmout();
        } else if(id == IdRes.alarmout_channel_layout) {
            if (shelterInfo == null) {
                return;
            }
            int checkedChannels[] = StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwAlarmOutMask);
            startChannelChooser(-1, alarmoutChannelNames,
                    checkedChannels, 102);
        } else if(id == IdRes.alarmout_time_layout) {
            if (shelterInfo == null) {
                return;
            }
            int delay = shelterInfo.stuEventHandler.nAlarmOutLatch;
            startDelaySetting(109, delay,
                    0, 300, getString(StringRes.remote_delay));
        } else if(id == IdRes.snapt_layout){
            toggleSnapshot();
        }
    }

    /**
     * Each toggle first flips the button's selected state and then writes that new state into
     * shelterInfo, so the button decides the next flip.
     */
    private void toggleEnable() {
        if (shelterInfo == null) {
            return;
        }
        boolean newState = !enableBtn.isSelected();
        enableBtn.setSelected(newState);
        BlindDetectConfigManager.getInstance().setEnable(shelterInfo, newState);
    }

    private void toggleAlarmout() {
        if (shelterInfo == null) {
            return;
        }
        boolean newState = !alarmoutEnableBtn.isSelected();
        alarmoutEnableBtn.setSelected(newState);
        BlindDetectConfigManager.getInstance().setAlarmoutEnable(shelterInfo, newState);
    }

    /**
     * Only shows or hides the extra rows; it changes nothing in shelterInfo.
     */
    private void toggleMoreConfig() {
        if (shelterInfo == null) {
            return;
        }
        boolean isMore = moreConfigBtn.isSelected();
        if (isMore) {
            moreConfigBtn.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigBtn.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleRecord() {
        if (shelterInfo == null) {
            return;
        }
        boolean newState = !recordEnableBtn.isSelected();
        recordEnableBtn.setSelected(newState);
        BlindDetectConfigManager.getInstance().setRecordEnable(shelterInfo, newState);
    }

    private void toggleSnapshot() {
        if (shelterInfo == null) {
            return;
        }
        boolean newState = !snaptEnableBtn.isSelected();
        snaptEnableBtn.setSelected(newState);
        BlindDetectConfigManager.getInstance().setSnapshotEnable(shelterInfo, newState);
    }

    // Builds 7 days x 6 sections of "HH:mm - HH:mm" entries for the time list page
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_SHELTER_INFO info) {
        // Assumes stuTimeSection holds at least 7x6 non-null entries. Formatting with Locale.US
        // keeps the digits ASCII: 8,0,24,0 gives "08:00 - 24:00", which normalizeTimeRange shows
        // as "08:00 - 23:59". Each bean keeps its section's own dwRecordMask.
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekTimeBeans = new HashMap<>();
        CFG_TIME_SECTION[][] sectionInfos = info.stuTimeSection;
        for (int day = 0; day < 7; day++) {
            ArrayList<DetectWeekTimeBean> daySections = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                String time = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        sectionInfos[day][j].nBeginHour, sectionInfos[day][j].nBeginMin,
                        sectionInfos[day][j].nEndHour, sectionInfos[day][j].nEndMin);
                time = normalizeTimeRange(time);
                DetectWeekTimeBean weekTimeBean = new DetectWeekTimeBean(sectionInfos[day][j].dwRecordMask, time);
                daySections.add(weekTimeBean);
            }
            weekTimeBeans.put(day, daySections);
        }
        return weekTimeBeans;
    }

    private void exitPage() {
        finish();
    }

    /**
     * Ignored without a config or while a save is pending; the dialog and the isSaving flag are
     * both cleared in onResult(int).
     */
    private void saveConfig() {
        if (shelterInfo == null) {
            return;
        }
        if (isSaving) {
            return;
        }
        isSaving = true;
        showProgressDialog(StringRes.common_msg_save_cfg, false);
        BlindDetectConfigManager.getInstance().saveConfig(device, channelId, shelterInfo, this);
    }

    /**
     * Save callback. A state of 0 is success. Any other state shows the provider's error text, and
     * for one particular state the no-permission text is put in front of it.
     */
    @Override
    public void onResult(int state) {
        if (state == 0) {
            showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
        } else {
            if (state == -2147483623) {
                String error = ProviderHub.getMainProvider().getErrorMessage(this, 60005, "");
                showToastInfo(getString(StringRes.common_msg_no_permission) + "," + error, 0);
            } else {
                String error = ProviderHub.getMainProvider().getErrorMessage(this, 60005, "");
                showToastInfo(error, 0);
            }
        }
        hideProgressDialog();
        // Cleared last so a new save can start only after the dialog is gone.
        isSaving = false;
    }


    /**
     * Merges sub-screen results into shelterInfo and the matching text rows; nothing reaches the
     * device until Save. Results without data or without RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        int delay = 0;
        // The returned index points straight into channelNames. The new
        // config arrives in onResult(int, LoginHandle, int, CFG_SHELTER_INFO).
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Switching channel drops the current edits, because the query callback replaces
            // shelterInfo with the new channel's config.
            showProgressDialog(StringRes.common_msg_get_cfg, false);
            channelId = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelId]);
            BlindDetectConfigManager.getInstance().queryConfig(device, channelId, this);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // Expects 42 strings in day-major order: entry i*6+j is day i, section j, so index 13
            // is day 2, section 1. A null list stores a 7x6 array of null entries.
            ArrayList<String> timeList = data.getStringArrayListExtra("time");
            CFG_TIME_SECTION[][] sectionInfos = new CFG_TIME_SECTION[7][6];
            if (timeList != null) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        String time = timeList.get(i * 6 + j);
                        sectionInfos[i][j] = parseTimeSection(time);
                    }
                }
            }
            BlindDetectConfigManager.getInstance().setTimeSections(shelterInfo, sectionInfos);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // The chosen indices are folded into the mask by StringUtility.intArrayToMask, which
            // also receives the old mask.
            int recordChannels[] = data.getIntArrayExtra("usefulChannel");
            BlindDetectConfigManager.getInstance().setRecordChannels(shelterInfo, recordChannels);
            recordChannelText.setText(joinChannelNames(recordChannels, channelNames));
        } else if(requestCode == 102 && resultCode == RESULT_OK) {
            int alarmOutChannels[] = data.getIntArrayExtra("usefulChannel");
            BlindDetectConfigManager.getInstance().setAlarmoutChannels(shelterInfo, alarmOutChannels);
            alarmoutChannelText.setText(joinChannelNames(alarmOutChannels, alarmoutChannelNames));
        } else if(requestCode == 112 && resultCode == RESULT_OK) {
            if(data != null) {
                CFG_ALARM_MSG_HANDLE stuEventHandler = shelterInfo.stuEventHandler;
                int[] channels = data.getIntArrayExtra("usefulChannel");
                // abSnapshot is raised only when at least one channel was picked; an empty pick
                // leaves it unchanged.
                stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(channels, stuEventHandler.dwSnapshot);
                if(channels.length > 0) {
                    stuEventHandler.abSnapshot = true;
                }
                showChannelNames(channels);
            }
        } else if (resultCode == RESULT_OK) {
            String second = getString(StringRes.remote_second);
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }
            switch (requestCode) {
                case 108:
                    recordTimeText.setText(delay + second);
                    BlindDetectConfigManager.getInstance().setRecordLatch(shelterInfo, delay);
                    break;
                case 109:
                    alarmoutTimeText.setText(delay + second);
                    BlindDetectConfigManager.getInstance().setAlarmoutLatch(shelterInfo, delay);
                    break;
            }
        }
    }

    // Parses "mask HH:mm - HH:mm"
    private CFG_TIME_SECTION parseSimpleTimeSection(String time) {
        CFG_TIME_SECTION sectionInfo = new CFG_TIME_SECTION();
        // Splitting on single spaces gives [mask, begin, "-", end], so tokens 1 and 3 hold the
        // times, and seconds are always 0. For example, "3 08:00 - 23:59" gives mask 3 and a range
        // of 8:00 to 23:59.
        String tmpStr[] = time.split(" ");
        sectionInfo.dwRecordMask = Integer.valueOf(tmpStr[0]);
        String timeStrs[] = tmpStr[1].split(":");
        String timeStrs2[] = tmpStr[3].split(":");
        sectionInfo.nBeginHour = Integer.parseInt(timeStrs[0]);
        sectionInfo.nBeginMin = Integer.parseInt(timeStrs[1]);
        sectionInfo.nBeginSec = 0;
        sectionInfo.nEndHour = Integer.parseInt(timeStrs2[0]);
        sectionInfo.nEndMin = Integer.parseInt(timeStrs2[1]);
        sectionInfo.nEndSec = 0;
        return sectionInfo;
    }

    // Parses "mask HH:mm:ss-HH:mm:ss"
    private CFG_TIME_SECTION parseTimeSection(String time) {
        CFG_TIME_SECTION sectionInfo = new CFG_TIME_SECTION();
        // For example, "1 08:00:00-17:30:00" splits into mask 1 and the range, which splits on '-'
        // and then ':' into 8:00:00 and 17:30:00. Malformed text throws NumberFormatException or
        // ArrayIndexOutOfBoundsException.
        String tmpStr[] = time.split(" ");
        sectionInfo.dwRecordMask = Integer.valueOf(tmpStr[0]);
        String timeStrs[] = tmpStr[1].split("-");
        String timeStrs2[] = timeStrs[0].split(":");
        String timeStrs3[] = timeStrs[1].split(":");
        sectionInfo.nBeginHour = Integer.parseInt(timeStrs2[0]);
        sectionInfo.nBeginMin = Integer.parseInt(timeStrs2[1]);
        sectionInfo.nBeginSec = Integer.parseInt(timeStrs2[2]);
        sectionInfo.nEndHour = Integer.parseInt(timeStrs3[0]);
        sectionInfo.nEndMin = Integer.parseInt(timeStrs3[1]);
        sectionInfo.nEndSec = Integer.parseInt(timeStrs3[2]);
        return sectionInfo;
    }

    // Shows an end time of 24:00 as 23:59
    private String normalizeTimeRange(String timeRange) {
        // Only an end of exactly "24:00" is changed: "00:00 - 24:00" becomes "00:00 - 23:59",
        // while a start of 24:00 passes the contains check but is kept.
        if (StringUtils.notNullNorEmpty(timeRange) && timeRange.contains("24:00")) {
            String time[] = timeRange.split(" - ");
            if (time[1].equals("24:00")) {
                timeRange = time[0] + " - 23:59";
            }
        }
        return timeRange;
    }

    /**
     * Indices at or beyond the names array are dropped before joining, so no separator is left
     * dangling. For example, [0, 5, 2] with three names gives names[0], the comma text, then
     * names[2].
     */
    private String joinChannelNames(int[] checkedChannels, String[] channelNames) {
        List<Integer> channelList = new ArrayList<>();
        for (int i = 0; i < checkedChannels.length; i++) {
            if (checkedChannels[i] < channelNames.length) {
                channelList.add(checkedChannels[i]);
            }
        }
        StringBuffer content = new StringBuffer();
        for (int i = 0; i < channelList.size(); i++) {
            int index = channelList.get(i);
            if (i == channelList.size() - 1) {
                content.append(channelNames[index]);
            } else {
                String suffix = getString(StringRes.common_title_comma);
                content.append(channelNames[index] + suffix);
            }
        }
        return content.toString();
    }

    /**
     * Generic picker launch. The result's "usefulChannel" array, or "channelNum" for code 100, is
     * read back under requestCode.
     */
    private void startChannelChooser(int type, String[] channelNames, int[] checkedChannels, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", checkedChannels);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Min and max go to the delay screen as bounds, and the chosen value comes back as the "delay"
     * extra.
     */
    private void startDelaySetting(int requestCode, int delay, int minValue, int maxValue, String title) {
        if (shelterInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", minValue);
        intent.putExtra("max", maxValue);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Receives the edited weekly schedule on the main thread and replaces the whole
     * stuTimeSection. The entries use the same 42-entry, day-major layout as code 103 but are
     * parsed in the "mask HH:mm - HH:mm" form. Nothing is stored while shelterInfo is null,
     * because the manager checks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasePresenter2 event) {
        ArrayList<String> timeList = event.getTimeList();
        CFG_TIME_SECTION[][] sectionInfos = new CFG_TIME_SECTION[7][6];
        if (timeList != null) {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 6; j++) {
                    String time = timeList.get(i * 6 + j);
                    sectionInfos[i][j] = parseSimpleTimeSection(time);
                }
            }
        }
        BlindDetectConfigManager.getInstance().setTimeSections(shelterInfo, sectionInfos);
    }

    /**
     * Query callback after a channel switch. The alarm-out names are rebuilt from the new count
     * even on error, the same way as in initIntentData. If the activity is finishing, only the
     * dialog is closed.
     */
    @Override
    public void onResult(int errCode, LoginHandle loginHandle, int alarmOutNum, CFG_SHELTER_INFO info) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        // Assigned before the error check; on failure, resetViews nulls it again.
        shelterInfo = info;
        alarmoutChannelCount = alarmOutNum;
        alarmoutChannelNames = new String[alarmoutChannelCount];
        for (int i = 0; i < alarmoutChannelCount; i++) {
            String name = getString(StringRes.remote_chn_num) + " " + String.format("%02d", i + 1);
            alarmoutChannelNames[i] = name;
        }
        if (errCode == 0) {
            refreshViews();
        } else {
            resetViews();
            String error = ProviderHub.getMainProvider().getErrorMessage(this, 60004, "");
            showToastInfo(error, 0);
        }
        hideProgressDialog();
    }

    /**
     * Snapshot channels are joined with trailing spaces rather than the comma text, and
     * out-of-range indices are skipped. The local channelId shadows the field.
     */
    private void showChannelNames(int[] channels) {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i< channels.length; i++) {
            int channelId = channels[i];
            if(channelId < channelNames.length) {
                buffer.append(channelNames[channelId] + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }
}

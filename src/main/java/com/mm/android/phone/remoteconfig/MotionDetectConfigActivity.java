/*
 * Screen for editing one channel's motion-detection alarm config: it takes a CFG_MOTION_INFO from
 * the launching Intent, shows its fields, and lets the user change them before saving to the
 * device. Each row either flips a flag at once or opens a sub-screen under a request code (100 to
 * 109, or 112). onActivityResult then writes the returned value into the shared motionInfo through
 * MotionDetectConfig and updates that row's label. Saving and reloading run asynchronously:
 * saveConfig sends motionInfo and onResult reports back, while picking another channel fetches its
 * config and onMotionInfo replaces motionInfo and the alarm-out names. Most edit actions do
 * nothing while motionInfo is null.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ErrorMessages;
import core.module.business.config.motion.CoaxialInfoTask;
import core.module.business.config.motion.MotionConfigTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.base.remoteconfig.MotionDetectConfig;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 动检报警配置
 */

public class MotionDetectConfigActivity extends BaseActivity implements View.OnClickListener, CoaxialInfoTask.CoaxialInfoCallback, MotionConfigTask.MotionConfigCallback {
    /**
     * Taken from the Intent, -1 when absent; used to look up the Device and this device's channel
     * names and channel list.
     */
    private int deviceId;
    private int dvrType;
    private Device device;

    /**
     * The config being edited. Every toggle and sub-screen result changes this object in place,
     * and saveConfig sends the whole object. clearMotionViews sets it to null after a failed load,
     * which turns the edit handlers into no-ops until a later load succeeds.
     */
    private CFG_MOTION_INFO motionInfo;
    /**
     * Blocks a second save while one is running; set in saveConfig and cleared in onResult.
     */
    private boolean isSaving = false;
    /**
     * Index into channelNames and into the list from getChannelsByDid; it starts at
     * motionInfo.nChannelID and changes when a channel is picked with request code 100.
     */
    private int channelIndex;
    private String[] channelNames;

    /**
     * One display name per alarm output. Built here from the Intent count and rebuilt from the
     * count each onMotionInfo reports.
     */
    private String[] alarmOutChannelNames;
    private int alarmOutChannelCount;
    /**
     * Overwritten in initData from the Intent, where a missing extra gives false.
     */
    private boolean hasFlashLight = true;

    private LinearLayout moreConfigLayout;
    private RelativeLayout channelChooseLayout, motionEnableLayout, moreConfigBtnLayout, detectTimeLayout,
            dejitterLayout, levelLayout, regionLayout, flashlightEnableLayout, flashlightTimeLayout,
            recordChannelLayout, recordTimeLayout, alarmOutEnableLayout,
            alarmOutChannelLayout, alarmOutTimeLayout;

    private TextView channelChooseText, dejitterTimeText, levelText, flashlightDelayText,
            recordChannelText, recordTimeText, alarmOutChannelText, alarmOutTimeText,
            snapChannelText;

    private ImageView enableBtn, moreConfigBtn, flashlightEnableBtn, recordEnableBtn, alarmOutEnableBtn, snapshotEnableBtn;

    private View alarmSnapChannelLayout;

    /**
     * Reads the launch extras. motionInfo is dereferenced a few lines down, so the launching
     * Intent has to carry a motionDetect extra.
     */
    private void initData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");

        List<String> mChannelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        // The order of this array defines the channel indices used everywhere on this screen:
        // masks, pickers and channelIndex.
        channelNames = mChannelNames.toArray(new String[0]);

        alarmOutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmOutChannelNames = new String[alarmOutChannelCount];

        // The initial channel comes from the config itself, not from a separate extra.
        channelIndex = motionInfo.nChannelID;

        for (int i = 0; i < alarmOutChannelCount; i++) {
            // Localised prefix, a space, then a two-digit 1-based number; for example, with a
            // count of 3, index 0 gets the prefix followed by 01 and index 2 the prefix followed
            // by 03. From index 99 on, %02d prints three digits.
            alarmOutChannelNames[i] = getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
        }

        hasFlashLight = getIntent().getBooleanExtra("flashLightInfo", false);
    }

    /**
     * Binds views by id and routes row clicks to onClick. The snapshot-channel row is the one row
     * with its own listener, which opens the chooser with request code 112.
     */
    private void initViews() {
        ((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(R.string.remote_type_video_detect_motion);
        ImageView leftImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setOnClickListener(this);

        moreConfigLayout = (LinearLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_layout);

        channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_text);

        motionEnableLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.motion_enable_layout);
        enableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.enable_btn);
        moreConfigBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_btn);
        moreConfigBtnLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_btn_layout);

        detectTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.detect_time_layout);

        dejitterLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.dejitter_layout);
        dejitterTimeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.dejitter_time);

        levelLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.level_layout);
        levelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.level_text);

        regionLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.region_layout);

        flashlightEnableLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.flashlight_enable_layout);
        flashlightEnableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.flashlight_enable_btn);
        flashlightTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.flashlight_time_layout);
        flashlightDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.flashlight_delay_time);

        RelativeLayout recordEnableLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.record_enable_layout);
        recordEnableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_enable_btn);
        recordChannelLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.record_channel_layout);
        recordChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_channel_text);
        recordTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_time_text);

        alarmOutEnableLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_enable_layout);
        alarmOutEnableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_enable_btn);
        alarmOutChannelLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_channel_layout);
        alarmOutChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_channel_text);
        alarmOutTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_time_layout);
        alarmOutTimeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_time_text);

        View snapBtnLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.snapt_layout);
        snapshotEnableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.snapt_enable);
        alarmSnapChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.snap_channel);

        alarmSnapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        channelChooseLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        dejitterLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        flashlightEnableLayout.setOnClickListener(this);
        flashlightTimeLayout.setOnClickListener(this);

        recordEnableLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);

        alarmOutEnableLayout.setOnClickListener(this);
        alarmOutChannelLayout.setOnClickListener(this);
        alarmOutTimeLayout.setOnClickListener(this);

        snapBtnLayout.setOnClickListener(this);
    }

    /**
     * Copies motionInfo into the views. The channel label is set before the null check, so it
     * still shows when no config is loaded.
     */
    private void refreshViews() {
        // A one-element array reuses joinChannelNames; an index past channelNames gives an empty
        // label.
        channelChooseText.setText(joinChannelNames(new int[]{channelIndex}, channelNames));

        if (motionInfo == null) {
            clearMotionViews();
            return;
        }

        if (motionInfo.bEnable) {
            enableBtn.setSelected(true);
        } else {
            enableBtn.setSelected(false);
        }

        String second = getString(R.string.remote_second);
        CFG_ALARM_MSG_HANDLE msgHandle = motionInfo.stuEventHandler;

        dejitterTimeText.setText(msgHandle.nEventLatch + second);

        // With per-region detection, the first region's sensitivity stands for the whole config.
        // onClick's level row makes the same choice and offers 0 to 100 for it, against 1 to 6 for
        // the global level.
        if (motionInfo.abDetectRegion) {
            levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
        } else {
            levelText.setText(String.valueOf(motionInfo.nSenseLevel));
        }

        // Without a flashlight, both flash rows are hidden. Later refreshes don't set them visible
        // again.
        if (hasFlashLight) {
            flashlightEnableBtn.setSelected(msgHandle.bFlashEnable);

            flashlightDelayText.setText(msgHandle.nFlashLatch + second);
        } else {
            flashlightEnableLayout.setVisibility(View.GONE);
            flashlightTimeLayout.setVisibility(View.GONE);
        }

        recordEnableBtn.setSelected(msgHandle.bRecordEnable);

        // The record mask is turned into channel indices; joinChannelNames drops any index that
        // has no name.
        int[] recordTemp = StringUtility.getUseFulChns(msgHandle.dwRecordMask);
        recordChannelText.setText(joinChannelNames(recordTemp, channelNames));

        recordTimeText.setText(msgHandle.nRecordLatch + second);

        // With no alarm outputs, the three alarm-out rows are hidden. As with the flash rows,
        // nothing here shows them again if a later load reports outputs.
        if (alarmOutChannelNames.length == 0) {
            alarmOutEnableLayout.setVisibility(View.GONE);
            alarmOutTimeLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
        } else {
            alarmOutEnableBtn.setSelected(msgHandle.bAlarmOutEn);

            alarmOutChannelText.setText(joinChannelNames(
                    StringUtility.getUseFulChns(msgHandle.dwAlarmOutMask), alarmOutChannelNames));

            alarmOutTimeText.setText(msgHandle.nAlarmOutLatch + second);
        }

        // Snapshot channels are listed with spaces by showSnapshotChannels, not with the comma
        // join the other pickers use.
        showSnapshotChannels(StringUtility.getUseFulChns(msgHandle.dwSnapshot));

        snapshotEnableBtn.setSelected(msgHandle.bSnapshotEn);

        // With exactly one channel there is nothing to choose, so the channel picker and the three
        // channel-list rows are hidden.
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmOutChannelLayout.setVisibility(View.GONE);
            alarmSnapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Blanks the value labels and switches. Setting motionInfo to null here is what disables the
     * edit actions; the enable and flash switches, the flash delay and the snapshot channel label
     * keep their old contents.
     */
    private void clearMotionViews() {
        motionInfo = null;

        dejitterTimeText.setText("");

        levelText.setText("");

        recordEnableBtn.setSelected(false);

        recordChannelText.setText("");

        recordTimeText.setText("");

        alarmOutEnableBtn.setSelected(false);

        alarmOutChannelText.setText("");

        alarmOutTimeText.setText("");

        snapshotEnableBtn.setSelected(false);
    }

    /**
     * Builds the chooser Intent for the snapshot-channel case 112, preselecting the channels now
     * in dwSnapshot. The request code comes back to onActivityResult unchanged, where the 112
     * branch rebuilds the mask.
     */
    private void openChannelChooser(int channelType) {
        Intent it = new Intent();

        String[] channelArray = null;
        int[] detect = null;
        CFG_ALARM_MSG_HANDLE detectHandle;
        // Does nothing until a config is loaded.
        if (motionInfo == null) {
            return;
        }
        detectHandle = motionInfo.stuEventHandler;
        switch (channelType) {
            case 112:
                channelArray = channelNames;
                detect = StringUtility.getUseFulChns(detectHandle.dwSnapshot);
                break;

        }

        it.putExtra("usefulChannel", detect);
        it.putExtra("channelNames", channelArray);
        it.setClass(this, ChannelChooseActivity.class);
        // Extras stay null for any code other than 112, as only that case fills them.
        goToActivityForResult(it, channelType);
    }

    /**
     * Drops indices that have no name, then joins the rest with the localised comma, with none
     * after the last. Example: data {0, 2, 5} with three names gives names[0], comma, names[2],
     * because 5 is filtered out. An empty array gives an empty string.
     */
    private String joinChannelNames(int[] data, String[] channelNames) {
        ArrayList<Integer> temp = new ArrayList<Integer>();

        for (int i = 0; i < data.length; i++) {
            if (data[i] < channelNames.length) {
                temp.add(data[i]);
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < temp.size(); i++) {
            int index = temp.get(i);
            if (i == temp.size() - 1) {
                sb.append(channelNames[index]);
            } else {
                sb.append(channelNames[index] + getString(R.string.common_title_comma));
            }
        }

        return sb.toString();
    }

    /**
     * Like openChannelChooser but also passes a type extra. onClick passes 100 for the
     * single-channel picker and -1 for the record and alarm-out pickers.
     */
    private void openChannelChooserWithType(int type, String[] channelArray, int[] channelToOpen, int requestCode) {
        Intent it = new Intent();
        it.putExtra("type", type);
        it.putExtra("channelNames", channelArray);
        it.putExtra("usefulChannel", channelToOpen);
        it.setClass(this, ChannelChooseActivity.class);
        // The chosen indices come back as usefulChannel under the same request code.
        goToActivityForResult(it, requestCode);
    }

    /**
     * Flattens the 7 by 6 time-section grid into 42 strings in row-major order. The 103 branch of
     * onActivityResult rebuilds the grid with the same i*6+j index.
     */
    private void openDetectTimeSetting() {
        if (motionInfo == null) {
            return;
        }

        ArrayList<String> times = new ArrayList<String>();
        CFG_TIME_SECTION[][] temp = motionInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                // Each entry is the mask, a space, then begin-end as HH:mm:ss; for example, mask 1
                // from 08:00:00 to 17:30:00 gives "1 08:00:00-17:30:00". Locale.US keeps the
                // digits ASCII, so parseTimeSection can read them back.
                String timeStr = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        temp[i][j].dwRecordMask,
                        temp[i][j].nBeginHour, temp[i][j].nBeginMin, temp[i][j].nBeginSec,
                        temp[i][j].nEndHour, temp[i][j].nEndMin, temp[i][j].nEndSec);
                times.add(timeStr);
            }
        }
        Intent it = new Intent();
        it.setClass(this, DetectShowActivity.class);
        // The edited list comes back under the same "time" key.
        it.putStringArrayListExtra("time", times);

        goToActivityForResult(it, 103);
    }

    /**
     * For the grid form (no per-region data), a zero row or column count is treated as bad device
     * data: the method shows a toast and stops.
     */
    private void openDetectRegion() {
        if (motionInfo == null) {
            return;
        }

        if (!motionInfo.abDetectRegion) {
            if (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0) {
                showToast(R.string.common_msg_return_data_error, 0);
                return;
            }
        }

        // channelIndex indexes this list directly, so its order has to match channelNames.
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
        Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
        builder.withInt("channel_id", channels.get(channelIndex).getId());
        builder.withSerializable("motionDetect", motionInfo);
        // The edited region returns through onActivityResult with request code 104.
        builder.navigation(this, 104);
    }

    /**
     * Launches the shared numeric editor. The first argument is used as the request code, so
     * onActivityResult can tell which value came back. min and max bound the editor; for example,
     * onClick uses 10 to 300 for the flash and record delays.
     */
    private void openDelaySetting(int mResultCode, int delay, int min, int max, String title) {
        if (motionInfo == null) {
            return;
        }

        Intent it = new Intent();
        it.setClass(this, DelaySettingActivity.class);
        it.putExtra("delay", delay);
        it.putExtra("min", min);
        it.putExtra("max", max);
        it.putExtra("configTitle", title);
        goToActivityForResult(it, mResultCode);
    }

    private void exitPage() {
        finish();
    }

    /**
     * Ignores the tap when no config is loaded or a save is already running. onResult resets
     * isSaving and the progress dialog.
     */
    private void saveConfig() {
        if (motionInfo == null) {
            return;
        }

        if (isSaving) {
            return;
        }

        isSaving = true;

        showProgressDialog(R.string.common_msg_save_cfg, false);
        // Runs asynchronously with this activity as the callback; the whole edited motionInfo is
        // sent for the current channel.
        MotionDetectConfig.getInstance().setConfigAsync(device,
                channelIndex, motionInfo, this);
    }

    /**
     * Inverse of the format in openDetectTimeSetting. "1 08:00:00-17:30:00" splits on the space
     * into mask 1 and the range, then on '-' and ':' into hour, minute and second fields. A string
     * not in that shape throws an exception from the array indexing or the number parsing.
     */
    private CFG_TIME_SECTION parseTimeSection(String timeStr) {
        CFG_TIME_SECTION section = new CFG_TIME_SECTION();

        String[] mainAttrs = timeStr.split(" ");
        section.dwRecordMask = Integer.valueOf(mainAttrs[0]);
        String[] timeAttrs = mainAttrs[1].split("-");
        String[] beginAttr = timeAttrs[0].split(":");
        String[] endAttr = timeAttrs[1].split(":");

        section.nBeginHour = Integer.parseInt(beginAttr[0]);
        section.nBeginMin = Integer.parseInt(beginAttr[1]);
        section.nBeginSec = Integer.parseInt(beginAttr[2]);

        section.nEndHour = Integer.parseInt(endAttr[0]);
        section.nEndMin = Integer.parseInt(endAttr[1]);
        section.nEndSec = Integer.parseInt(endAttr[2]);

        return section;
    }

    /**
     * The button's selected state is the source of truth: it flips first, then the same value is
     * written into motionInfo. The other flag toggles below follow the same pattern.
     */
    private void toggleMotionEnable() {
        if (motionInfo == null) {
            return;
        }

        boolean isChecked = !enableBtn.isSelected();

        enableBtn.setSelected(isChecked);

        // Only changes the local object; nothing reaches the device until saveConfig.
        MotionDetectConfig.getInstance().setEnable(motionInfo, isChecked);
    }

    private void toggleFlashLight() {
        if (motionInfo == null) {
            return;
        }

        boolean isChecked = !flashlightEnableBtn.isSelected();

        flashlightEnableBtn.setSelected(isChecked);

        MotionDetectConfig.getInstance().setFlashEnable(motionInfo, isChecked);
    }

    /**
     * Only shows or hides the extra rows; motionInfo is not touched.
     */
    private void toggleMoreConfig() {
        if (motionInfo == null) {
            return;
        }

        if (moreConfigBtn.isSelected()) {
            moreConfigBtn.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigBtn.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleRecord() {
        if (motionInfo == null) {
            return;
        }

        boolean isChecked = !recordEnableBtn.isSelected();

        recordEnableBtn.setSelected(isChecked);

        MotionDetectConfig.getInstance().setRecordEnable(motionInfo, isChecked);
    }

    private void toggleAlarmOut() {
        if (motionInfo == null) {
            return;
        }

        boolean isChecked = !alarmOutEnableBtn.isSelected();

        alarmOutEnableBtn.setSelected(isChecked);

        MotionDetectConfig.getInstance().setAlarmOutEnable(motionInfo, isChecked);
    }

    private void toggleSnapshot() {
        if (motionInfo == null) {
            return;
        }

        boolean isChecked = !snapshotEnableBtn.isSelected();

        snapshotEnableBtn.setSelected(isChecked);

        MotionDetectConfig.getInstance().setSnapshotEnable(motionInfo, isChecked);
    }

    /**
     * Dispatches on request code; every branch needs non-null data, and all but the last need
     * RESULT_OK checked alongside the code. The branches other than 100 dereference motionInfo;
     * their launchers all return early while it is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode == 100 && resultCode == RESULT_OK) {
            showProgressDialog(R.string.common_msg_get_cfg, false);

            // Changing the channel throws away unsaved edits. The new channel's config is loaded,
            // and the views refresh in onMotionInfo.
            channelIndex = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelIndex]);

            // The reply arrives in onMotionInfo, which hides the progress dialog shown above.
            MotionDetectConfig.getInstance().getConfigAsync(device, channelIndex, this);

        } else if (requestCode == 103
                && resultCode == RESULT_OK) {
            ArrayList<String> times = data.getStringArrayListExtra("time");
            CFG_TIME_SECTION[][] timeSections =
                    new CFG_TIME_SECTION[7][6];
            if (times != null) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        // Same i*6+j layout as when the list was sent, so list index 7 goes to row
                        // 1, slot 1.
                        String timeDate = times.get(i * 6 + j);
                        timeSections[i][j] = parseTimeSection(timeDate);
                    }
                }
            }

            // The whole grid is replaced, not merged slot by slot.
            MotionDetectConfig.getInstance().setTimeSection(motionInfo, timeSections);
        } else if (requestCode == 104
                && resultCode == RESULT_OK) {
            CFG_MOTION_INFO temp = (CFG_MOTION_INFO) data
                    .getSerializableExtra("motionDetect");

            // Takes the region bytes from the matching place in the returned copy: the first
            // region for per-region configs, the top-level grid otherwise.
            if (motionInfo.abDetectRegion) {
                MotionDetectConfig.getInstance().setRegion(motionInfo, temp.stuRegion[0].byRegion);
            } else {
                MotionDetectConfig.getInstance().setRegion(motionInfo, temp.byRegion);
            }

        } else if (requestCode == 101
                && resultCode == RESULT_OK) {
            int[] temp = data.getIntArrayExtra("usefulChannel");
            // Marks the record mask as present before writing it.
            motionInfo.stuEventHandler.abRecordMask = true;
            MotionDetectConfig.getInstance().setRecordMask(motionInfo, temp);

            recordChannelText.setText(
                    joinChannelNames(temp, channelNames));

        } else if (requestCode == 102
                && resultCode == RESULT_OK) {
            int[] temp = data.getIntArrayExtra("usefulChannel");

            // The chosen indices refer to alarmOutChannelNames, not to video channels, which is
            // why the label is joined against that array.
            MotionDetectConfig.getInstance().setAlarmOutMask(motionInfo, temp);

            alarmOutChannelText.setText(
                    joinChannelNames(temp, alarmOutChannelNames));

        } else if (requestCode == 112
                && resultCode == RESULT_OK) {
            if (data != null) {
                CFG_ALARM_MSG_HANDLE detectHandle = motionInfo.stuEventHandler;
                int[] snapChannel = data.getIntArrayExtra("usefulChannel");
                // The new mask is built from the chosen indices and the previous mask. abSnapshot
                // is set only when at least one channel was picked, and an empty pick leaves it as
                // it was.
                detectHandle.dwSnapshot = StringUtility.intArrayToMask(
                        snapChannel, detectHandle.dwSnapshot);
                if (snapChannel.length > 0)
                    detectHandle.abSnapshot = true;
                showSnapshotChannels(snapChannel);
            }
        } else if (resultCode == RESULT_OK) {
            String second = getString(R.string.remote_second);
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }
            switch (requestCode) {
                case 105:
                    dejitterTimeText.setText(delay + second);

                    MotionDetectConfig.getInstance().setEventLatch(motionInfo, delay);
                    break;
                case 106:
                    levelText.setText(String.valueOf(delay));

                    MotionDetectConfig.getInstance().setSenseLevel(motionInfo, delay);
                    break;
                case 107:
                    flashlightDelayText.setText(delay + second);

                    MotionDetectConfig.getInstance().setFlashLatch(motionInfo, delay);
                    break;
                case 108:
                    recordTimeText.setText(delay + second);

                    MotionDetectConfig.getInstance().setRecordLatch(motionInfo, delay);
                    break;
                case 109:
                    alarmOutTimeText.setText(delay + second);

                    MotionDetectConfig.getInstance().setAlarmOutLatch(motionInfo, delay);
                    break;
            }
        }
    }

    /**
     * Space-separated names, skipping indices past channelNames; for example, {1, 4} with three
     * names shows names[1] followed by a space.
     */
    private void showSnapshotChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int chn = channels[i];
            if (chn < channelNames.length) {
                sb.append(channelNames[chn] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    /**
     * Order matters: initData fills motionInfo and the name arrays, and initViews binds the views
     * that refreshViews then fills from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initStorage(this);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.motiondetect_config);

        initData();
        initViews();
        refreshViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                exitPage();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_right_image:
                saveConfig();
                break;

            case com.mm.android.FrontlineWatcher.R.id.channel_choose_layout:
                // Preselects only the current channel; the result is handled by the 100 branch,
                // which reloads the config.
                openChannelChooserWithType(100, channelNames,
                        new int[]{channelIndex},
                        100);
                break;

            case com.mm.android.FrontlineWatcher.R.id.motion_enable_layout:
                toggleMotionEnable();
                break;

            case com.mm.android.FrontlineWatcher.R.id.more_config_btn_layout:
                toggleMoreConfig();
                break;

            case com.mm.android.FrontlineWatcher.R.id.detect_time_layout:
                openDetectTimeSetting();
                break;
            case com.mm.android.FrontlineWatcher.R.id.dejitter_layout:
                if (motionInfo == null) {
                    return;
                }
                // nEventLatch取值范围
                int dejitterMax = 20 == dvrType ? 100 : 600;

                // The returned value goes to the 105 branch and sets nEventLatch and the dejitter
                // label.
                openDelaySetting(105,
                        motionInfo.stuEventHandler.nEventLatch, 0, dejitterMax, getString(R.string.remote_dejitter));
                break;
            case com.mm.android.FrontlineWatcher.R.id.level_layout:
                if (motionInfo == null) {
                    return;
                }
                // The range depends on the config form, matching the value refreshViews shows: 0
                // to 100 for the first region, 1 to 6 for the global level.
                int min, max, current;
                if (motionInfo.abDetectRegion) {
                    min = 0;
                    max = 100;
                    current = motionInfo.stuRegion[0].nSenseLevel;
                } else {
                    min = 1;
                    max = 6;
                    current = motionInfo.nSenseLevel;
                }

                openDelaySetting(106
                        , current, min, max, getString(R.string.remote_sensitivity));
                break;
            case com.mm.android.FrontlineWatcher.R.id.region_layout:
                openDetectRegion();
                break;

            case com.mm.android.FrontlineWatcher.R.id.flashlight_enable_layout:
                toggleFlashLight();
                break;

            case com.mm.android.FrontlineWatcher.R.id.flashlight_time_layout:
                if (motionInfo == null) {
                    return;
                }

                // Flash delay is bounded 10 to 300; the result is handled by code 107.
                openDelaySetting(107,
                        motionInfo.stuEventHandler.nFlashLatch, 10, 300, getString(R.string.remote_delay));
                break;
            case com.mm.android.FrontlineWatcher.R.id.record_enable_layout:
                toggleRecord();
                break;

            case com.mm.android.FrontlineWatcher.R.id.record_channel_layout:
                if (motionInfo == null) {
                    return;
                }

                // Preselects the channels currently in the record mask.
                int[] recordTemp = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwRecordMask);

                openChannelChooserWithType(-1, channelNames, recordTemp,
                        101);

                break;
            case com.mm.android.FrontlineWatcher.R.id.record_time_layout:
                if (motionInfo == null) {
                    return;
                }

                openDelaySetting(108,
                        motionInfo.stuEventHandler.nRecordLatch, 10, 300, getString(R.string.remote_delay));
                break;

            case com.mm.android.FrontlineWatcher.R.id.alarmout_enable_layout:
                toggleAlarmOut();
                break;
            case com.mm.android.FrontlineWatcher.R.id.alarmout_channel_layout:
                if (motionInfo == null) {
                    return;
                }

                // Alarm-out indices are chosen against alarmOutChannelNames and come back under
                // code 102.
                int[] channelTemp = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwAlarmOutMask);

                openChannelChooserWithType(-1,
                        alarmOutChannelNames, channelTemp,
                        102);

                break;
            case com.mm.android.FrontlineWatcher.R.id.alarmout_time_layout:
                if (motionInfo == null) {
                    return;
                }

                // Alarm-out delay allows 0, unlike the flash and record delays, which start at 10.
                openDelaySetting(109,
                        motionInfo.stuEventHandler.nAlarmOutLatch, 0, 300, getString(R.string.remote_delay));
                break;

            case com.mm.android.FrontlineWatcher.R.id.snapt_layout:
                toggleSnapshot();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page directly, with no save and no prompt.
        if (keyCode == event.KEYCODE_BACK) {
            exitPage();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 0 means the save succeeded. One specific error code gets a no-permission prefix before the
     * generic save error, and any other code shows the generic error alone. The dialog and
     * isSaving are reset in every case, so another save can start.
     */
    @Override
    public void onResult(int requestId) {
        if (requestId == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else if(requestId == -2147483623){
			showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20004, this), 0);
        }else
            showToast(ErrorMessages.getErrorMessage(20004, this), 0);

        hindProgressDialog();
        isSaving = false;
    }

    /**
     * Reply to getConfigAsync from a channel switch. If the activity is finishing, only the dialog
     * is dismissed.
     */
    @Override
    public void onMotionInfo(int requestId, LoginHandle handle, int alarmOutNum, CFG_MOTION_INFO mCFG_MOTION_INFO) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        // The config and alarm-out names are replaced before the result code is checked, so a
        // failed load still rebuilds the name list; clearMotionViews then sets motionInfo to null.
        motionInfo = mCFG_MOTION_INFO;

        alarmOutChannelCount = alarmOutNum;
        alarmOutChannelNames = new String[alarmOutChannelCount];
        for (int i = 0; i < alarmOutChannelCount; i++) {
            alarmOutChannelNames[i] = getString(R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
        }

        // On success refreshViews redraws every row; on failure the rows are blanked and a
        // load-error toast is shown.
        if (requestId == 0) {
            refreshViews();
        } else {
            clearMotionViews();

            showToast(ErrorMessages.getErrorMessage(20003, this), 0);
        }

        hindProgressDialog();
    }
}

/*
 * Lets the user view and edit one alarm-input configuration for a device, starting from the
 * configuration passed in the launching Intent. onCreate reads the extras and builds name arrays.
 * It then posts a handler message so that refreshConfig fills the views once the layout exists.
 * Taps either flip an ImageView tag between "on" and "off" or open a picker activity, whose result
 * onActivityResult writes back into alarmInfo. Saving copies the toggle tags into alarmInfo and
 * sends it through ExAlarmInputManager, which reports back through onQueryResult and onSetResult.
 * A "disconnect" broadcast shows an exit dialog, which is held back while the page is paused by
 * using stateLock and pendingDisconnect.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import alarm.exinput.ExAlarmInputManager;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmIpcOutsideActivity extends BaseActivity implements ExAlarmInputManager.ExAlarmInputListener {
    /**
     * Handler message codes; the REQ_ values that follow double as startActivityForResult request
     * codes and as the chooser selector in openChannelChooser.
     */
    private static final int MESSAGE_SHOW_CHANNEL = 100;
    private static final int MESSAGE_SHOW_UI = 101;
    private static final int REQ_DETECT_TIME = 102;
    private static final int REQ_EVENT_LATCH = 103;
    private static final int REQ_FLASH_LATCH = 104;
    private static final int REQ_RECORD_LATCH = 105;
    private static final int REQ_ALARMOUT_LATCH = 106;
    private static final int REQ_CHANNEL = 108;
    private static final int REQ_RECORD_CHANNEL = 109;
    private static final int REQ_ALARM_INPUT = 110;
    private static final int REQ_ALARM_OUT = 111;
    private static final int REQ_SNAP = 112;

    /**
     * Display labels for the choosers and summary texts; a selected channel number is used
     * directly as an index into these arrays.
     */
    private String[] alarmInNames;
    private String[] alarmOutNames;
    private String[] channelNames;

    private TextView channelText;
    private View channelLayout;
    private ImageView startupImage;
    private View startupLayout;
    private ImageView detailImage;
    private View detailLayout;// 详细设置
    private View detailParent;
    private TextView alarmInText;
    private View alarmInLayout;
    private TextView detectText;
    private View detectLayout;// 布防时间
    private TextView dejitterText;
    private View dejitterLayout;
    private ImageView sensorImage;
    private View sensorLayout;
    private ImageView flashlightImage;
    private View flashlightLayout;
    private TextView flashlightDelayText;
    private View flashlightDelayLayout;
    private ImageView recordImage;
    private View recordLayout;
    private TextView recordDelayText;
    private View recordDelayLayout;
    private TextView recordChannelText;
    private View recordChannelLayout;
    private ImageView alarmOutImage;
    private View alarmOutLayout;
    private TextView alarmOutDelayText;
    private View alarmOutDelayLayout;
    private TextView alarmOutChannelText;
    private View alarmOutChannelLayout;
    private ImageView snapImage;
    private View snapLayout;
    private TextView snapChannelText;
    private View snapChannelLayout;
    /**
     * Animations for showing and hiding detailParent; pushOutAnimation's listener hides the view
     * when the animation ends.
     */
    private Animation pushInAnimation;
    private Animation pushOutAnimation;
    private int dvrType;
    private Integer alarmInCount = 0;// 报警输入通道数
    private Integer alarmOutCount = 0;// 报警输出通道数
    /**
     * True only when the device reports more than one alarm input; when false,
     * updateAlarmInVisibility hides the per-channel rows.
     */
    private boolean multiAlarmIn = true;// 本机多报警输入
    private int alarmInIndex = 0;// 报警输入序号
    /**
     * Index into channelNames of the channel being edited; -1 is mapped to 0 wherever it is used
     * as an index.
     */
    private int channelId = 0;
    private int deviceId;
    private CFG_EXALARMINPUT_INFO alarmInfo;
    private Device device;
    private DisconnectReceiver disconnectReceiver;
    /**
     * Read and written only while holding stateLock, because the disconnect receiver and the
     * lifecycle callbacks both consult it.
     */
    private ActivityState activityState;
    private byte[] stateLock;
    /**
     * Set when a disconnect arrives while paused, so that onResume shows the dialog instead.
     */
    private boolean pendingDisconnect;
    private DBHelper dbHelper;

    private boolean flashLightSupported = true;// 白光灯支持情况

    /**
     * Allocates the lock object used to guard activityState and pendingDisconnect.
     */
    public AlarmIpcOutsideActivity() {
        pendingDisconnect = false;
        stateLock = new byte[1];
    }

    /**
     * Created with no Looper argument during construction, so it handles messages on the thread
     * that builds the activity. Posting here defers UI work until after onCreate has finished.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Stops a late message from touching views after the page has started finishing.
            if (AlarmIpcOutsideActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
            case MESSAGE_SHOW_CHANNEL:
                int channelNum = msg.arg1;
                int alarmIndex = msg.arg2;
                refreshConfig(channelNum, alarmIndex);
                break;
            case MESSAGE_SHOW_UI:
                updateAlarmInVisibility();
                break;
            }
        }
    };

    /**
     * Labels are 1-based while indices are 0-based. For example, nums = 3 gives "<label> 01",
     * "<label> 02" and "<label> 03" at indices 0 to 2.
     */
    private void buildAlarmInNames(int nums) {
        String alarmInName = getString(R.string.remote_alarm_in);
        alarmInNames = new String[nums];
        for (int i = 0; i < nums; i++) {
            alarmInNames[i] = alarmInName + String.format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Passes the chooser the currently selected channels and the matching label array, and the
     * result returns to onActivityResult under the same reqType. The three mask types preselect
     * every channel in the current mask. REQ_CHANNEL and REQ_ALARM_INPUT add "type" 100 and
     * preselect only the single current index.
     */
    private void openChannelChooser(int reqType) {
        int[] usefulChannels = null;
        String[] channelNames = null;

        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;

        switch (reqType) {
        case REQ_RECORD_CHANNEL: // 本机录像
            usefulChannels = StringUtility.getUseFulChns(stuEventHandler.dwRecordMask);
            channelNames = this.channelNames;
            break;
        case REQ_ALARM_OUT: // 本机报警
            usefulChannels = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
            channelNames = alarmOutNames;
            break;
        case REQ_SNAP: // 抓图通道
            usefulChannels = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
            channelNames = this.channelNames;
            break;
        case REQ_CHANNEL: // 警号
            intent.putExtra("type", 100);
            usefulChannels = new int[] { channelId };
            channelNames = this.channelNames;
            break;
        case REQ_ALARM_INPUT: // 报警输入
            intent.putExtra("type", 100);
            usefulChannels = new int[] { alarmInIndex };
            channelNames = alarmInNames;
            break;
        }
        // When reqType matches no case, both extras are sent as null.
        intent.putExtra("usefulChannel", usefulChannels);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, reqType);
    }

    /**
     * Expects the tag to hold "on" or "off". Hiding only starts the out-animation, and its end
     * listener set in initFromIntent is what sets detailParent to GONE.
     */
    private void toggleDetail() {
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(pushInAnimation);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(pushOutAnimation);
        }
    }

    /**
     * Reached from both exitPage and onDestroy, so a back-button exit runs it twice.
     * unregisterDisconnectReceiver tolerates this by nulling its field.
     */
    private void releaseResources() {
        dbHelper.close();
        clearPending();
        unregisterDisconnectReceiver();
    }

    /**
     * With a single alarm input, the channel, record-channel and alarm-out-channel rows are
     * hidden. The record-delay row then becomes the last visible item, so it takes the last-item
     * background.
     */
    private void updateAlarmInVisibility() {
        if (!multiAlarmIn) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds every row, wires click handlers and sets up the title bar. It holds no data itself;
     * values are filled in later by refreshConfig.
     */
    private void initViews() {
        int id = com.mm.android.FrontlineWatcher.R.id.title_center;
        TextView centerText = (TextView) findViewById(id);
        centerText.setText(R.string.remote_type_alarm_ipc_outside);

        id = com.mm.android.FrontlineWatcher.R.id.title_left_image;
        ImageView leftImage = (ImageView) findViewById(id);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.title_right_image;
        ImageView rightImage = (ImageView) findViewById(id);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is explicit: edits made on this page stay in alarmInfo until this button
                // is pressed.
                saveConfig();
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_channel;
        channelText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_channel_layout;
        channelLayout = (View) findViewById(id);
        channelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_CHANNEL);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_startup;
        startupImage = (ImageView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_startup_layout;
        startupLayout = findViewById(id);
        startupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(startupImage);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_detail;
        detailImage = (ImageView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_detail_layout;
        detailLayout = findViewById(id);
        detailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_detail_parent;
        detailParent = (View) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_in;
        alarmInText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_in_layout;
        alarmInLayout = findViewById(id);
        alarmInLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_ALARM_INPUT);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_detect;
        detectText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_detect_layout;
        detectLayout = findViewById(id);
        detectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectSettings();
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_dejitter;
        dejitterText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_dejitter_layout;
        dejitterLayout = findViewById(id);
        dejitterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The allowed range is 0 to 600 seconds, narrowed to 0 to 100 when dvrType is 20.
                final int min = 0;
                int max = 600;
                if (20 == dvrType) {
                    max = 100;
                }
                int defaultVal = alarmInfo.stuAlarmIn.stuEventHandler.nEventLatch;
                openDelaySettings(REQ_EVENT_LATCH, defaultVal, min, max, getString(R.string.remote_dejitter));
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_sensor;
        sensorImage = (ImageView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_sensor_layout;
        sensorLayout = findViewById(id);
        sensorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(sensorImage);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_flash_light;
        flashlightImage = (ImageView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_layout;
        flashlightLayout = findViewById(id);
        flashlightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(flashlightImage);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay;
        flashlightDelayText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay_layout;
        flashlightDelayLayout = findViewById(id);
        flashlightDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flash delay may be set from 10 to 300 seconds.
                final int min = 10;
                final int max = 300;
                int defaultVal = alarmInfo.stuAlarmIn.stuEventHandler.nFlashLatch;
                openDelaySettings(REQ_FLASH_LATCH, defaultVal, min, max, getString(R.string.remote_delay));
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_record;
        recordImage = (ImageView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_record_layout;
        recordLayout = findViewById(id);
        recordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(recordImage);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_record_delay;
        recordDelayText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_record_delay_layout;
        recordDelayLayout = findViewById(id);
        recordDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record delay may be set from 10 to 300 seconds, the same as the flash delay.
                final int min = 10;
                final int max = 300;
                int defaultVal = alarmInfo.stuAlarmIn.stuEventHandler.nRecordLatch;
                openDelaySettings(REQ_RECORD_LATCH, defaultVal, min, max, getString(R.string.remote_delay));
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_record_channel;
        recordChannelText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_record_channel_layout;
        recordChannelLayout = findViewById(id);
        recordChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_RECORD_CHANNEL);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout;
        alarmOutImage = (ImageView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_layout;
        alarmOutLayout = findViewById(id);
        alarmOutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(alarmOutImage);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay;
        alarmOutDelayText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay_layout;
        alarmOutDelayLayout = findViewById(id);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the record and flash delays, the alarm-out delay may go down to 0.
                final int min = 0;
                final int max = 300;
                int defaultVal = alarmInfo.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
                openDelaySettings(REQ_ALARMOUT_LATCH, defaultVal, min, max, getString(R.string.remote_delay));
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel;
        alarmOutChannelText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel_layout;
        alarmOutChannelLayout = findViewById(id);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_ALARM_OUT);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap;
        snapImage = (ImageView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.snap_channel;
        snapChannelText = (TextView) findViewById(id);

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_layout;
        snapLayout = findViewById(id);
        snapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(snapImage);
            }
        });

        id = com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_channel_choose_layout;
        snapChannelLayout = findViewById(id);
        snapChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择抓图通道
                openChannelChooser(REQ_SNAP);
            }
        });
        // channelNames is already filled because initData runs before initViews in onCreate. With
        // only one channel there is nothing to choose, so the snapshot-channel row is hidden.
        if (channelNames != null && channelNames.length == 1) { // 单通道不显示
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens the 7×6 schedule row by row into 42 strings of the form "mask HH:MM:SS-HH:MM:SS",
     * with index i*6+j. For example, mask 1 from 08:00:00 to 17:30:00 becomes "1
     * 08:00:00-17:30:00". parseTimeSections reads the returned list back in the same order and
     * format.
     */
    private void openDetectSettings() {
        ArrayList<String> strList = new ArrayList<String>();
        CFG_TIME_SECTION[][] stuTimeSection = this.alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String temp = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        stuTimeSection[i][j].dwRecordMask, stuTimeSection[i][j].nBeginHour,
                        stuTimeSection[i][j].nBeginMin, stuTimeSection[i][j].nBeginSec, stuTimeSection[i][j].nEndHour,
                        stuTimeSection[i][j].nEndMin, stuTimeSection[i][j].nEndSec);
                strList.add(temp);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", strList);
        this.goToActivityForResult(intent, REQ_DETECT_TIME);
    }

    /**
     * Only the toggle states are copied here. Delays, channel masks and schedules were already
     * written into alarmInfo by onActivityResult. The progress dialog shown here is dismissed in
     * onSetResult.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARMIN_INFO stuAlarmIn = alarmInfo.stuAlarmIn;
        CFG_ALARM_MSG_HANDLE stuEventHandler = stuAlarmIn.stuEventHandler;

        stuAlarmIn.bEnable = startupImage.getTag().equals("on");
        // The sensor toggle is stored as an integer: "on" maps to 1 and "off" maps to 0.
        alarmInfo.stuAlarmIn.nAlarmType = sensorImage.getTag().equals("on") ? 1 : 0;

        stuEventHandler.bFlashEnable = flashlightImage.getTag().equals("on");
        stuEventHandler.bRecordEnable = recordImage.getTag().equals("on");
        stuEventHandler.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        stuEventHandler.bSnapshotEn = snapImage.getTag().equals("on");
        // Sends the whole edited structure for the current channelId; the outcome arrives
        // asynchronously through onSetResult.
        ExAlarmInputManager.getInstance().setInputConfig(device, channelId, this.alarmInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Every case writes into alarmInfo immediately and
        // updates the matching summary text.
        if (resultCode == Activity.RESULT_OK) { // 延时设置完成 or 通道选择完成
            String second = getString(R.string.remote_second);
            int delaySeconds = 0;
            if (data != null) {
                // If a delay picker returns RESULT_OK with no data, the delay stored is 0.
                delaySeconds = data.getIntExtra("delay", 0);
            }
            CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
            switch (requestCode) {
            case REQ_DETECT_TIME: // 布防时间
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("time");
                    parseTimeSections(list);
                }
                break;
            case REQ_EVENT_LATCH: // 报警去抖动
                dejitterText.setText(delaySeconds + second);
                stuEventHandler.nEventLatch = delaySeconds;
                break;
            case REQ_FLASH_LATCH: // 白光灯
                flashlightDelayText.setText(delaySeconds + second);
                stuEventHandler.nFlashLatch = delaySeconds;
                break;
            case REQ_RECORD_LATCH: // 录像延时
                recordDelayText.setText(delaySeconds + second);
                stuEventHandler.nRecordLatch = delaySeconds;
                break;
            case REQ_ALARMOUT_LATCH: // 报警输出延时
                alarmOutDelayText.setText(delaySeconds + second);
                stuEventHandler.nAlarmOutLatch = delaySeconds;
                break;
            // Switching channel discards the local configuration: loadChannel with false queries
            // the device again, and onQueryResult replaces alarmInfo.
            case REQ_CHANNEL: // 警号
                if (data != null) {
                    channelId = data.getIntExtra("channelNum", 0);
                    loadChannel(channelId, alarmInIndex, false);
                }
                break;
            case REQ_RECORD_CHANNEL: // 本机录像通道
                if (data != null) {
                    int[] channels = data.getIntArrayExtra("usefulChannel");
                    // The new mask is built from the chosen channel numbers and the previous mask.
                    // The matching "ab" flag is set only when at least one channel was chosen; an
                    // empty choice leaves the flag as it was.
                    stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(channels, stuEventHandler.dwRecordMask);
                    if (channels.length > 0) {
                        stuEventHandler.abRecordMask = true;
                    }
                    showChannelNames(channels);
                }
                break;
            case REQ_ALARM_OUT: // 本机报警输出通道
                if (data != null) {
                    int[] channels = data.getIntArrayExtra("usefulChannel");
                    stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(channels,
                            stuEventHandler.dwAlarmOutMask);
                    if (channels.length > 0) {
                        stuEventHandler.abAlarmOutMask = true;
                    }
                    showAlarmOutNames(channels);
                }
                break;
            case REQ_SNAP: // 抓图通道
                if (data != null) {
                    int[] channels = data.getIntArrayExtra("usefulChannel");
                    stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(channels, stuEventHandler.dwSnapshot);
                    if (channels.length > 0) {
                        stuEventHandler.abSnapshot = true;
                    }
                    showSnapChannels(channels);
                }
                break;
            case REQ_ALARM_INPUT: // 报警输入
                if (data != null) {
                    // Changing the alarm input re-renders from the alarmInfo already held and does
                    // not query the device. -1 is mapped to 0 because channelId is used as an
                    // index into channelNames.
                    int alarmInIndex = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[alarmInIndex]);
                    this.alarmInIndex = alarmInIndex;
                    refreshConfig(channelId == -1 ? 0 : channelId, this.alarmInIndex);
                }
            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which needs device, the counts and alarmInfo from the Intent.
        // It touches no views itself; detailParent is read only later, when the out-animation
        // ends.
        initFromIntent();
        setContentView(com.mm.android.FrontlineWatcher.R.layout.alarm_motion_config);
        initData();
        // Runs after initData, which is safe only because initData's UI updates are posted to the
        // handler rather than run immediately.
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        // Only broadcasts whose action is "disconnect" reach the receiver. It unregisters itself
        // after the first one.
        registerReceiver(disconnectReceiver, filter);
    }

    /**
     * Reads the launch extras. The "alamrNetInfo" extra must be present, since its nChannelID is
     * read at once. The missing-extra defaults are: deviceId -1, dvrType 0, both counts 0, and
     * flash support true.
     */
    private void initFromIntent() {
        AppUtils.initStorage(this);
        dbHelper = new DBHelper();
        flashLightSupported = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0); // 通道数
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0); // 报警数
        alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        channelId = alarmInfo.stuAlarmIn.nChannelID;
        device = DeviceManager.instance().getDeviceByID(deviceId);
        pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_out2);
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }
        });
    }

    private void unregisterDisconnectReceiver() {
        // Android throws if the same receiver is unregistered twice. This method is called from
        // the receiver itself and from releaseResources, so the field is nulled after the first
        // call.
        if (disconnectReceiver != null) { // 重复解绑，导致崩溃
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * Without a known device it only shows a toast and returns, so no refresh is posted and the
     * views keep their layout defaults.
     */
    private void initData() {
        if (device == null) {
            showToast(R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
            return;
        }
        if (this.alarmInCount > 1) {
            multiAlarmIn = true;
        } else {
            multiAlarmIn = false;
        }
        // Posted rather than called directly, because the views do not exist yet at this point in
        // onCreate.
        handler.sendEmptyMessage(MESSAGE_SHOW_UI);

        // 报警输出序号从 1 开始
        int[] outChannels = new int[this.alarmOutCount];
        for (int i = 0; i < this.alarmOutCount; i++) {
            outChannels[i] = i + 1;
        }

        buildAlarmInNames(this.alarmInCount);
        buildAlarmOutNames(outChannels);
        // 通道名
        List<String> channelList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = channelList.toArray(new String[0]);

        // 警号
        loadChannel(channelId, 0, true);
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * The hardware back key goes through exitPage, so resources are released before finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the page as paused, so that a disconnect arriving now is deferred rather than shown
     * over a background activity.
     */
    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    /**
     * Any disconnect recorded while paused is shown once here and then cleared. Registering the
     * listener here routes the manager's query and save results to this page.
     */
    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (pendingDisconnect) {
                pendingDisconnect = false;
                showAlertDialog3(R.string.dev_state_disconnected, true);
            }
        }
        ExAlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    /**
     * After the first "disconnect", it either shows the exit dialog or flags it for onResume, then
     * unregisters itself so that a second broadcast is ignored.
     */
    private class DisconnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        pendingDisconnect = true;
                    } else {
                        showAlertDialog3(R.string.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * result 0 means success, and the received info replaces alarmInfo entirely. If flash is not
     * reported, flashLightSupported becomes false, and nothing in this class sets it back to true.
     * The refresh goes through the handler using the same channel and alarm-input indices, with -1
     * mapped to 0.
     */
    @Override
    public void onQueryResult(int result, LoginHandle loginHandle, Integer channelNum, Integer alarmInNum,
            CFG_EXALARMINPUT_INFO info) {
        hindProgressDialog();
        if (result == 0) {
            alarmInfo = info;
            if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightSupported = false;
            }
            Message msg = new Message();
            if (channelId == -1) {
                channelId = 0;
            }
            msg.what = MESSAGE_SHOW_CHANNEL;
            msg.arg1 = channelId;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        } else {
            showToast(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Dismisses the progress dialog shown by saveConfig or loadChannel, then reports the save
     * outcome with a toast.
     */
    @Override
    public void onSetResult(int result) {
        hindProgressDialog();
        if (0 == result) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the labels lazily from the given channels if none exist yet; if that leaves them
     * null, the summary is not changed. Each channel number is an index into alarmOutNames, and
     * indices outside the array are skipped. For example, with two labels, channels {0, 3} show
     * only the first label.
     */
    private void showAlarmOutNames(int[] channelName) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(channelName);
        }
        if (alarmOutNames == null) {
            return;
        }
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < channelName.length; i++) {
            // 可能会越界崩溃
            int position = channelName[i];
            if (position < alarmOutNames.length) {
                strBuffer.append(alarmOutNames[position] + " ");
            }
        }
        alarmOutChannelText.setText(strBuffer.toString());
    }

    /**
     * Joins the labels of the given channel indices with spaces, leaving a trailing space. Indices
     * past the end of channelNames are skipped.
     */
    private void showChannelNames(int[] channelName) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < channelName.length; i++) {
            // 可能会越界崩溃
            int position = channelName[i];
            if (position < channelNames.length) {
                strBuffer.append(channelNames[position] + " ");
            }
        }
        recordChannelText.setText(strBuffer.toString());
    }

    /**
     * Works like showChannelNames but writes to the snapshot-channel summary.
     */
    private void showSnapChannels(int[] channelName) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < channelName.length; i++) {
            // 可能会越界崩溃
            int position = channelName[i];
            if (position < channelNames.length) {
                strBuffer.append(channelNames[position] + " ");
            }
        }
        snapChannelText.setText(strBuffer.toString());
    }

    /**
     * Always shows the dialog through runOnUiThread, so it is safe to call from the receiver or
     * from onResume. DialogRunnable skips the dialog if the page is already finishing.
     */
    private void showAlertDialog3(int resId, boolean doExit) {
        runOnUiThread(new DialogRunnable(this, resId, doExit));
    }

    /**
     * alarmIn is an index into channelNames, while alarmInName is the 0-based alarm-input index,
     * shown 1-based. Every visible field is rebuilt from alarmInfo, and the channel masks are
     * converted back into label lists. When flash is unsupported, both flash rows are hidden and
     * left unfilled.
     */
    private void refreshConfig(int alarmIn, int alarmInName) {
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;

        channelText.setText(channelNames[alarmIn]);
        setToggle(startupImage, alarmInfo.stuAlarmIn.bEnable);

        String alarmin = getString(R.string.remote_alarm_in);
        String name = alarmin + String.format(Locale.US, " %02d", alarmInName + 1);
        alarmInText.setText(name);

        String secondText = getString(R.string.remote_second);
        // The schedule row shows no summary; the schedule itself is viewed and edited through
        // openDetectSettings.
        detectText.setText("");
        dejitterText.setText(String.valueOf(stuEventHandler.nEventLatch) + secondText);

        boolean state = alarmInfo.stuAlarmIn.nAlarmType == 1 ? true : false;
        setToggle(sensorImage, state);
        if (flashLightSupported) {
            setToggle(flashlightImage, stuEventHandler.bFlashEnable);
            flashlightDelayText.setText(stuEventHandler.nFlashLatch + secondText);

        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }

        setToggle(recordImage, stuEventHandler.bRecordEnable);
        recordDelayText.setText(stuEventHandler.nRecordLatch + secondText);

        int[] recordChannel = StringUtility.getUseFulChns(stuEventHandler.dwRecordMask);
        showChannelNames(recordChannel);

        setToggle(alarmOutImage, stuEventHandler.bAlarmOutEn);
        alarmOutDelayText.setText(stuEventHandler.nAlarmOutLatch + secondText);

        int[] alarmOutChannel = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
        showAlarmOutNames(alarmOutChannel);

        int[] snapChannels = StringUtility.getUseFulChns(stuEventHandler.dwSnapshot);
        showSnapChannels(snapChannels);
        setToggle(snapImage, stuEventHandler.bSnapshotEn);
    }

    /**
     * Shared by the title back button, the back key and the confirm button of the disconnect
     * dialog.
     */
    final void exitPage() {
        releaseResources();
        finish();
    }

    /**
     * Keeps the tag and the selected state in step. saveConfig reads only the tag, so the tag is
     * what decides the saved value.
     */
    private void setToggle(ImageView iv, boolean value) {
        if (value) {
            iv.setTag("on");
            iv.setSelected(true);
        } else {
            iv.setTag("off");
            iv.setSelected(false);
        }
    }

    /**
     * Expects the 42-entry, row-major list produced by openDetectSettings. A shorter list throws
     * IndexOutOfBoundsException.
     */
    private void parseTimeSections(ArrayList<String> stringList) {
        CFG_TIME_SECTION[][] section = this.alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseTimeSection(stringList.get(i * 6 + j), section[i][j]);
            }
        }
    }

    /**
     * Flips between "on" and "off". A tag holding anything other than "off" is treated as on and
     * switched to off.
     */
    private void toggleImage(ImageView img) {
        if (img.getTag().equals("off")) {
            img.setTag("on");
            img.setSelected(true);
        } else {
            img.setTag("off");
            img.setSelected(false);
        }
    }

    /**
     * An empty array leaves alarmOutNames unchanged. Otherwise the label suffix is the channel
     * value itself, not its position.
     */
    private void buildAlarmOutNames(int[] channels) {
        int len = channels.length;
        if (len > 0) {
            String alarmOut = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[len];
            for (int i = 0; i < len; i++) {
                alarmOutNames[i] = alarmOut + String.format(Locale.US, " %02d", channels[i]);
            }
        }
    }

    /**
     * DelaySettingActivity receives the current value and its bounds, and its chosen value comes
     * back in the "delay" extra.
     */
    private void openDelaySettings(int reqCode, int defaultVal, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", defaultVal);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, reqCode);
    }

    /**
     * Splits on the space, then on "-", then on ":". For example, "1 08:00:00-17:30:00" gives mask
     * 1, a begin time of 8:0:0 and an end time of 17:30:0. Malformed text throws
     * NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    private void parseTimeSection(String text, CFG_TIME_SECTION section) {
        String[] timeSegment = text.split(" ");
        section.dwRecordMask = Integer.parseInt(timeSegment[0]);

        String[] timeSections = timeSegment[1].split("-");
        String[] beginTime = timeSections[0].split(":");
        String[] endTime = timeSections[1].split(":");

        section.nBeginHour = Integer.parseInt(beginTime[0]);
        section.nBeginMin = Integer.parseInt(beginTime[1]);
        section.nBeginSec = Integer.parseInt(beginTime[2]);

        section.nEndHour = Integer.parseInt(endTime[0]);
        section.nEndMin = Integer.parseInt(endTime[1]);
        section.nEndSec = Integer.parseInt(endTime[2]);
    }

    /**
     * With false, it shows a progress dialog and asks the device for this channel's configuration;
     * onQueryResult then takes over. With true, it renders the alarmInfo already held, checking
     * flash support the same way onQueryResult does.
     */
    private void loadChannel(int channelId, int alarmInIndex, boolean requestAlarmIn) {
        if (!requestAlarmIn) {
            showProgressDialog(R.string.common_msg_wait, false);
            ExAlarmInputManager.getInstance().queryInputState(device, channelId);
        } else {
            if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightSupported = false;
            }
            Message msg = new Message();
            int nChannelId = channelId;
            if (nChannelId == -1) {
                nChannelId = 0;
            }
            msg.what = MESSAGE_SHOW_CHANNEL;
            msg.arg1 = nChannelId;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        }
    }

    private static enum ActivityState {
        Pause,
        Resume
    }

    private void clearPending() {
    }

    /**
     * Confirm handler for the dialog built by DialogRunnable. It reaches the activity through the
     * runnable and exits only when finishOnConfirm was requested.
     */
    static class DialogClickListener implements CommonAlertDialog.OnClickListener {
        final DialogRunnable runnable;
        DialogClickListener(DialogRunnable runnable) {
            this.runnable = runnable;
        }
        @Override
        public void onClick(CommonAlertDialog dialog, int which) {
            if (this.runnable.finishOnConfirm) {
                this.runnable.activity.exitPage();
            }
        }
    }
}

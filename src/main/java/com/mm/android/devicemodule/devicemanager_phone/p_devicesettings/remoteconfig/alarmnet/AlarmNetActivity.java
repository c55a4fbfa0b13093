/*
 * Shows and edits a device's network alarm-input configuration: the settings object arrives in the
 * start intent and is copied into the switch rows and text rows. readIntentExtras, loadDeviceState
 * and initViews run in that order from onCreate, and the first refresh is posted to the handler so
 * it runs only after the views exist. Each switch keeps its state in an "on"/"off" view tag, while
 * delays, channel masks and arming times are written into alarmNetInfo as soon as their child
 * screens return. saveConfig copies the tags into the same object and hands it to
 * AlarmInputManager, whose callbacks onStateQueried and onConfigSet report back once this activity
 * is registered as its listener in onResume. A "disconnect" broadcast shows a blocking dialog at
 * once, or on the next resume if it arrives while paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet;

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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.alarm.input.AlarmInputManager;
import app.ids.alt.AnimIds;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.common.ui.device.events.bus.DetectTimeEvent;
import app.provider3.ProviderHub;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmNetActivity extends BaseMvpActivity implements AlarmInputManager.InputListener {
    @Override
    public void onStateQueried(final int result, LoginHandle loginHandle, final Integer chnCount, final Integer chnDigitalCount, CFG_NETALARMIN_INFO info) {
        hideProgressDialog();
        if (result == 0) {
            alarmNetInfo = info;
            // A device that reports no flash support turns the flash rows off for good, because
            // nothing in this class sets flashLightEnabled back to true afterwards.
            if(!alarmNetInfo.stuEventHandler.abFlashEn){//不支持快闪灯
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // A channel of -1 is mapped to 0 so that refreshViews can use it as an index into
            // alarmInNames.
            if (channelId == -1) {
                channelId = 0;
            }
            msg.what = 100;
            msg.arg1 = channelId;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        } else {
            showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
        }
    }


    /**
     * Message 100 refreshes every row from alarmNetInfo for the channel and alarm input carried in
     * arg1 and arg2. Message 101 hides the per-input chooser rows. Because both are posted, they
     * run after onCreate has finished initViews, even though loadDeviceState sends them before the
     * views are looked up.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // A message that arrives after finish has started is dropped so that no view is
            // touched on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                case 100:
                    int nChannelID = msg.arg1;
                    int alarmInID = msg.arg2;
                    refreshViews(nChannelID, alarmInID);//刷新界面
                    break;
                case 101:
                    hideAlarmInViews();
                    break;
            }
        }

        ;
    };

    /**
     * When the device has at most one alarm input, the alarm-channel, record-channel and
     * alarm-out-channel rows are hidden. The record delay row then becomes the last visible row,
     * so it gets the last-item background.
     */
    private void hideAlarmInViews() {
        if (!hasMultipleAlarmIn) {//如果只有一路报警输入
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(DrawableRes.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    private View alarmChannelLayout;
    private TextView alarmChannelText;

    private View alarmStartupLayout;
    private ImageView alarmStartupImage;

    private View alarmDetailLayout;
    private ImageView alarmDetailImage;
    private View alarmDetailParent;

    private View alarmInLayout;
    private TextView alarmInText;

    // 布防时段
    private View alarmDetectLayout;
    private TextView alarmDetectText;

    // 防抖
    private View dejitterLayout;
    private TextView dejitterText;

    // 传感设备
    private View sensorLayout;
    private ImageView sensorImage;

    // 提示灯
    private View flashLightLayout;
    private ImageView flashLightImage;
    private View flashLightDelayLayout;
    private TextView flashLightDelayText;

    // 联动录像
    private View recordLayout;
    private ImageView recordImage;
    private View recordDelayLayout;
    private TextView recordDelayText;
    private View recordChannelLayout;
    private TextView recordChannelText;

    // 联动报警输出
    private View alarmOutLayout;
    private ImageView alarmOutImage;
    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;
    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;

    // 发送快照
    private View snapLayout;
    private ImageView snapImage;
    private View snapChannelLayout;
    private TextView snapChannelText;

    /**
     * Set in loadDeviceState from alarmInCount; for example, a count of 2 gives true and a count
     * of 1 or 0 gives false.
     */
    private boolean hasMultipleAlarmIn = true;

    /**
     * Labels for the alarm inputs, indexed from zero: entry i reads as the localized label
     * followed by i + 1 as two digits.
     */
    private String[] alarmInNames;

    /**
     * Labels for the alarm outputs, indexed by position in the array given to buildAlarmOutNames.
     * It stays null while that array is empty.
     */
    private String[] alarmOutNames;

    /**
     * Names of the device's normal channels, indexed by the channel numbers that
     * StringUtility.getUseFulChns takes from the record and snapshot masks.
     */
    private String[] channelNames;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private DBHelper dbHelper;
    private DisconnectReceiver disconnectReceiver;

    /**
     * Starts as the nChannelID of the config from the intent, and is replaced when the user picks
     * another alarm channel (request 108).
     */
    private int channelId = 0;
    private Device device;

    private CFG_NETALARMIN_INFO alarmNetInfo;
    private int deviceId;
    private int dvrType;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Index of the alarm input currently shown; it selects the label in the alarm-in row and is
     * changed by request 110.
     */
    private int alarmInIndex = 0;

    /**
     * Decides whether refreshViews shows the flash rows. It comes from the "flashLightInfo" extra
     * and is cleared whenever the config reports abFlashEn as false.
     */
    private boolean flashLightEnabled = true;

    /**
     * Lets the disconnect receiver tell whether it may show a dialog now or must defer it until
     * onResume.
     */
    private enum ActivityState {
        Pause, Resume
    };

    private ActivityState activityState;
    /**
     * Set by the receiver while the activity is paused, and checked in onResume to show the
     * deferred disconnect dialog.
     */
    private boolean disconnectPending = false;
    /**
     * Monitor that keeps activityState and disconnectPending consistent between the receiver and
     * the pause and resume callbacks.
     */
    private byte[] stateLock = new byte[1];

    /**
     * Builds one label per alarm input with Locale.US formatting, so the digits are always ASCII;
     * a count of 3 gives the label plus " 01", " 02" and " 03".
     */
    private void buildAlarmInNames(int count) {
        String alarmIn = getString(StringRes.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            alarmInNames[i] = alarmIn
                    + String.format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Labels come from the array values, not from their positions, so [1, 2] gives " 01" and "
     * 02". An empty array leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] arrays) {
        int count = arrays.length;
        if (count > 0) {
            String alarmOut = getString(StringRes.fun_alarm_out);
            alarmOutNames = new String[count];
            for (int i = 0; i < count; i++) {
                alarmOutNames[i] = alarmOut
                        + String.format(Locale.US, " %02d", arrays[i]);
            }
        }
    }

    /**
     * Runs both from finishWithCleanup and from onDestroy. The receiver step tolerates the second
     * call because unregisterDisconnectReceiver clears the field.
     */
    private void cleanupResources() {
        dbHelper.close();
        releaseExtra();
        unregisterDisconnectReceiver();
    }

    /**
     * The request code chooses the name list and the preselected channels for
     * ChannelChooseActivity, and the same code routes the reply in onActivityResult. Codes 108 and
     * 110 add "type" 100 and preselect one index. Codes 109, 111 and 112 preselect the channels
     * derived from the record, alarm-out or snapshot mask. Any other code sends null arrays.
     */
    private void startChannelChooser(int requestCode) {
        CFG_ALARM_MSG_HANDLE handle = alarmNetInfo.stuEventHandler;
        String[] channelNames = null;
        int[] usefulChannels = null;

        Intent intent = new Intent();
        switch (requestCode) {
            case 108:
                intent.putExtra("type", 100);
                channelNames = this.alarmInNames;
                usefulChannels = new int[]{channelId};
                break;
            case 109:
                channelNames = this.channelNames;
                usefulChannels = StringUtility
                        .getUseFulChns(handle.dwRecordMask);
                break;
            case 110:
                intent.putExtra("type", 100);
                channelNames = this.alarmInNames;
                usefulChannels = new int[]{alarmInIndex};
                break;
            case 111:
                channelNames = this.alarmOutNames;
                usefulChannels = StringUtility
                        .getUseFulChns(handle.dwAlarmOutMask);
                break;
            case 112:
                channelNames = this.channelNames;
                usefulChannels = StringUtility
                        .getUseFulChns(handle.dwSnapshot);
                break;
            default:
                break;
        }
        intent.putExtra("usefulChannel", usefulChannels);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        String second = getString(StringRes.remote_second);
        int delay = 0;
        if (data != null) {
            delay = data.getIntExtra("delay", 0);
        }
        CFG_ALARM_MSG_HANDLE handle = alarmNetInfo.stuEventHandler;
        switch (requestCode) {
            // Expects "time" to hold the full week of arming sections in the shape
            // parseTimeSection reads.
            case 102:
                if (data != null) {
                    ArrayList<String> times = data
                            .getStringArrayListExtra("time");
                    applyTimeStrings(times);
                }
                break;
            case 103:
                dejitterText.setText(delay + second);
                handle.nEventLatch = delay;
                break;
            case 104:
                flashLightDelayText.setText(delay + second);
                handle.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + second);
                handle.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + second);
                handle.nAlarmOutLatch = delay;
                break;
            case 108://报警通道
                if (data != null) {
                    // A new alarm channel needs that channel's config, so requestConfig queries
                    // the device (isFirst is false). The rows are redrawn later in onStateQueried.
                    channelId = data.getIntExtra("channelNum", 0);
                    requestConfig(channelId, alarmInIndex, false);
                }
                break;
            case 109:
                if (data != null) {
                    int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
                    // The chosen channels are merged into a mask by intArrayToMask, which also
                    // receives the existing mask. The matching ab flag is set only when at least
                    // one channel was chosen.
                    handle.dwRecordMask = StringUtility.intArrayToMask(usefulChannels, handle.dwRecordMask);
                    if (usefulChannels.length > 0) {
                        handle.abRecordMask = true;
                    }
                    updateAlarmInText(usefulChannels);
                }
                break;
            case 110:
                if (data != null) {
                    int channelNum = data.getIntExtra("channelNum", 0);
                    // A new alarm input reuses the config already loaded and redraws at once,
                    // without a device query.
                    alarmInText.setText(alarmInNames[channelNum]);
                    alarmInIndex = channelNum;
                    refreshViews(channelId, alarmInIndex);
                }
                break;
            case 111:
                if (data != null) {
                    int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
                    handle.dwAlarmOutMask = StringUtility.intArrayToMask(usefulChannels, handle.dwAlarmOutMask);
                    if (usefulChannels.length > 0) {
                        handle.abAlarmOutMask = true;
                    }
                    updateAlarmOutText(usefulChannels);
                }
                break;
            case 112:
                if (data != null) {
                    int[] channels = data.getIntArrayExtra("usefulChannel");
                    handle.dwSnapshot = StringUtility.intArrayToMask(channels, handle.dwSnapshot);
                    if (channels.length > 0) {
                        handle.abSnapshot = true;
                    }
                    updateSnapText(channels);
                }
                break;
        }
    }

    /**
     * Despite its name, this method fills the record-channel row, joining channel names with
     * trailing spaces. Indices beyond channelNames are skipped: with 2 names, [0, 2] shows only
     * the first name.
     */
    private void updateAlarmInText(int[] usefulChannels) {
        StringBuffer alarmInArray = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            if (usefulChannels[i] < channelNames.length) {
                alarmInArray.append(channelNames[usefulChannels[i]] + " ");
            }
        }
        recordChannelText.setText(alarmInArray.toString());
    }

    /**
     * When no output labels exist yet, they are built from the same array that is being displayed.
     * If that array is empty as well, the method returns without changing the text.
     */
    private void updateAlarmOutText(int[] usefulChannels) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(usefulChannels);
            if (alarmOutNames == null) {
                return;
            }
        }
        StringBuffer alarmOutArray = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            if (usefulChannels[i] < alarmOutNames.length) {
                alarmOutArray.append(alarmOutNames[usefulChannels[i]] + " ");
            }
        }
        alarmOutChannelText.setText(alarmOutArray.toString());
    }

    /**
     * Joins the snapshot channel names the same way updateAlarmInText does, skipping indices that
     * have no name.
     */
    private void updateSnapText(int[] usefulChannels) {
        StringBuffer snapArray = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            if (usefulChannels[i] < channelNames.length) {
                snapArray.append(channelNames[usefulChannels[i]] + " ");
            }
        }
        snapChannelText.setText(snapArray.toString());
    }

    /**
     * Runs on the UI thread and does nothing once the activity is finishing. The dialog cannot be
     * cancelled, so the confirm button is the only way out. With refreshDevice true, confirming
     * closes the screen through finishWithCleanup. An exception thrown while showing the dialog is
     * printed and swallowed.
     */
    private void showDisconnectDialog(int strId, boolean refreshDevice) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    new CommonAlertDialog.Builder(AlarmNetActivity.this)
                            .setMessage(strId)
                            .setCancelable(false)
                            .setPositiveButton(StringRes.common_confirm,
                                    new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                CommonAlertDialog dialog,
                                                int which) {
                                            if (refreshDevice) {
                                                finishWithCleanup();
                                            }
                                        }
                                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Comes first because loadDeviceState needs the device, the counts and alarmNetInfo that
        // the intent supplies.
        readIntentExtras();

        setContentView(LayoutRes.device_module_alarm_motion_config);

        // Runs before initViews, which works only because its view updates are posted to the
        // handler. It also fills channelNames, which initViews reads to decide whether to hide the
        // snapshot chooser.
        loadDeviceState();
        initViews();

        IntentFilter intentFilter = new IntentFilter();
        // Listens for the plain "disconnect" action; DisconnectReceiver unregisters itself after
        // the first one.
        intentFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        cleanupResources();
        super.onDestroy();
    }

    /**
     * Shared exit path for the back key, the title back button and the disconnect dialog.
     */
    final void finishWithCleanup() {
        cleanupResources();
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCleanup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no device it shows a timeout toast and returns, which leaves the name arrays unbuilt
     * and posts no refresh. Otherwise it labels outputs 1 through alarmOutCount (2 gives [1, 2])
     * and shows the config from the intent without querying the device.
     */
    private void loadDeviceState() {
        if (device == null) {
            showToastInfo(StringRes.common_msg_connect_timeout, 0);
            return;
        }
        if (alarmInCount > 1) {
            hasMultipleAlarmIn = true;
        } else {
            hasMultipleAlarmIn = false;
        }
        handler.sendEmptyMessage(101);
        int[] alarmOut = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            alarmOut[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOut);
        List<String> channelList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = channelList.toArray(new String[0]);
        requestConfig(channelId, 0, true);
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (disconnectPending) {
                showDisconnectDialog(StringRes.dev_state_disconnected, true);
            }
        }
        AlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // From here until onResume, the receiver defers its dialog instead of showing it.
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    /**
     * Redraws every row from alarmNetInfo. channel indexes alarmInNames, and alarmIn is shown
     * one-based, so 0 appears as " 01". The channel rows are rebuilt from the masks through the
     * update*Text helpers.
     */
    private void refreshViews(int channel, int alarmIn) {
        CFG_ALARM_MSG_HANDLE handle = alarmNetInfo.stuEventHandler;
        // 报警输入通道
        alarmChannelText.setText(alarmInNames[channel]);

        // 触发状态
        setSwitchState(alarmStartupImage, alarmNetInfo.bEnable);
        // 第几路
        alarmInText.setText(getString(StringRes.remote_alarm_in) + String.format(Locale.US, " %02d", alarmIn + 1));

        // 布防时间段
        String second = getString(StringRes.remote_second);
        // The arming schedule is edited on its own screen, so this row only loses any previous
        // text.
        alarmDetectText.setText("");//直接清空

        // 防抖延时
        dejitterText.setText(String.valueOf(handle.nEventLatch) + second);
        // 传感
        boolean bCheckedState = alarmNetInfo.nAlarmType == 1;
        setSwitchState(sensorImage, bCheckedState);
        // 提示
        if (flashLightEnabled) {
            setSwitchState(flashLightImage, handle.bFlashEnable);
            flashLightDelayText.setText(handle.nFlashLatch + second);
        } else {
            // The switch tag is still set while the rows are hidden, so saveConfig reads a defined
            // state for bFlashEnable.
            setSwitchState(flashLightImage, handle.bFlashEnable);
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }
        // 联动录像
        setSwitchState(recordImage, handle.bRecordEnable);
        recordDelayText.setText(handle.nRecordLatch + second);
        updateAlarmInText(StringUtility.getUseFulChns(handle.dwRecordMask));

        // 输出
        setSwitchState(alarmOutImage, handle.bAlarmOutEn);
        alarmOutDelayText.setText(handle.nAlarmOutLatch + second);
        updateAlarmOutText(StringUtility.getUseFulChns(handle.dwAlarmOutMask));

        // 抓图
        updateSnapText(StringUtility.getUseFulChns(handle.dwSnapshot));
        setSwitchState(snapImage, handle.bSnapshotEn);
    }

    /**
     * Left empty; the views are looked up by initViews, which onCreate calls after setContentView.
     */
    @Override
    protected void initView() {}

    /**
     * Looks up each row and wires its click. Plain switches flip their tag. Delay rows open
     * DelaySettingActivity with codes 103 to 106, and channel rows open the chooser with codes 108
     * to 112. The title's right text saves the config.
     */
    private void initViews() {
        TextView centerText = (TextView) findViewById(IdRes.title_center);
        centerText.setText(StringRes.remote_type_alarm_network);

        ImageView imageView = (ImageView) findViewById(IdRes.title_left_image);
        imageView.setBackgroundResource(DrawableRes.title_btn_back);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
        // save button
        TextView rightText = (TextView) findViewById(IdRes.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringRes.common_save);
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(IdRes.alarm_channel);//报警输入通道
        alarmChannelLayout = findViewById(IdRes.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startChannelChooser(108);
            }
        });
        // 开启
        alarmStartupImage = (ImageView) findViewById(IdRes.alarm_startup);
        alarmStartupLayout = findViewById(IdRes.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmStartupImage);
            }
        });

        // 详细
        alarmDetailImage = (ImageView) findViewById(IdRes.alarm_detail);
        alarmDetailLayout = findViewById(IdRes.alarm_detail_layout);
        alarmDetailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });
        alarmDetailParent = findViewById(IdRes.alarm_detail_parent);

        alarmInText = (TextView) findViewById(IdRes.alarm_in);
        alarmInLayout = findViewById(IdRes.alarm_in_layout);
        alarmInLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startChannelChooser(110);
            }

        });
        // 布防时段
        alarmDetectText = (TextView) findViewById(IdRes.alarm_detect);
        alarmDetectLayout = findViewById(IdRes.alarm_detect_layout);
        alarmDetectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectTimeList();
            }
        });

        // 防抖
        dejitterText = (TextView) findViewById(IdRes.alarm_dejitter);
        dejitterLayout = findViewById(IdRes.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dejitter delay ranges from 0 to 100 seconds when dvrType is 20, and from 0
                // to 600 otherwise.
                int maxValue = 20 == dvrType ? 100 : 600;
                int delay = alarmNetInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, maxValue, getString(StringRes.remote_dejitter));
            }
        });
        // The dejitter row is hidden, and nothing in this class shows it again; its latch is still
        // set in refreshViews.
        dejitterLayout.setVisibility(View.GONE);

        // 传感
        sensorImage = (ImageView) findViewById(IdRes.alarm_sensor);
        sensorLayout = findViewById(IdRes.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorImage);
            }
        });
        // The sensor row is hidden too, but its switch state is still written by refreshViews and
        // read by saveConfig.
        sensorLayout.setVisibility(View.GONE);

        // 提示灯
        flashLightImage = (ImageView) findViewById(IdRes.alarm_flash_light);
        flashLightLayout = findViewById(IdRes.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashLightImage);
            }
        });

        flashLightDelayText = (TextView) findViewById(IdRes.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(IdRes.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmNetInfo.stuEventHandler.nFlashLatch;
                // The flash latch can be set from 10 to 300 seconds.
                openDelaySetting(104, delay, 10, 300, getString(StringRes.remote_delay));
            }
        });

        // 联动录像
        recordImage = (ImageView) findViewById(IdRes.alarm_record);
        recordLayout = findViewById(IdRes.alarm_record_layout);
        recordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordImage);
            }
        });
        recordDelayText = (TextView) findViewById(IdRes.alarm_record_delay);
        recordDelayLayout = findViewById(IdRes.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmNetInfo.stuEventHandler.nRecordLatch;
                // The record latch uses the same range, 10 to 300 seconds.
                openDelaySetting(105, delay, 10, 300, getString(StringRes.remote_delay));
            }
        });
        recordChannelText = (TextView) findViewById(IdRes.alarm_record_channel);
        recordChannelLayout = findViewById(IdRes.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startChannelChooser(109);
            }
        });

        // 联动报警输出
        alarmOutImage = (ImageView) findViewById(IdRes.alarm_alarmout);
        alarmOutLayout = findViewById(IdRes.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutImage);
            }
        });

        alarmOutDelayText = (TextView) findViewById(IdRes.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(IdRes.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmNetInfo.stuEventHandler.nAlarmOutLatch;
                // The alarm-out latch starts at 0, unlike the flash and record latches.
                openDelaySetting(106, delay, 0, 300, getString(StringRes.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(IdRes.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(IdRes.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startChannelChooser(111);
            }
        });

        // 发送快照
        snapImage = (ImageView) findViewById(IdRes.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(IdRes.snap_channel);
        snapLayout = findViewById(IdRes.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapImage);
            }
        });
        snapChannelLayout = findViewById(IdRes.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startChannelChooser(112);
            }
        });

        // With only one channel there is nothing to choose, so the snapshot chooser is hidden.
        // channelNames is still null here when loadDeviceState found no device.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Also prepares the main provider and opens the DBHelper that cleanupResources closes. The
     * config must be present under "alamrNetInfo", because its nChannelID is read right away. A
     * missing deviceId defaults to -1.
     */
    private void readIntentExtras() {
        ProviderHub.getMainProvider().prepare();
        dbHelper = new DBHelper();

        // 获取传递过来的参数
        Intent startIntent = getIntent();
        flashLightEnabled = startIntent.getBooleanExtra("flashLightInfo", true);
        deviceId = startIntent.getIntExtra("deviceId", -1);
        dvrType = startIntent.getIntExtra("dvrType", 0);
        alarmInCount = startIntent.getIntExtra("alarmInCount", 0);
        alarmOutCount = startIntent.getIntExtra("alarmOutCount", 0);
        alarmNetInfo = (CFG_NETALARMIN_INFO) startIntent
                .getSerializableExtra("alamrNetInfo");
        channelId = alarmNetInfo.nChannelID;
        device = DeviceManager.instance().getDeviceByID(deviceId);

        // 加载其他资源
        slideInAnimation = AnimationUtils.loadAnimation(this, AnimIds.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(this,
                AnimIds.push_top_out2);
        // The detail panel is hidden only when the slide-out ends, so it stays visible while it
        // animates away.
        slideOutAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alarmDetailParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The tag string is the state that saveConfig reads, while the selected flag only drives how
     * the image is drawn.
     */
    private void toggleSwitch(ImageView checkBox) {
        if (checkBox.getTag().equals("off")) {
            checkBox.setTag("on");
            checkBox.setSelected(true); // 开启
        } else {
            checkBox.setTag("off");
            checkBox.setSelected(false);
        }
    }

    /**
     * Opening the panel makes it visible before the slide-in starts. Closing it only starts the
     * slide-out, and the animation listener hides it when that ends.
     */
    private void toggleDetailPanel() {
        if (alarmDetailImage.getTag().equals("off")) {
            alarmDetailImage.setTag("on");
            alarmDetailImage.setSelected(true); // 开启
            alarmDetailParent.setVisibility(View.VISIBLE);
            alarmDetailParent.startAnimation(slideInAnimation);
        } else {
            alarmDetailImage.setTag("off");
            alarmDetailImage.setSelected(false);
            alarmDetailParent.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Sets the same tag and selected pair that toggleSwitch flips, so toggling afterwards starts
     * from the config's value.
     */
    private void setSwitchState(final ImageView iv, final boolean bEnable) {
        if (bEnable) {
            iv.setTag("on");
            iv.setSelected(true); // 开启
        } else {
            iv.setTag("off");
            iv.setSelected(false);
        }
    }

    /**
     * DelaySettingActivity receives the current value, the range and the title, and replies with
     * "delay" under the same request code.
     */
    private void openDelaySetting(int requestCode, int delay, int minValue, int maxValue, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", minValue);
        intent.putExtra("max", maxValue);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing until both the device and the config are known. Edits made on the schedule
     * screen come back as a DetectTimeEvent, not through onActivityResult.
     */
    private void openDetectTimeList() {
        if (device != null && alarmNetInfo != null) {
            Bundle cloudCardBundle = new Bundle();
            cloudCardBundle.putString("type", "type_net_alarm");
            cloudCardBundle.putSerializable("time", buildWeekTimeMap(alarmNetInfo));
            cloudCardBundle.putSerializable("device", device);
            goToActivity(WeekDetectTimeListActivity.class, cloudCardBundle);
        }
    }

    /**
     * Keys 0 to 6 map to seven lists of six sections each. Each entry keeps the section's
     * dwRecordMask and an "HH:mm - HH:mm" string without seconds; for example, 8, 0, 17, 30 gives
     * "08:00 - 17:30".
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_NETALARMIN_INFO alarmNetInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekTimeMap = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();
        CFG_TIME_SECTION[][] timeSection = alarmNetInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> weekTimeList = new ArrayList<DetectWeekTimeBean>();
            for (int j = 0; j < 6; j++) {
                String time = String.format(Locale.US, "%02d:%02d - %02d:%02d", timeSection[i][j].nBeginHour, timeSection[i][j].nBeginMin, timeSection[i][j].nEndHour, timeSection[i][j].nEndMin);
                time = normalizeTimeRange(time);
                weekTimeList.add(new DetectWeekTimeBean(timeSection[i][j].dwRecordMask, time));
            }
            weekTimeMap.put(i, weekTimeList);
        }
        return weekTimeMap;
    }

    /**
     * Only an end of exactly 24:00 becomes 23:59: "00:00 - 24:00" gives "00:00 - 23:59". A start
     * of 24:00 is left as it is.
     */
    private String normalizeTimeRange(String time) {
        if (StringUtils.notNullNorEmpty(time) && time.contains("24:00")) {
            String[] split = time.split(" - ");
            if(split[1].equals("24:00")){
                time = split[0] + " - 23:59";
            }
        }
        return time;
    }

    /**
     * Only the switch states are copied here, because delays, channel masks and times were written
     * into alarmNetInfo as they were edited. The progress dialog cannot be cancelled and stays up
     * until onConfigSet hides it.
     */
    private void saveConfig() {
        showProgressDialog(StringRes.common_msg_wait, false);

        CFG_ALARM_MSG_HANDLE alarmMsgHandle = alarmNetInfo.stuEventHandler;
        alarmNetInfo.bEnable = alarmStartupImage.getTag().equals("on");
        alarmNetInfo.nAlarmType = sensorImage.getTag().equals("on") ? 1 : 0;
        alarmMsgHandle.bFlashEnable = flashLightImage.getTag().equals("on");

        alarmMsgHandle.bRecordEnable = recordImage.getTag().equals("on");
        alarmMsgHandle.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        alarmMsgHandle.bSnapshotEn = snapImage.getTag().equals("on");

        // The result arrives asynchronously in onConfigSet, which hides the progress dialog.
        AlarmInputManager.getInstance().setConfig(device, channelId, alarmNetInfo);
    }

    /**
     * A result of 0 means success; the success and failure toasts are shown with different
     * duration arguments.
     */
    @Override
    public void onConfigSet(final int result) {
        hideProgressDialog();
        if (result == 0) {
            showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
        }
    }

    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A disconnect while paused only sets the flag for onResume. Otherwise the dialog is
            // shown now, and after the first disconnect the receiver unregisters itself so later
            // broadcasts are ignored.
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        disconnectPending = true;
                    } else {
                        showDisconnectDialog(StringRes.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Clearing the field makes repeated calls harmless, as happens when both finishWithCleanup and
     * onDestroy run.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * With isFirst false it asks the device for that channel's config, and the reply arrives
     * asynchronously in onStateQueried, which uses the alarmInIndex field. With isFirst true it
     * shows the alarmNetInfo already loaded by posting message 100.
     */
    private void requestConfig(int channelId, int alarmInIndex, boolean isFirst) {
        if (!isFirst) {
            showProgressDialog(StringRes.common_msg_wait, false);
            AlarmInputManager.getInstance().queryState(device, channelId);
        } else {
            if(!alarmNetInfo.stuEventHandler.abFlashEn){//不支持快闪灯
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // Only the local parameter is changed here; the channelId field keeps -1.
            if (channelId == -1) {
                channelId = 0;
            }
            msg.what = 100;
            msg.arg1 = channelId;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
    }

    private void releaseExtra() {
    }

    /**
     * 布防时间处理
     *
     * @param times
     */
    private void applyTimeStrings(final ArrayList<String> times) {
        CFG_TIME_SECTION[][] nowTime = alarmNetInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseTimeSection(times.get(i * 6 + j), nowTime[i][j]);
            }
        }
    }

    /**
     * Reads "mask HH:mm:ss-HH:mm:ss"; for example, "1 08:00:00-17:30:00" gives mask 1, a start of
     * 8:0:0 and an end of 17:30:0. A string in any other shape throws a parse or index exception.
     */
    private void parseTimeSection(String timeSection, CFG_TIME_SECTION nowTime) {
        String[] times = timeSection.split(" ");
        nowTime.dwRecordMask = Integer.parseInt(times[0]);

        String[] beginTime = times[1].split("-");
        String[] hours = beginTime[0].split(":");
        String[] second = beginTime[1].split(":");

        nowTime.nBeginHour = Integer.parseInt(hours[0]);
        nowTime.nBeginMin = Integer.parseInt(hours[1]);
        nowTime.nBeginSec = Integer.parseInt(hours[2]);
        nowTime.nEndHour = Integer.parseInt(second[0]);
        nowTime.nEndMin = Integer.parseInt(second[1]);
        nowTime.nEndSec = Integer.parseInt(second[2]);
    }

    /**
     * 布防时间处理
     *
     * @param times
     */
    private void applyDetectTimeStrings(final ArrayList<String> times) {
        CFG_TIME_SECTION[][] nowTime = alarmNetInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseSimpleTimeSection(times.get(i * 6 + j), nowTime[i][j]);
            }
        }
    }

    /**
     * Splitting "mask HH:mm - HH:mm" on spaces gives the mask, the start, the dash and the end, so
     * the end is at index 3. Seconds are always set to 0; for example, "1 08:00 - 17:30" gives
     * mask 1, 8:00 and 17:30.
     */
    private void parseSimpleTimeSection(String timeSection, CFG_TIME_SECTION nowTime) {
        String[] times = timeSection.split(" ");
        nowTime.dwRecordMask = Integer.parseInt(times[0]);

        String[] beginTime = times[1].split(":");
        String[] second = times[3].split(":");

        nowTime.nBeginHour = Integer.parseInt(beginTime[0]);
        nowTime.nBeginMin = Integer.parseInt(beginTime[1]);
        nowTime.nBeginSec = 0;
        nowTime.nEndHour = Integer.parseInt(second[0]);
        nowTime.nEndMin = Integer.parseInt(second[1]);
        nowTime.nEndSec = 0;
    }

    /**
     * Delivered on the main thread. A null list is ignored. The parsed times go into
     * stuTimeSection and reach the device only when the user saves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetectTimeEvent event) {
        ArrayList<String> weekTimeList = event.getTimeList();
        if (weekTimeList != null) {
            applyDetectTimeStrings(weekTimeList);
        }
    }
}

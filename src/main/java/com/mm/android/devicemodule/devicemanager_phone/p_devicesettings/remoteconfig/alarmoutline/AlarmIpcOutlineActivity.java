/*
 * Lets the user view and edit one channel's network-monitor abort alarm settings and send them
 * back to the device. onCreate reads the starting config, device and counts from the intent,
 * builds the channel, alarm-input and alarm-output label arrays, then posts handler messages that
 * fill the views once initViews has run. Delay, channel-mask and time-section results from
 * sub-screens are written straight into the shared netInfo object. On/off switches keep their
 * state in view tags until saveConfig copies them in and calls NetMonitorManager. Picking another
 * channel fetches that channel's config, which comes back in onFetchResult. A disconnect broadcast
 * shows a dialog that exits the screen, held back while the screen is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.AnimIds;
import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.common.module.device.event.bus.DeviceEvent;
import app.provider3.ProviderHub;
import app.netmonitor.NetMonitorManager;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmIpcOutlineActivity extends BaseMvpActivity implements NetMonitorManager.NetMonitorListener {

    private TextView tvChannel;
    private View layChannel;

    private View layAlarmIn;
    private TextView tvAlarmIn;
    private View layDetect;
    private TextView tvDetect;
    private View layDejitter;
    private TextView tvDejitter;
    private View layStartup;
    private ImageView imgStartup;
    private View layDetail;
    private ImageView imgDetail;
    private View layDetailParent;

    private View layFlashlight;
    private TextView tvFlashlightDelay;
    private ImageView imgFlashlight;
    private View layFlashlightDelay;

    private View layRecord;
    private ImageView imgRecord;
    private View layRecordDelay;
    private TextView tvRecordDelay;
    private View layRecordChannel;
    private TextView tvRecordChannel;

    private View layAlarmOut;
    private ImageView imgAlarmOut;
    private TextView tvAlarmOutDelay;
    private View layAlarmOutDelay;
    private View layAlarmOutChannel;
    private TextView tvAlarmOutChannel;

    private View laySnap;
    private View laySnapChannel;
    private TextView tvSnapChannel;
    private ImageView imgSnap;

    private View laySensor;
    private ImageView imgSensor;

    private Device device;
    private int deviceId;
    private int channelNum;
    /**
     * Stays true unless requestConfig finds at most one alarm input; while it is true,
     * updateAlarmInVisibility leaves the channel rows shown.
     */
    private boolean hasMultipleAlarmIn = true;
    /**
     * Null until requestConfig runs with a device; refreshUi and the record and snapshot lists
     * index into it.
     */
    private String[] channelNames;
    private String[] alarmInNames;
    private String[] alarmOutNames;
    /**
     * Channel whose config netInfo currently holds and that saveConfig writes to.
     */
    private int chosenChannel = 0;
    /**
     * Channel picked in the chooser but not yet loaded; onFetchResult copies it into chosenChannel
     * only after the fetch succeeds, so a failed fetch leaves the previous channel in effect.
     */
    private int pendingChannel = 0;
    /**
     * Zero-based alarm-input index; it is shown as a one-based label, so 0 appears as " 01" after
     * the label text.
     */
    private int alarmInChannel = 0;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Set to false by refreshChannel or onFetchResult when the config's abFlashEn is false, and
     * never set back to true afterwards; refreshUi then hides both flashlight rows.
     */
    private boolean flashLightEnabled = true;
    /**
     * Config being edited; the other methods read it without a null check, so the intent must
     * carry it. Delay, mask and time-section edits go into it at once, switch states only on save.
     */
    private CFG_NET_MONITOR_ABORT_INFO netInfo;
    private DBHelper dbHelper;
    private int dvrType;

    private Animation pushInAnim;
    private Animation pushOutAnim;

    private DisconnectReceiver disconnectReceiver;
    /**
     * Records a disconnect received while paused, so onResume can show the dialog once the screen
     * is visible again.
     */
    private boolean disconnectedWhilePaused = false;

    private enum ActivityState {Pause, Resume}

    private ActivityState activityState;
    /**
     * Lock guarding activityState and disconnectedWhilePaused, which the receiver and the pause
     * and resume callbacks both touch.
     */
    private byte[] stateLock = new byte[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must come first because requestConfig needs the device and counts.
        // requestConfig runs before initViews but only posts handler messages, and the main looper
        // handles those after onCreate returns, when the views exist.
        readIntentExtras();
        setContentView(LayoutRes.device_module_alarm_motion_config);
        requestConfig();
        initViews();

        // The receiver unregisters itself after the first disconnect; releaseOnExit unregisters it
        // otherwise.
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        this.registerReceiver(disconnectReceiver, commandFilter);
    }

    /**
     * Fills alarmInNames with one-based labels; for count 2 the entries end in " 01" and " 02". A
     * count of 0 leaves an empty array.
     */
    private void buildAlarmInNames(int count) {
        String baseLabel = getString(StringRes.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            alarmInNames[i] = baseLabel + String.format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Opens ChannelChooseActivity and gets the pick back in onActivityResult under the same
     * request code. Codes 108 and 110 pass the single current index plus a "type" extra of 100;
     * codes 109, 111 and 112 pass the indices decoded from the record, alarm-out and snapshot
     * masks. netInfo must be set, since its event handler is read before the switch.
     */
    private void openChannelChooser(int requestCode) {
        String[] displayNames = null;
        int[] selected = null;
        CFG_ALARM_MSG_HANDLE alarmHandle = netInfo.stuEventHandler;

        Intent intent = new Intent();
        switch (requestCode) {
            case 108:
                intent.putExtra("type", 100);
                displayNames = channelNames;
                selected = new int[]{chosenChannel};
                break;
            case 109:
                displayNames = channelNames;
                selected = StringUtility.getUseFulChns(alarmHandle.dwRecordMask);
                break;
            case 110:
                intent.putExtra("type", 100);
                displayNames = alarmInNames;
                selected = new int[]{alarmInChannel};
                break;
            case 111:
                displayNames = alarmOutNames;
                selected = StringUtility.getUseFulChns(alarmHandle.dwAlarmOutMask);
                break;
            case 112:
                displayNames = channelNames;
                selected = StringUtility.getUseFulChns(alarmHandle.dwSnapshot);
                break;
        }

        // For a code outside 108 to 112 both extras stay null.
        intent.putExtra("usefulChannel", selected);
        intent.putExtra("channelNames", displayNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Flips the detail section by the image's tag, which must already be "on" or "off". Expanding
     * makes the section visible before sliding it in. Collapsing only starts the slide-out, and
     * the listener set in readIntentExtras hides the section when the animation ends, so it does
     * not vanish before the animation plays.
     */
    private void toggleDetail() {
        Object tag = imgDetail.getTag();
        if (tag.equals("off")) {
            imgDetail.setTag("on");
            imgDetail.setSelected(true);
            layDetailParent.setVisibility(View.VISIBLE);
            layDetailParent.startAnimation(pushInAnim);
        } else {
            imgDetail.setTag("off");
            imgDetail.setSelected(false);
            layDetailParent.startAnimation(pushOutAnim);
        }
    }

    /**
     * Shared by exitPage and onDestroy, so it can run twice on the back path; the receiver part is
     * guarded by the null check in unregisterDisconnectReceiver.
     */
    private void releaseOnExit() {
        dbHelper.close();
        reserved();
        unregisterDisconnectReceiver();
    }

    /**
     * With one or no alarm input, hides the channel, record-channel and alarm-out-channel rows and
     * gives the record-delay row the last-item background.
     */
    private void updateAlarmInVisibility() {
        if (hasMultipleAlarmIn) {
            return;
        }
        layChannel.setVisibility(View.GONE);
        layRecordChannel.setVisibility(View.GONE);
        layRecordDelay.setBackgroundResource(DrawableRes.table_last_item);
        layAlarmOutChannel.setVisibility(View.GONE);
    }

    /**
     * Prepares labels and shows the config from the intent without contacting the device. With no
     * device it only shows a timeout toast, so channelNames stays null and the views keep their
     * layout defaults.
     */
    private void requestConfig() {
        if (device == null) {
            showToastInfo(StringRes.common_msg_connect_timeout, 0);
            return;
        }

        hasMultipleAlarmIn = alarmInCount > 1;
        // Posted rather than called directly, because the views do not exist yet; initViews runs
        // after this method.
        messageHandler.sendEmptyMessage(101);

        // Alarm outputs are numbered from 1.
        int[] outputIndexes = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; ++i) {
            outputIndexes[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(outputIndexes);
        // Channel labels come from the local channel data for deviceId, in the order the record,
        // snapshot and channel displays index them.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        // Passing true shows the netInfo from the intent instead of fetching it from the device.
        refreshChannel(chosenChannel, 0, true);
    }

    /**
     * Binds the views and click handlers. Switch rows flip their image tags through toggleSwitch,
     * channel rows open the chooser with their request code, and delay rows open
     * DelaySettingActivity with the current latch value and a range.
     */
    private void initViews() {
        TextView titleCenter = findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.remote_type_alarm_ipc_outline);

        ImageView titleLeft = findViewById(IdRes.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes.title_btn_back);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView titleRight = findViewById(IdRes.title_right_text);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(StringRes.common_save);
        titleRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveConfig();
            }
        });

        tvChannel = findViewById(IdRes.alarm_channel);
        layChannel = findViewById(IdRes.alarm_channel_layout);
        layChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        imgStartup = findViewById(IdRes.alarm_startup);
        layStartup = findViewById(IdRes.alarm_startup_layout);
        layStartup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(imgStartup);
            }
        });

        imgDetail = findViewById(IdRes.alarm_detail);
        layDetail = findViewById(IdRes.alarm_detail_layout);
        layDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleDetail();
            }
        });

        layDetailParent = findViewById(IdRes.alarm_detail_parent);

        tvAlarmIn = findViewById(IdRes.alarm_in);
        layAlarmIn = findViewById(IdRes.alarm_in_layout);
        layAlarmIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        tvDetect = findViewById(IdRes.alarm_detect);
        layDetect = findViewById(IdRes.alarm_detect_layout);
        layDetect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDetectTimeList();
            }
        });
        // The detect, dejitter and sensor rows are bound but hidden on this screen.
        layDetect.setBackgroundResource(ColorRes.color_common_all_list_bg_n);
        layDetect.setVisibility(View.GONE);

        tvDejitter = findViewById(IdRes.alarm_dejitter);
        layDejitter = findViewById(IdRes.alarm_dejitter_layout);
        layDejitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dejitter upper bound is 100 when dvrType is 20, otherwise 600; the lower
                // bound is 0.
                int max = 20 == dvrType ? 100 : 600;
                int delay = netInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, max, getString(StringRes.remote_dejitter));
            }
        });
        layDejitter.setVisibility(View.GONE);

        imgSensor = findViewById(IdRes.alarm_sensor);
        laySensor = findViewById(IdRes.alarm_sensor_layout);
        laySensor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(imgSensor);
            }
        });
        laySensor.setVisibility(View.GONE);

        imgFlashlight = findViewById(IdRes.alarm_flash_light);
        layFlashlight = findViewById(IdRes.alarm_flashlight_layout);
        layFlashlight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(imgFlashlight);
            }
        });

        tvFlashlightDelay = findViewById(IdRes.alarm_flashlight_delay);
        layFlashlightDelay = findViewById(IdRes.alarm_flashlight_delay_layout);
        layFlashlightDelay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = netInfo.stuEventHandler.nFlashLatch;
                // Flashlight and record delays range from 10 to 300; the alarm-out delay allows 0
                // to 300.
                openDelaySetting(104, delay, 10, 300, getString(StringRes.remote_delay));
            }
        });

        imgRecord = findViewById(IdRes.alarm_record);
        layRecord = findViewById(IdRes.alarm_record_layout);
        layRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(imgRecord);
            }
        });

        tvRecordDelay = findViewById(IdRes.alarm_record_delay);
        layRecordDelay = findViewById(IdRes.alarm_record_delay_layout);
        layRecordDelay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = netInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(StringRes.remote_delay));
            }
        });

        tvRecordChannel = findViewById(IdRes.alarm_record_channel);
        layRecordChannel = findViewById(IdRes.alarm_record_channel_layout);
        layRecordChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        imgAlarmOut = findViewById(IdRes.alarm_alarmout);
        layAlarmOut = findViewById(IdRes.alarm_alarmout_layout);
        layAlarmOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(imgAlarmOut);
            }
        });

        tvAlarmOutDelay = findViewById(IdRes.alarm_alarmout_delay);
        layAlarmOutDelay = findViewById(IdRes.alarm_alarmout_delay_layout);
        layAlarmOutDelay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int delay = netInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(StringRes.remote_delay));
            }
        });

        tvAlarmOutChannel = findViewById(IdRes.alarm_alarmout_channel);
        layAlarmOutChannel = findViewById(IdRes.alarm_alarmout_channel_layout);
        layAlarmOutChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        imgSnap = findViewById(IdRes.alarm_alarmout_snap);
        tvSnapChannel = findViewById(IdRes.snap_channel);
        laySnap = findViewById(IdRes.alarm_alarmout_snap_layout);
        laySnap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleSwitch(imgSnap);
            }
        });

        laySnapChannel = findViewById(IdRes.alarm_alarmout_snap_channel_choose_layout);
        laySnapChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });

        // A channelNum extra other than the default -1 hides the channel picker row.
        if (channelNum != -1) {
            layChannel.setVisibility(View.GONE);
        }

        // channelNames is already set here because requestConfig ran first; with exactly one
        // channel the snapshot channel row is hidden. If requestConfig returned early the array is
        // null and the row stays.
        if (channelNames != null && channelNames.length == 1) {
            laySnapChannel.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites an end time of 24:00 as 23:59 for display, so "08:00 - 24:00" becomes "08:00 -
     * 23:59". A 24:00 start with another end is left as is, and null or empty text is returned
     * unchanged.
     */
    private String normalizeTimeRange(String text) {
        if (StringUtils.notNullNorEmpty(text) && text.contains("24:00")) {
            String[] parts = text.split(" - ");
            if (parts[1].equals("24:00")) {
                text = parts[0] + " - 23:59";
            }
        }
        return text;
    }

    /**
     * Passes the current sections keyed by day, together with the device, to the weekly time list;
     * it is started without a request code.
     */
    private void openDetectTimeList() {
        if (device == null) {
            return;
        }
        if (netInfo == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putString("type", "type_ipc_out_line_alarm");
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekTimes = buildWeekTimeMap(netInfo);
        data.putSerializable("time", weekTimes);
        data.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, data);
    }

    /**
     * Delays, channel masks and time sections were already written into netInfo as each sub-screen
     * returned, so only the five switch states are copied in here before the whole config is sent
     * for chosenChannel. config and netInfo are the same object.
     */
    private void saveConfig() {
        showProgressDialog(StringRes.common_msg_wait, false);

        CFG_NET_MONITOR_ABORT_INFO config = netInfo;
        CFG_ALARM_MSG_HANDLE alarmHandle = config.stuEventHandler;
        // A tag of "on" means enabled; any other tag saves false.
        config.bEnable = imgStartup.getTag().equals("on");
        alarmHandle.bFlashEnable = imgFlashlight.getTag().equals("on");
        alarmHandle.bRecordEnable = imgRecord.getTag().equals("on");
        alarmHandle.bAlarmOutEn = imgAlarmOut.getTag().equals("on");
        alarmHandle.bSnapshotEn = imgSnap.getTag().equals("on");

        // The progress dialog shown above is hidden in onAbortInfoSetResult.
        NetMonitorManager.getInstance().setAbortInfo(device, chosenChannel, netInfo);
    }

    /**
     * Runs before setContentView, so it only reads extras, looks up the device and prepares
     * animations, and touches no views. If no device is found for deviceId, requestConfig shows a
     * timeout toast.
     */
    private void readIntentExtras() {
        ProviderHub.getMainProvider().prepare();
        dbHelper = new DBHelper();

        channelNum = getIntent().getIntExtra("channelNum", -1);
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        netInfo = (CFG_NET_MONITOR_ABORT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        chosenChannel = getIntent().getIntExtra("chooseChannel", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        pushInAnim = AnimationUtils.loadAnimation(this, AnimIds.push_top_in2);
        pushOutAnim = AnimationUtils.loadAnimation(this, AnimIds.push_top_out2);
        pushOutAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // Hides the detail section only after the slide-out finishes; toggleDetail depends on
            // this to collapse it.
            public void onAnimationEnd(Animation animation) {
                layDetailParent.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Nulls the field after unregistering, so a second call, from the receiver itself or from
     * releaseOnExit, does nothing.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            this.unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * Reacts to the "disconnect" broadcast. While the screen is paused it only sets the flag for
     * onResume; otherwise it shows the error dialog that exits on confirm. In both cases it
     * unregisters itself, so it produces at most one dialog.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        public DisconnectReceiver() {
        }

        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        disconnectedWhilePaused = true;
                    } else {
                        showErrorDialog(StringRes.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Applies a sub-screen's answer only when resultCode is RESULT_OK; any other result leaves all
     * state untouched.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    // Does not switch channel yet. refreshChannel with false fetches that
                    // channel's config, and onFetchResult commits pendingChannel on success.
                    pendingChannel = data.getIntExtra("channelNum", 0);
                    refreshChannel(pendingChannel, alarmInChannel, false);
                }
                break;
            case 109:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    int[] channel = data.getIntArrayExtra("usefulChannel");
                    // intArrayToMask gets the old mask as well as the picked indices. The
                    // abRecordMask flag is set only when at least one channel was picked; an empty
                    // pick leaves the flag as it was. Cases 111 and 112 follow the same pattern.
                    netInfo.stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(channel, netInfo.stuEventHandler.dwRecordMask);
                    if (channel.length > 0) {
                        netInfo.stuEventHandler.abRecordMask = true;
                    }
                    showRecordChannels(channel);
                }
                break;
            case 110:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    int channel = data.getIntExtra("channelNum", 0);
                    // Only the label and alarmInChannel change; netInfo is not fetched again, and
                    // refreshUi redraws from the current config.
                    tvAlarmIn.setText(alarmInNames[channel]);
                    alarmInChannel = channel;
                    refreshUi(chosenChannel, channel);
                }
                break;
            case 111:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    int[] channel = data.getIntArrayExtra("usefulChannel");
                    netInfo.stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(channel, netInfo.stuEventHandler.dwAlarmOutMask);
                    if (channel.length > 0) {
                        netInfo.stuEventHandler.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(channel);
                }
                break;
            case 112:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    int[] channel = data.getIntArrayExtra("usefulChannel");
                    netInfo.stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(channel, netInfo.stuEventHandler.dwSnapshot);
                    if (channel.length > 0) {
                        netInfo.stuEventHandler.abSnapshot = true;
                    }
                    showSnapChannels(channel);
                }
                break;
            case 102:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    // Expects 42 entries, seven days of six slots, in the "mask HH:MM:SS-HH:MM:SS"
                    // form read by parseSection.
                    ArrayList<String> section = data.getStringArrayListExtra("time");
                    applyTimeSections(section);
                }
                break;
            case 103:
                // Cases 103 to 106 work alike. With RESULT_OK and no data the delay becomes 0. A
                // returned 30 shows as "30" followed by the seconds label and is stored in the
                // matching latch field.
                String unit = getString(StringRes.remote_second);
                if (resultCode != RESULT_OK) {
                    break;
                }
                int delaySeconds = 0;
                if (data != null) {
                    delaySeconds = data.getIntExtra("delay", 0);
                }
                CFG_ALARM_MSG_HANDLE alarmHandle = netInfo.stuEventHandler;
                tvDejitter.setText(delaySeconds + unit);
                alarmHandle.nEventLatch = delaySeconds;
                break;
            case 104:
                String unit1 = getString(StringRes.remote_second);
                if (resultCode != RESULT_OK) {
                    break;
                }
                int delaySeconds1 = 0;
                if (data != null) {
                    delaySeconds1 = data.getIntExtra("delay", 0);
                }
                CFG_ALARM_MSG_HANDLE alarmHandle1 = netInfo.stuEventHandler;
                tvFlashlightDelay.setText(delaySeconds1 + unit1);
                alarmHandle1.nFlashLatch = delaySeconds1;
                break;
            case 105:
                String unit2 = getString(StringRes.remote_second);
                if (resultCode != RESULT_OK) {
                    break;
                }
                int delaySeconds2 = 0;
                if (data != null) {
                    delaySeconds2 = data.getIntExtra("delay", 0);
                }
                CFG_ALARM_MSG_HANDLE alarmHandle2 = netInfo.stuEventHandler;
                tvRecordDelay.setText(delaySeconds2 + unit2);
                alarmHandle2.nRecordLatch = delaySeconds2;
                break;
            case 106:
                String unit3 = getString(StringRes.remote_second);
                if (resultCode != RESULT_OK) {
                    break;
                }
                int delaySeconds3 = 0;
                if (data != null) {
                    delaySeconds3 = data.getIntExtra("delay", 0);
                }
                CFG_ALARM_MSG_HANDLE alarmHandle3 = netInfo.stuEventHandler;
                tvAlarmOutDelay.setText(delaySeconds3 + unit3);
                alarmHandle3.nAlarmOutLatch = delaySeconds3;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        releaseOnExit();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exitPage so resources are released before
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Applies a time list carried by a DeviceEvent, in the spaced "mask HH:MM - HH:MM" form;
     * events without a list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        ArrayList<String> section = event.getTimeList();
        if (section != null) {
            applySpacedTimeSections(section);
        }
    }

    /**
     * Marks the screen paused under stateLock, so a disconnect arriving now is deferred rather
     * than shown.
     */
    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    /**
     * Shows a deferred disconnect dialog once. It then registers this activity as the
     * NetMonitorManager listener, so fetch and save results reach onFetchResult and
     * onAbortInfoSetResult.
     */
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (disconnectedWhilePaused) {
                disconnectedWhilePaused = false;
                showErrorDialog(StringRes.dev_state_disconnected, true);
            }
        }

        NetMonitorManager.getInstance().setListener(this);
        super.onResume();
    }

    /**
     * Closes the wait dialog opened by saveConfig; ret 0 means success, and any other value shows
     * the failure toast.
     */
    @Override
    public void onAbortInfoSetResult(int ret) {
        hideProgressDialog();
        if (ret == 0) {
            showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
        }
    }

    /**
     * Shows the labels for the given zero-based output indices, each followed by a space, so index
     * 0 maps to the " 01" label. Indices past the end of alarmOutNames are skipped: with two
     * names, [1, 5] shows only the second label.
     */
    private void showAlarmOutChannels(int[] indices) {
        // If requestConfig built no names, they are built from these indices. With an empty array
        // they stay null and the text is left unchanged.
        if (alarmOutNames == null) {
            buildAlarmOutNames(indices);
        }
        if (alarmOutNames == null) {
            return;
        }

        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < indices.length; ++i) {
            int channel = indices[i];
            if (channel >= alarmOutNames.length) {
                continue;
            }
            builder.append(alarmOutNames[channel] + " ");
        }
        tvAlarmOutChannel.setText(builder.toString());
    }

    /**
     * Works like showAlarmOutChannels but uses channelNames, which must be set; out-of-range
     * indices are skipped.
     */
    private void showRecordChannels(int[] indices) {
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < indices.length; ++i) {
            int channel = indices[i];
            if (channel >= channelNames.length) {
                continue;
            }
            builder.append(channelNames[channel] + " ");
        }
        tvRecordChannel.setText(builder.toString());
    }

    /**
     * Snapshot counterpart of showRecordChannels, with the same skipping of out-of-range indices.
     */
    private void showSnapChannels(int[] indices) {
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < indices.length; ++i) {
            int channel = indices[i];
            if (channel >= channelNames.length) {
                continue;
            }
            builder.append(channelNames[channel] + " ");
        }
        tvSnapChannel.setText(builder.toString());
    }

    /**
     * Posts through runOnUiThread, so the dialog is always built on the UI thread whichever code
     * calls this.
     */
    private void showErrorDialog(int messageId, boolean mustExit) {
        runOnUiThread(new ErrorDialogRunnable(this, messageId, mustExit));
    }

    private void reserved() {
    }

    /**
     * Redraws every shown field from netInfo for a channel index, which must be valid for
     * channelNames, and a zero-based alarm input. The alarm-input label is rebuilt as in
     * buildAlarmInNames, so alarmIn 2 shows " 03". Masks are decoded to index arrays for the
     * record, alarm-out and snapshot lists.
     */
    private void refreshUi(int channel, int alarmIn) {
        CFG_ALARM_MSG_HANDLE alarmHandle = netInfo.stuEventHandler;

        tvChannel.setText(channelNames[channel]);
        boolean bEnable = netInfo.bEnable;
        setSwitchState(imgStartup, bEnable);
        String alarm = getString(StringRes.remote_alarm_in);
        int alarmInNum = alarmIn + 1;
        String alarmKey = alarm + String.format(Locale.US, " %02d", alarmInNum);
        tvAlarmIn.setText(alarmKey);
        String second = getString(StringRes.remote_second);
        // The detect row is hidden and its text is cleared.
        tvDetect.setText("");
        tvDejitter.setText(String.valueOf(alarmHandle.nEventLatch) + second);
        if (flashLightEnabled) {
            setSwitchState(imgFlashlight, alarmHandle.bFlashEnable);
            tvFlashlightDelay.setText(alarmHandle.nFlashLatch + second);
        } else {
            layFlashlight.setVisibility(View.GONE);
            layFlashlightDelay.setVisibility(View.GONE);
        }
        setSwitchState(imgRecord, alarmHandle.bRecordEnable);
        tvRecordDelay.setText(alarmHandle.nRecordLatch + second);
        int[] record = StringUtility.getUseFulChns(alarmHandle.dwRecordMask);
        showRecordChannels(record);
        setSwitchState(imgAlarmOut, alarmHandle.bAlarmOutEn);
        tvAlarmOutDelay.setText(alarmHandle.nAlarmOutLatch + second);
        int[] alarmOut = StringUtility.getUseFulChns(alarmHandle.dwAlarmOutMask);
        showAlarmOutChannels(alarmOut);
        int[] snap = StringUtility.getUseFulChns(alarmHandle.dwSnapshot);
        showSnapChannels(snap);
        setSwitchState(imgSnap, alarmHandle.bSnapshotEn);
    }

    /**
     * Package-private so that DialogConfirmListener can close the screen; releases resources
     * before finish.
     */
    final void exitPage() {
        releaseOnExit();
        finish();
    }

    /**
     * The tag string is the switch state read by saveConfig and toggleSwitch; the selected flag
     * drives the image's appearance.
     */
    private void setSwitchState(ImageView switchView, boolean enabled) {
        if (enabled) {
            switchView.setTag("on");
            switchView.setSelected(true);
        } else {
            switchView.setTag("off");
            switchView.setSelected(false);
        }
    }

    /**
     * Writes into netInfo in place at index day * 6 + slot, so day 2 slot 3 reads entry 15; the
     * list must hold at least 42 entries. Nothing reaches the device until saveConfig.
     */
    private void applyTimeSections(ArrayList<String> slices) {
        CFG_TIME_SECTION[][] timeSections = netInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int day = 0; day < 7; ++day) {
            for (int slot = 0; slot < 6; ++slot) {
                String section = slices.get(day * 6 + slot);
                parseSection(section, timeSections[day][slot]);
            }
        }
    }

    /**
     * Same indexing as applyTimeSections, but the entries use the spaced form read by
     * parseSpacedSection.
     */
    private void applySpacedTimeSections(ArrayList<String> slices) {
        CFG_TIME_SECTION[][] timeSections = netInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int day = 0; day < 7; ++day) {
            for (int slot = 0; slot < 6; ++slot) {
                String section = slices.get(day * 6 + slot);
                parseSpacedSection(section, timeSections[day][slot]);
            }
        }
    }

    /**
     * Splits "mask start - end" on spaces, so parts[2] is the dash. "1 08:00 - 23:59" gives mask
     * 1, begin 08:00:00 and end 23:59:00; seconds are always set to 0.
     */
    private void parseSpacedSection(String raw, CFG_TIME_SECTION target) {
        String[] parts = raw.split(" ");
        target.dwRecordMask = Integer.parseInt(parts[0]);

        String[] start = parts[1].split(":");
        String[] end = parts[3].split(":");

        target.nBeginHour = Integer.parseInt(start[0]);
        target.nBeginMin = Integer.parseInt(start[1]);
        target.nBeginSec = 0;
        target.nEndHour = Integer.parseInt(end[0]);
        target.nEndMin = Integer.parseInt(end[1]);
        target.nEndSec = 0;
    }

    /**
     * Flips between "off" and "on", and any tag other than "off" counts as on. The tag must not be
     * null.
     */
    private void toggleSwitch(ImageView view) {
        if (view.getTag().equals("off")) {
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    /**
     * The base class's init hooks are left empty; setup is done directly in onCreate.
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
     * Builds labels from the given numbers as written, without adding 1, so [1, 2, 3] gives " 01",
     * " 02" and " 03". An empty array returns without touching alarmOutNames.
     */
    private void buildAlarmOutNames(int[] indices) {
        int length = indices.length;
        if (length <= 0) {
            return;
        }

        String baseLabel = getString(StringRes.fun_alarm_out);
        alarmOutNames = new String[length];
        for (int i = 0; i < length; i++) {
            alarmOutNames[i] = baseLabel + String.format(Locale.US, " %02d", indices[i]);
        }
    }

    /**
     * Produces day keys 0 to 6, each with six beans made of the record mask and an "HH:MM - HH:MM"
     * range. Seconds are dropped, and an end of 24:00 shows as 23:59.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_NET_MONITOR_ABORT_INFO config) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekMap = new HashMap<>();
        CFG_TIME_SECTION[][] sections = config.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int day = 0; day < 7; ++day) {
            ArrayList<DetectWeekTimeBean> dayList = new ArrayList<>();
            for (int slot = 0; slot < 6; ++slot) {
                String timeRange = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        sections[day][slot].nBeginHour,
                        sections[day][slot].nBeginMin,
                        sections[day][slot].nEndHour,
                        sections[day][slot].nEndMin);
                timeRange = normalizeTimeRange(timeRange);
                DetectWeekTimeBean dayBean = new DetectWeekTimeBean(sections[day][slot].dwRecordMask, timeRange);
                dayList.add(dayBean);
            }
            weekMap.put(day, dayList);
        }
        return weekMap;
    }

    /**
     * min and max bound the picker; the chosen value comes back as the "delay" extra in
     * onActivityResult under the same request code.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max, String title) {
        Intent delayIntent = new Intent();
        delayIntent.setClass(this, DelaySettingActivity.class);
        delayIntent.putExtra("delay", delay);
        delayIntent.putExtra("min", min);
        delayIntent.putExtra("max", max);
        delayIntent.putExtra("configTitle", title);
        goToActivityForResult(delayIntent, requestCode);
    }

    /**
     * Parses "mask HH:MM:SS-HH:MM:SS", so "1 08:00:00-23:59:59" gives mask 1, begin 8:00:00 and
     * end 23:59:59. A missing field throws from the array index or from parseInt.
     */
    private void parseSection(String raw, CFG_TIME_SECTION target) {
        String[] parts = raw.split(" ");
        target.dwRecordMask = Integer.parseInt(parts[0]);
        String[] timeRange = parts[1].split("-");
        String[] start = timeRange[0].split(":");
        String[] end = timeRange[1].split(":");

        target.nBeginHour = Integer.parseInt(start[0]);
        target.nBeginMin = Integer.parseInt(start[1]);
        target.nBeginSec = Integer.parseInt(start[2]);
        target.nEndHour = Integer.parseInt(end[0]);
        target.nEndMin = Integer.parseInt(end[1]);
        target.nEndSec = Integer.parseInt(end[2]);
    }

    /**
     * Created with the activity on the main thread and bound to its looper, so posted messages run
     * after onCreate has finished. What 100 redraws with arg1 as the channel and arg2 as the alarm
     * input; 101 applies the alarm-input row visibility. Messages are dropped once the activity is
     * finishing.
     */
    private final Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            if (isFinishing()) {
                return;
            }
            switch (message.what) {
                case 100:
                    int selectedChannel = message.arg1;
                    int alarmInId = message.arg2;
                    refreshUi(selectedChannel, alarmInId);
                    break;
                case 101:
                    updateAlarmInVisibility();
                    break;
            }
        }
    };

    /**
     * With useCachedNetInfo false it only shows a wait dialog and asks NetMonitorManager for
     * channelId's config, which arrives in onFetchResult. Otherwise it redraws from the current
     * netInfo through message 100, mapping channel -1 to 0.
     */
    private void refreshChannel(int channelId, int alarmIndex, boolean useCachedNetInfo) {
        if (!useCachedNetInfo) {
            showProgressDialog(StringRes.common_msg_wait, false);
            NetMonitorManager.getInstance().fetchAbortInfo(device, channelId);
        } else {
            if (!netInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            Message message = new Message();
            if (channelId == -1) {
                channelId = 0;
            }
            message.what = 100;
            message.arg1 = channelId;
            message.arg2 = alarmIndex;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * On success it replaces netInfo, commits pendingChannel (mapping -1 to 0) and redraws through
     * message 100. On failure it only shows a toast, so the previous config and channel stay in
     * effect.
     */
    @Override
    public void onFetchResult(int ret, LoginHandle handle, Integer deviceId, Integer requestedChannel, CFG_NET_MONITOR_ABORT_INFO config) {
        hideProgressDialog();
        if (ret == 0) {
            netInfo = config;
            chosenChannel = pendingChannel;
            if (!netInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            Message message = new Message();
            message.what = 100;
            if (chosenChannel == -1) {
                chosenChannel = 0;
            }
            message.arg1 = chosenChannel;
            message.arg2 = alarmInChannel;
            messageHandler.sendMessage(message);
            return;
        }

        showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
    }
}

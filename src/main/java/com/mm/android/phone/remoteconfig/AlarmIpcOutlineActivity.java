/*
 * Edits one device's network-monitor alarm configuration, a CFG_NET_MONITOR_ABORT_INFO that
 * arrives in the intent and is held in netMonitorInfo, and sends it back through
 * NetMonitorManager. onCreate reads the extras and builds the alarm-in, alarm-out and channel name
 * lists. It then binds each row and queues handler messages that fill the rows after onCreate has
 * returned. Each row either flips an on/off tag or opens a chooser or delay screen under a request
 * code, and onActivityResult writes that screen's result straight into
 * netMonitorInfo.stuEventHandler. Picking another channel fetches its config, which onFetchResult
 * swaps in; saving copies the switch tags in and sends everything for chosenChannel.
 */
package com.mm.android.phone.remoteconfig;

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

import app.netmonitor.NetMonitorManager;
import app.util.AppUtils;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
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

public class AlarmIpcOutlineActivity extends BaseActivity implements NetMonitorManager.NetMonitorListener {
    /**
     * Recomputed in initData: true only when the device reports more than one alarm input. When
     * false, hideExtraRows removes the channel rows.
     */
    private boolean multiChannel = true;
    private ImageView alarmStartupImage;
    private ImageView alarmDetailImage;
    private View alarmDetailParent;
    private Animation pushOutAnimation;
    private Animation pushInAnimation;
    private ImageView sensorImage;
    private View sensorLayout;
    private View alarmInLayout;
    private TextView alarmInText;
    private TextView alarmChannelText;
    private View alarmChannelLayout;
    private View alarmDetectLayout;
    private TextView alarmDetectText;
    private View dejitterLayout;
    private TextView dejitterText;
    private View flashlightLayout;
    private ImageView flashlightImage;
    private View flashlightDelayLayout;
    private TextView flashlightDelayText;
    private View recordLayout;
    private ImageView recordImage;
    private View recordDelayLayout;
    private TextView recordDelayText;
    private View recordChannelLayout;
    private TextView recordChannelText;
    private View alarmOutLayout;
    private ImageView alarmOutImage;
    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;
    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    private ImageView snapImage;
    private View snapLayout;
    private View snapChannelLayout;
    private TextView snapChannelText;
    private View alarmStartupLayout;
    private View alarmDetailLayout;
    /**
     * Channel whose config netMonitorInfo holds and which saveConfig writes to; a value of -1 from
     * the intent is displayed as channel 0.
     */
    private int chosenChannel = 0;
    /**
     * Channel picked in the chooser but not yet loaded. It becomes chosenChannel only when
     * onFetchResult succeeds, so a failed fetch keeps the old channel.
     */
    private int pendingChannel = 0;
    /**
     * Zero-based index into alarmInNames. It only changes the label shown and is never sent with a
     * fetch or a save.
     */
    private int alarmInChannel = 0;
    private Integer alarmInCount = 0;
    /**
     * Labels for the alarm inputs, indexed by the zero-based alarmInChannel.
     */
    private String[] alarmInNames;
    private Integer alarmOutCount = 0;
    /**
     * Alarm-out labels; null until buildAlarmOutNames is given a non-empty array.
     */
    private String[] alarmOutNames;
    private String[] channelNames;
    /**
     * Starts from the intent extra and is afterwards only ever cleared, when a loaded config has
     * abFlashEn false. While it is false, refreshUi hides both flashlight rows.
     */
    private boolean flashLightEnabled = true;
    private int dvrType;
    /**
     * Every row edits this object in place. onFetchResult replaces it wholesale after a channel
     * switch, so edits not yet saved on the old channel are dropped.
     */
    private CFG_NET_MONITOR_ABORT_INFO netMonitorInfo;
    private Device device;
    private DBHelper dbHelper;
    private int deviceId;

    /**
     * Builds one label per alarm input, numbered from 1 with two digits, so index i holds number
     * i+1. A count of 3 gives the prefix followed by 01, 02 and 03, and a count of 0 leaves an
     * empty array.
     */
    private void buildAlarmInNames(int count) {
        String alarmPrefix = getString(R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            String name = alarmPrefix + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }

    /**
     * Opens ChannelChooseActivity for the row whose request code is messageReq, passing the
     * current selection and the labels to show. Codes 108 (channel) and 110 (alarm input) add type
     * 100 and pass the single current index. Codes 109, 111 and 112 pass the channels that
     * StringUtility reads out of the record, alarm-out and snapshot masks. An unknown code leaves
     * both extras null. netMonitorInfo must be set even for the single-choice codes, because its
     * handler is read first.
     */
    private void openChannelChooser(int messageReq) {
        Intent intent = new Intent();
        int[] useChannel = null;
        String[] channels = null;
        CFG_ALARM_MSG_HANDLE alarmHandler = netMonitorInfo.stuEventHandler;
        switch (messageReq) {
            case 108: {
                intent.putExtra("type", 100);
                useChannel = new int[] {chosenChannel};
                channels = channelNames;
                break;
            }
            case 110: {
                intent.putExtra("type", 100);
                useChannel = new int[] {alarmInChannel};
                channels = alarmInNames;
                break;
            }
            case 109: {
                useChannel = StringUtility.getUseFulChns(alarmHandler.dwRecordMask);
                channels = channelNames;
                break;
            }
            case 111: {
                useChannel = StringUtility.getUseFulChns(alarmHandler.dwAlarmOutMask);
                channels = alarmOutNames;
                break;
            }
            case 112: {
                useChannel = StringUtility.getUseFulChns(alarmHandler.dwSnapshot);
                channels = channelNames;
                break;
            }
            default: {
                break;
            }
        }
        // The chooser answers through onActivityResult under the same request code, where
        // usefulChannel or channelNum carries the choice back.
        intent.putExtra("usefulChannel", useChannel);
        intent.putExtra("channelNames", channels);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, messageReq);
    }

    /**
     * Opening shows the panel at once and slides it in. Closing only starts the slide-out; GONE is
     * set by the pushOutAnimation listener in readIntentExtras when the animation ends. Any tag
     * other than "off" counts as open.
     */
    private void toggleDetailPanel() {
        if (alarmDetailImage.getTag().equals("off")) {
            alarmDetailImage.setTag("on");
            alarmDetailImage.setSelected(true);
            alarmDetailParent.setVisibility(View.VISIBLE);
            alarmDetailParent.startAnimation(pushInAnimation);
        } else {
            alarmDetailImage.setTag("off");
            alarmDetailImage.setSelected(false);
            alarmDetailParent.startAnimation(pushOutAnimation);
        }
    }

    /**
     * Shared by goBack and onDestroy, so it can run twice when the back path finishes the
     * activity. unregisterDisconnectReceiver nulls its field, so the second pass skips the
     * unregister.
     */
    private void releaseOnExit() {
        dbHelper.close();
        onCleanup();
        unregisterDisconnectReceiver();
    }

    /**
     * Handled from message 101. With a single alarm input the channel, record-channel and
     * alarm-out-channel rows are hidden. The record delay row then takes the last-item background,
     * since the record channel row below it is gone.
     */
    private void hideExtraRows() {
        if (!multiChannel) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds every row and wires its click action: switches call toggleSwitch, delay rows call
     * openDelaySetting with a min and a max, and list rows call openChannelChooser. It runs after
     * initData, so channelNames is already set when the snapshot row is checked. The text values
     * are filled in later by refreshUi from the queued message.
     */
    private void initViews() {
        TextView centerTextView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        centerTextView.setText(R.string.remote_type_alarm_ipc_outline);
        ImageView leftImageView = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        ImageView imageView = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        imageView.setBackgroundResource(R.drawable.title_save_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                saveConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel);
        alarmChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(108);
            }
        });
        alarmStartupImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup);
        alarmStartupLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch(alarmStartupImage);
            }
        });
        alarmDetailImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail);
        alarmDetailLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_layout);
        alarmDetailLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDetailPanel();
            }
        });
        alarmDetailParent = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_parent);
        alarmInText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in);
        alarmInLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(110);
            }
        });

        alarmDetectText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect);
        alarmDetectLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect_layout);
        alarmDetectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimeSections();
            }
        });
        // The detect, dejitter and sensor rows get listeners but are hidden here, and nothing in
        // this class makes them visible again.
        alarmDetectLayout.setBackgroundResource(R.color.color_common_all_list_bg_n);
        alarmDetectLayout.setVisibility(View.GONE);
        dejitterText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter);
        dejitterLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dejitter range starts at 0 and tops out at 100 when dvrType is 20, otherwise
                // at 600.
                int max;
                boolean multiProtocol = 20 == dvrType;
                if (multiProtocol) {
                    max = 100;
                } else {
                    max = 600;
                }
                int nEventLatch = netMonitorInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, nEventLatch, 0, max, getString(R.string.remote_dejitter));
            }
        });
        dejitterLayout.setVisibility(View.GONE);
        sensorImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor);
        sensorLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch(sensorImage);
            }
        });
        sensorLayout.setVisibility(View.GONE);
        flashlightImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flash_light);
        flashlightLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch(flashlightImage);
            }
        });
        flashlightDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int nFlashLatch = netMonitorInfo.stuEventHandler.nFlashLatch;
                // Flashlight and record delays share the 10 to 300 range; the alarm-out delay
                // below allows 0 to 300.
                openDelaySetting(104, nFlashLatch, 10, 300, getString(R.string.remote_delay));
            }
        });

        recordImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record);
        recordLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch(recordImage);
            }
        });
        recordDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay);
        recordDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int nRecordLatch = netMonitorInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, nRecordLatch, 10, 300, getString(R.string.remote_delay));
            }
        });
        recordChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel);
        recordChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(109);
            }
        });
        alarmOutImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout);
        alarmOutLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch(alarmOutImage);
            }
        });
        alarmOutDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int nAlarmOutLatch = netMonitorInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, nAlarmOutLatch, 0, 300, getString(R.string.remote_delay));
            }
        });
        alarmOutChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(111);
            }
        });

        snapImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.snap_channel);
        snapLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch(snapImage);
            }
        });
        snapChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openChannelChooser(112);
            }
        });
        // With exactly one channel there is nothing to choose for snapshots, so the row is hidden.
        // A null list, left when no device was found, keeps the row visible.
        if (channelNames != null && channelNames.length == 1) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens the schedule row by row into 42 strings of the form "mask HH:MM:SS-HH:MM:SS" and
     * hands them to DetectShowActivity under request 102. A section with mask 1 running from
     * 8:00:00 to 17:30:00 becomes "1 08:00:00-17:30:00", and section [2][3] lands at index 15.
     * applyTimeSections reads the reply back in the same order.
     */
    private void openTimeSections() {
        ArrayList<String> timesParam = new ArrayList<>();
        CFG_TIME_SECTION[][] stuTimeSections = netMonitorInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        String strTime;
        // Only the first 7 rows and the first 6 sections of each row are sent. The loops index the
        // arrays directly, so they assume at least that size.
        for (int i=0; i<7; i++) {
            for (int j=0; j<6; j++) {
                strTime = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", stuTimeSections[i][j].dwRecordMask,
                                                                               stuTimeSections[i][j].nBeginHour, stuTimeSections[i][j].nBeginMin, stuTimeSections[i][j].nBeginSec,
                                                                               stuTimeSections[i][j].nEndHour, stuTimeSections[i][j].nEndMin, stuTimeSections[i][j].nEndSec);
                timesParam.add(strTime);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timesParam);
        goToActivityForResult(intent, 102);
    }

    /**
     * Copies the switch tags into netMonitorInfo in place, then sends the whole config for
     * chosenChannel. The progress dialog stays up until onAbortInfoSetResult.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_NET_MONITOR_ABORT_INFO info = netMonitorInfo;
        CFG_ALARM_MSG_HANDLE handler = info.stuEventHandler;
        // Only these five flags come from the views. Delays, channel masks and time sections were
        // already written into the same object by onActivityResult.
        info.bEnable = alarmStartupImage.getTag().equals("on");
        handler.bFlashEnable = flashlightImage.getTag().equals("on");
        handler.bRecordEnable = recordImage.getTag().equals("on");
        handler.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        handler.bSnapshotEn = snapImage.getTag().equals("on");
        NetMonitorManager.getInstance().setAbortInfo(device, chosenChannel, info);
    }

    /**
     * Runs first in onCreate, before the layout exists. It loads everything initData needs (the
     * counts, dvrType, the config object and chosenChannel) and resolves deviceId to a Device,
     * which stays null for the -1 default or an unknown id. It also prepares both panel
     * animations.
     */
    private void readIntentExtras() {
        AppUtils.initStorage(this);
        dbHelper = new DBHelper();

        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // switchChannel and refreshUi read from this object, so the caller must pass this extra.
        netMonitorInfo = (CFG_NET_MONITOR_ABORT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        chosenChannel = getIntent().getIntExtra("chooseChannel", 0);

        device = DeviceManager.instance().getDeviceByID(deviceId);
        pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_out2);
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alarmDetailParent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Clearing the field lets both the receiver itself and releaseOnExit call this without
     * unregistering twice.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    private void onCleanup() {
    }

    /**
     * Needs readIntentExtras to have run. With no device it shows a toast and returns, leaving the
     * name arrays null and posting no refresh. Otherwise it queues message 101 and builds the
     * three name lists. It then shows the intent's config through switchChannel with useCache
     * true, which posts message 100 instead of fetching.
     */
    private void initData() {
        if (null == device) {
            showToast(R.string.common_msg_connect_timeout,
                    Toast.LENGTH_SHORT);
            return;
        }

        if (alarmInCount > 1) {
            multiChannel = true;
        } else {
            multiChannel = false;
        }

        // Queued, not run now: the handler processes it after onCreate returns, by which time
        // initViews has found the rows that hideExtraRows touches.
        handler.sendEmptyMessage(101);

        // Alarm outputs are numbered from 1
        int[] useChannels = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            useChannels[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(useChannels);
        // The position of each name in this list is the channel index that refreshUi and the text
        // builders look up.
        List<String> channelNameList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = channelNameList.toArray(new String[0]);
        switchChannel(chosenChannel, 0, true);
    }

    /**
     * Handles every chooser and delay screen. Only RESULT_OK results are applied. Each one writes
     * its value straight into netMonitorInfo.stuEventHandler and the matching row, and nothing
     * reaches the device until saveConfig.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            String second = getString(R.string.remote_second);
            int delay;
            // For the delay codes a missing intent still applies, writing a delay of 0.
            if (null != intent) {
                delay = intent.getIntExtra("delay", 0);
            } else {
                delay = 0;
            }
            CFG_ALARM_MSG_HANDLE handler = netMonitorInfo.stuEventHandler;
            switch (requestCode) {
                case 103: {
                    dejitterText.setText(delay + second);
                    handler.nEventLatch = delay;
                    break;
                }
                case 105: {
                    recordDelayText.setText(delay + second);
                    handler.nRecordLatch = delay;
                    break;
                }
                case 106: {
                    alarmOutDelayText.setText(delay + second);
                    handler.nAlarmOutLatch = delay;
                    break;
                }
                case 104: {
                    flashlightDelayText.setText(delay + second);
                    handler.nFlashLatch = delay;
                    break;
                }
                // The alarm input only changes what is displayed. refreshUi redraws the current
                // channel, with -1 mapped to 0, under the new input label.
                case 110: {
                    if (null != intent) {
                        int channel = intent.getIntExtra("channelNum", 0);
                        alarmInText.setText(alarmInNames[channel]);
                        alarmInChannel = channel;
                        refreshUi(chosenChannel == -1 ? 0 : chosenChannel, alarmInChannel);
                    }
                    break;
                }
                case 109: {
                    if (null != intent) {
                        int[] userChannels = intent.getIntArrayExtra("usefulChannel");
                        // StringUtility builds the new mask from the chosen indices and the old
                        // mask. The ab flag is raised only for a non-empty choice; an empty choice
                        // leaves it as it was.
                        handler.dwRecordMask = StringUtility.intArrayToMask(userChannels, handler.dwRecordMask);
                        if (userChannels.length > 0) {
                            handler.abRecordMask = true;
                        }
                        updateRecordChannelText(userChannels);
                    }
                    break;
                }
                case 111: {
                    if (null != intent) {
                        int[] userChannels = intent.getIntArrayExtra("usefulChannel");
                        handler.dwAlarmOutMask = StringUtility.intArrayToMask(userChannels, handler.dwAlarmOutMask);
                        if (userChannels.length > 0) {
                            handler.abAlarmOutMask = true;
                        }
                        updateAlarmOutChannelText(userChannels);
                    }
                    break;
                }
                case 112: {
                    if (null != intent) {
                        int[] userChannels = intent.getIntArrayExtra("usefulChannel");
                        handler.dwSnapshot = StringUtility.intArrayToMask(userChannels, handler.dwSnapshot);
                        if (userChannels.length > 0) {
                            handler.abSnapshot = true;
                        }
                        updateSnapChannelText(userChannels);
                    }
                    break;
                }
                // A channel change does not touch chosenChannel yet. The choice waits in
                // pendingChannel while switchChannel fetches that channel's config, and
                // onFetchResult commits it.
                case 108: {
                    if (null != intent) {
                        pendingChannel = intent.getIntExtra("channelNum", 0);
                        switchChannel(pendingChannel, alarmInChannel, false);
                    }
                    break;
                }
                // The schedule reply falls through to default, which does nothing more.
                case 102: {
                    if (null != intent) {
                        ArrayList<String> times = intent.getStringArrayListExtra("time");
                        applyTimeSections(times);
                    }
                }
                default: {
                    break;
                }
            }

        }
    }

    /**
     * Order matters here: extras come before initData, the layout before initViews, and initData
     * before initViews so that channelNames exists for the snapshot-row check. The receiver is
     * registered last and is removed either by releaseOnExit or by itself after the first
     * disconnect.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readIntentExtras();
        setContentView(com.mm.android.FrontlineWatcher.R.layout.alarm_motion_config);
        initData();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        releaseOnExit();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back goes through goBack so resources are released before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Tracks whether the activity is between onPause and onResume, so that a disconnect seen while
     * paused can wait for onResume.
     */
    private enum ActivityState {
        Pause, Resume
    }

    /**
     * Null until the first onPause or onResume. The receiver treats null like Resume and shows the
     * dialog at once.
     */
    private AlarmIpcOutlineActivity.ActivityState activityState;

    private boolean pendingDisconnect = false;
    /**
     * Lock object for activityState and pendingDisconnect, shared by the lifecycle methods and
     * DisconnectReceiver so that the pause check and the flag update happen together.
     */
    private final byte[] stateLock = new byte[1];
    private DisconnectReceiver disconnectReceiver;

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A disconnect that arrived while paused is shown now, once, and the flag is cleared.
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (pendingDisconnect) {
                pendingDisconnect = false;
                showDisconnectDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Registers this activity with NetMonitorManager on every resume; onFetchResult and
        // onAbortInfoSetResult are its listener callbacks.
        NetMonitorManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    public void onAbortInfoSetResult(int iResult) {
        hindProgressDialog();
        if (iResult == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }

    }

    /**
     * One-shot: on the first "disconnect" broadcast it shows or defers the dialog, then
     * unregisters itself. The dialog is created with finishOnClose true, so confirming it leaves
     * the screen.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    if (activityState == AlarmIpcOutlineActivity.ActivityState.Pause) {
                        pendingDisconnect = true;
                    } else {
                        showDisconnectDialog(R.string.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * Joins the alarm-out labels for the given indices, each followed by a space. alarmOutNames is
     * normally built in initData; if it is still null, names are built from these indices instead,
     * and if neither gives names the text is left unchanged. Indices past the end of the names are
     * skipped, so with labels for outputs 01 and 02 the array {0, 5} shows only the first label.
     */
    private void updateAlarmOutChannelText(int[] userChannels) {
        if (null == alarmOutNames) {
            buildAlarmOutNames(userChannels);
        }
        if (null == alarmOutNames) {
            return;
        }
        StringBuffer alarmBuffer = new StringBuffer();
        for (int i = 0; i < userChannels.length; i++) {
            int channel = userChannels[i];
            if (channel < alarmOutNames.length) {
                alarmBuffer.append(alarmOutNames[channel] + " ");
            }
        }
        alarmOutChannelText.setText(alarmBuffer.toString());
    }

    /**
     * Same join over channelNames for the record mask; indices outside the list are skipped. With
     * two names, {0, 2} gives only the first name and a trailing space. channelNames must not be
     * null here.
     */
    private void updateRecordChannelText(int[] userChannels) {
        StringBuffer recordBuffer = new StringBuffer();
        for (int i = 0; i < userChannels.length; i++) {
            int channel = userChannels[i];
            if (channel < channelNames.length) {
                recordBuffer.append(channelNames[channel] + " ");
            }
        }
        recordChannelText.setText(recordBuffer.toString());
    }

    /**
     * Same join as updateRecordChannelText, but for the snapshot row.
     */
    private void updateSnapChannelText(int[] userChannels) {
        StringBuffer snapBuffer = new StringBuffer();
        for (int i = 0; i < userChannels.length; i++) {
            int channel = userChannels[i];
            if (channel < channelNames.length) {
                snapBuffer.append(channelNames[channel] + " ");
            }
        }
        snapChannelText.setText(snapBuffer.toString());
    }

    // 100: show the config of a channel, 101: hide rows not needed for a single alarm input
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after finish, so no view is updated on a closing screen.
            if (AlarmIpcOutlineActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 100: {
                    int channel = msg.arg1;
                    int alarmIn = msg.arg2;
                    AlarmIpcOutlineActivity.this.refreshUi(channel, alarmIn);
                    break;
                }
                case 101: {
                    hideExtraRows();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posts the dialog through runOnUiThread and passes finishOnClose on to the dialog's confirm
     * button.
     */
    private void showDisconnectDialog(final int messageId, boolean finishOnClose) {
        runOnUiThread(new ShowMessageDialogRunnable(this, messageId, finishOnClose));
    }

    /**
     * Fills every row from netMonitorInfo for the given channel index and alarm input index;
     * channel must be a valid index into channelNames. The alarm-in label is rebuilt with the same
     * format as buildAlarmInNames, so alarmIn 0 reads as 01. The switch images get their tags
     * here, and saveConfig later reads those tags back.
     */
    private void refreshUi(int channel, int alarmIn) {
        CFG_ALARM_MSG_HANDLE handler = netMonitorInfo.stuEventHandler;
        alarmChannelText.setText(channelNames[channel]);
        setSwitchState(alarmStartupImage, netMonitorInfo.bEnable);
        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmIn + 1));
        String second = getString(R.string.remote_second);
        // The detect row is hidden, so its text is only cleared.
        alarmDetectText.setText("");
        dejitterText.setText(String.valueOf(handler.nEventLatch) + second);
        if (flashLightEnabled) {
            setSwitchState(flashlightImage, handler.bFlashEnable);
            flashlightDelayText.setText(handler.nFlashLatch + second);
        } else {
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(recordImage, handler.bRecordEnable);
        recordDelayText.setText(handler.nRecordLatch + second);
        // StringUtility turns the mask fields into channel index arrays, which are rendered with
        // the same helpers onActivityResult uses after a chooser returns.
        int[] userRecords = StringUtility.getUseFulChns(handler.dwRecordMask);
        updateRecordChannelText(userRecords);
        setSwitchState(alarmOutImage, handler.bAlarmOutEn);
        alarmOutDelayText.setText(handler.nAlarmOutLatch + second);
        int[] userAlarmOuts = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
        updateAlarmOutChannelText(userAlarmOuts);
        int[] userSnaps = StringUtility.getUseFulChns(handler.dwSnapshot);
        updateSnapChannelText(userSnaps);
        setSwitchState(snapImage, handler.bSnapshotEn);
    }

    /**
     * Package-private so that DialogClickListener can close the screen; resources are released
     * before finish.
     */
    final void goBack() {
        releaseOnExit();
        finish();
    }

    /**
     * The tag string is the state that saveConfig and toggleSwitch read; the selected flag drives
     * the image.
     */
    private void setSwitchState(ImageView imageView, boolean b) {
        if (b) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Expects the reply in openTimeSections order with at least 42 entries; entry i*6+j goes to
     * section [i][j].
     */
    private void applyTimeSections(ArrayList<String> times) {
        CFG_TIME_SECTION[][] stuTimeSections = netMonitorInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        String strTime;
        for (int i=0; i<7; i++) {
            for (int j=0; j<6; j++) {
                strTime = times.get(i*6+j);
                parseTimeSection(strTime, stuTimeSections[i][j]);
            }
        }

    }

    /**
     * Flips a switch image; any tag other than "off" counts as on, so the switch becomes off.
     */
    private void toggleSwitch(ImageView imageView) {
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Labels come from the values in userChannels, not from their positions: initData passes 1 to
     * alarmOutCount, so index 0 reads 01. An empty array leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] userChannels) {
        int channelCount = userChannels.length;
        if (channelCount > 0) {
            String alarmPrefix = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[channelCount];
            for (int i = 0; i < channelCount; i++) {
                String name = alarmPrefix + String.format(Locale.US, " %02d", userChannels[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    /**
     * Opens DelaySettingActivity with the current value and its allowed range. onActivityResult
     * reads the answer from the delay extra under the same request code.
     */
    private void openDelaySetting(int messageReq, int delay, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, messageReq);
    }

    /**
     * Reverses the format used in openTimeSections: "1 08:00:00-17:30:00" gives mask 1, a begin of
     * 8:0:0 and an end of 17:30:0. Malformed text throws NumberFormatException or
     * ArrayIndexOutOfBoundsException.
     */
    private void parseTimeSection(String strTime, CFG_TIME_SECTION stuTimeSection) {
        String[] split = strTime.split(" ");
        stuTimeSection.dwRecordMask = Integer.parseInt(split[0]);
        split = split[1].split("-");
        String[] value = split[0].split(":");
        stuTimeSection.nBeginHour = Integer.parseInt(value[0]);
        stuTimeSection.nBeginMin = Integer.parseInt(value[1]);
        stuTimeSection.nBeginSec = Integer.parseInt(value[2]);
        value = split[1].split(":");
        stuTimeSection.nEndHour = Integer.parseInt(value[0]);
        stuTimeSection.nEndMin = Integer.parseInt(value[1]);
        stuTimeSection.nEndSec = Integer.parseInt(value[2]);
    }

    /**
     * With useCache false it shows progress and fetches the channel from the device; alarmIn is
     * then ignored, and onFetchResult uses alarmInChannel instead. With useCache true it redraws
     * from netMonitorInfo through message 100, mapping channel -1 to 0. It also clears
     * flashLightEnabled if the config lacks abFlashEn.
     */
    private void switchChannel(int channel, int alarmIn, boolean useCache) {
        int validChannel;
        if (!useCache) {
            showProgressDialog(R.string.common_msg_wait, false);
            NetMonitorManager.getInstance().fetchAbortInfo(device, channel);
        } else {
            if (!netMonitorInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message message = new Message();
            if (channel == -1) {
                validChannel = 0;
            } else {
                validChannel = channel;
            }
            message.what = 100;
            message.arg1 = validChannel;
            message.arg2 = alarmIn;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFetchResult(int iResult, LoginHandle loginHandle, Integer nChn, Integer type, CFG_NET_MONITOR_ABORT_INFO stuNetInfo) {
        hindProgressDialog();
        if (iResult == 0) {
            netMonitorInfo = stuNetInfo;
            chosenChannel = pendingChannel;
            if (!netMonitorInfo.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message message = new Message();
            if (chosenChannel == -1) {
                chosenChannel = 0;
            }
            message.what = 100;
            message.arg1 = chosenChannel;
            message.arg2 = alarmInChannel;
            handler.sendMessage(message);
        } else {
            showToast(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }
}

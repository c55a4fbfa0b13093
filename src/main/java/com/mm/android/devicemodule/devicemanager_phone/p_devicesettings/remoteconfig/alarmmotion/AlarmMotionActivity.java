/*
 * Edits one alarm input's configuration on a device and saves it back. onCreate reads the device
 * and a CFG_ALARMIN_INFO from the launching Intent, then builds the alarm-in, alarm-out and video
 * channel name lists and binds the rows. It posts message 100 to a main-thread Handler, so
 * updateViews fills the rows only after binding is done. Row clicks either flip an "on"/"off" tag
 * on a switch image or open a picker screen, and onActivityResult writes each picker's result
 * straight into alarmInfo. saveConfig copies the switch tags in and sends alarmInfo through
 * AlarmInputManager, whose listener callbacks report query and save results. A disconnect
 * broadcast shows a dialog that closes the screen, or waits for onResume if it arrives while the
 * screen is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import alarm.input.AlarmInputManager;

import app.ids.alt.AnimIds;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.platform.business.device.event.settings.StringListEvent;
import app.provider3.ProviderHub;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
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

/**
 * Configuration screen for an alarm input of a device.
 *
 * <p>This screen lets the user configure the alarm input and its linkages:
 * startup switch, detail panel, alarm-in selection, sensor type,
 * flash light, record, alarm output and snapshot.
 */
public class AlarmMotionActivity extends BaseMvpActivity implements AlarmInputManager.AlarmInputListener {

    // -----------------------------------------------------------------
    //  Fields
    // -----------------------------------------------------------------

    // -- Alarm channel row -----------------------------------------------
    private TextView        alarmChannelText;
    /**
     * Hidden, together with the record-channel and alarm-out-channel rows, when alarmInCount is 1
     * or less; see hideSingleAlarmInViews.
     */
    private View            alarmChannelLayout;

    // -- Alarm startup switch --------------------------------------------
    private ImageView       startupSwitch;
    /**
     * Its tag, "on" or "off", is what saveConfig reads into alarmInfo.bEnable; setSelected only
     * mirrors that tag for display.
     */
    private View            startupLayout;

    // -- Detail popup ----------------------------------------------------
    private ImageView       detailSwitch;
    /**
     * Unlike the other switches, updateViews never writes its tag; only toggleDetailPanel reads
     * and flips it.
     */
    private View            detailLayout;
    /**
     * Slides in on open; on close it stays visible until pushOutAnimation ends, and then that
     * animation's listener sets it to GONE.
     */
    private View            detailPanel;

    // -- Alarm in --------------------------------------------------------
    private TextView        alarmInText;
    private View            alarmInLayout;

    // -- Detection period ------------------------------------------------
    private TextView        detectText;
    /**
     * updateViews clears this text; the schedule itself is edited on WeekDetectTimeListActivity.
     */
    private View            detectLayout;

    // -- Dejitter time ---------------------------------------------------
    private TextView        dejitterText;
    private View            dejitterLayout;

    // -- Sensor type -----------------------------------------------------
    private ImageView       sensorSwitch;
    /**
     * Tag "on" stands for alarmInfo.nAlarmType 1 and "off" for 0, both when shown and when saved.
     */
    private View            sensorLayout;

    // -- Flash light -----------------------------------------------------
    private ImageView       flashlightSwitch;
    private View            flashlightLayout;
    /**
     * Shows nFlashLatch in seconds; this row and the flash switch row are hidden once
     * flashLightSupported is false.
     */
    private TextView        flashlightDelayText;
    private View            flashlightDelayLayout;

    // -- Record ----------------------------------------------------------
    private ImageView       recordSwitch;
    private View            recordLayout;
    /**
     * Its background becomes table_last_item when the record channel row below it is hidden for a
     * single alarm input.
     */
    private TextView        recordDelayText;
    private View            recordDelayLayout;
    /**
     * Lists, separated by spaces, the channelNames entries for the channels getUseFulChns derives
     * from dwRecordMask.
     */
    private TextView        recordChannelText;
    private View            recordChannelLayout;

    // -- Alarm output ----------------------------------------------------
    private ImageView       alarmOutSwitch;
    private View            alarmOutLayout;
    private TextView        alarmOutDelayText;
    private View            alarmOutDelayLayout;
    /**
     * Its labels come from alarmOutNames, indexed by the values getUseFulChns returns for
     * dwAlarmOutMask.
     */
    private TextView        alarmOutChannelText;
    private View            alarmOutChannelLayout;

    // -- Snapshot --------------------------------------------------------
    private ImageView       snapSwitch;
    private TextView        snapChannelText;
    private View            snapLayout;
    /**
     * Hidden in initViews when the device has exactly one video channel.
     */
    private View            snapChannelLayout;

    // -- Animations ------------------------------------------------------
    private Animation       pushInAnimation;
    /**
     * Its listener, set in readIntentExtras, hides detailPanel when the slide-out finishes.
     */
    private Animation       pushOutAnimation;

    // -- Receiver & database ---------------------------------------------
    private DisconnectReceiver disconnectReceiver;
    /**
     * Closed in cleanup, which runs from both exitActivity and onDestroy.
     */
    private DBHelper           dbHelper;

    // -- State & data ----------------------------------------------------
    private ActivityState   activityState;
    /**
     * Looked up by deviceId; when it is null, loadAlarmConfig closes the screen.
     */
    private Device          device;
    /**
     * Working copy that onActivityResult and saveConfig edit in place and each successful query
     * replaces as a whole; every row is drawn from it.
     */
    private CFG_ALARMIN_INFO alarmInfo;

    /**
     * Read from the Intent, and -1 when the extra is absent.
     */
    private int             deviceId;
    /**
     * Only ever compared with 20, which caps the dejitter picker at 100 seconds instead of 600.
     */
    private int             dvrType;
    /**
     * Starts as alarmInfo.nChannelID and changes when the alarm-channel picker (request 108)
     * returns; queries and saveConfig target this channel.
     */
    private int             channelId      = 0;       // current alarm channel
    /**
     * Changes only through the alarm-in picker (request 110); it feeds the label in updateViews
     * but triggers no query.
     */
    private int             alarmInIndex   = 0;       // selected alarm-in index

    /**
     * True when alarmInCount exceeds 1; false makes message 101 hide the per-channel selector
     * rows.
     */
    private boolean         multipleAlarmIn = true;
    /**
     * Taken from the Intent, then only ever cleared, when stuEventHandler.abFlashEn is false; once
     * false, the flash rows stay hidden.
     */
    private boolean         flashLightSupported = true;
    /**
     * Set by DisconnectReceiver when a disconnect arrives while the screen is paused, so that
     * onResume shows the dialog later; guarded by stateLock.
     */
    private boolean         disconnectedWhilePaused = false;

    /**
     * Holds alarmInCount entries, and entry i is labelled with i + 1 as two digits.
     */
    private String[]        alarmInNames;
    /**
     * Stays null when alarmOutCount is 0, until showAlarmOutChannels builds it from the first
     * non-empty channel array it receives.
     */
    private String[]        alarmOutNames;
    /**
     * The device's normal channel names from ChannelManager; when record and snapshot channels are
     * listed, indices past its length are skipped.
     */
    private String[]        channelNames;

    private Integer         alarmInCount    = 0;
    private Integer         alarmOutCount   = 0;

    /**
     * Monitor shared by onResume, onPause and DisconnectReceiver, so the paused check and the
     * deferred-disconnect flag always change together.
     */
    private byte[]          stateLock      = new byte[1];

    // -- Handler (on main thread) ----------------------------------------
    private Handler handler;

    // -----------------------------------------------------------------
    //  Initialization (called by BaseMvpActivity before onCreate)
    // -----------------------------------------------------------------

    @Override
    protected void initLayout() {
        // Layout is set in onCreate
    }

    /**
     * These hooks are left empty because onCreate does the reading, binding and loading itself, in
     * an order it depends on.
     */
    @Override
    protected void initPresenter() {
        // No presenter needed for this screen
    }

    @Override
    protected void initView() {
        // Views are bound in onCreate
    }

    @Override
    protected void initData() {
        // Data is prepared in onCreate
    }

    // -----------------------------------------------------------------
    //  Activity lifecycle
    // -----------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadAlarmConfig, because it fills device, the counts and alarmInfo,
        // which the load reads, and it also builds the animations.
        readIntentExtras();
        setContentView(LayoutRes.device_module_alarm_motion_config);

        // Created before loadAlarmConfig because that method posts messages 101 and 100 to it.
        // Those messages are handled only after onCreate returns, by which time initViews has
        // bound every view they touch. The no-argument constructor ties the Handler to the main
        // looper, since onCreate runs on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Drops queued refreshes once finish has been called.
                if (AlarmMotionActivity.this.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    // arg1 is the alarm channel and arg2 the alarm-in index, as posted by
                    // loadChannelConfig and onQueryResult.
                    case 100:
                        int channel = msg.arg1;
                        int alarmIdx = msg.arg2;
                        updateViews(channel, alarmIdx);
                        break;
                    case 101:
                        hideSingleAlarmInViews();
                        break;
                    default:
                        break;
                }
            }
        };

        // Must come before initViews, which reads channelNames.length; for a missing device this
        // call sets an empty array and finishes the screen.
        loadAlarmConfig();
        initViews();

        // The receiver listens for the plain action string "disconnect" and unregisters itself
        // after the first one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }

    @Override
    protected void onResume() {
        // A disconnect seen while paused is shown now; passing true means confirming the dialog
        // closes the screen.
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (disconnectedWhilePaused) {
                disconnectedWhilePaused = false;
                showDisconnectDialog(StringRes.dev_state_disconnected, true);
            }
        }
        // Registers this screen again as the singleton manager's listener on every resume, so
        // query and save results come back here.
        AlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // cleanup may already have run from exitActivity; the receiver step checks for null, so
        // the receiver is unregistered only once.
        cleanup();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves alarmInfo untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Appended to each delay label; for example, a value of 30 shows as 30 followed by the
        // remote_second string.
        String secondText = getString(StringRes.remote_second);
        // Delay pickers return the "delay" extra; a missing Intent gives 0, which requests 103–106
        // write as a 0-second latch.
        int value = (data != null) ? data.getIntExtra("delay", 0) : 0;
        // This local shadows the Handler field: in this method handler is the alarm's
        // event-handling block, and every write below edits alarmInfo directly.
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;

        switch (requestCode) {
            case 108: {
                if (data == null) {
                    break;
                }
                // A different alarm channel needs its own configuration, so the device is queried
                // again; the rows refresh when onQueryResult posts message 100.
                channelId = data.getIntExtra("channelNum", 0);
                loadChannelConfig(channelId, alarmInIndex, false);
                break;
            }
            case 110: {
                if (data == null) {
                    break;
                }
                // Changing the alarm-in index only relabels rows; no query is made and alarmInfo
                // is not altered.
                int chIndex = data.getIntExtra("channelNum", 0);
                alarmInText.setText(alarmInNames[chIndex]);
                alarmInIndex = chIndex;
                // updateViews redraws every row from alarmInfo and rewrites alarmInText with the
                // same label; for example, index 2 gives the alarm-in prefix plus " 03".
                updateViews(channelId, alarmInIndex);
                break;
            }
            case 102: {
                if (data != null) {
                    // Expects 42 strings in the form parseTimeSection reads, ordered day by day.
                    ArrayList<String> timeList = data.getStringArrayListExtra("time");
                    applyWeekStrings(timeList);
                }
                break;
            }
            case 103: {
                dejitterText.setText(value + secondText);
                // Written now, before any save, so the picker opened again later starts from the
                // new value.
                handler.nEventLatch = value;
                break;
            }
            case 104: {
                flashlightDelayText.setText(value + secondText);
                handler.nFlashLatch = value;
                break;
            }
            case 105: {
                recordDelayText.setText(value + secondText);
                handler.nRecordLatch = value;
                break;
            }
            case 106: {
                alarmOutDelayText.setText(value + secondText);
                handler.nAlarmOutLatch = value;
                break;
            }
            case 109: {
                if (data == null) {
                    break;
                }
                int[] chs = data.getIntArrayExtra("usefulChannel");
                // The picked indices go through intArrayToMask together with the old mask, and the
                // abRecordMask flag is raised only when at least one channel was picked.
                handler.dwRecordMask = StringUtility.intArrayToMask(chs, handler.dwRecordMask);
                if (chs.length > 0) {
                    handler.abRecordMask = true;
                }
                showRecordChannels(chs);
                break;
            }
            case 111: {
                if (data == null) {
                    break;
                }
                int[] chs = data.getIntArrayExtra("usefulChannel");
                // Same mask update as request 109, but for alarm outputs.
                handler.dwAlarmOutMask = StringUtility.intArrayToMask(chs, handler.dwAlarmOutMask);
                if (chs.length > 0) {
                    handler.abAlarmOutMask = true;
                }
                showAlarmOutChannels(chs);
                break;
            }
            case 112: {
                if (data == null) {
                    break;
                }
                int[] chs = data.getIntArrayExtra("usefulChannel");
                // Same mask update again, for snapshot channels.
                handler.dwSnapshot = StringUtility.intArrayToMask(chs, handler.dwSnapshot);
                if (chs.length > 0) {
                    handler.abSnapshot = true;
                }
                showSnapChannels(chs);
                break;
            }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringListEvent event) {
        // Delivered on the main thread; a null list is ignored rather than clearing the schedule.
        ArrayList<String> timeList = event.getStrings();
        if (timeList == null) {
            return;
        }
        // These strings use the spaced form without seconds that parseSimpleTimeSection reads, for
        // example "135 09:30 - 17:00".
        applyWeekBeanStrings(timeList);
    }

    @Override
    public void onInputConfigSetResult(int splitBit) {
        // Either way, the progress dialog shown by saveConfig is dismissed first; splitBit 0 means
        // success.
        hideProgressDialog();
        if (splitBit == 0) {
            showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through exitActivity so cleanup runs before finishing; returning true
            // stops the default handling.
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onQueryResult(int splitBit, LoginHandle loginHandle,
                               Integer userId, Integer alarmType,
                               CFG_ALARMIN_INFO alarmInInfo) {
        // Dismisses the dialog that loadChannelConfig shows for a query that is not served from
        // the cache.
        hideProgressDialog();
        if (splitBit != 0) {
            showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
            return;
        }
        // A successful query replaces the working copy and discards unsaved edits made for the
        // previous channel.
        alarmInfo = alarmInInfo;
        if (!alarmInfo.stuEventHandler.abFlashEn) {
            flashLightSupported = false;
        }
        Message msg = new Message();
        // Channel -1 is shown as channel 0, so updateViews never indexes alarmInNames with -1.
        if (channelId == -1) {
            channelId = 0;
        }
        msg.what = 100;
        msg.arg1 = channelId;
        msg.arg2 = alarmInIndex;
        // Posting instead of calling updateViews directly moves the view work onto the main-thread
        // Handler, whatever thread the manager calls back on.
        handler.sendMessage(msg);
    }

    // -----------------------------------------------------------------
    //  Private lifecycle helpers
    // -----------------------------------------------------------------

    /**
     * Parses the Intent extras passed by the calling activity.
     */
    private void readIntentExtras() {
        ProviderHub.getMainProvider().prepare();
        // Opened here and closed in cleanup.
        dbHelper = new DBHelper();

        // Basic device parameters
        flashLightSupported    = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId               = getIntent().getIntExtra("deviceId", -1);
        dvrType                = getIntent().getIntExtra("dvrType", 0);
        alarmInCount           = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount          = getIntent().getIntExtra("alarmOutCount", 0);
        // The caller must pass this extra, because the next line dereferences it.
        alarmInfo              = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra("alarmMotionInfo");

        // The alarm channel starts as the channel stored in the configuration that was passed in.
        channelId = alarmInfo.nChannelID;

        // A null result is handled by loadAlarmConfig, which finishes the screen.
        device                 = DeviceManager.instance().getDeviceByID(deviceId);

        // Animations for the detail panel
        pushInAnimation  = AnimationUtils.loadAnimation(this, AnimIds.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(this, AnimIds.push_top_out2);
        // The panel is hidden only when the slide-out ends, so the animation can play; setting it
        // to GONE at the start would cut the animation off.
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds all views and sets click listeners.
     */
    private void initViews() {
        // Title bar
        TextView titleCenter = (TextView) findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.remote_type_alarm_local);

        ImageView leftImage = (ImageView) findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        TextView rightText = (TextView) findViewById(IdRes.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringRes.common_save);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving sends the current alarmInfo; delays, masks and schedules were already
                // written into it as each picker returned.
                saveConfig();
            }
        });

        // Alarm channel selector
        alarmChannelText = (TextView) findViewById(IdRes.alarm_channel);
        alarmChannelLayout = findViewById(IdRes.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes tie each picker to its branch in onActivityResult: 108 is the
                // alarm channel, 110 the alarm-in, 109 record, 111 alarm-out and 112 snapshot
                // channels.
                chooseChannels(108);
            }
        });

        // Startup switch
        startupSwitch = (ImageView) findViewById(IdRes.alarm_startup);
        startupLayout = findViewById(IdRes.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tag changes here; nothing reaches alarmInfo until saveConfig reads the
                // tag.
                toggleSwitch(startupSwitch);
            }
        });

        // Detail popup
        detailSwitch = (ImageView) findViewById(IdRes.alarm_detail);
        detailLayout = findViewById(IdRes.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });
        detailPanel = findViewById(IdRes.alarm_detail_parent);

        // Alarm-in
        alarmInText = (TextView) findViewById(IdRes.alarm_in);
        alarmInLayout = findViewById(IdRes.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseChannels(110);
            }
        });

        // Detection period
        detectText     = (TextView) findViewById(IdRes.alarm_detect);
        detectLayout   = findViewById(IdRes.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectTimeList();
            }
        });

        // Dejitter time
        dejitterText   = (TextView) findViewById(IdRes.alarm_dejitter);
        dejitterLayout = findViewById(IdRes.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dejitter range is 0–100 seconds when dvrType is 20 and 0–600 otherwise; the
                // picker starts at the current nEventLatch.
                int maxVal = 20 == dvrType ? 100 : 600;
                int eventLatch = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, eventLatch, 0, maxVal,
                        getString(StringRes.remote_dejitter));
            }
        });

        // Sensor type
        sensorSwitch   = (ImageView) findViewById(IdRes.alarm_sensor);
        sensorLayout   = findViewById(IdRes.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(sensorSwitch);
            }
        });

        // Flash light switch
        flashlightSwitch   = (ImageView) findViewById(IdRes.alarm_flash_light);
        flashlightLayout   = findViewById(IdRes.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightSwitch);
            }
        });
        flashlightDelayText   = (TextView) findViewById(IdRes.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(IdRes.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int flashLatch = alarmInfo.stuEventHandler.nFlashLatch;
                // Flash and record delays allow 10–300 seconds, while the alarm-output delay
                // allows 0–300.
                openDelaySetting(104, flashLatch, 10, 300,
                        getString(StringRes.remote_delay));
            }
        });

        // Record switch
        recordSwitch   = (ImageView) findViewById(IdRes.alarm_record);
        recordLayout   = findViewById(IdRes.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(recordSwitch);
            }
        });
        recordDelayText   = (TextView) findViewById(IdRes.alarm_record_delay);
        recordDelayLayout = findViewById(IdRes.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int recordLatch = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, recordLatch, 10, 300,
                        getString(StringRes.remote_delay));
            }
        });
        recordChannelText   = (TextView) findViewById(IdRes.alarm_record_channel);
        recordChannelLayout = findViewById(IdRes.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseChannels(109);
            }
        });

        // Alarm output
        alarmOutSwitch   = (ImageView) findViewById(IdRes.alarm_alarmout);
        alarmOutLayout   = findViewById(IdRes.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutSwitch);
            }
        });
        alarmOutDelayText   = (TextView) findViewById(IdRes.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(IdRes.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int outLatch = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, outLatch, 0, 300,
                        getString(StringRes.remote_delay));
            }
        });
        alarmOutChannelText   = (TextView) findViewById(IdRes.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(IdRes.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseChannels(111);
            }
        });

        // Snapshot
        snapSwitch   = (ImageView) findViewById(IdRes.alarm_alarmout_snap);
        snapChannelText   = (TextView) findViewById(IdRes.snap_channel);
        snapLayout   = findViewById(IdRes.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSwitch(snapSwitch);
            }
        });
        snapChannelLayout = findViewById(IdRes.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseChannels(112);
            }
        });

        // Single-channel: snapshot channel selector is redundant
        if (channelNames.length == 1) {
            // A single channel leaves nothing to choose. This check relies on loadAlarmConfig
            // having set channelNames; a missing device gives length 0, so the row stays.
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads device name list, alarm counts, alarm-in/out names and the
     * current alarm configuration.
     */
    private void loadAlarmConfig() {
        // Without a device there is nothing to query, but channelNames is still set so that
        // initViews, which runs next, can read its length.
        if (device == null) {
            showToastInfo(StringRes.common_msg_connect_timeout, 0);
            channelNames = new String[0];
            finish();
            return;
        }

        // For example, alarmInCount 1 gives false, and message 101 then hides the alarm-channel,
        // record-channel and alarm-out-channel rows.
        multipleAlarmIn = (alarmInCount > 1);
        // Posted rather than run at once, because the rows it hides are bound later by initViews.
        handler.sendEmptyMessage(101);

        // Alarm output numbers start at 1
        int[] channels = new int[alarmOutCount];
        // For example, alarmOutCount 3 gives {1, 2, 3}, so the labels read 01, 02 and 03 instead
        // of starting at 00.
        for (int i = 0; i < alarmOutCount; i++) {
            channels[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(channels);

        ChannelManager cm = ChannelManager.instance();
        channelNames = cm.getNormalChannelNamesByDid(deviceId)
                         .toArray(new String[0]);

        // true shows the configuration from the Intent without querying the device; the alarm-in
        // index starts at 0.
        loadChannelConfig(channelId, 0, true);
    }

    /**
     * Cleans up resources: database, receiver.
     */
    private void cleanup() {
        dbHelper.close();
        afterDbClose();
        // Skipped when DisconnectReceiver has already unregistered itself.
        unregisterDisconnectReceiver();
    }

    // -----------------------------------------------------------------
    //  Title / UI helpers
    // -----------------------------------------------------------------

    /**
     * Pops the current screen.
     */
    final void exitActivity() {
        // Package-private so DialogClickListener can close the screen after the disconnect dialog.
        cleanup();
        this.finish();
    }

    /**
     * Sets a toggle ImageView to the ON or OFF state.
     *
     * @param view the toggle ImageView
     * @param on whether the toggle is ON
     */
    private void setSwitchState(ImageView view, boolean on) {
        if (on) {
            // The string tag is the stored state: toggleSwitch and saveConfig compare it with
            // "off" and "on".
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    /**
     * When a single alarm-in channel is supported, hides alarm-in selector
     * related views (the alarm-in channel row and the channel selector rows).
     */
    private void hideSingleAlarmInViews() {
        // When there is more than one alarm input, message 101 changes nothing.
        if (!multipleAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            // Once the record channel row below it is gone, the record delay row is the last
            // visible row of its group, so it takes the last-item background.
            recordDelayLayout.setBackgroundResource(DrawableRes.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Navigates to the detect time list screen. The current alarm-in info
     * is serialised as a {@code HashMap<Integer, ArrayList<DetectWeekTimeBean>>}
     * for the target screen to read.
     */
    private void openDetectTimeList() {

        // Does nothing when either the device or alarmInfo is missing.
        if (device == null || alarmInfo == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("type", "type_motion_alarm");

        CFG_TIME_SECTION[][] sections = alarmInfo.stuTimeSection;
        // Converts the 7×6 time sections into display beans for the schedule screen.
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap =
                buildWeekTimeMap(sections);

        args.putSerializable("time", timeMap);
        args.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, args);

    }

    /**
     * Switches a toggle ImageView between ON and OFF.
     *
     * @param view the toggle ImageView
     */
    private void toggleSwitch(ImageView view) {
        // Expects the view to have a tag already; updateViews sets one through setSwitchState. Any
        // tag other than "off" counts as on.
        if (view.getTag().equals("off")) {
            view.setTag("on");
            view.setSelected(true);
        } else {
            view.setTag("off");
            view.setSelected(false);
        }
    }

    /**
     * Toggles the detail panel visibility with a slide animation.
     */
    private void toggleDetailPanel() {
        // Reads the tag the same way as toggleSwitch, so detailSwitch also needs a tag before its
        // first click.
        if (detailSwitch.getTag().equals("off")) {
            detailSwitch.setTag("on");
            detailSwitch.setSelected(true);
            // Made visible before the slide-in starts, so the animation has something to draw.
            detailPanel.setVisibility(View.VISIBLE);
            detailPanel.startAnimation(pushInAnimation);
        } else {
            detailSwitch.setTag("off");
            detailSwitch.setSelected(false);
            // Visibility is left alone here; pushOutAnimation's end listener hides the panel.
            detailPanel.startAnimation(pushOutAnimation);
        }
    }

    /**
     * Opens {@link ChannelChooseActivity} to pick channels.
     *
     * @param requestCode one of 108–112 identifying the target control
     */
    private void chooseChannels(int requestCode) {
        Intent intent = new Intent();
        String[] names = null;
        int[] usefulChannels = null;
        // This local shadows the Handler field; here it is the alarm's event-handling block.
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;

        switch (requestCode) {
            case 108: {
                intent.putExtra("type", 100);
                names = alarmInNames;
                // The chooser gets the current alarm channel as its one marked entry.
                usefulChannels = new int[]{channelId};
                break;
            }
            case 110: {
                intent.putExtra("type", 100);
                names = alarmInNames;
                usefulChannels = new int[]{alarmInIndex};
                break;
            }
            case 109: {
                names = channelNames;
                // The marked entries are the channels getUseFulChns derives from the current mask,
                // so the chooser opens showing what is stored.
                usefulChannels = StringUtility.getUseFulChns(handler.dwRecordMask);
                break;
            }
            case 111: {
                names = alarmOutNames;
                usefulChannels = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
                break;
            }
            case 112: {
                names = channelNames;
                usefulChannels = StringUtility.getUseFulChns(handler.dwSnapshot);
                break;
            }
            default:
                break;
        }

        // An unknown request code sends null names and null channels.
        intent.putExtra("usefulChannel", usefulChannels);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Opens {@link DelaySettingActivity} for a delay value setting.
     *
     * @param requestCode activity result code identifying the target
     * @param currentDelay currently configured delay value in seconds
     * @param minValue minimum allowed value
     * @param maxValue maximum allowed value
     * @param title screen title string
     */
    private void openDelaySetting(int requestCode, int currentDelay,
                                   int minValue, int maxValue, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        // The result comes back as the "delay" extra that onActivityResult reads.
        intent.putExtra("delay", currentDelay);
        intent.putExtra("min", minValue);
        intent.putExtra("max", maxValue);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Shows a disconnect dialog on the main thread.
     *
     * @param messageRes string resource ID for the dialog message
     * @param finishOnConfirm whether the activity should finish after confirmation
     */
    private void showDisconnectDialog(int messageRes, boolean finishOnConfirm) {
        // runOnUiThread lets DisconnectReceiver or onResume call this from any thread; the
        // dialog's confirm button calls exitActivity when finishOnConfirm is true.
        runOnUiThread(new DialogRunnable(this, messageRes, finishOnConfirm));
    }

    /**
     * Builds a HashMap keyed by day index (0 … 6) containing
     * 6 {@link DetectWeekTimeBean} entries each, one for each configured time slot.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>>
                            buildWeekTimeMap(CFG_TIME_SECTION[][] sections) {

        HashMap<Integer, ArrayList<DetectWeekTimeBean>> result = new HashMap<>();

        // Assumes stuTimeSection holds at least 7 days with 6 slots each.
        for (int day = 0; day < 7; day++) {
            ArrayList<DetectWeekTimeBean> daySlots = new ArrayList<>();
            for (int slot = 0; slot < 6; slot++) {
                // For example, a begin of 9:30 and an end of 24:00 format to "09:30 - 24:00",
                // which is normalised to "09:30 - 23:59"; the mask is passed along unchanged.
                DetectWeekTimeBean bean = new DetectWeekTimeBean(
                        sections[day][slot].dwRecordMask,
                        normalizeEndTime(String.format(Locale.US,
                                "%02d:%02d - %02d:%02d",
                                sections[day][slot].nBeginHour,
                                sections[day][slot].nBeginMin,
                                sections[day][slot].nEndHour,
                                sections[day][slot].nEndMin)));
                daySlots.add(bean);
            }
            result.put(day, daySlots);
        }
        return result;
    }

    /**
     * Normalises a time section string, replacing a "24:00" end-time with
     * "23:59".
     */
    private String normalizeEndTime(String timeStr) {
        // Null or empty strings, and strings without "24:00", are returned as they are.
        if (!StringUtils.notNullNorEmpty(timeStr) || !timeStr.contains("24:00")) {
            return timeStr;
        }
        String[] parts = timeStr.split(" - ");
        // Only the end time is rewritten; "24:00 - 24:00" becomes "24:00 - 23:59".
        if (parts[1].equals("24:00")) {
            timeStr = parts[0] + " - 23:59";
        }
        return timeStr;
    }

    /**
     * Applies the 42 time-section strings received by event
     * and writes them into {@code alarmInfo}.
     */
    private void applyWeekBeanStrings(ArrayList<String> beanList) {
        // index 0–41 = 7 days × 6 slots
        CFG_TIME_SECTION[][] sections = alarmInfo.stuTimeSection;
        for (int day = 0; day < 7; day++) {
            for (int slot = 0; slot < 6; slot++) {
                // The flat index is day * 6 + slot; for example, day 2 slot 3 reads entry 15. A
                // list shorter than 42 throws IndexOutOfBoundsException.
                String timeStr = beanList.get(day * 6 + slot);
                // Overwrites the section in place, so alarmInfo carries the new schedule to the
                // next save.
                parseSimpleTimeSection(timeStr, sections[day][slot]);
            }
        }
    }

    /**
     * Parses a time section string without seconds into a
     * {@link CFG_TIME_SECTION}.
     *
     * @param timeStr the formatted string, e.g. {@code "135 09:30 - 17:00"}
     * @param section the target time section to populate
     */
    private void parseSimpleTimeSection(String timeStr, CFG_TIME_SECTION section) {
        // For example, "135 09:30 - 17:00" splits into "135", "09:30", "-" and "17:00", so the end
        // time is element 3.
        String[] parts = timeStr.split(" ");
        section.dwRecordMask = Integer.parseInt(parts[0]);
        String[] start = parts[1].split(":");
        String[] end   = parts[3].split(":");
        section.nBeginHour = Integer.parseInt(start[0]);
        section.nBeginMin  = Integer.parseInt(start[1]);
        // This format has no seconds, so both seconds fields are reset to 0.
        section.nBeginSec  = 0;
        section.nEndHour   = Integer.parseInt(end[0]);
        section.nEndMin    = Integer.parseInt(end[1]);
        section.nEndSec    = 0;
    }

    /**
     * Applies the 42 time-section strings (7 days × 6 slots) returned
     * as an activity result and writes them into {@code alarmInfo}.
     */
    private void applyWeekStrings(ArrayList<String> groupList) {
        // index 0–41 = 7 days × 6 slots
        CFG_TIME_SECTION[][] sections = alarmInfo.stuTimeSection;
        for (int day = 0; day < 7; day++) {
            for (int slot = 0; slot < 6; slot++) {
                // Same day-by-day index as applyWeekBeanStrings, with the same 42-entry
                // precondition.
                String groupStr = groupList.get(day * 6 + slot);
                parseTimeSection(groupStr, sections[day][slot]);
            }
        }
    }

    /**
     * Parses a time section string with seconds into a
     * {@link CFG_TIME_SECTION}.
     *
     * @param timeStr e.g. {@code "135 09:30:00-17:00:00"}
     * @param section the target time section to populate
     */
    private void parseTimeSection(String timeStr, CFG_TIME_SECTION section) {
        String[] parts = timeStr.split(" ");
        section.dwRecordMask = Integer.parseInt(parts[0]);

        // For example, "135 09:30:00-17:00:00" gives "09:30:00" and "17:00:00"; this form has no
        // spaces around the dash, unlike the form parseSimpleTimeSection reads.
        String[] timeRange = parts[1].split("-");
        String[] start = timeRange[0].split(":");
        String[] end   = timeRange[1].split(":");

        section.nBeginHour = Integer.parseInt(start[0]);
        section.nBeginMin  = Integer.parseInt(start[1]);
        section.nBeginSec  = Integer.parseInt(start[2]);
        section.nEndHour   = Integer.parseInt(end[0]);
        section.nEndMin    = Integer.parseInt(end[1]);
        section.nEndSec    = Integer.parseInt(end[2]);
    }

    // -----------------------------------------------------------------
    //  Update logic
    // -----------------------------------------------------------------

    /**
     * Refreshes all UI elements from the current {@code alarmInfo}.
     *
     * @param channel current alarm channel index
     * @param alarmIdx selected alarm-in index
     */
    private void updateViews(int channel, int alarmIdx) {
        // This local shadows the Handler field; here it is alarmInfo's event-handling block.
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;
        String secondText = getString(StringRes.remote_second);

        // Alarm channel name
        alarmChannelText.setText(alarmInNames[channel]);

        // Startup switch
        setSwitchState(startupSwitch, alarmInfo.bEnable);

        // Alarm in name
        alarmInText.setText(getString(StringRes.remote_alarm_in)
                + String.format(Locale.US, " %02d", alarmIdx + 1));

        // Week detection period
        detectText.setText("");
        // Dejitter time
        dejitterText.setText(String.valueOf(handler.nEventLatch) + secondText);

        // Sensor type
        boolean isExternal = (alarmInfo.nAlarmType == 1);
        // Only type 1 shows as on; saveConfig writes back 1 or 0, so any other stored value
        // becomes 0 on save.
        setSwitchState(sensorSwitch, isExternal);


        // Flash light
        if (flashLightSupported) {
            setSwitchState(flashlightSwitch, handler.bFlashEnable);
            flashlightDelayText.setText(handler.nFlashLatch + secondText);
        } else {
            // flashLightSupported only ever turns false after start-up, so these rows stay hidden
            // for the rest of the screen's life.
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);

        }

        // Record
        setSwitchState(recordSwitch, handler.bRecordEnable);
        recordDelayText.setText(handler.nRecordLatch + secondText);
        // getUseFulChns derives the channels from the mask, and the helper then lists them by
        // name.
        int[] useRecord = StringUtility.getUseFulChns(handler.dwRecordMask);
        showRecordChannels(useRecord);

        // Alarm output
        setSwitchState(alarmOutSwitch, handler.bAlarmOutEn);
        // Same pattern as the record rows, using dwAlarmOutMask and the alarm-out names.
        alarmOutDelayText.setText(handler.nAlarmOutLatch + secondText);
        int[] useAlarmOut = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
        showAlarmOutChannels(useAlarmOut);

        // Snapshot
        int[] useSnap = StringUtility.getUseFulChns(handler.dwSnapshot);
        showSnapChannels(useSnap);
        setSwitchState(snapSwitch, handler.bSnapshotEn);
    }

    /**
     * Populates {@code alarmInNames} with "Alarm In XX" labels.
     */
    private void buildAlarmInNames(int count) {
        // For example, a count of 3 gives the alarm-in prefix followed by " 01", " 02" and " 03".
        String prefix = getString(StringRes.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            alarmInNames[i] = prefix
                    + String.format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Populates {@code alarmOutNames} with "Alarm Out XX" labels.
     */
    private void buildAlarmOutNames(int[] channels) {
        int count = channels.length;
        // A zero-length array leaves alarmOutNames unchanged, which showAlarmOutChannels checks
        // for null.
        if (count <= 0) {
            return;
        }
        String prefix = getString(StringRes.fun_alarm_out);
        alarmOutNames = new String[count];
        for (int i = 0; i < count; i++) {
            // The labels use the given numbers, not the loop index: {1, 2} gives " 01" and " 02".
            alarmOutNames[i] = prefix
                    + String.format(Locale.US, " %02d", channels[i]);
        }
    }

    // -----------------------------------------------------------------
    //  Channel display helpers
    // -----------------------------------------------------------------

    private void showRecordChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int ch = channels[i];
            // Indices out of range are skipped; for example, {0, 2} with names A, B and C shows "A
            // C ", with a trailing space.
            if (ch < channelNames.length) {
                sb.append(channelNames[ch]).append(" ");
            }
        }
        recordChannelText.setText(sb.toString());
    }

    private void showAlarmOutChannels(int[] channels) {
        if (alarmOutNames == null) {
            // Builds the names lazily from the selected channel values when none exist yet.
            buildAlarmOutNames(channels);
        }
        // Still null when channels is empty, and the text is then left as it was.
        if (alarmOutNames == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int ch = channels[i];
            // Same range check as the record list, but against the alarm-out names.
            if (ch < alarmOutNames.length) {
                sb.append(alarmOutNames[ch]).append(" ");
            }
        }
        alarmOutChannelText.setText(sb.toString());
    }

    private void showSnapChannels(int[] channels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int ch = channels[i];
            if (ch < channelNames.length) {
                sb.append(channelNames[ch]).append(" ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    // -----------------------------------------------------------------
    //  Config load / save
    // -----------------------------------------------------------------

    /**
     * Sends the alarm configuration query to the device (async), or
     * shows the configuration already held.
     */
    private void loadChannelConfig(int channelId, int alarmIdx, boolean fromCache) {
        // When fromCache is false, the device is asked while a non-cancelable progress dialog
        // shows; the answer arrives in onQueryResult, which posts the refresh.
        if (!fromCache) {
            showProgressDialog(StringRes.common_msg_wait, false);
            AlarmInputManager.getInstance().queryInputState(device, channelId);
        } else {
            // The cached path applies the same flash check and the same channel -1 fallback as
            // onQueryResult.
            if (!alarmInfo.stuEventHandler.abFlashEn) {
                flashLightSupported = false;
            }
            Message msg = new Message();
            int chId = channelId;
            if (chId == -1) {
                chId = 0;
            }
            msg.what = 100;
            msg.arg1 = chId;
            msg.arg2 = alarmIdx;
            handler.sendMessage(msg);
        }
    }

    /**
     * Collects every control value into {@code alarmInfo} and
     * dispatches the save command to the device.
     */
    private void saveConfig() {
        showProgressDialog(StringRes.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;

        // Collect remaining values from UI
        alarmInfo.bEnable = startupSwitch.getTag().equals("on");
        alarmInfo.nAlarmType = sensorSwitch.getTag().equals("on") ? 1 : 0;

        handler.bFlashEnable  = flashlightSwitch.getTag().equals("on");
        handler.bRecordEnable = recordSwitch.getTag().equals("on");
        handler.bAlarmOutEn   = alarmOutSwitch.getTag().equals("on");
        handler.bSnapshotEn   = snapSwitch.getTag().equals("on");

        // The outcome arrives in onInputConfigSetResult, which hides the progress dialog.
        AlarmInputManager.getInstance()
                .setInputConfig(device, channelId, alarmInfo);
    }

    // -----------------------------------------------------------------
    //  Cleanup helpers
    // -----------------------------------------------------------------

    /**
     * Called after the database is closed in {@link #cleanup()}.
     */
    private void afterDbClose() {
    }

    /**
     * Unregisters the disconnect receiver.
     */
    private void unregisterDisconnectReceiver() {
        // The field is null after the first unregister, so a later call from cleanup does not call
        // unregisterReceiver again, which would throw IllegalArgumentException.
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    // -----------------------------------------------------------------
    //  Inner types
    // -----------------------------------------------------------------

    /**
     * Tracks whether the activity is in the foreground.
     */
    private enum ActivityState {
        Pause,
        Resume
    }

    /**
     * Broadcast receiver that fires when the device session disconnects.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "disconnect" is in the filter, so this check turns away any other action.
            String action = intent.getAction();
            if (!action.equals("disconnect")) {
                return;
            }
            synchronized (stateLock) {
                // While paused, the dialog is deferred to onResume; otherwise it is shown at once.
                if (activityState == ActivityState.Pause) {
                    disconnectedWhilePaused = true;
                } else {
                    showDisconnectDialog(StringRes.dev_state_disconnected, true);
                }
            }
            // One-shot: after this, the screen receives no further disconnect broadcasts.
            unregisterDisconnectReceiver();
        }
    }
}

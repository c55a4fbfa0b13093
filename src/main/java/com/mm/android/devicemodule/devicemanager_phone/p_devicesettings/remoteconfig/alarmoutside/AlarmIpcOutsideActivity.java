/*
 * Shows and edits the configuration of one external alarm input on a device. onCreate first reads
 * the CFG_EXALARMINPUT_INFO and the counts passed in the Intent. It then builds the display names,
 * queues the config for drawing on the main-thread handler and wires a click listener on each row.
 * Switch rows only flip an "on"/"off" tag on screen. Delay and channel rows open
 * DelaySettingActivity or ChannelChooseActivity under a request code, and onActivityResult writes
 * the returned value straight into alarmInfo. Saving copies the switch tags into alarmInfo and
 * sends it through ExAlarmInputManager, whose listener callbacks report query and save outcomes. A
 * "disconnect" broadcast raises an alert that closes the screen, held back until resume if the
 * screen is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside;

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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import alarm.exinput.ExAlarmInputManager;
import app.ids.alt.AnimIds;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.common.ui.device.events.bus.DetectTimeEvent;
import app.provider3.ProviderHub;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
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
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmIpcOutsideActivity extends BaseMvpActivity implements ExAlarmInputManager.ExAlarmInputListener
{
    /**
     * 窗口状态
     */
    private enum ActivityState
    {
        Pause, Resume
    }
    
    private Device device;
    
    private int deviceId;
    
    /**
     * Holds -1 when the Intent has no "channelNum" extra; any other value makes initViews hide the
     * alarm channel row.
     */
    private int channelNum; // 所选通道
    
    private String[] alarmInNames; // 本机报警输入
    
    private String[] alarmOutNames; // 本机报警输出
    
    private String[] channelNames; // 可选通道 名称
    
    /**
     * Channel whose config is shown and saved. It starts as the passed config's nChannelID and is
     * replaced by the chooser result for request 108; a value of -1 is shown as channel 0.
     */
    private int alarmChannel; // 本地报警通道
    
    /**
     * Zero-based index into alarmInNames, shown to the user as index + 1 (index 0 reads "01").
     */
    private int alarmInIndex;// 报警输入编号
    
    /**
     * Set in loadData: true only when alarmInCount is above 1; when false, hideSingleAlarmInViews
     * hides the per-channel rows.
     */
    private boolean multipleAlarmIn = true; // 是否多路报警输入
    
    /**
     * Starts from the Intent extra and is forced to false whenever the config's abFlashEn is
     * false; nothing here sets it back to true, so once false the flash rows stay hidden.
     */
    private boolean flashLightInfo = true;// 点灯信息
    
    private int dvrType;
    
    private DBHelper dbHelper;
    
    private Animation slideInAnimation;
    
    private Animation slideOutAnimation;
    
    private DisconnectReceiver disconnectReceiver;
    
    private ActivityState activityState;
    
    /*
     * 布局
     */
    private View channelLayout; // 报警通道
    
    private View startupLayout; // 布防开关
    
    private View detailLayout; // 详细配置开关
    
    private View detailParent; // 详细配置父View
    
    private View alarmInLayout;// 报警输入
    
    private View detectLayout;// 探测时间
    
    private View sensorLayout; // 传感器
    
    private View dejitterLayout; // 防抖时间
    
    private View flashLightLayout; // 点灯使能
    
    private View flashLightDelayLayout; // 点灯延时
    
    private View recordLayout; // 录像使能
    
    private View recordDelayLayout; // 录像延时
    
    private View snapLayout; // 抓拍使能
    
    private View snapChannelLayout; // 抓拍通道
    
    private View alarmOutLayout; // 联动报警使能
    
    private View alarmOutDelayLayout; // 联动报警延时
    
    private View alarmOutChannelLayout; // 联动报警输出
    
    private View recordChannelLayout; // 录像通道
    
    /**
     * 控件
     */
    private TextView channelText; // 配置通道名称
    
    private ImageView startupImage; // 启动布防
    
    private ImageView detailImage; // 详细配置
    
    private TextView alarmInText;// 报警输入
    
    private TextView detectText;// 探测时间
    
    private TextView dejitterText; // 防抖时间
    
    private ImageView sensorImage;// 传感器
    
    private ImageView flashLightImage; // 点灯
    
    private TextView flashLightDelayText; // 点灯延时
    
    private ImageView recordImage;// 录像
    
    private TextView recordDelayText; // 录像延时
    
    private ImageView alarmOutImage;// 联动报警
    
    private TextView alarmOutDelayText; // 联动报警延时
    
    private TextView alarmOutChannelText; // 联动报警通道
    
    private TextView recordChannelText; // 录像通道
    
    private ImageView snapImage;// 抓拍
    
    private TextView snapChannelText; // 抓拍通道
    
    /**
     * 当前配置信息
     */
    private CFG_EXALARMINPUT_INFO alarmInfo = null; // 当前配置信息
    
    /**
     * Taken from the Intent, with 0 when the extra is absent; it sizes alarmInNames and sets
     * multipleAlarmIn.
     */
    private Integer alarmInCount = 0; // 本机报警输入个数
    
    /**
     * Taken from the Intent, with 0 when the extra is absent; it sizes the 1-based output number
     * list built in loadData.
     */
    private Integer alarmOutCount = 0;// 本机报警输出个数
    
    /**
     * Set by DisconnectReceiver while paused and consumed by onResume; both read and write it
     * under stateLock.
     */
    private boolean disconnectedWhilePaused = false;
    
    /**
     * Monitor guarding activityState and disconnectedWhilePaused, so a disconnect arriving around
     * a pause or resume is either shown at once or recorded for onResume, not lost.
     */
    private byte[] stateLock = new byte[1];
    
    /**
     * Built without an explicit Looper, so it is bound to the thread that creates the activity,
     * the main thread. Message 100 draws the config with the channel in arg1 and the alarm input
     * index in arg2; message 101 hides the single-input rows. Messages that arrive after finish()
     * has been called are dropped.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case 100: // 2.显示配置信息
                    showConfig(msg.arg1, msg.arg2);
                    break;
                case 101: // 1.初始化UI状态
                    hideSingleAlarmInViews();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Runs from closeActivity and again from onDestroy. The receiver is unregistered only once,
     * because unregisterDisconnectReceiver nulls the field.
     */
    private void releaseResources()
    {
        dbHelper.close();
        clearPending();
        unregisterDisconnectReceiver();
    }
    
    private void clearPending()
    {
    }
    
    /**
     * With one alarm input or none, hides the channel, record channel and alarm output channel
     * rows, and gives the record delay row the table_last_item background.
     */
    private void hideSingleAlarmInViews()
    {
        if (!multipleAlarmIn)
        {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(DrawableRes.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Must run before initViews, which reads channelNames.length.
     */
    private void loadData()
    {
        // With no device the screen keeps no config. channelNames is left empty so initViews can
        // still run.
        if (device == null)
        {
            channelNames = new String[0];
            showToastInfo(StringRes.common_msg_connect_timeout, 0);
            return;
        }
        if (alarmInCount > 1)
        {
            multipleAlarmIn = true;
        }
        else
        {
            multipleAlarmIn = false;
        }
        // The message is queued rather than run, so it is handled after onCreate returns, by which
        // time initViews has assigned the layouts it hides.
        handler.sendEmptyMessage(101);
        // Alarm outputs are numbered from 1: an alarmOutCount of 3 gives {1, 2, 3}, labelled "01",
        // "02" and "03". A count of 0 gives an empty array, and buildAlarmOutNames then leaves
        // alarmOutNames null.
        int[] exAlarmOutIndex = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++)
        {
            exAlarmOutIndex[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(exAlarmOutIndex);
        // Channel names come from the local channel database for deviceId. A channel number is
        // used directly as an index into this array.
        List<String> channelNameList = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = channelNameList.toArray(new String[] {});
        // useCache is true, so the config passed in the Intent is drawn without querying the
        // device, starting at alarm input index 0.
        refreshAlarmConfig(alarmChannel, 0, true);
    }
    
    /**
     * Labels are the alarm-in string plus " %02d" of i + 1; for example, a count of 2 gives
     * "<label> 01" and "<label> 02". Locale.US keeps the digits ASCII. A count of 0 gives an empty
     * array.
     */
    private void buildAlarmInNames(int alarmInCount)
    {
        String alarmInName = getString(StringRes.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++)
        {
            String name = alarmInName
                    + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }
    
    /**
     * For an empty array alarmOutNames is left as it was, null if it was never built;
     * showAlarmOutChannels checks for that. Each label uses the channel value itself, not its
     * position.
     */
    private void buildAlarmOutNames(int[] channels)
    {
        int len = channels.length;
        
        if (len > 0)
        {
            String alarmOutName = getString(StringRes.fun_alarm_out);
            String name;
            alarmOutNames = new String[len];
            for (int i = 0; i < len; i++)
            {
                // 联动报警输出
                name = alarmOutName
                        + String.format(Locale.US, " %02d", channels[i]);
                alarmOutNames[i] = name;
            }
        }
    }
    
    /**
     * Needs setContentView and loadData to have run first, because channelNames must not be null
     * for the length check at the end. The delay rows read alarmInfo when clicked, so they pick up
     * a config replaced by onQueryResult.
     */
    private void initViews()
    {
        TextView titleCenter = (TextView) findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.remote_type_alarm_ipc_outside);
        ImageView titleLeft = (ImageView) findViewById(IdRes.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes.title_btn_back);
        titleLeft.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeActivity();
            }
        });
        TextView btnRight = (TextView) findViewById(IdRes.title_right_text);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(StringRes.common_save);
        btnRight.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveConfig();
            }
        });
        
        /**
         * 报警通道布防
         */
        channelText = (TextView) findViewById(IdRes.alarm_channel);
        channelLayout = findViewById(IdRes.alarm_channel_layout);
        channelLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openChannelChooser(108);
                
            }
        });
        startupImage = (ImageView) findViewById(IdRes.alarm_startup);
        startupLayout = findViewById(IdRes.alarm_startup_layout);
        startupLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSwitch(startupImage);
            }
        });
        
        /**
         * 布防详细
         */
        detailImage = (ImageView) findViewById(IdRes.alarm_detail);
        detailLayout = findViewById(IdRes.alarm_detail_layout);
        detailLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleDetail();
            }
        });
        
        detailParent = findViewById(IdRes.alarm_detail_parent);
        
        alarmInText = (TextView) findViewById(IdRes.alarm_in);
        alarmInLayout = findViewById(IdRes.alarm_in_layout);
        alarmInLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openChannelChooser(110);
            }
        });
        
        detectText = (TextView) findViewById(IdRes.alarm_detect);
        detectLayout = findViewById(IdRes.alarm_detect_layout);
        detectLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDetectTimeList();
            }
        });
        
        dejitterText = (TextView) findViewById(IdRes.alarm_dejitter);
        dejitterLayout = findViewById(IdRes.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 获取防抖时间
                int max;
                // The dejitter range is 0 to 100 when dvrType is 20 and 0 to 600 otherwise.
                if (20 == dvrType)
                {
                    max = 100;
                }
                else
                {
                    max = 600;
                }
                CFG_ALARM_MSG_HANDLE alarmEventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
                int nEventLatch = alarmEventInfo.nEventLatch;
                // Request 103 pairs with the onActivityResult case that writes nEventLatch.
                openDelaySetting(103, nEventLatch, 0, max, getString(StringRes.remote_dejitter));
            }
        });
        
        sensorImage = (ImageView) findViewById(IdRes.alarm_sensor);
        sensorLayout = findViewById(IdRes.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSwitch(sensorImage);
            }
        });
        
        flashLightImage = (ImageView) findViewById(IdRes.alarm_flash_light);
        flashLightLayout = findViewById(IdRes.alarm_flashlight_layout);
        flashLightLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSwitch(flashLightImage);
            }
        });
        
        flashLightDelayText = (TextView) findViewById(IdRes.alarm_flashlight_delay);
        flashLightDelayLayout = findViewById(IdRes.alarm_flashlight_delay_layout);
        flashLightDelayLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CFG_ALARM_MSG_HANDLE alarmEventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
                int nFlashLatch = alarmEventInfo.nFlashLatch;
                // Flash delay range is 10 to 300; the result comes back under request 104 into
                // nFlashLatch.
                openDelaySetting(104, nFlashLatch, 10, 300, getString(StringRes.remote_delay));
            }
        });
        
        recordImage = (ImageView) findViewById(IdRes.alarm_record);
        recordLayout = findViewById(IdRes.alarm_record_layout);
        recordLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSwitch(recordImage);
            }
        });
        
        recordDelayText = (TextView) findViewById(IdRes.alarm_record_delay);
        recordDelayLayout = findViewById(IdRes.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CFG_ALARM_MSG_HANDLE alarmEventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
                int nRecordLatch = alarmEventInfo.nRecordLatch;
                // Record delay range is 10 to 300; the result comes back under request 105 into
                // nRecordLatch.
                openDelaySetting(105, nRecordLatch, 10, 300, getString(StringRes.remote_delay));
            }
        });
        
        recordChannelText = (TextView) findViewById(IdRes.alarm_record_channel);
        recordChannelLayout = findViewById(IdRes.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openChannelChooser(109);
            }
        });
        
        alarmOutImage = (ImageView) findViewById(IdRes.alarm_alarmout);
        alarmOutLayout = findViewById(IdRes.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSwitch(alarmOutImage);
            }
        });
        
        alarmOutDelayText = (TextView) findViewById(IdRes.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(IdRes.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CFG_ALARM_MSG_HANDLE alarmEventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
                int nAlarmOutLatch = alarmEventInfo.nAlarmOutLatch;
                // Alarm output delay range is 0 to 300, unlike the 10 minimum for flash and
                // record; the result comes back under request 106.
                openDelaySetting(106, nAlarmOutLatch, 0, 300, getString(StringRes.remote_delay));
            }
        });
        
        alarmOutChannelText = (TextView) findViewById(IdRes.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(IdRes.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openChannelChooser(111);
            }
        });
        
        snapImage = (ImageView) findViewById(IdRes.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(IdRes.snap_channel);
        snapLayout = findViewById(IdRes.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleSwitch(snapImage);
            }
        });
        
        snapChannelLayout = findViewById(IdRes.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openChannelChooser(112);
            }
        });
        // A channelNum other than -1 in the Intent hides the channel chooser row.
        if (channelNum != -1)
        {
            channelLayout.setVisibility(View.GONE);
        }
        // With exactly one channel there is nothing to choose, so the snapshot channel row is
        // hidden and dwSnapshot keeps its received value.
        if (channelNames.length == 1)
        {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Runs first in onCreate. The Intent must carry the config under the key "alamrNetInfo",
     * spelled exactly so. Its stuAlarmIn.nChannelID seeds alarmChannel, and deviceId is resolved
     * to a Device, which may be null.
     */
    private void initFromIntent()
    {
        ProviderHub.instance().saveOperateHistory();
        dbHelper = new DBHelper();
        channelNum = getIntent().getIntExtra("channelNum", -1);
        flashLightInfo = getIntent().getBooleanExtra("flashLightInfo",
                true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType",
                0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        alarmChannel = alarmInfo.stuAlarmIn.nChannelID;
        device = DeviceManager.instance().getDeviceByID(deviceId);
        slideInAnimation = AnimationUtils.loadAnimation(this, AnimIds.push_top_in2);
        slideOutAnimation = AnimationUtils.loadAnimation(this, AnimIds.push_top_out2);
        // 打开、关闭 动画
        slideOutAnimation.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                detailParent.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Package-private so that DialogOkListener can close the screen. It releases the DB helper and
     * the receiver before finish().
     */
    final void closeActivity()
    {
        releaseResources();
        finish();
    }
    
    private void unregisterDisconnectReceiver()
    {
        if (disconnectReceiver != null)
        {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }
    
    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves alarmInfo unchanged. For the delay
     * cases, a result with no data writes a delay of 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            String s = getString(StringRes.remote_second);
            int delay = 0;
            if (data != null)
            {
                delay = data.getIntExtra("delay", 0);
            }
            // Every edit below goes into the current alarmInfo object. A later onQueryResult
            // replaces that object, which discards edits not yet saved.
            CFG_ALARM_MSG_HANDLE alarmEventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
            switch (requestCode)
            {
                case 108: // 选择的通道
                    if (data != null)
                    {
                        // A new channel triggers a device query (useCache false); the screen is
                        // redrawn only when onQueryResult delivers the new config.
                        alarmChannel = data.getIntExtra("channelNum", 0);
                        refreshAlarmConfig(alarmChannel, alarmInIndex, false);
                    }
                    break;
                case 110: // 选择的报警端口
                    if (data != null)
                    {
                        // The chooser returns a position into alarmInNames. showConfig redraws
                        // from the same alarmInfo, and the index changes only the alarm input
                        // label.
                        int position = data.getIntExtra("channelNum", 0);
                        alarmInText.setText(alarmInNames[position]);
                        alarmInIndex = position;
                        showConfig(alarmChannel, alarmInIndex);
                    }
                    break;
                case 102: // 设置的探测时间
                    if (data != null)
                    {
                        // The time list is expected in the 42-entry "flag HH:mm:ss-HH:mm:ss"
                        // layout that parseTimeSection reads.
                        setRecordTimeSections(data.getStringArrayListExtra("time"));
                    }
                    break;
                case 103: // 设置的抗抖时间
                    dejitterText.setText(delay + s);
                    alarmEventInfo.nEventLatch = delay;
                    break;
                case 104: // 设置的点灯延时
                    flashLightDelayText.setText(delay + s);
                    alarmEventInfo.nFlashLatch = delay;
                    break;
                case 105: // 设置的录像延时
                    recordDelayText.setText(delay + s);
                    alarmEventInfo.nRecordLatch = delay;
                    break;
                case 106: // 联动报警输出延时
                    alarmOutDelayText.setText(delay + s);
                    alarmEventInfo.nAlarmOutLatch = delay;
                    break;
                case 111: // 选择的联动报警输出通道
                    if (data != null)
                    {
                        int[] tmpChans = data.getIntArrayExtra("usefulChannel");
                        // The chosen indices are folded into the alarm output mask by
                        // StringUtility, with the old mask passed in. abAlarmOutMask is set only
                        // when at least one channel was chosen; an empty choice leaves the flag as
                        // it was.
                        int alarmOutMask = StringUtility.intArrayToMask(tmpChans, alarmEventInfo.dwAlarmOutMask);
                        alarmEventInfo.dwAlarmOutMask = alarmOutMask;
                        if (tmpChans.length > 0)
                        {
                            alarmEventInfo.abAlarmOutMask = true;
                        }
                        showAlarmOutChannels(tmpChans);
                    }
                    break;
                case 112: // 选择的抓拍通道
                    if (data != null)
                    {
                        int[] tmpChans = data.getIntArrayExtra("usefulChannel");
                        // Same pattern as above for snapshot channels: the mask is rebuilt from
                        // the chosen indices, and abSnapshot is only ever turned on here.
                        int snapMask = StringUtility.intArrayToMask(tmpChans, alarmEventInfo.dwSnapshot);
                        alarmEventInfo.dwSnapshot = snapMask;
                        if (tmpChans.length > 0)
                        {
                            alarmEventInfo.abSnapshot = true;
                        }
                        showSnapChannels(tmpChans);
                    }
                    break;
                case 109: // 选择的录像通道
                    if (data != null)
                    {
                        int[] tmpChans = data.getIntArrayExtra("usefulChannel");
                        // Same pattern for record channels, writing dwRecordMask and abRecordMask.
                        int recordMask = StringUtility.intArrayToMask(tmpChans, alarmEventInfo.dwRecordMask);
                        alarmEventInfo.dwRecordMask = recordMask;
                        if (tmpChans.length > 0)
                        {
                            alarmEventInfo.abRecordMask = true;
                        }
                        showRecordChannels(tmpChans);
                    }
                    break;
            }
        }
    }
    
    private void openChannelChooser(int requestCode)
    {
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE alarmEventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
        String[] names = null;
        int[] utilCh = null;
        switch (requestCode)
        {
            // The single-choice cases (108 and 110) pass "type" 100 and the current selection as a
            // one-element array. Cases 109, 111 and 112 omit "type" and pass the current mask
            // decoded into channel indices. The request code comes back unchanged in
            // onActivityResult.
            case 108:
                intent.putExtra("type", 100);
                utilCh = new int[]
                { alarmChannel };
                names = channelNames;
                break;
            case 109:
                utilCh = StringUtility.getUseFulChns(alarmEventInfo.dwRecordMask);
                names = channelNames;
                break;
            case 110:
                intent.putExtra("type", 100);
                utilCh = new int[]
                { alarmInIndex };
                names = alarmInNames;
                break;
            case 111:
                utilCh = StringUtility.getUseFulChns(alarmEventInfo.dwAlarmOutMask);
                names = alarmOutNames;
                break;
            case 112:
                utilCh = StringUtility.getUseFulChns(alarmEventInfo.dwSnapshot);
                names = channelNames;
                break;
            default:
                break;
        }
        
        intent.putExtra("usefulChannel", utilCh);
        intent.putExtra("channelNames", names);
        intent.setClass(AlarmIpcOutsideActivity.this,
                ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }
    
    /**
     * The activity opened here returns its value as the "delay" extra, under the same request
     * code, to onActivityResult.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max,
                                  String configTitle)
    {
        Intent intent = new Intent();
        intent.setClass(AlarmIpcOutsideActivity.this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
    }
    
    /**
     * Does nothing without a device or a config. It is started without a result code; the edited
     * times reach this screen only through onMessageEvent's DetectTimeEvent.
     */
    private void openDetectTimeList()
    {
        if (device == null || alarmInfo == null)
        {
            return;
        }
        Bundle data = new Bundle();
        data.putString("type", "type_ipc_out_side_alarm");
        data.putSerializable("time", buildWeekTimeMap(alarmInfo));
        data.putSerializable("device", device);
        goToActivity(WeekDetectTimeListActivity.class, data);
    }
    
    /**
     * The switch states are copied into alarmInfo only here, so toggles change the screen until
     * Save is pressed. Latches and masks were already written by onActivityResult. The progress
     * dialog is dismissed in onSetResult.
     */
    private void saveConfig()
    {
        showProgressDialog(StringRes.common_msg_wait, false);
        CFG_ALARMIN_INFO alarmIn = alarmInfo.stuAlarmIn;
        CFG_ALARM_MSG_HANDLE alarmIn_EventInfo = alarmIn.stuEventHandler;
        alarmIn.bEnable = startupImage.getTag().equals("on");
        alarmInfo.stuAlarmIn.nAlarmType = sensorImage.getTag().equals("on") ? 1
                : 0;
        alarmIn_EventInfo.bFlashEnable = flashLightImage.getTag()
                .equals("on");
        alarmIn_EventInfo.bRecordEnable = recordImage.getTag().equals("on");
        alarmIn_EventInfo.bAlarmOutEn = alarmOutImage.getTag().equals("on");
        alarmIn_EventInfo.bSnapshotEn = snapImage.getTag().equals("on");
        ExAlarmInputManager.getInstance().setInputConfig(device, alarmChannel, alarmInfo);
    }
    
    /**
     * Expects 42 strings, 7 days of 6 sections, in row-major order: entry i * 6 + j, so day 2,
     * section 3 is entry 15. weekEnum always equals i. A shorter list throws
     * IndexOutOfBoundsException.
     */
    private void setRecordTimeSections(ArrayList<String> timeSections)
    {
        CFG_ALARM_MSG_HANDLE eventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
        CFG_TIME_SECTION[][] stuTimeSection = eventInfo.stuTimeSection.stuTimeSection;
        int weekEnum = 0;
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                int index = i * 6 + j;
                String timeSection = timeSections.get(index);
                parseTimeSection(timeSection, stuTimeSection[weekEnum][j]);
            }
            weekEnum++;
        }
    }
    
    /**
     * Same 7 × 6 layout as setRecordTimeSections, writing the same stuTimeSection table, but it
     * reads the "flag HH:mm - HH:mm" form produced by buildWeekTimeMap.
     */
    private void setSnapTimeSections(ArrayList<String> timeSections)
    {
        CFG_ALARM_MSG_HANDLE eventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
        CFG_TIME_SECTION[][] stuTimeSection = eventInfo.stuTimeSection.stuTimeSection;
        int weekEnum = 0;
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                int index = i * 6 + j;
                String timeSection = timeSections.get(index);
                parseShortTimeSection(timeSection, stuTimeSection[weekEnum][j]);
            }
            weekEnum++;
        }
    }
    
    /**
     * When useCache is false, the device is queried and onQueryResult redraws the screen. When it
     * is true, the in-memory config is drawn through the handler, so the drawing runs on the main
     * thread after the current message.
     */
    private void refreshAlarmConfig(int alarmChannel, int index,
                                    boolean useCache)
    {
        if (!useCache)
        {
            showProgressDialog(StringRes.common_msg_wait, false);
            ExAlarmInputManager.getInstance().queryInputState(device, alarmChannel);
        }
        else
        {
            if(!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn){
        		//abFlashEn为false时不支持点灯
        		flashLightInfo = false;
        	}
            Message msg = new Message();
            // -1 is mapped to channel 0, because showConfig uses the value as an index into
            // channelNames.
            int channel = alarmChannel == -1 ? 0 : alarmChannel;
            msg.what = 100;
            msg.arg1 = channel;
            msg.arg2 = index;
            handler.sendMessage(msg);
        }
        
    }
    
    /**
     * Every value comes from alarmInfo, and index only picks the "Alarm in NN" label. alarmChannel
     * must lie within channelNames, or the lookup throws. The detect time text is cleared, not
     * filled.
     */
    private void showConfig(int alarmChannel, int index)
    {
        CFG_ALARM_MSG_HANDLE alarmEventInfo = alarmInfo.stuAlarmIn.stuEventHandler;
        channelText.setText(channelNames[alarmChannel]); // 显示通道名称
        setSwitchState(startupImage, alarmInfo.stuAlarmIn.bEnable); // 报警布防开关
        alarmInText.setText(getString(StringRes.remote_alarm_in) + String.format(Locale.US, " %02d", (index + 1)));
        String s = getString(StringRes.remote_second);
        detectText.setText("");
        dejitterText.setText(String.valueOf(alarmEventInfo.nEventLatch) + s);
        // nAlarmType 1 shows the sensor switch on; saveConfig writes back 1 for on and 0 for off.
        boolean sensor = alarmInfo.stuAlarmIn.nAlarmType == 1;
        setSwitchState(sensorImage, sensor);
        // 是否支持点灯
        if (flashLightInfo)
        {
            setSwitchState(flashLightImage, alarmEventInfo.bFlashEnable);
            flashLightDelayText.setText(alarmEventInfo.nFlashLatch + s);
        }
        else
        {
            flashLightLayout.setVisibility(View.GONE);
            flashLightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(recordImage, alarmEventInfo.bRecordEnable);
        recordDelayText.setText(alarmEventInfo.nRecordLatch + s);
        int[] recordChan = StringUtility.getUseFulChns(alarmEventInfo.dwRecordMask);
        showRecordChannels(recordChan);
        setSwitchState(alarmOutImage, alarmEventInfo.bAlarmOutEn);
        alarmOutDelayText.setText(alarmEventInfo.nAlarmOutLatch + s);
        int[] alarmOutChan = StringUtility.getUseFulChns(alarmEventInfo.dwAlarmOutMask);
        showAlarmOutChannels(alarmOutChan);
        
        int[] snapChan = StringUtility.getUseFulChns(alarmEventInfo.dwSnapshot);
        showSnapChannels(snapChan);
        setSwitchState(snapImage, alarmEventInfo.bSnapshotEn);
    }
    
    /**
     * Channel indices at or beyond channelNames.length are skipped. Names are joined with a
     * trailing space: {0, 2} with names A, B, C gives "A C ".
     */
    private void showRecordChannels(int[] recordChan)
    {
        int len = recordChan.length;
        StringBuffer buffer = new StringBuffer();
        int chan = 0;
        for (int i = 0; i < len; i++)
        {
            chan = recordChan[i];
            if (chan < channelNames.length)
            {
                String name = channelNames[chan];
                buffer.append(name + " ");
            }
        }
        recordChannelText.setText(buffer.toString());
    }
    
    /**
     * If alarmOutNames was never built, as when alarmOutCount is 0, names are built from the
     * chosen numbers themselves. If they are still null because the array is empty, the text is
     * left unchanged. Names built in loadData label index 0 as "01".
     */
    private void showAlarmOutChannels(int[] alarmOutChan)
    {
        if (alarmOutNames == null)
        {
            buildAlarmOutNames(alarmOutChan);
        }
        if (alarmOutNames == null)
        {
            return;
        }
        int len = alarmOutChan.length;
        StringBuffer buffer = new StringBuffer();
        
        int chan = 0;
        for (int i = 0; i < len; i++)
        {
            chan = alarmOutChan[i];
            if (chan < alarmOutNames.length)
            {
                String name = alarmOutNames[chan];
                buffer.append(name + " ");
            }
        }
        alarmOutChannelText.setText(buffer.toString());
    }
    
    private void showSnapChannels(int[] snapChan)
    {
        int len = snapChan.length;
        StringBuffer buffer = new StringBuffer();
        int chan = 0;
        for (int i = 0; i < len; i++)
        {
            chan = snapChan[i];
            if (chan < channelNames.length)
            {
                String name = channelNames[chan];
                buffer.append(name + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }
    
    /**
     * The tag "on" or "off" is what toggleSwitch and saveConfig read; the selected state only
     * mirrors it on screen.
     */
    private void setSwitchState(ImageView imageView, boolean state)
    {
        if (state)
        {
            imageView.setTag("on");
            imageView.setSelected(true);
        }
        else
        {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }
    
    /**
     * Reads "<flag> HH:mm:ss-HH:mm:ss": "1 08:00:00-18:30:00" gives a mask of 1, a begin time of
     * 08:00:00 and an end time of 18:30:00. Malformed text throws NumberFormatException or
     * ArrayIndexOutOfBoundsException.
     */
    private void parseTimeSection(String dateTimeStr, CFG_TIME_SECTION timeSection)
    {
        String[] timeArray = dateTimeStr.split(" ");
        int recFlag = Integer.parseInt(timeArray[0]);
        timeSection.dwRecordMask = recFlag;
        // 再解析HH:mm:ss-HH:mm:ss
        String[] time = timeArray[1].split("-");
        String[] startTime = time[0].split(":");
        String[] endTime = time[1].split(":");
        timeSection.nBeginHour = Integer.parseInt(startTime[0]);
        timeSection.nBeginMin = Integer.parseInt(startTime[1]);
        timeSection.nBeginSec = Integer.parseInt(startTime[2]);
        timeSection.nEndHour = Integer.parseInt(endTime[0]);
        timeSection.nEndMin = Integer.parseInt(endTime[1]);
        timeSection.nEndSec = Integer.parseInt(endTime[2]);
    }
    
    /**
     * Reads "<flag> HH:mm - HH:mm". Splitting on spaces gives [flag, start, "-", end], which is
     * why the end time is at index 3: "1 08:00 - 23:59" becomes 08:00:00 to 23:59:00, since
     * seconds are set to 0.
     */
    private void parseShortTimeSection(String dateTimeStr,
                                              CFG_TIME_SECTION timeSection)
    {
        String[] timeArray = dateTimeStr.split(" ");
        int recFlag = Integer.parseInt(timeArray[0]);
        timeSection.dwRecordMask = recFlag;
        // 再解析HH:mm
        String startTime = timeArray[1];
        String endTime = timeArray[3];
        
        String[] startTimes = startTime.split(":");
        String[] endTimes = endTime.split(":");
        
        timeSection.nBeginHour = Integer.parseInt(startTimes[0]);
        timeSection.nBeginMin = Integer.parseInt(startTimes[1]);
        timeSection.nBeginSec = 0;
        timeSection.nEndHour = Integer.parseInt(endTimes[0]);
        timeSection.nEndMin = Integer.parseInt(endTimes[1]);
        timeSection.nEndSec = 0;
    }
    
    /**
     * Keys 0 to 6 each map to six beans, and each bean holds a section's dwRecordMask and an
     * "HH:mm - HH:mm" range. Seconds are dropped, so an 18:30:45 end shows as 18:30.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_EXALARMINPUT_INFO alarmEventInfo)
    {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();
        CFG_TIME_SECTION[][] stuTimeSection = alarmEventInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        int weekEnum = 0;
        List<DetectWeekTimeBean> detectWeekTimeBeans;
        for (int i = 0; i < 7; i++)
        {
            detectWeekTimeBeans = new ArrayList<DetectWeekTimeBean>();
            String timeStr;
            for (int j = 0; j < 6; j++)
            {
                timeStr = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        stuTimeSection[weekEnum][j].nBeginHour,
                        stuTimeSection[weekEnum][j].nBeginMin,
                        stuTimeSection[weekEnum][j].nEndHour,
                        stuTimeSection[weekEnum][j].nEndMin);
                timeStr = normalizeTimeRange(timeStr);
                detectWeekTimeBeans.add(new DetectWeekTimeBean(stuTimeSection[weekEnum][j].dwRecordMask,timeStr));
            }
            timeMap.put(weekEnum, (ArrayList<DetectWeekTimeBean>) detectWeekTimeBeans);
            weekEnum++;
        }
        return timeMap;
    }
    
    /**
     * Only an end time of "24:00" is changed: "00:00 - 24:00" becomes "00:00 - 23:59". A start
     * time of 24:00 passes through unchanged.
     */
    private String normalizeTimeRange(String timeStr)
    {
        if (StringUtils.notNullNorEmpty(timeStr)
                && timeStr.contains("24:00"))
        {
            String[] times = timeStr.split(" - ");
            String endTime = times[1];
            if (endTime.equals("24:00"))
            {
                timeStr = times[0] + " - 23:59";
            }
        }
        return timeStr;
    }
    
    /**
     * Only a tag of exactly "off" turns the switch on; any other tag turns it off.
     */
    private void toggleSwitch(ImageView imageView)
    {
        if (imageView.getTag().equals("off"))
        {
            imageView.setTag("on");
            imageView.setSelected(true);
        }
        else
        {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }
    
    /**
     * Uses the same "on"/"off" tag scheme as toggleSwitch. Opening shows the panel before sliding
     * it in. Closing only starts the slide-out, and the animation listener hides the panel.
     */
    private void toggleDetail()
    {
        if (detailImage.getTag().equals("off"))
        {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(slideInAnimation);
        }
        else
        {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(slideOutAnimation);
        }
    }
    
    /**
     * Left empty; this screen does all its setup in onCreate.
     */
    @Override
    protected void initData()
    {
        
    }
    
    @Override
    protected void initLayout()
    {
        
    }
    
    @Override
    protected void initPresenter()
    {
        
    }
    
    @Override
    protected void initView()
    {
        
    }
    
    /**
     * The order matters: initFromIntent loads the config, loadData needs it and fills
     * channelNames, and initViews reads channelNames. The disconnect receiver is registered last
     * and removed in releaseResources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initFromIntent();
        setContentView(LayoutRes.device_module_alarm_motion_config);
        loadData();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, intentFilter);
    }
    
    @Override
    protected void onDestroy()
    {
        releaseResources();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closeActivity();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Delivered on the main thread. A null time list is ignored; otherwise the times overwrite the
     * section table that saveConfig later sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DetectTimeEvent detectTimeEvent)
    {
        ArrayList<String> configTimes = detectTimeEvent.getTimes();
        if (configTimes != null)
        {
            setSnapTimeSections(configTimes);
        }
    }
    
    @Override
    protected void onPause()
    {
        // Takes the lock so DisconnectReceiver sees a consistent state when choosing between
        // deferring the alert and showing it.
        synchronized (stateLock)
        {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }
    
    /**
     * Shows any alert held back while paused. It also re-sets the ExAlarmInputManager listener on
     * every resume, so query and save results are delivered to this activity.
     */
    @Override
    protected void onResume()
    {
        synchronized (stateLock)
        {
            activityState = ActivityState.Resume;
            if (disconnectedWhilePaused)
            {
                disconnectedWhilePaused = false;
                showAlertDialog2(StringRes.dev_state_disconnected, true);
            }
        }
        ExAlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }
    
    /**
     * runOnUiThread runs the runnable at once when called on the main thread and posts it
     * otherwise.
     */
    private void showAlertDialog2(int resId, boolean closeActivity)
    {
        runOnUiThread(new AlertDialogRunnable(this, resId, closeActivity));
    }
    
    /**
     * Reacts to the first "disconnect" broadcast only, then unregisters itself, so at most one
     * alert comes from it.
     */
    private class DisconnectReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("disconnect"))
            {
                synchronized (stateLock)
                {
                    if (activityState == ActivityState.Pause)
                    {
                        disconnectedWhilePaused = true;
                    }
                    else
                    {
                        showAlertDialog2(StringRes.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }
    
    /**
     * A result of 0 means the save succeeded; any other value shows the failure message.
     */
    @Override
    public void onSetResult(int result)
    {
        hideProgressDialog();
        if (result == 0)
        {
            showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
        }
        else
        {
            showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
        }
    }
    
    /**
     * On success the whole alarmInfo is replaced and alarmChannel -1 is set to 0 before drawing
     * through the handler with the current alarmInIndex. On failure the old config stays on
     * screen.
     */
    @Override
    public void onQueryResult(int result, LoginHandle handle, Integer channleid,
                              Integer alarmInId,
                              CFG_EXALARMINPUT_INFO alarmInInfo)
    {
        hideProgressDialog();
        if (result == 0)
        {
            alarmInfo = alarmInInfo;
            if(!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn){
        		//abFlashEn为false时不支持点灯
                flashLightInfo = false;
        	}
            Message msg = new Message();
            if (alarmChannel == -1)
            {
                alarmChannel = 0;
            }
            msg.what = 100;
            msg.arg1 = alarmChannel;
            msg.arg2 = alarmInIndex;
            handler.sendMessage(msg);
        }
        else
        {
            showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
        }
    }
}

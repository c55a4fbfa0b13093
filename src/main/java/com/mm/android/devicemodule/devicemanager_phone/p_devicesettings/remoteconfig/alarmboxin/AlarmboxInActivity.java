/*
 * Shows and edits the local extended alarm configuration of one alarm box input on a device.
 * onCreate reads the starting configuration from the launch intent, builds the display names,
 * queues a layout-hiding message and a refresh message on the handler, and then binds the click
 * listeners. Result screens opened from the rows write their values straight into the shared
 * alarmInfo, while the switches keep their state in view tags. Saving copies those tags into
 * alarmInfo and hands it to LocalAlarmManager, which reports back through onFetchResult and
 * onSetResult. A "disconnect" broadcast shows a closing dialog, or waits until resume if the
 * activity is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin;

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
import android.widget.Toast;

import app.ids.alt.AnimIds;
import app.base.client.device.DrawableIds;
import app.base.client.device.LayoutIds;
import app.base.client.device.StringIds;
import app.base.client.device.ViewIds;
import app.base.client.device.events.config.EventLog;
import app.provider3.ProviderHub;
import app.localalarm.LocalAlarmManager;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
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
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements LocalAlarmManager.LocalAlarmListener so that fetch and save results come back to this
 * activity; onResume registers it as the listener.
 */
public class AlarmboxInActivity extends BaseMvpActivity implements LocalAlarmManager.LocalAlarmListener
{
    /**
     * Handler message that redraws every row; arg1 is the alarm box input index used with
     * alarmBoxInNames, and arg2 is the alarm-in index used for the alarm-in label.
     */
    private static final int ALARM_REFRESH_UI = 100;
    /**
     * Handler message that runs hideUnusedLayouts.
     */
    private static final int ALARM_HIDE_CHANNEL = 101;
    
    /**
     * The one configuration object the screen edits. It starts as the intent extra and is replaced
     * only by a successful onFetchResult. Every edit mutates it in place, and saveConfig sends
     * this same object.
     */
    private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
    /* Layout components */
    private View alarmChannelLayout;
    private View startupLayout;
    private View detailLayout;
    private View detailParentLayout;
    private View alarmInLayout;
    private View detectLayout;
    private View dejitterLayout;
    private View sensorLayout;
    private View flashlightLayout;
    private View flashlightDelayLayout;
    private View recordLayout;
    private View recordDelayLayout;
    private View recordChannelLayout;
    private View alarmOutLayout;
    private View alarmOutDelayLayout;
    private View alarmOutChannelLayout;
    private View snapLayout;
    private View snapChannelLayout;
    
    private TextView alarmChannelText;
    private TextView alarmInText;
    private TextView detectText;
    private TextView dejitterText;
    private TextView flashlightDelayText;
    private TextView recordDelayText;
    private TextView recordChannelText;
    private TextView alarmOutDelayText;
    private TextView alarmOutChannelText;
    private TextView snapChannelText;
    
    private String[] channelNames; // Record & snap channels
    private String[] alarmInNames;
    private String[] alarmBoxInNames;
    private String[] alarmOutNames;
    
    private DBHelper dbHelper;
    private ImageView startupIcon;
    private ImageView detailIcon;
    private ImageView sensorIcon;
    private ImageView flashlightIcon;
    private ImageView recordIcon;
    private ImageView alarmOutIcon;
    private ImageView snapIcon;
    
    /**
     * Set in prepareConfig to whether the device has more than one alarm input. When it is false,
     * hideUnusedLayouts removes the channel chooser rows.
     */
    private boolean multiAlarmIn = true;
    
    /**
     * Index of the alarm box input being configured. It is passed as the type when fetching, as
     * the channel when saving, and used as the index into alarmBoxInNames when refreshing.
     */
    private int chosenChannel = 0;
    /**
     * Affects only the alarm-in label and the chooser's preselection; it is never written into
     * alarmInfo.
     */
    private int alarmInChannel = 0;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Both lists come from the intent and are forwarded to the chooser as "showlist"; either may
     * be null if the extra was absent.
     */
    private ArrayList<Integer> alarmInList = null;
    private ArrayList<Integer> alarmOutList = null;
    
    private Device device;
    /**
     * Cleared whenever the loaded configuration has abFlashEn false; refreshAllViews then hides
     * both flashlight rows.
     */
    private boolean showFlashlight = true;
    private Animation pushInAnimation;
    private Animation pushOutAnimation;
    private int deviceId;
    /**
     * A dvrType of 20 lowers the dejitter maximum from 600 to 100.
     */
    private int dvrType;
    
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
     * Numbers the names from 1 using two digits, so a count of 3 gives the label plus " 01", " 02"
     * and " 03", and a count of 0 gives an empty array. Locale.US keeps the digits ASCII.
     */
    private void buildAlarmInNames(int alCount)
    {
        String name = getString(StringIds.remote_alarm_in);
        alarmInNames = new String[alCount];
        for (int i = 0; i < alCount; i++)
        {
            String index = String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name + index;
        }
    }
    
    /**
     * Entry i is shown for alarm box input i, so refreshAllViews needs chosenChl to be below this
     * array's length.
     */
    private void buildAlarmBoxInNames(int sensorCount)
    {
        String name = getString(StringIds.remote_type_alarmbox_alarm_in);
        alarmBoxInNames = new String[sensorCount];
        for (int i = 0; i < sensorCount; i++)
        {
            String index = String.format(Locale.US, " %02d", i + 1);
            alarmBoxInNames[i] = name + index;
        }
    }
    
    /**
     * Converts the 7 by 6 time table into a map keyed 0 to 6, one list of six beans per day, each
     * bean holding the section's dwRecordMask and an "HH:MM - HH:MM" string. It reads indices up
     * to [6][5] without checking the array bounds.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(
        CFG_LOCAL_EXT_ALARME_INFO alarmInfo)
    {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> dateTimeMap = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();
        CFG_TIME_SECTION[][] stuTime = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; ++i)
        {
            ArrayList<DetectWeekTimeBean> times = new ArrayList<DetectWeekTimeBean>();
            for (int j = 0; j < 6; ++j)
            {
                String period =
                    String.format(Locale.US,
                        "%02d:%02d - %02d:%02d",
                        stuTime[i][j].nBeginHour,
                        stuTime[i][j].nBeginMin,
                        stuTime[i][j].nEndHour,
                        stuTime[i][j].nEndMin);
                // For example, a section from 8:30 to 24:00 formats as "08:30 - 24:00" and is
                // normalized to "08:30 - 23:59".
                period = normalizeTimeText(period);
                DetectWeekTimeBean timeBean =
                    new DetectWeekTimeBean(stuTime[i][j].dwRecordMask, period);
                times.add(timeBean);
            }
            dateTimeMap.put(i, times);
        }
        return dateTimeMap;
    }
    
    /**
     * Only an end time of 24:00 is rewritten. A 24:00 start is left as it is, and any string
     * without "24:00" is returned unchanged.
     */
    private String normalizeTimeText(String period)
    {
        if (StringUtils.notNullNorEmpty(period) && period.contains("24:00"))
        {
            String[] split = period.split(" - ");
            if (split[1].equals("24:00"))
            {
                period = split[0] + " - 23:59";
            }
        }
        return period;
    }
    
    /**
     * Must run before prepareConfig, because it sets the counts, alarmInfo, device and
     * chosenChannel that prepareConfig reads. Missing extras fall back to deviceId -1, counts 0,
     * chosenChannel 0 and showFlashlight true.
     */
    private void readIntentExtras()
    {
        ProviderHub.getMainProvider().prepare();
        dbHelper = new DBHelper();
        Intent intent = getIntent();
        showFlashlight = intent.getBooleanExtra("flashLightInfo", true);
        deviceId = intent.getIntExtra("deviceId", -1);
        dvrType = intent.getIntExtra("dvrType", 0);
        alarmInCount = intent.getIntExtra("alarmInCount", 0);
        alarmOutCount = intent.getIntExtra("alarmOutCount", 0);
        alarmInList = intent.getIntegerArrayListExtra("alarmboxin");
        alarmOutList = intent.getIntegerArrayListExtra("alarmboxout");
        // Later code dereferences alarmInfo without null checks, so the launcher must supply this
        // extra under this exact key.
        alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO)intent.getSerializableExtra("alamrNetInfo");
        chosenChannel = intent.getIntExtra("chooseChannel", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        pushInAnimation = AnimationUtils.loadAnimation(this, AnimIds.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(this, AnimIds.push_top_out2);
        // Collapsing the detail panel only animates it; the panel is set to GONE once the push-out
        // animation ends.
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener()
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
                detailParentLayout.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * When no device is found, it shows a toast and returns early. No names are built and no
     * refresh is queued, so channelNames stays null.
     */
    private void prepareConfig()
    {
        if (device == null)
        {
            showToastInfo(StringIds.common_msg_connect_timeout, Toast.LENGTH_SHORT);
            return;
        }
        
        multiAlarmIn = alarmInCount > 1;
        
        // Handler messages are processed only after onCreate returns, so the views that bindViews
        // looks up already exist when hideUnusedLayouts and refreshAllViews run.
        handler.sendEmptyMessage(ALARM_HIDE_CHANNEL); // Setup proper layout according to device info
        // Alarm-out numbers start at 1; for example, a count of 2 gives {1, 2}, and a count of 0
        // gives an empty array, which leaves alarmOutNames null.
        int[] alarmOutChs = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++)
        {
            alarmOutChs[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        // The alarm box input names are also sized by alarmInCount.
        buildAlarmBoxInNames(alarmInCount);
        buildAlarmOutNames(alarmOutChs);
        List<String> cha = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
        channelNames = cha.toArray(new String[] {});
        // Passing true uses the intent's alarmInfo and only queues a redraw; nothing is fetched
        // from the device here.
        requestConfig(chosenChannel, 0, true);
    }
    
    /**
     * Each name's number comes from the array value, not its position. An empty array returns
     * early and leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] alarmOut)
    {
        int count = alarmOut.length;
        if (count <= 0)
        {
            return;
        }
        String name = getString(StringIds.fun_alarm_out);
        alarmOutNames = new String[count];
        for (int i = 0; i < count; i++)
        {
            String index = String.format(Locale.US, " %02d", alarmOut[i]);
            alarmOutNames[i] = name + index;
        }
    }
    
    /* Bind buttons here */
    private void bindViews()
    {
        // Layout title
        TextView title = (TextView)findViewById(ViewIds.title_center);
        title.setText(StringIds.remote_type_alarmbox_alarm_in);
        
        // Back, the Back key and the disconnect dialog all leave through closeActivity, which also
        // releases resources.
        ImageView left = (ImageView)findViewById(ViewIds.title_left_image);
        left.setBackgroundResource(DrawableIds.title_btn_back);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                closeActivity();
            }
        });
        
        TextView right = (TextView)findViewById(ViewIds.title_right_text);
        right.setVisibility(View.VISIBLE);
        right.setText(StringIds.common_save);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                saveConfig();
            }
        });
        
        // Module name
        alarmChannelText = (TextView)findViewById(ViewIds.alarm_channel);
        alarmChannelLayout = findViewById(ViewIds.alarm_channel_layout);
        // Request codes 108 to 112 each identify a chooser; the same codes come back to
        // onActivityResult to say which field to update.
        alarmChannelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openChannelChooser(108);
            }
        });
        
        // Module startup
        startupIcon = (ImageView)findViewById(ViewIds.alarm_startup);
        startupLayout = findViewById(ViewIds.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleSwitch(startupIcon);
            }
        });
        
        // Module detail
        detailIcon = (ImageView)findViewById(ViewIds.alarm_detail);
        detailLayout = findViewById(ViewIds.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleDetail();
            }
        });
        detailParentLayout = findViewById(ViewIds.alarm_detail_parent);
        
        // Module Alarm In
        alarmInText = (TextView)findViewById(ViewIds.alarm_in);
        alarmInLayout = findViewById(ViewIds.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openChannelChooser(110);
            }
        });
        
        // Module Detect Setting
        detectText = (TextView)findViewById(ViewIds.alarm_detect);
        detectLayout = findViewById(ViewIds.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openDetectWeekTimes();
            }
        });
        
        // Module Dejitter
        dejitterText = (TextView)findViewById(ViewIds.alarm_dejitter);
        dejitterLayout = findViewById(ViewIds.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dejitter range is 0 to 600, or 0 to 100 when dvrType is 20.
                int max = 600;
                if (20 == dvrType)
                {
                    max = 100;
                }
                // The current latch value is passed as the delay screen's starting value.
                int delay = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, max, getString(StringIds.remote_dejitter));
            }
        });
        // Not used currently, hidden
        dejitterLayout.setVisibility(View.GONE);
        
        // Module Sensor
        sensorIcon = (ImageView)findViewById(ViewIds.alarm_sensor);
        sensorLayout = findViewById(ViewIds.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleSwitch(sensorIcon);
            }
        });
        // Not used, hide it
        sensorLayout.setVisibility(View.GONE);
        
        // Module Flash Light
        flashlightIcon = (ImageView)findViewById(ViewIds.alarm_flash_light);
        flashlightLayout = findViewById(ViewIds.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleSwitch(flashlightIcon);
            }
        });
        flashlightDelayText = (TextView)findViewById(ViewIds.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(ViewIds.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int delay = alarmInfo.stuEventHandler.nFlashLatch;
                // Flashlight and record latches accept 10 to 300, while the alarm-out latch below
                // accepts 0 to 300.
                openDelaySetting(104, delay, 10, 300, getString(StringIds.remote_delay));
            }
        });
        
        // Module Record
        recordIcon = (ImageView)findViewById(ViewIds.alarm_record);
        recordLayout = findViewById(ViewIds.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleSwitch(recordIcon);
            }
        });
        recordDelayText = (TextView)findViewById(ViewIds.alarm_record_delay);
        recordDelayLayout = findViewById(ViewIds.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int delay = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300, getString(StringIds.remote_delay));
            }
        });
        recordChannelText = (TextView)findViewById(ViewIds.alarm_record_channel);
        recordChannelLayout = findViewById(ViewIds.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openChannelChooser(109);
            }
        });
        
        // Module Alarm Out
        alarmOutIcon = (ImageView)findViewById(ViewIds.alarm_alarmout);
        alarmOutLayout = findViewById(ViewIds.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleSwitch(alarmOutIcon);
            }
        });
        alarmOutDelayText = (TextView)findViewById(ViewIds.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(ViewIds.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300, getString(StringIds.remote_delay));
            }
        });
        alarmOutChannelText = (TextView)findViewById(ViewIds.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(ViewIds.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openChannelChooser(111);
            }
        });
        
        // Module Snap
        snapIcon = (ImageView)findViewById(ViewIds.alarm_alarmout_snap);
        snapChannelText = (TextView)findViewById(ViewIds.snap_channel);
        snapLayout = findViewById(ViewIds.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleSwitch(snapIcon);
            }
        });
        snapChannelLayout = findViewById(ViewIds.alarm_alarmout_snap_channel_choose_layout);
        snapChannelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openChannelChooser(112);
            }
        });
        // With only one video channel there is nothing to choose for snapshots. channelNames is
        // null when prepareConfig returned early, and then the row stays visible.
        if (null != channelNames && channelNames.length == 1)
        {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds the chooser intent from the request code. Codes 108 and 110 pass type 100 with a
     * one-element preselection; codes 109, 111 and 112 preselect the channels that
     * StringUtility.getUseFulChns derives from the matching mask.
     */
    private void openChannelChooser(int requestCode)
    {
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE handler = alarmInfo.stuEventHandler;
        String[] channelNameArray = null;
        int[] usefulChannel = null;
        switch (requestCode)
        {
            case 108: // Choose channel label
                intent.putExtra("type", 100);
                intent.putExtra("showlist", alarmInList);
                usefulChannel = new int[] {chosenChannel};
                channelNameArray = alarmBoxInNames;
                break;
            case 109: // Record
                usefulChannel = StringUtility.getUseFulChns(handler.dwRecordMask);
                channelNameArray = channelNames;
                break;
            case 110: // Alarm In
                intent.putExtra("type", 100);
                usefulChannel = new int[] {alarmInChannel};
                channelNameArray = alarmInNames;
                break;
            case 111: // Alarm Out
                intent.putExtra("showlist", alarmOutList);
                usefulChannel = StringUtility.getUseFulChns(handler.dwExAlarmOutMask);
                channelNameArray = alarmOutNames;
                break;
            case 112: // Snap
                usefulChannel = StringUtility.getUseFulChns(handler.dwSnapshot);
                channelNameArray = channelNames;
                break;
            default:
                break;
        }
        // An unknown code leaves both arrays null, yet the chooser is still opened.
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNameArray);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }
    
    /**
     * Passes the week map under "time", the device and the type string inside a Bundle stored
     * under AppConstant.BUNDLE_KEY. This starts the screen with goToActivity rather than for a
     * result.
     */
    private void openDetectWeekTimes()
    {
        Intent intent = new Intent(this, WeekDetectTimeListActivity.class);
        
        Bundle b = new Bundle();
        b.putString("type", "type_alarm_box_in");
        b.putSerializable("time", buildWeekTimeMap(alarmInfo));
        b.putSerializable("device", device);
        intent.putExtra(AppConstant.BUNDLE_KEY, b);
        goToActivity(intent);
    }
    
    // Switch with two status, eg. "on" or "off"
    private void setSwitchState(ImageView imgView, boolean on)
    {
        if (on)
        {
            imgView.setTag("on");
            imgView.setSelected(true);
        }
        else
        {
            imgView.setTag("off");
            imgView.setSelected(false);
        }
    }
    
    /**
     * Package-private so that ConfirmClickListener can close the screen from the disconnect
     * dialog.
     */
    final void closeActivity()
    {
        releaseResources();
        this.finish();
    }

    /**
     * If the names were never built (no outputs), they are built for outputs 1 up to the highest
     * value in chList plus one, indexed by mask value like the built ones. Values
     * outside the name array are skipped rather than failing. An empty list clears the text.
     */
    private void showAlarmOutChannels(int[] chList)
    {
        if (null == alarmOutNames)
        {
            int maxCh = -1;
            for (int i = 0; i < chList.length; i++)
            {
                maxCh = Math.max(maxCh, chList[i]);
            }
            // For example, chList {0, 2} gives maxCh 2 and outChs {1, 2, 3}, so the names " 01" to
            // " 03" line up with indices 0 to 2.
            int[] outChs = new int[maxCh + 1];
            for (int i = 0; i <= maxCh; i++)
            {
                outChs[i] = i + 1;
            }
            buildAlarmOutNames(outChs);
        }
        // When chList is empty and no names exist yet, outChs has length 0, buildAlarmOutNames
        // returns early, and this returns without touching the text.
        if (null == alarmOutNames)
        {
            return;
        }
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < chList.length; i++)
        {
            int dis = chList[i];
            // Values are used directly as name indices, so value 0 shows the " 01" name.
            if (dis >= alarmOutNames.length)
            {
                continue;
            }
            names.append(alarmOutNames[dis] + " ");
        }
        alarmOutChannelText.setText(names.toString());
    }
    
    /**
     * Values are channel indices into channelNames; any past the end are skipped, and an empty
     * array sets the text to "".
     */
    private void showRecordChannels(int[] recordChannels)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < recordChannels.length; i++)
        {
            int dis = recordChannels[i];
            if (dis >= channelNames.length)
            {
                continue;
            }
            sb.append(channelNames[dis] + " ");
        }
        recordChannelText.setText(sb.toString());
    }
    
    /**
     * Same lookup as showRecordChannels, but it writes to the snapshot channel text.
     */
    private void showSnapChannels(int[] snapChannels)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < snapChannels.length; i++)
        {
            int dis = snapChannels[i];
            if (dis >= channelNames.length)
            {
                continue;
            }
            sb.append(channelNames[dis] + " ");
        }
        snapChannelText.setText(sb.toString());
    }
    
    /* End of channel switch function */
    
    private void openDelaySetting(int requestCode, int delay, int min, int max, String title)
    {
        // The chosen value comes back under "delay" to onActivityResult with the same request
        // code.
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }
    
    /**
     * Relies on detailIcon's tag already holding "on" or "off"; a tag of anything other than "off"
     * counts as open.
     */
    private void toggleDetail()
    {
        if (detailIcon.getTag().equals("off"))
        {
            detailIcon.setTag("on");
            detailIcon.setSelected(true);
            // The panel has to be VISIBLE before the push-in animation starts, or nothing would be
            // drawn.
            detailParentLayout.setVisibility(View.VISIBLE);
            detailParentLayout.startAnimation(pushInAnimation);
        }
        else
        {
            detailIcon.setTag("off");
            detailIcon.setSelected(false);
            // The panel stays visible until pushOutAnimation ends, when its listener sets it to
            // GONE.
            detailParentLayout.startAnimation(pushOutAnimation);
        }
    }
    
    /**
     * Expects at least 42 strings in day-major order, so pos = day * 6 + section; for example, day
     * 2, section 3 reads entry 15. Each string uses the seconds format that parseTimeSection
     * reads.
     */
    private void applyTimeSections(ArrayList<String> parameter)
    {
        CFG_TIME_SECTION[][] stuEventTime =
            alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int day = 0; day < 7; day++)
        {
            for (int section = 0; section < 6; section++)
            {
                int pos = day * 6 + section;
                parseTimeSection(parameter.get(pos), stuEventTime[day][section]);
            }
        }
    }
    
    /**
     * Parses "mask HH:MM:SS-HH:MM:SS"; for example, "1 08:30:00-17:00:00" gives mask 1, begin
     * 8:30:00 and end 17:00:00. Input in any other shape throws NumberFormatException or
     * ArrayIndexOutOfBoundsException, and fields set before the failure stay changed.
     */
    private void parseTimeSection(String eventData, CFG_TIME_SECTION section)
    {
        String[] timeData = eventData.split(" ");
        section.dwRecordMask = Integer.parseInt(timeData[0]);
        String[] timeParts = timeData[1].split("-");
        String[] startTime = timeParts[0].split(":");
        String[] endTime = timeParts[1].split(":");
        section.nBeginHour = Integer.parseInt(startTime[0]);
        section.nBeginMin = Integer.parseInt(startTime[1]);
        section.nBeginSec = Integer.parseInt(startTime[2]);
        section.nEndHour = Integer.parseInt(endTime[0]);
        section.nEndMin = Integer.parseInt(endTime[1]);
        section.nEndSec = Integer.parseInt(endTime[2]);
    }
    
    /**
     * Same 42-entry layout as applyTimeSections, but each entry is in the format
     * parseCompactSection reads.
     */
    private void applyCompactTimeSections(ArrayList<String> parameter)
    {
        CFG_TIME_SECTION[][] stuEventTime =
            alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int day = 0; day < 7; day++)
        {
            for (int section = 0; section < 6; section++)
            {
                int pos = day * 6 + section;
                parseCompactSection(parameter.get(pos), stuEventTime[day][section]);
            }
        }
    }
    
    private void parseCompactSection(String eventData, CFG_TIME_SECTION section)
    {
        // Splitting "1 08:30 - 23:59" on spaces gives ["1", "08:30", "-", "23:59"], so the end
        // time is element 3. The seconds are forced to 0.
        String[] timeParts = eventData.split(" ");
        section.dwRecordMask = Integer.parseInt(timeParts[0]);
        String[] startTime = timeParts[1].split(":");
        String[] endTime = timeParts[3].split(":");
        
        section.nBeginHour = Integer.parseInt(startTime[0]);
        section.nBeginMin = Integer.parseInt(startTime[1]);
        section.nBeginSec = 0;
        section.nEndHour = Integer.parseInt(endTime[0]);
        section.nEndMin = Integer.parseInt(endTime[1]);
        section.nEndSec = 0;
    }
    
    /**
     * Flips the tag and selected flag together so that saveConfig sees the same state the icon
     * shows.
     */
    private void toggleSwitch(ImageView iv)
    {
        if (iv.getTag().equals("off"))
        {
            iv.setTag("on");
            iv.setSelected(true);
        }
        else
        {
            iv.setTag("off");
            iv.setSelected(false);
        }
    }
    
    /**
     * With useCache false, it shows a wait dialog and asks LocalAlarmManager to fetch; the reply
     * arrives in onFetchResult. With true, it redraws from the current alarmInfo through the
     * handler. In both cases alarmType is the alarm box input index.
     */
    private void requestConfig(int alarmType, int currentChannel, boolean useCache)
    {
        if (!useCache)
        {
            showProgressDialog(StringIds.common_msg_wait, false);
            LocalAlarmManager.getInstance().fetchLocalAlarm(device, alarmType);
            return;
        }
        if (!alarmInfo.stuEventHandler.abFlashEn)
        {
            showFlashlight = false;
        }
        Message msg = new Message();
        // -1 is treated as input 0 so that the alarmBoxInNames lookup stays in range.
        if (alarmType == -1)
        {
            alarmType = 0;
        }
        msg.what = ALARM_REFRESH_UI;
        msg.arg1 = alarmType;
        msg.arg2 = currentChannel;
        handler.sendMessage(msg);
    }
    
    /**
     * sendInfo is the same object as alarmInfo, so the switch states written here stay in it. The
     * masks and latches edited earlier in onActivityResult are sent along with them.
     */
    private void saveConfig()
    {
        showProgressDialog(StringIds.common_msg_wait, false);
        CFG_LOCAL_EXT_ALARME_INFO sendInfo = alarmInfo;
        CFG_ALARM_MSG_HANDLE stuEventHandler = sendInfo.stuEventHandler;
        sendInfo.bEnable = startupIcon.getTag().equals("on");
        stuEventHandler.bFlashEnable = flashlightIcon.getTag().equals("on");
        stuEventHandler.bRecordEnable = recordIcon.getTag().equals("on");
        stuEventHandler.bAlarmOutEn = alarmOutIcon.getTag().equals("on");
        stuEventHandler.bSnapshotEn = snapIcon.getTag().equals("on");
        // The outcome arrives in onSetResult, which hides the wait dialog.
        LocalAlarmManager.getInstance().setLocalAlarm(device, chosenChannel, sendInfo);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        
        String second = getString(StringIds.remote_second);
        // Read once for every code; when data is null, delay codes 103 to 106 apply 0.
        int delay = 0;
        if (null != data)
        {
            delay = data.getIntExtra("delay", 0);
        }
        
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
        switch (requestCode)
        {
            // Replaces every time section from the "time" list in the seconds format.
            case 102:
                if (null != data)
                {
                    ArrayList<String> stlist = data.getStringArrayListExtra("time");
                    applyTimeSections(stlist);
                }
                break;
            case 103:
                dejitterText.setText(delay + second);
                stuEventHandler.nEventLatch = delay;
                break;
            case 104:
                flashlightDelayText.setText(delay + second);
                stuEventHandler.nFlashLatch = delay;
                break;
            case 105:
                recordDelayText.setText(delay + second);
                stuEventHandler.nRecordLatch = delay;
                break;
            case 106:
                alarmOutDelayText.setText(delay + second);
                stuEventHandler.nAlarmOutLatch = delay;
                break;
            case 108: // Choose channel label
                // Choosing another alarm box input discards the current values and fetches that
                // input's configuration from the device.
                if (null != data)
                {
                    int channelNum = data.getIntExtra("channelNum", 0);
                    chosenChannel = channelNum;
                    requestConfig(chosenChannel, alarmInChannel, false);
                }
                break;
            case 109: // Choose record channels
                if (null != data)
                {
                    int[] recChs = data.getIntArrayExtra("usefulChannel");
                    // StringUtility.intArrayToMask is given both the selection and the old mask to
                    // produce the new mask.
                    stuEventHandler.dwRecordMask =
                        StringUtility.intArrayToMask(recChs,
                            stuEventHandler.dwRecordMask);
                    // An empty selection leaves abRecordMask unchanged instead of clearing it; the
                    // alarm-out and snapshot cases below do the same.
                    if (recChs.length > 0)
                    {
                        stuEventHandler.abRecordMask = true;
                    }
                    showRecordChannels(recChs);
                }
                break;
            case 110: // Alarm in
                if (null != data)
                {
                    // Only the labels change here; alarmInfo is redrawn as it is, with no fetch.
                    int al = data.getIntExtra("channelNum", 0);
                    alarmInText.setText(alarmInNames[al]);
                    alarmInChannel = al;
                    refreshAllViews(chosenChannel, alarmInChannel);
                }
                break;
            case 111: // Alarm out
                if (null != data)
                {
                    int[] alcs = data.getIntArrayExtra("usefulChannel");
                    stuEventHandler.dwExAlarmOutMask =
                        StringUtility.intArrayToMask(alcs,
                            stuEventHandler.dwExAlarmOutMask);
                    if (alcs.length > 0)
                    {
                        stuEventHandler.abAlarmOutMask = true;
                    }
                    showAlarmOutChannels(alcs);
                }
                break;
            case 112: // Snap
                if (null != data)
                {
                    int[] sancs = data.getIntArrayExtra("usefulChannel");
                    stuEventHandler.dwSnapshot =
                        StringUtility.intArrayToMask(sancs,
                            stuEventHandler.dwSnapshot);
                    if (sancs.length > 0)
                    {
                        stuEventHandler.abSnapshot = true;
                    }
                    showSnapChannels(sancs);
                }
                break;
            default:
                return;
        }
    }
    
    /* Override method */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Reading the extras before setContentView and prepareConfig before bindViews is required,
        // because bindViews checks channelNames, which prepareConfig fills.
        readIntentExtras();
        
        setContentView(LayoutIds.device_moudle_alarm_box_in_config);
        
        prepareConfig();
        
        bindViews();
        
        // The receiver is registered here and unregistered either after its first "disconnect" or
        // in releaseResources.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, intentFilter);
    }
    
    /**
     * Both closeActivity and onDestroy call this. unregisterDisconnectReceiver nulls its field, so
     * the receiver is unregistered only once.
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
    
    @Override
    protected void onDestroy()
    {
        releaseResources();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through closeActivity so resources are released before finish, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Delivered on the main thread; the compact time strings replace all 42 sections of alarmInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventLog event)
    {
        final ArrayList<String> es = event.getTimes();
        if (es != null)
        {
            applyCompactTimeSections(es);
        }
    }
    
    @Override
    protected void onPause()
    {
        // stateLock makes the state change and the receiver's check of it happen one at a time.
        synchronized (stateLock)
        {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        synchronized (stateLock)
        {
            activityState = ActivityState.Resume;
            // Shows the disconnect dialog that was deferred because the broadcast arrived while
            // paused.
            if (disconnected)
            {
                showMessageDialog(StringIds.dev_state_disconnected, true);
            }
        }
        // Registering here routes the fetch and set callbacks to this activity.
        LocalAlarmManager.getInstance().setListener(this);
        super.onResume();
    }
    /* End of override method */
    
    private void hideUnusedLayouts()
    {
        // With one alarm input or none, it hides the input and channel choosers and restyles
        // recordDelayLayout as the last row of its table.
        if (!multiAlarmIn)
        {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(DrawableIds.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Created during construction with no explicit looper, so it handles messages on the creating
     * thread's looper.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Drops messages that arrive once the activity is finishing, so they cannot redraw a
            // closing screen.
            if (isFinishing())
            {
                return;
            }
            
            switch (msg.what)
            {
                case ALARM_REFRESH_UI:
                    int alarmType = msg.arg1;
                    int currentChannel = msg.arg2;
                    refreshAllViews(alarmType, currentChannel);
                    break;
                case ALARM_HIDE_CHANNEL:
                    hideUnusedLayouts();
                    break;
                default:
                    break;
            }
        }
    };
    

    /**
     * Redraws every row from alarmInfo. chosenChl must be a valid alarmBoxInNames index, and
     * channelNames must be non-null for the record and snapshot lines. Switch tags are set here,
     * and saveConfig later reads them.
     */
    private void refreshAllViews(int chosenChl, int inChannel)
    {
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuEventHandler;
        alarmChannelText.setText(alarmBoxInNames[chosenChl]);
        setSwitchState(startupIcon, alarmInfo.bEnable);
        alarmInText.setText(getString(StringIds.remote_alarm_in)
                + String.format(Locale.US, " %02d", inChannel + 1));
        String second = getString(StringIds.remote_second);
        // The detect row has no summary, so any earlier text is cleared.
        detectText.setText("");
        dejitterText.setText(String.valueOf(stuEventHandler.nEventLatch) + second);
            
        // The switch state is set whether or not the flashlight rows are shown.
        if (showFlashlight)
        {
            setSwitchState(flashlightIcon, stuEventHandler.bFlashEnable);
            flashlightDelayText.setText(stuEventHandler.nFlashLatch + second);
        }
        else
        {
            setSwitchState(flashlightIcon, stuEventHandler.bFlashEnable);
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }
            
        setSwitchState(recordIcon, stuEventHandler.bRecordEnable);
        recordDelayText.setText(stuEventHandler.nRecordLatch + second);
        // Record, alarm-out and snapshot channels are all decoded from their masks with
        // StringUtility.getUseFulChns.
        showRecordChannels(StringUtility.getUseFulChns(stuEventHandler.dwRecordMask));
            
        setSwitchState(alarmOutIcon, stuEventHandler.bAlarmOutEn);
        alarmOutDelayText.setText(stuEventHandler.nAlarmOutLatch + second);
        showAlarmOutChannels(StringUtility.getUseFulChns(stuEventHandler.dwExAlarmOutMask));
        showSnapChannels(StringUtility.getUseFulChns(stuEventHandler.dwSnapshot));
        setSwitchState(snapIcon, stuEventHandler.bSnapshotEn);
        
    }
    
    private void showMessageDialog(int messageId, boolean finish)
    {
        runOnUiThread(new DialogRunnable(this, messageId, finish));
    }
    
    /**
     * Error code 0 means success. The fetched configuration replaces alarmInfo, and the redraw is
     * posted through the handler rather than done inline.
     */
    @Override
    public void onFetchResult(int errorCode, LoginHandle loginHandle,
        CFG_LOCAL_EXT_ALARME_INFO localInfo)
    {
        hideProgressDialog();
        if (errorCode == 0)
        {
            alarmInfo = localInfo;
            if (!alarmInfo.stuEventHandler.abFlashEn)
            {
                showFlashlight = false;
            }
            Message msg = new Message();
            // -1 is mapped to input 0 before it is used as an index.
            if (chosenChannel == -1)
            {
                chosenChannel = 0;
            }
            msg.what = ALARM_REFRESH_UI;
            msg.arg1 = chosenChannel;
            msg.arg2 = alarmInChannel;
            handler.sendMessage(msg);
        }
        else
        {
            showToastInfo(StringIds.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
        }
    }
    
    @Override
    public void onSetResult(int errorCode)
    {
        hideProgressDialog();
        if (0 == errorCode)
        {
            showToastInfo(StringIds.common_msg_save_cfg_success, 20000);
        }
        else
        {
            showToastInfo(StringIds.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    
    /**
     * Null once unregistered, which is the guard that unregisterDisconnectReceiver checks.
     */
    private DisconnectReceiver disconnectReceiver;
    
    private void unregisterDisconnectReceiver()
    {
        if (null != disconnectReceiver)
        {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }
    
    private class DisconnectReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("disconnect"))
            {
                synchronized (stateLock)
                {
                    // While paused, the dialog is deferred through the disconnected flag, which
                    // onResume checks; otherwise it is shown at once and closes the screen on
                    // confirm.
                    if (activityState == ActivityState.Pause)
                    {
                        disconnected = true;
                    }
                    else
                    {
                        showMessageDialog(StringIds.dev_state_disconnected, true);
                    }
                }
                // Only the first "disconnect" is handled, because the receiver removes itself
                // afterwards.
                unregisterDisconnectReceiver();
            }
        }
    }
    
    /**
     * Lock object shared by onPause, onResume and the receiver for activityState and disconnected.
     */
    private byte[] stateLock = new byte[1];
    private boolean disconnected = false;
    /**
     * Stays null until the first onPause or onResume, and null is not Pause, so an early
     * disconnect shows its dialog at once.
     */
    private ActivityState activityState;
    
    private enum ActivityState
    {
        Pause, Resume;
    }
}

/*
 * Edits the network alarm-input configuration of one device. The config arrives as an intent
 * extra, is shown as switches, delay rows and channel lists, and is sent back through
 * AlarmInputManager when the save button is tapped. Each sub-screen is opened for result with a
 * request code: 102 for time sections, 103–106 for delays, 108–112 for channel pickers.
 * onActivityResult writes each choice straight into the shared alarmNetInfo object, while
 * saveConfig copies only the on/off switch tags into it. Query and save results return through the
 * InputListener callbacks, and view updates pass through the handler. A disconnect broadcast shows
 * an exit dialog at once, or on the next onResume if it arrived while paused.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.alarm.input.AlarmInputManager;
import app.util.AppUtils;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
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
import java.util.Locale;

/**
 * Registers itself with AlarmInputManager in onResume; onStateQueried and onConfigSet are the
 * callbacks it receives, and both hide the progress dialog shown before the matching request.
 */
public class AlarmNetActivity extends BaseActivity implements AlarmInputManager.InputListener {
    private ImageView alarmStartupImage;
    private ImageView alarmDetailImage;
    private View alarmDetailPanel;
    private View alarmChannelLayout;
    private TextView alarmChannelText;
    private View alarmStartupLayout;
    private View alarmDetailLayout;
    /**
     * Recomputed in initData from alarmInCount. False makes message 101 hide the per-channel
     * chooser rows.
     */
    private boolean multiAlarmIn = true;
    private TextView alarmInText;
    private View alarmInLayout;
    private TextView alarmDetectText;
    private View alarmDetectLayout;
    private TextView dejitterText;
    private View dejitterLayout;
    private ImageView sensorImage;
    private View sensorLayout;
    private ImageView flashlightImage;
    private TextView flashlightDelayText;
    private View flashlightLayout;
    private View flashlightDelayLayout;
    private ImageView recordImage;
    private TextView recordDelayText;
    private View recordDelayLayout;
    private View recordLayout;
    private TextView recordChannelText;
    private View recordChannelLayout;
    private ImageView alarmOutImage;
    private TextView alarmOutDelayText;
    private View alarmOutDelayLayout;
    private TextView alarmOutChannelText;
    private View alarmOutChannelLayout;
    private View alarmOutLayout;
    private ImageView snapImage;
    private TextView snapChannelText;
    private View snapLayout;
    private View snapChannelLayout;
    /**
     * Read and written under stateLock together with disconnectedWhilePaused, so the receiver and
     * the lifecycle methods always see a consistent pair.
     */
    private ActivityState activityState;
    private DisconnectReceiver disconnectReceiver;
    private DBHelper dbHelper;
    private int dvrType;
    /**
     * Both counts come from intent extras that default to 0. An alarmInCount of 0 gives an empty
     * alarmInNames, and an alarmOutCount of 0 leaves alarmOutNames null.
     */
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Starts as the config's nChannelID. A value of -1 is drawn as channel 0 when the views
     * refresh.
     */
    private int channelId;
    /**
     * Zero-based alarm input shown in the alarm-in row; it is displayed as index + 1, so 0 reads
     * as 01.
     */
    private int alarmInIndex;
    private int deviceId;
    private String[] alarmInNames;
    private Device device;
    private String[] alarmOutNames;
    private String[] channelNames;
    private CFG_NETALARMIN_INFO alarmNetInfo;
    private Animation pushTopInAnim;
    private Animation pushTopOutAnim;
    /**
     * Starts from the flashLightInfo extra and is only ever cleared, when a config reports
     * abFlashEn false. Once false, refreshViews hides both flashlight rows for the rest of the
     * activity.
     */
    private boolean flashLightEnabled = true;
    /**
     * Set when a disconnect arrives while paused, so onResume can show the dialog the receiver
     * held back.
     */
    private boolean disconnectedWhilePaused;
    private byte[] stateLock = new byte[1];
    // 100: refresh the views for a channel, 101: hide the rows not needed with a single alarm input
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still be queued after exitActivity has called finish; skipping them
            // then keeps a closing activity's views untouched.
            if (AlarmNetActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 100:
                    // arg1 carries the device channel and arg2 the alarm input index, already
                    // mapped so that -1 never reaches refreshViews.
                    AlarmNetActivity.this.refreshViews(msg.arg1, msg.arg2);
                    break;
                case 101:
                    AlarmNetActivity.this.applySingleAlarmInLayout();
                    break;
            }
        }
    };

    private enum ActivityState {
        Pause, Resume;
    }

    /**
     * Shows the disconnect dialog with exit-on-confirm, or defers it while the activity is paused.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (AlarmNetActivity.this.stateLock) {
                    // Deferring while paused avoids building a dialog on a window in the
                    // background; onResume reads the same flag under the same lock.
                    if (AlarmNetActivity.this.activityState == ActivityState.Pause) {
                        AlarmNetActivity.this.disconnectedWhilePaused = true;
                    } else {
                        AlarmNetActivity.this.showAlertDialog4(R.string.dev_state_disconnected, true);
                    }
                }
                // After the first disconnect the receiver unregisters itself, so later broadcasts
                // cannot stack more dialogs. The field is nulled so releaseResources does not
                // unregister it again, which Android rejects with IllegalArgumentException.
                AlarmNetActivity.this.unregisterDisconnectReceiver();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because initData depends on the counts, deviceId, device and config
        // loaded here.
        readIntentExtras();
        setContentView(com.mm.android.FrontlineWatcher.R.layout.alarm_motion_config);
        // initData runs before initViews yet posts messages 100 and 101 that touch views. The
        // handler delivers them only after onCreate returns, and by then initViews has looked up
        // every view.
        initData();
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        this.disconnectReceiver = new DisconnectReceiver();
        registerReceiver(this.disconnectReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // releaseResources also runs from exitActivity. Its receiver step checks for null, so
        // running it twice does nothing more.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through exitActivity so resources are released before finish, the same
            // path as the title back button.
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        synchronized (this.stateLock) {
            // Marks the state before the activity leaves the foreground, so any disconnect from
            // now on is deferred.
            this.activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (this.stateLock) {
            this.activityState = ActivityState.Resume;
            // Shows the dialog held back during the pause. The flag is cleared first so the dialog
            // appears once.
            if (this.disconnectedWhilePaused) {
                this.disconnectedWhilePaused = false;
                showAlertDialog4(R.string.dev_state_disconnected, true);
            }
        }
        // Set again on each resume so query and save callbacks reach this activity.
        AlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    public void onConfigSet(int result) {
        hindProgressDialog();
        // A result of 0 counts as success; any other value is reported as a failed save.
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToast(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    @Override
    public void onStateQueried(int result, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount,
                               CFG_NETALARMIN_INFO alarmInInfo) {
        hindProgressDialog();
        if (result == 0) {
            // The queried config replaces the one read from the intent, so later edits and
            // saveConfig work on it.
            this.alarmNetInfo = alarmInInfo;
            // A config without flash support hides the flashlight rows for good. A later config
            // with abFlashEn true does not bring them back.
            if (!this.alarmNetInfo.stuEventHandler.abFlashEn) {
                this.flashLightEnabled = false;
            }
            Message msg = new Message();
            // Unlike loadChannel, this stores 0 back into channelId, so the next save and the
            // chooser use channel 0.
            if (this.channelId == -1) {
                this.channelId = 0;
            }
            msg.what = 100;
            msg.arg1 = this.channelId;
            msg.arg2 = this.alarmInIndex;
            // Posted through the handler so refreshViews runs on the thread that created the
            // activity, whatever thread delivers this callback.
            this.handler.sendMessage(msg);
            return;
        }
        showToast(R.string.common_msg_get_cfg_failed, 0);
    }

    /**
     * Flattens the 7 × 6 grid of time sections into 42 strings in row order, each as "mask
     * HH:MM:SS-HH:MM:SS". For example, mask 1 from 8:00:00 to 17:30:05 becomes "1
     * 08:00:00-17:30:05". Locale.US keeps the digits ASCII whatever the device locale. Request
     * code 102 sends the edited list to applyTimeSections.
     */
    private void openDetectTimeSettings() {
        ArrayList<String> time = new ArrayList<>();
        CFG_TIME_SECTION[][] timeSections = this.alarmNetInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                time.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", new Object[]{
                        Integer.valueOf(timeSections[i][j].dwRecordMask), Integer.valueOf(timeSections[i][j].nBeginHour),
                        Integer.valueOf(timeSections[i][j].nBeginMin), Integer.valueOf(timeSections[i][j].nBeginSec),
                        Integer.valueOf(timeSections[i][j].nEndHour), Integer.valueOf(timeSections[i][j].nEndMin),
                        Integer.valueOf(timeSections[i][j].nEndSec)}));
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", time);
        goToActivityForResult(intent, 102);
    }

    private void unregisterDisconnectReceiver() {
        if (this.disconnectReceiver != null) {
            unregisterReceiver(this.disconnectReceiver);
            this.disconnectReceiver = null;
        }
    }

    private void initData() {
        // Without a device, only the toast appears: the name arrays stay null, no messages are
        // posted, and initViews then sees channelNames as null.
        if (this.device == null) {
            showToast(R.string.common_msg_connect_timeout, 0);
            return;
        }
        // More than one alarm input keeps the channel chooser rows. With 0 or 1, they are hidden
        // when message 101 is handled.
        if (this.alarmInCount.intValue() > 1) {
            this.multiAlarmIn = true;
        } else {
            this.multiAlarmIn = false;
        }
        this.handler.sendEmptyMessage(101);
        // Alarm outputs are numbered from 1
        int[] alarmOutChannels = new int[this.alarmOutCount.intValue()];
        for (int i = 0; i < this.alarmOutCount.intValue(); i++) {
            alarmOutChannels[i] = i + 1;
        }
        buildAlarmInNames(this.alarmInCount);
        // With alarmOutCount 3 this yields names ending in 01, 02 and 03; with 0, the empty array
        // leaves alarmOutNames null.
        buildAlarmOutNames(alarmOutChannels);
        // Names of the device's normal channels, indexed by zero-based channel number in the
        // record and snapshot lists.
        this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
        // The true flag draws the config that came with the intent without querying the device,
        // starting with alarm input 0.
        loadChannel(this.channelId, 0, true);
    }

    /**
     * Appends a 1-based two-digit suffix to the remote_alarm_in label. A count of 3 gives suffixes
     * 01 to 03 at indices 0 to 2, and a count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String label = getString(R.string.remote_alarm_in);
        this.alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String alarmInName = label + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(i + 1)});
            this.alarmInNames[i] = alarmInName;
        }
    }

    /**
     * Suffixes come from the channel values, not their positions, so [1, 2] gives names ending 01
     * and 02 at indices 0 and 1. An empty array leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] channels) {
        int length = channels.length;
        if (length > 0) {
            String label = getString(R.string.fun_alarm_out);
            this.alarmOutNames = new String[length];
            for (int i = 0; i < length; i++) {
                String alarmOutName = label + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(channels[i])});
                this.alarmOutNames[i] = alarmOutName;
            }
        }
    }

    /**
     * The request code equals channelMode, so onActivityResult dispatches on the same number.
     * Modes 108 and 110 add type 100 and pass just the current channel or alarm input index, with
     * the alarm input names. Modes 109, 111 and 112 pass the indices StringUtility derives from
     * the record, alarm-out and snapshot masks, each with its matching names.
     */
    private void openChannelChooser(int channelMode) {
        int[] maskArray = null;
        String[] names = null;
        Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE handler = this.alarmNetInfo.stuEventHandler;
        switch (channelMode) {
            case 108:
                intent.putExtra("type", 100);
                maskArray = new int[]{this.channelId};
                names = this.alarmInNames;
                break;
            case 109:
                maskArray = StringUtility.getUseFulChns(handler.dwRecordMask);
                names = this.channelNames;
                break;
            case 110:
                intent.putExtra("type", 100);
                maskArray = new int[]{this.alarmInIndex};
                names = this.alarmInNames;
                break;
            case 111:
                maskArray = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
                names = this.alarmOutNames;
                break;
            case 112:
                maskArray = StringUtility.getUseFulChns(handler.dwSnapshot);
                names = this.channelNames;
                break;
        }
        intent.putExtra("usefulChannel", maskArray);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, channelMode);
    }

    /**
     * Writes each returned choice into alarmNetInfo's event handler and updates the row text.
     * saveConfig later sends these values as they stand.
     */
    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Cancelled choosers change nothing. With RESULT_OK and no data, the delay cases 103–106
        // still write 0.
        if (result == RESULT_OK) {
            String second = getString(R.string.remote_second);
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }
            CFG_ALARM_MSG_HANDLE handler = this.alarmNetInfo.stuEventHandler;
            switch (requestCode) {
                case 102:
                    if (data != null) {
                        applyTimeSections(data.getStringArrayListExtra("time"));
                        break;
                    }
                    break;
                case 103:
                    // The row shows the number followed by the remote_second label, so a delay of
                    // 30 reads as "30" plus that label.
                    this.dejitterText.setText(delay + second);
                    handler.nEventLatch = delay;
                    break;
                case 104:
                    this.flashlightDelayText.setText(delay + second);
                    handler.nFlashLatch = delay;
                    break;
                case 105:
                    this.recordDelayText.setText(delay + second);
                    handler.nRecordLatch = delay;
                    break;
                case 106:
                    this.alarmOutDelayText.setText(delay + second);
                    handler.nAlarmOutLatch = delay;
                    break;
                case 108:
                    if (data != null) {
                        // A new channel is queried from the device (isCache false). The views
                        // refresh only when onStateQueried answers.
                        this.channelId = data.getIntExtra("channelNum", 0);
                        loadChannel(this.channelId, this.alarmInIndex, false);
                        break;
                    }
                    break;
                case 109:
                    if (data != null) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        // The previous mask is passed to intArrayToMask along with the chosen
                        // indices.
                        handler.dwRecordMask = StringUtility.intArrayToMask(channels, handler.dwRecordMask);
                        // The abRecordMask flag is raised only when at least one channel was
                        // chosen; an empty choice leaves it as it was. The alarm-out and snapshot
                        // cases below follow the same rule.
                        if (channels.length > 0) {
                            handler.abRecordMask = true;
                        }
                        showRecordChannels(channels);
                        break;
                    }
                    break;
                case 110:
                    if (data != null) {
                        int alarmInIndex = data.getIntExtra("channelNum", 0);
                        // The returned index goes straight into alarmInNames, so it is zero-based
                        // like the names from buildAlarmInNames.
                        this.alarmInText.setText(this.alarmInNames[alarmInIndex]);
                        this.alarmInIndex = alarmInIndex;
                        // -1 maps to 0 here without changing channelId. No query is made; the
                        // views just redraw from the current config.
                        refreshViews(this.channelId == -1 ? 0 : this.channelId, this.alarmInIndex);
                        break;
                    }
                    break;
                case 111:
                    if (data != null) {
                        int[] channels2 = data.getIntArrayExtra("usefulChannel");
                        handler.dwAlarmOutMask = StringUtility.intArrayToMask(channels2, handler.dwAlarmOutMask);
                        if (channels2.length > 0) {
                            handler.abAlarmOutMask = true;
                        }
                        showAlarmOutChannels(channels2);
                        break;
                    }
                    break;
                case 112:
                    if (data != null) {
                        int[] channels3 = data.getIntArrayExtra("usefulChannel");
                        handler.dwSnapshot = StringUtility.intArrayToMask(channels3, handler.dwSnapshot);
                        if (channels3.length > 0) {
                            handler.abSnapshot = true;
                        }
                        showSnapChannels(channels3);
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Copies only the six switch tags here; delays, masks and time sections were written into
     * alarmNetInfo when their screens returned. Each switch counts as on when its tag equals "on".
     * The result arrives in onConfigSet.
     */
    private void saveConfig() {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_NETALARMIN_INFO cfg = this.alarmNetInfo;
        CFG_ALARM_MSG_HANDLE handler = cfg.stuEventHandler;
        cfg.bEnable = this.alarmStartupImage.getTag().equals("on");
        // The sensor switch maps to nAlarmType, 1 for on and 0 for off, matching refreshViews. The
        // sensor row is hidden, but refreshViews still sets its tag, so the tag is still saved.
        this.alarmNetInfo.nAlarmType = this.sensorImage.getTag().equals("on") ? 1 : 0;
        handler.bFlashEnable = this.flashlightImage.getTag().equals("on");
        handler.bRecordEnable = this.recordImage.getTag().equals("on");
        handler.bAlarmOutEn = this.alarmOutImage.getTag().equals("on");
        handler.bSnapshotEn = this.snapImage.getTag().equals("on");
        AlarmInputManager.getInstance().setConfig(device, channelId, this.alarmNetInfo);
    }

    /**
     * Sends the current value and the allowed range to the delay screen. The chosen value returns
     * as the "delay" extra under the same request code.
     */
    private void openDelaySetting(int requestCode, int time, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", time);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Reads the list back in the order openDetectTimeSettings wrote it. Entry i*6+j fills row i,
     * column j, so row 2, column 3 is entry 15. The list must hold at least 42 entries.
     */
    private void applyTimeSections(ArrayList<String> sections) {
        CFG_TIME_SECTION[][] timeSections = this.alarmNetInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseTimeSection(sections.get(i * 6 + j), timeSections[i][j]);
            }
        }
    }

    // Parses "mask HH:mm:ss-HH:mm:ss" into the given time section
    private void parseTimeSection(String section, CFG_TIME_SECTION timeSection) {
        // For "1 08:00:00-17:30:05" the splits give mask 1, begin 8:0:0 and end 17:30:5. A string
        // of any other shape throws NumberFormatException or ArrayIndexOutOfBoundsException.
        String[] parts = section.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(parts[0]);
        String[] time = parts[1].split("-");
        String[] beginTime = time[0].split(":");
        String[] endTime = time[1].split(":");
        timeSection.nBeginHour = Integer.parseInt(beginTime[0]);
        timeSection.nBeginMin = Integer.parseInt(beginTime[1]);
        timeSection.nBeginSec = Integer.parseInt(beginTime[2]);
        timeSection.nEndHour = Integer.parseInt(endTime[0]);
        timeSection.nEndMin = Integer.parseInt(endTime[1]);
        timeSection.nEndSec = Integer.parseInt(endTime[2]);
    }

    /**
     * Joins the names of zero-based channel indices, each followed by a space, and skips indices
     * at or past channelNames.length. With names [A, B, C] and channels [0, 2] the text is "A C ".
     */
    private void showRecordChannels(int[] channels) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int channel = channels[i];
            if (channel < this.channelNames.length) {
                names.append(this.channelNames[channel] + " ");
            }
        }
        this.recordChannelText.setText(names.toString());
    }

    /**
     * When no names exist yet, builds them from the channels themselves. If that also yields none,
     * because the input is empty, the row text is left unchanged.
     */
    private void showAlarmOutChannels(int[] channels) {
        if (this.alarmOutNames == null) {
            buildAlarmOutNames(channels);
        }
        if (this.alarmOutNames == null) {
            return;
        }
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int channel = channels[i];
            if (channel < this.alarmOutNames.length) {
                names.append(this.alarmOutNames[channel] + " ");
            }
        }
        this.alarmOutChannelText.setText(names.toString());
    }

    /**
     * Same join as showRecordChannels, applied to the snapshot channels.
     */
    private void showSnapChannels(int[] channels) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < channels.length; i++) {
            int channel = channels[i];
            if (channel < this.channelNames.length) {
                names.append(this.channelNames[channel] + " ");
            }
        }
        this.snapChannelText.setText(names.toString());
    }

    /**
     * With isCache true it redraws from the config already held, posting message 100 with -1
     * mapped to 0 while channelId itself stays as it was. With false it shows the progress dialog
     * and queries the device, whose answer arrives in onStateQueried.
     */
    private void loadChannel(int channelId, int alarmInChannel, boolean isCache) {
        if (!isCache) {
            showProgressDialog(R.string.common_msg_wait, false);
            AlarmInputManager.getInstance().queryState(this.device, channelId);
        } else {
            if (!this.alarmNetInfo.stuEventHandler.abFlashEn) {
                this.flashLightEnabled = false;
            }
            int channel = channelId;
            if (channelId == -1) {
                channel = 0;
            }
            Message msg = new Message();
            msg.what = 100;
            msg.arg1 = channel;
            msg.arg2 = alarmInChannel;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Looks up every row and wires each click to a toggle, a chooser (108–112), a delay screen
     * (103–106) or the time screen. No values are filled in here; refreshViews does that when
     * message 100 is handled.
     */
    private void initViews() {
        ((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(R.string.remote_type_alarm_network);
        ImageView back = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.exitActivity();
            }
        });
        ImageView save = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        save.setBackgroundResource(R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.saveConfig();
            }
        });
        this.alarmChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel);
        this.alarmChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel_layout);
        this.alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(108);
            }
        });
        this.alarmStartupImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup);
        this.alarmStartupLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup_layout);
        this.alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.alarmStartupImage);
            }
        });
        this.alarmDetailImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail);
        this.alarmDetailLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_layout);
        this.alarmDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.toggleDetailPanel();
            }
        });
        this.alarmDetailPanel = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_parent);
        this.alarmInText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in);
        this.alarmInLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in_layout);
        this.alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(110);
            }
        });
        this.alarmDetectText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect);
        this.alarmDetectLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect_layout);
        this.alarmDetectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openDetectTimeSettings();
            }
        });
        this.dejitterText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter);
        this.dejitterLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter_layout);
        this.dejitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxLatch = 600;
                // The dejitter limit is 600, lowered to 100 when dvrType is 20.
                if (20 == AlarmNetActivity.this.dvrType) {
                    maxLatch = 100;
                }
                AlarmNetActivity.this.openDelaySetting(103,
                        AlarmNetActivity.this.alarmNetInfo.stuEventHandler.nEventLatch, 0, maxLatch,
                        AlarmNetActivity.this.getString(R.string.remote_dejitter));
            }
        });
        // The dejitter and sensor rows are hidden, yet refreshViews still fills them.
        this.dejitterLayout.setVisibility(View.GONE);
        this.sensorImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor);
        this.sensorLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor_layout);
        this.sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.sensorImage);
            }
        });
        this.sensorLayout.setVisibility(View.GONE);
        this.flashlightImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flash_light);
        this.flashlightLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_layout);
        this.flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.flashlightImage);
            }
        });
        this.flashlightDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay);
        this.flashlightDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay_layout);
        this.flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flashlight and record delays allow 10 to 300; the alarm-out delay below
                // allows 0 to 300.
                AlarmNetActivity.this.openDelaySetting(104,
                        AlarmNetActivity.this.alarmNetInfo.stuEventHandler.nFlashLatch, 10, 300,
                        AlarmNetActivity.this.getString(R.string.remote_delay));
            }
        });
        this.recordImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record);
        this.recordLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_layout);
        this.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.recordImage);
            }
        });
        this.recordDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay);
        this.recordDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay_layout);
        this.recordDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openDelaySetting(105,
                        AlarmNetActivity.this.alarmNetInfo.stuEventHandler.nRecordLatch, 10, 300,
                        AlarmNetActivity.this.getString(R.string.remote_delay));
            }
        });
        this.recordChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel);
        this.recordChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel_layout);
        this.recordChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(109);
            }
        });
        this.alarmOutImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout);
        this.alarmOutLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_layout);
        this.alarmOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.alarmOutImage);
            }
        });
        this.alarmOutDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay);
        this.alarmOutDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay_layout);
        this.alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openDelaySetting(106,
                        AlarmNetActivity.this.alarmNetInfo.stuEventHandler.nAlarmOutLatch, 0, 300,
                        AlarmNetActivity.this.getString(R.string.remote_delay));
            }
        });
        this.alarmOutChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel);
        this.alarmOutChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel_layout);
        this.alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(111);
            }
        });
        this.snapImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap);
        this.snapChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.snap_channel);
        this.snapLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_layout);
        this.snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.snapImage);
            }
        });
        this.snapChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_channel_choose_layout);
        this.snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmNetActivity.this.openChannelChooser(112);
            }
        });
        // channelNames was set by initData, which runs before this, and is null if no device was
        // found. With exactly one channel the snapshot chooser row is hidden.
        if (this.channelNames != null && this.channelNames.length == 1) {
            this.snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from both exitActivity and onDestroy.
     */
    private void releaseResources() {
        this.dbHelper.close();
        cleanupHook();
        unregisterDisconnectReceiver();
    }

    /**
     * With one or no alarm inputs, hides the alarm channel, record channel and alarm-out channel
     * rows, and gives the record delay row the last-item background.
     */
    private void applySingleAlarmInLayout() {
        if (!this.multiAlarmIn) {
            this.alarmChannelLayout.setVisibility(View.GONE);
            this.recordChannelLayout.setVisibility(View.GONE);
            this.recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            this.alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    private void cleanupHook() {
    }

    /**
     * Must run before initData. The config is read under the key "alamrNetInfo" as spelled, and
     * its nChannelID becomes the starting channelId. The device is looked up by deviceId, which
     * defaults to -1.
     */
    private void readIntentExtras() {
        AppUtils.initStorage(this);
        this.dbHelper = new DBHelper();
        this.flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        this.deviceId = getIntent().getIntExtra("deviceId", -1);
        this.dvrType = getIntent().getIntExtra("dvrType", 0);
        this.alarmInCount = Integer.valueOf(getIntent().getIntExtra("alarmInCount", 0));
        this.alarmOutCount = Integer.valueOf(getIntent().getIntExtra("alarmOutCount", 0));
        this.alarmNetInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        this.channelId = this.alarmNetInfo.nChannelID;
        this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
        this.pushTopInAnim = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_in2);
        this.pushTopOutAnim = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_out2);
        // The slide-out hides the panel only when it ends, so the panel stays visible while it
        // animates away.
        this.pushTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlarmNetActivity.this.alarmDetailPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used by the back key, the title back button and the disconnect dialog's confirm button.
     */
    final void exitActivity() {
        releaseResources();
        finish();
    }

    /**
     * Keeps the tag and the selected state in step. toggleSwitch and saveConfig read the tag; the
     * selected state drives the view's drawable state.
     */
    private void setSwitchState(ImageView image, boolean on) {
        if (on) {
            image.setTag("on");
            image.setSelected(true);
            return;
        }
        image.setTag("off");
        image.setSelected(false);
    }

    /**
     * Fills every row from alarmNetInfo for the given channel and alarm input. The detect row text
     * is cleared. Delays are shown with the second label, and the record, alarm-out and snapshot
     * rows are rebuilt from their masks.
     */
    private void refreshViews(int channelId, int alarmInChannel) {
        CFG_ALARM_MSG_HANDLE handler = this.alarmNetInfo.stuEventHandler;
        this.alarmChannelText.setText(this.alarmInNames[channelId]);
        setSwitchState(this.alarmStartupImage, this.alarmNetInfo.bEnable);
        this.alarmInText.setText(getString(R.string.remote_alarm_in)
                + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(alarmInChannel + 1)}));
        String second = getString(R.string.remote_second);
        this.alarmDetectText.setText("");
        this.dejitterText.setText(String.valueOf(handler.nEventLatch) + second);
        boolean en = this.alarmNetInfo.nAlarmType == 1;
        setSwitchState(this.sensorImage, en);
        if (this.flashLightEnabled) {
            setSwitchState(this.flashlightImage, handler.bFlashEnable);
            this.flashlightDelayText.setText(handler.nFlashLatch + second);
        } else {
            this.flashlightLayout.setVisibility(View.GONE);
            this.flashlightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(this.recordImage, handler.bRecordEnable);
        this.recordDelayText.setText(handler.nRecordLatch + second);
        int[] channels = StringUtility.getUseFulChns(handler.dwRecordMask);
        showRecordChannels(channels);
        setSwitchState(this.alarmOutImage, handler.bAlarmOutEn);
        this.alarmOutDelayText.setText(handler.nAlarmOutLatch + second);
        showAlarmOutChannels(StringUtility.getUseFulChns(handler.dwAlarmOutMask));
        showSnapChannels(StringUtility.getUseFulChns(handler.dwSnapshot));
        setSwitchState(this.snapImage, handler.bSnapshotEn);
    }

    /**
     * Any tag other than "off" turns the switch off, so setSwitchState must set a tag before the
     * first tap.
     */
    private void toggleSwitch(ImageView imageView) {
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
            return;
        }
        imageView.setTag("off");
        imageView.setSelected(false);
    }

    /**
     * The panel is made visible before the slide-in starts. On close it stays visible until the
     * end listener of pushTopOutAnim hides it.
     */
    private void toggleDetailPanel() {
        if (this.alarmDetailImage.getTag().equals("off")) {
            this.alarmDetailImage.setTag("on");
            this.alarmDetailImage.setSelected(true);
            this.alarmDetailPanel.setVisibility(View.VISIBLE);
            this.alarmDetailPanel.startAnimation(this.pushTopInAnim);
            return;
        }
        this.alarmDetailImage.setTag("off");
        this.alarmDetailImage.setSelected(false);
        this.alarmDetailPanel.startAnimation(this.pushTopOutAnim);
    }

    /**
     * Posts an AlertRunnable through runOnUiThread. With exist true, confirming the dialog calls
     * exitActivity.
     */
    private void showAlertDialog4(int messageId, boolean exist) {
        runOnUiThread(new AlertRunnable(this, messageId, exist));
    }
}

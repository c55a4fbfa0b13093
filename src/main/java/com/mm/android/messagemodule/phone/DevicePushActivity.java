/*
 * Lists the user's devices and lets the user turn alarm push notifications on or off for each one.
 * refreshPushList rebuilds a flat list of MessageInfo rows from the cloud device table and the
 * local device manager. In that list, header rows have negative types and cloud rows carry their
 * device id plus 1000000; the adapter draws the rows and stores each row's type in the description
 * view's hint. Tapping a camera row logs in on a worker thread and opens a configuration screen.
 * Switch rows for door and alarm-box devices register or clear push subscriptions through
 * PushRegistrar, while cloud rows go through a push-id upload and then a channel ability update
 * whose callback saves the new state. Every change that succeeds ends with refreshPushList
 * followed by notifyDataSetChanged on the UI thread.
 */
package com.mm.android.messagemodule.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider3.ProviderHub;
import app.res.anim.ColorRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import sdk.push.caps.DeviceCapsSource;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.MessageInfo;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.ChooseAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 展示所有设备并进行管理
 */
@SuppressLint("UseValueOf")
public class DevicePushActivity extends BaseMvpActivity implements
        SendPushIdTask.SendPushIdListener, SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener {

    /**
     * Created in initTitleBar, which onCreate calls only after refreshPushList, so pushItems
     * already exists when the list first asks for rows.
     */
    private DevicePushAdapter pushAdapter;
    /**
     * The rows the adapter draws, rebuilt in place by refreshPushList. Rebuilds run from onCreate,
     * onActivityResult, runOnUiThread blocks or handler posts, while toggleAlarmBoxPush reads the
     * list from a worker thread by position.
     */
    private List<MessageInfo> pushItems;

    /**
     * Cloud device chosen by togglePush and then read by syncMotionDetectStatus and
     * setChannelAbilityStatusResult. A second cloud toggle before the callback arrives replaces
     * it, and the callback then applies to the newer device.
     */
    private DeviceEntity currentDevice;

    /**
     * Created along with the activity and used to get back to the UI from worker threads and to
     * delay the repush dialog by 200 ms.
     */
    private Handler handler = new Handler();
    /**
     * Connecting dialog shown for row taps. It is separate from the
     * showProgressDialog/hideProgressDialog pair the switches use, and only dismissProgressDialog4
     * clears it.
     */
    private ProgressDialog progressDialog;

    /**
     * Taken from the "type" extra. 0 shows local devices only, 1 cloud only and 2 both; any other
     * value keeps both flags at their default true.
     */
    private int pageType;

    /**
     * onCreate narrows these defaults by pageType. refreshPushList sets showLocalDevices back to
     * true whenever no cloud account is needed, whatever the page type.
     */
    private boolean showCloudDevices = true;
    private boolean showLocalDevices = true;

    /**
     * Passed as the "uid" extra by openPushConfig. loginDevice and togglePush take parameters with
     * the same name, and those parameters hide this field inside them.
     */
    private String deviceUid;

    /**
     * Found in initTitleBar only so it can be made invisible.
     */
    private ImageView titleRightImage = null;

    /**
     * Kept so that a repush dialog already on screen is dismissed before a new one is built.
     */
    private ChooseAlertDialog chooseDialog;

    /**
     * Row count and row data come from pushItems, not from ArrayAdapter's own storage. Nothing is
     * ever added to the adapter, so calling notifyDataSetChanged after a rebuild is all that is
     * needed.
     */
    private class DevicePushAdapter extends ArrayAdapter<Object> {

        private LayoutInflater inflater;
        private int itemLayoutId;

        public DevicePushAdapter(Context context, int layoutId) {
            super(context, layoutId);
            inflater = LayoutInflater.from(context);
            itemLayoutId = layoutId;
        }

        @Override
        public int getCount() {
            // Returns an empty list instead of failing if the list is drawn before the first
            // rebuild.
            return pushItems == null ? 0 : pushItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            ViewHolder2 holder;
            // Views are looked up once for each inflated row and kept in the tag. Recycled rows
            // get their holder back from the tag instead of searching again.
            if (convertView == null) {
                holder = new ViewHolder2();
                view = inflater.inflate(itemLayoutId, null);
                holder.logoView = (ImageView) view
                        .findViewById(IdRes.device_push_logo);
                holder.descView = (TextView) view
                        .findViewById(IdRes.device_push_desc);
                holder.descView
                        .setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.promptView = (TextView) view
                        .findViewById(IdRes.device_push_prompt);
                holder.stateView = (TextView) view
                        .findViewById(IdRes.device_push_state);
                holder.arrowView = (ImageView) view
                        .findViewById(IdRes.device_push_icon);
                holder.switchView = (ImageView) view
                        .findViewById(IdRes.device_push_switch);
                holder.lineView = view
                        .findViewById(IdRes.line);
                holder.mainView = view
                        .findViewById(IdRes.main);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            }

            // A recycled row may have been another kind of row before. These resets hide the views
            // that only some kinds use, and each branch below turns back on what it needs.
            holder.switchView.setVisibility(View.GONE);
            holder.promptView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.VISIBLE);

            MessageInfo msgInfo = pushItems.get(position);
            int type = msgInfo.getType();
            // -1：云端设备分组标题
            if (type == -1) {
                holder.stateView.setVisibility(View.INVISIBLE);
                holder.logoView.setVisibility(View.GONE);
                // The hint holds the row type as text, and the item click listener parses it back.
                // That is how headers (negative), cloud rows (1000000 and above) and local rows
                // are told apart; for example, cloud device id 42 gives the hint "1000042".
                holder.descView.setHint(String.valueOf(type));
                holder.descView.setText(StringRes.cloud_device);
                holder.descView.setTextSize(14);
                holder.arrowView.setVisibility(View.GONE);
                holder.descView.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
                holder.mainView.setBackgroundResource(ColorRes.color_common_all_page_bg);
                holder.lineView.setVisibility(View.GONE);
            // -2：本地设备分组标题
            } else if (type == -2) {
                holder.stateView.setVisibility(View.INVISIBLE);
                holder.logoView.setVisibility(View.GONE);
                holder.descView.setHint(String.valueOf(type));
                holder.descView.setText(StringRes.local_device);
                holder.descView.setTextSize(14);
                holder.arrowView.setVisibility(View.GONE);
                holder.descView.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
                holder.mainView.setBackgroundResource(ColorRes.color_common_all_page_bg);
                holder.lineView.setVisibility(View.GONE);
            } else {
                // Device rows: the count field holds the device type and chooses the look. 0 is a
                // tappable row with an arrow; 1 has a door switch; 2 and 3 have an alarm-box
                // switch.
                holder.lineView.setVisibility(View.GONE);
                holder.logoView.setVisibility(View.VISIBLE);
                String name = msgInfo.getName();
                holder.descView.setHint(String.valueOf(type));
                holder.descView.setTextSize(18);
                holder.descView.setTextColor(getResources().getColor(ColorRes.color_common_main_text));
                holder.descView.setText(name);
                if (msgInfo.getCount() == 0) {
                    holder.mainView.setBackgroundResource(DrawableRes.cameralist_list_bg_selector);
                    holder.logoView.setImageResource(DrawableRes.common_list_livepreview_n);
                    holder.arrowView.setImageResource(DrawableRes.devicemanager_arrow_select);
                    holder.arrowView.setVisibility(View.VISIBLE);
                    // When push is off the row shows the push-closed label in the state view;
                    // otherwise the state view is hidden.
                    if (!msgInfo.isEnabled()) {
                        holder.stateView
                                .setText(StringRes.push_closed);
                    } else {
                        holder.stateView.setVisibility(View.INVISIBLE);
                        if (msgInfo.isRead()) {
                            holder.promptView.setText(msgInfo.getSn());
                        } else {
                            holder.promptView.setVisibility(View.GONE);
                        }
                    }
                } else if (msgInfo.getCount() == 1) {
                    // Switch rows use the plain page background, not the selector, because only
                    // count 0 rows react to taps.
                    holder.mainView.setBackgroundResource(ColorRes.color_common_all_page_bg);
                    holder.logoView.setImageResource(DrawableRes.common_list_vto_n);
                    holder.arrowView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.INVISIBLE);
                    holder.switchView.setVisibility(View.VISIBLE);
                    // The door switch tag carries the row type (the device id, or id plus 1000000
                    // for cloud rows). The alarm-box switches below carry the list position
                    // instead.
                    holder.switchView.setTag(msgInfo.getType());
                    holder.switchView
                            .setOnClickListener(new DoorSwitchClickListener());
                    Device dev = msgInfo.getDevice();
                    // Door devices report their state through subscribe == 1. Any other device in
                    // a type 1 row uses isAlarm to set the switch.
                    if (dev instanceof DoorDevice) {
                        DoorDevice door = (DoorDevice) dev;
                        if (door.getSubscribe() == 1) {
                            holder.switchView.setSelected(true);
                        } else {
                            holder.switchView.setSelected(false);
                        }
                    } else {
                        if (dev.isAlarm()) {
                            holder.switchView.setSelected(true);
                        } else {
                            holder.switchView.setSelected(false);
                        }
                    }
                } else if (msgInfo.getCount() == 2) {
                    holder.mainView.setBackgroundResource(ColorRes.color_common_all_page_bg);
                    holder.logoView.setImageResource(DrawableRes.common_list_alrambox_n);
                    holder.arrowView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.INVISIBLE);
                    holder.switchView.setVisibility(View.VISIBLE);
                    holder.switchView
                            .setOnClickListener(new AlarmBoxSwitchClickListener());
                    // toggleAlarmBoxPush reads pushItems at this index. That matches because
                    // getView's position indexes pushItems directly.
                    holder.switchView.setTag(position);
                    Device dev = msgInfo.getDevice();
                    if (dev instanceof AlarmBoxDevice) {
                        AlarmBoxDevice alarmBoxDev = (AlarmBoxDevice) dev;
                        if (alarmBoxDev.isAlarm()) {
                            holder.switchView.setSelected(true);
                        } else {
                            holder.switchView.setSelected(false);
                        }
                    }
                } else if (msgInfo.getCount() == 3) {
                    holder.mainView.setBackgroundResource(ColorRes.color_common_all_page_bg);
                    holder.logoView.setImageResource(DrawableRes.common_list_alrambox_n);
                    holder.arrowView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.INVISIBLE);
                    holder.switchView.setVisibility(View.VISIBLE);
                    holder.switchView
                            .setOnClickListener(new AlarmBoxSwitchClickListener());
                    holder.switchView.setTag(position);
                    Device dev = msgInfo.getDevice();
                    if (dev instanceof AlarmBoxDevice) {
                        AlarmBoxDevice alarmBoxDev = (AlarmBoxDevice) dev;
                        if (alarmBoxDev.isAlarm()) {
                            holder.switchView.setSelected(true);
                        } else {
                            holder.switchView.setSelected(false);
                        }
                    }
                }
            }

            return view;
        }

        /**
         * Cache of the eight views looked up when a row is inflated.
         */
        class ViewHolder2 {
            ImageView logoView;
            TextView descView;
            TextView promptView;
            TextView stateView;
            ImageView arrowView;
            ImageView switchView;
            View lineView;
            View mainView;
        }
    }

    /**
     * Linear search by row type; returns null when no row has that type, for example after a
     * rebuild removed the device. loginDevice uses it to attach an error text to a row.
     */
    private MessageInfo findPushItemById(int id) {
        for (int i = 0; i < pushItems.size(); i++) {
            if (pushItems.get(i).getType() == id) {
                return pushItems.get(i);
            }
        }
        return null;
    }

    /**
     * True only when the device has VTO and exactly one channel. For example, a channel count of 1
     * gives true and 2 gives false. The device must exist in DeviceManager.
     */
    private boolean isDirectVto(int deviceId) {
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        return device.isHasVTO() && device.getChannelCount() == 1;
    }

    /**
     * Setting the field to null after dismissing means repeated calls, from onDestroy or from
     * posted runnables, do nothing.
     */
    private void dismissProgressDialog4() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 报警盒订阅的全部报警类型，每种类型对应通道 0-79
     */
    public static HashMap<String, ArrayList<Integer>> buildAllAlarmMap() {
        HashMap<String, ArrayList<Integer>> alarmMap = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> alarmList = new ArrayList<Integer>();
        for (int i = 0; i < 80; i++) {
            alarmList.add(i);
        }

        if (alarmList.size() > 0) {
            // All eleven keys map to the same list object holding channels 0 through 79, so
            // changing it through one key changes it for every key.
            alarmMap.put("AlarmLocal", alarmList);
            alarmMap.put("RCEmergencyCall", alarmList);
            alarmMap.put("WireLessDevLowPower", alarmList);
            alarmMap.put("SensorAbnormal", alarmList);
            alarmMap.put("ModuleLost", alarmList);
            alarmMap.put("PartsSelfCheck", alarmList);
            alarmMap.put("AreaAlarm", alarmList);
            alarmMap.put("SystemTamper", alarmList);
            alarmMap.put("ZoneModuleLost", alarmList);
            alarmMap.put("ACLoss", alarmList);
            alarmMap.put("LowSystemBattery", alarmList);
        }

        return alarmMap;
    }

    private void syncMotionDetectStatus() {
        // Only platform 2 cloud devices are sent, and only for channel 0. motionDetect is the
        // opposite of the stored subscription: "1" sends false and any other value sends true. The
        // switch therefore always flips the current state, and the result comes back in
        // setChannelAbilityStatusResult.
        if (currentDevice != null && currentDevice.getDevPlatform() == 2) {
            HashMap<Integer, HashMap<String, Boolean>> channelStatus = new HashMap<>();
            HashMap<String, Boolean> ability = new HashMap<>();
            ability.put("motionDetect", !currentDevice.getAlarmSunscription().equals("1"));
            channelStatus.put(0, ability);

            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, currentDevice.getSN(), channelStatus);
        }
    }

    private void refreshPushList() {
        // The list is cleared rather than replaced, so the adapter keeps pointing at the same
        // object.
        if (pushItems == null) {
            pushItems = new ArrayList<MessageInfo>();
        } else {
            pushItems.clear();
        }

        ArrayList<Integer> alarmItems = new ArrayList();// to stored which
        // device is set as
        // alarm

        if (OEMMoudle.instance().isNeedCloudAccount() && pageType != 0) {
            MessageInfo msgInfo = new MessageInfo();
            msgInfo.setType(-1);
            pushItems.add(msgInfo);
        }

        // Cloud rows need both a cloud token and the cloud flag. Within them, only platform 2
        // devices that are not shared get a row.
        if (!TextUtils.isEmpty(ProviderHub.getCloudProvider().getCloudToken()) && showCloudDevices) {
            DeviceDao deviceDao = DeviceDao.getInstance(this,
                    ProviderHub.getAccountProvider().getUsername(3));
            List<DeviceEntity> cloudDevices = deviceDao
                    .getALLPreviewDeviceList();
            for (DeviceEntity cloudDevice : cloudDevices) {
                if (cloudDevice.getDevPlatform() != 2) {
                    continue;
                }

                if (cloudDevice.getIsShared() == 1) {
                    continue;
                }

                MessageInfo msgInfo = new MessageInfo();
                // Example: cloud id 42 with subscription "1" becomes row type 1000042 with enabled
                // true. Any other subscription value gives enabled false.
                if ("1".equals(cloudDevice.getAlarmSunscription())) {
                    alarmItems.add(cloudDevice.getId() + 1000000);
                    msgInfo.setEnabled(true);
                } else {
                    msgInfo.setEnabled(false);
                }
                msgInfo.setType(cloudDevice.getId() + 1000000);
                msgInfo.setName(cloudDevice.getDeviceName());
                // The type of the converted Device goes into the count field, which getView uses
                // to choose the row layout.
                msgInfo.setCount(cloudDevice.toDevice().getType());
                msgInfo.setRead(false);
                msgInfo.setDevice(cloudDevice.toDevice());
                pushItems.add(msgInfo);
            }
        }

        // When a cloud account is needed, the local header is always added, even if local rows are
        // then hidden. Example: pageType 1 gives the cloud header, cloud rows and an empty local
        // header.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            MessageInfo localDevice = new MessageInfo();
            localDevice.setType(-2);
            pushItems.add(localDevice);
        } else {
            showLocalDevices = true;
        }

        if (showLocalDevices) {
            List<Device> localDevices = new ArrayList<Device>();
            // Group 0 is left out in share mode; groups 1 to 3 are always included, in that order.
            if (!ProviderHub.getDeviceProvider().isShareMode()) {
                localDevices.addAll(DeviceManager.instance().getAllDevice(0));
            }
            localDevices.addAll(DeviceManager.instance().getAllDevice(1));
            localDevices.addAll(DeviceManager.instance().getAllDevice(2));
            localDevices.addAll(DeviceManager.instance().getAllDevice(3));

            for (Device localDevice : localDevices) {
                MessageInfo msgInfo = new MessageInfo();
                // Local push state comes from PushManager, and local row types are the device ids
                // with no offset.
                if (PushManager.instance().isDeviceSubscribed(
                        localDevice.getId())) {
                    alarmItems.add(localDevice.getId());
                    msgInfo.setEnabled(true);
                } else {
                    msgInfo.setEnabled(false);
                }

                msgInfo.setType(localDevice.getId());
                msgInfo.setName(localDevice.getDeviceName());
                msgInfo.setCount(localDevice.getType());
                msgInfo.setRead(false);
                msgInfo.setDevice(localDevice);
                pushItems.add(msgInfo);
            }
        }
    }

    private void showRepushDialog() {
        // Any earlier repush dialog is dismissed before a new one is built.
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.dismiss();
            chooseDialog = null;
        }
        chooseDialog = new ChooseAlertDialog.Builder(this).setCancelable(false)
                .setMessage(StringRes.alarm_repush_content_other)
                .setPositiveButton(StringRes.common_confirm, new ChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(ChooseAlertDialog dialog, int which) {
                        // Confirm closes the dialog and asks the app provider to register push
                        // again.
                        dialog.dismiss();
                        ProviderHub.getAppProvider().rePush(getBaseContext());
                    }
                }).setNegativeButton(StringRes.common_cancel, new ChooseAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(ChooseAlertDialog dialog, int which) {
                        // Cancel closes the dialog and also finishes this activity.
                        dialog.dismiss();
                        finish();
                    }
                }).setCheckMessage(StringRes.alarm_repush_content_other)
                .setIsCheckMode(true).setChecked(true)
                .setCheckText(StringRes.alarm_repush_tag,
                        new ChooseAlertDialog.OnCheckChangedListener() {

                            // The checkbox starts checked, and its state is never read here.
                            @Override
                            public void onCheckChanged(ChooseAlertDialog dialog,
                                                       boolean isChecked) {
                            }
                        }).show();
    }

    class DoorSwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // getView sets the selected state to the current subscription, so the requested state
            // is the opposite of it.
            boolean isChecked = (!v.isSelected());
            togglePush(isChecked, (Integer) v.getTag(), v);
        }
    }

    class AlarmBoxSwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean isChecked = (!v.isSelected());
            toggleAlarmBoxPush(isChecked, (Integer) v.getTag(), v);
        }
    }

    private void sendPushId() {
        // Uploads the sender id, push token, push channel and time offset. The task reports back
        // to onSendPushIdResult on this activity.
        new SendPushIdTask(OEMMoudle.instance().getSenderID(), ProviderHub.getAppProvider()
                .getPushToken(getBaseContext()), ProviderHub.getAppProvider().getPushChannel(),
                TimeUtils.getTimeOffset(), this)
                .execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.gc();
        // Besides RESULT_OK, codes 129 and 130 are accepted. The list is rebuilt only when a
        // deviceId extra came back, but the adapter is notified in every accepted case.
        if (resultCode == 130 || resultCode == 129 || resultCode == RESULT_OK) {
            int iId = data.getIntExtra("deviceId", -1);
            if (iId != -1) {
                refreshPushList();
            }
            pushAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutRes.message_module_device_manager);

        // Maps the launch extra onto the two display flags before the first rebuild.
        pageType = getIntent().getIntExtra("type", 0);
        if (pageType == 0) {
            showCloudDevices = false;
            showLocalDevices = true;
        } else if (pageType == 1) {
            showCloudDevices = true;
            showLocalDevices = false;
        } else if (pageType == 2) {
            showCloudDevices = true;
            showLocalDevices = true;
        }

        // The list must be built before initTitleBar creates the adapter and list view.
        refreshPushList();
        initTitleBar(getContentRoot(this));

        // The repush prompt appears only when push is not registered and at least one device
        // exists. It is posted with a 200 ms delay through the handler.
        if (!ProviderHub.getAppProvider().isPushRegistered(getBaseContext()) && DeviceManager.instance()
                .getAllDeviceCount() != 0) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showRepushDialog();
                }
            }, 200);
        }
    }

    /**
     * The base class's setup hooks are left empty; all setup is done in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onDestroy() {
        // The connecting dialog is dismissed before the activity is torn down.
        dismissProgressDialog4();
        super.onDestroy();
    }

    @Override
    public void onSendPushIdResult(int result) {
        LogHelper.i("info", "onSendPushIdResult=" + result, null);
        // Result 1 means success. It is recorded, so later cloud toggles skip the upload, and the
        // flow goes on to syncMotionDetectStatus. Any other result hides the dialog togglePush
        // showed and reports failure.
        if (result == 1) {
            ProviderHub.getAppProvider().setPushIdSent(true);
            syncMotionDetectStatus();
        } else {
            hideProgressDialog();
            showToastInfo(StringRes.push_push_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int resultCode, String SN, final HashMap<Integer, HashMap<String, Boolean>> channelStatus) {
        LogHelper.i("info", "setChannelAbilityStatusResult=" + resultCode, null);
        // The progress dialog is hidden before the result is checked, so it closes on both success
        // and failure.
        hideProgressDialog();
        // 20000 means success. Database writes and the final refresh are done on a new thread,
        // which posts back to the UI.
        if (resultCode == 20000) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: {0: {motionDetect: true}} stores ["motionDetect"] for channel 0 and
                    // sets the subscription to "1". {0: {motionDetect: false}} stores an empty
                    // list and sets "0".
                    boolean anyModleAlarmEnabled = false;
                    Iterator iterator = channelStatus.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        Integer key = (Integer) entry.getKey();
                        HashMap<String, Boolean> value = (HashMap<String, Boolean>) entry.getValue();

                        List<String> alarmMotions = new ArrayList<>();
                        Iterator abilityIterator = value.entrySet().iterator();
                        while (abilityIterator.hasNext()) {
                            Map.Entry abilityEntry = (Map.Entry) abilityIterator.next();
                            if ((boolean) abilityEntry.getValue()) {
                                alarmMotions.add((String) abilityEntry.getKey());
                                anyModleAlarmEnabled = true;
                            }
                        }

                        ChannelDao channelDao = ChannelDao.getInstance(getBaseContext(), ProviderHub.getAccountProvider().getUsername(3));
                        // Writes the enabled ability names for each channel; an empty list is
                        // written when none is on.
                        channelDao.updateChannelAlarm(currentDevice.getSN(), key, alarmMotions);
                    }

                    currentDevice.setAlarmSunscription(anyModleAlarmEnabled ? "1" : "0");
                    final boolean anyModleAlarmEnabledCopy = anyModleAlarmEnabled;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (anyModleAlarmEnabledCopy) {
                                showToastInfo(StringRes.push_push_success, 20000);
                            } else {
                                showToastInfo(StringRes.push_cancel_push, 20000);
                            }
                        }
                    });
                    // Saves the updated subscription so that the next refreshPushList shows the
                    // new switch state.
                    DeviceDao deviceDao = DeviceDao.getInstance(getBaseContext(), ProviderHub.getAccountProvider().getUsername(3));
                    deviceDao.updateDevice(currentDevice);

                    // The rebuild goes through the handler because pushItems and the adapter
                    // belong to the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshPushList();
                            pushAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        } else {
            showToastInfo(StringRes.push_push_failed, Toast.LENGTH_SHORT);
        }
    }

    private boolean cancelDoorPush(Device device) {
        // Called on a worker thread from togglePush. A zero handle means login failed, and the
        // mapped error is shown.
        LoginHandle loginState = LoginModule.instance().getLoginHandle(device);
        if (loginState.handle == 0) {
            showToastInfo(ProviderHub.getAppProvider().getErrorMessage(loginState.errorCode, this), Toast.LENGTH_SHORT);
            return false;
        }

        // Without a push token there is nothing to register, so the login is released and false is
        // returned.
        String token = ProviderHub.getAppProvider().getPushToken(getBaseContext());
        if (TextUtils.isEmpty(token)) {
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }
        // Registering with an empty alarm map is what clears the door subscription. pushDoorDevice
        // uses the same call with a filled map.
        boolean ok = PushRegistrar
                .getInstance()
                .startPushAlarm(loginState.handle,
                        token,
                        this.getPackageName(),
                        1000L,
                        new HashMap<String, ArrayList<Integer>>(),
                        device.getUid(),
                        device.getDeviceName(),
                        1);
        // The login is released whatever the registration returned.
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!ok) {
            showToastInfo(StringRes.push_cancel_push_failed, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    public View getContentRoot(Activity activity) {
        // The first child of the content frame is the root of the layout set by setContentView.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        return parent.getChildAt(0);
    }

    /**
     * Sets up the title bar and also builds the adapter, the list view and the row click handling.
     */
    private void initTitleBar(View root) {
        ImageView imageView = (ImageView) root.findViewById(IdRes.title_left_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(DrawableRes.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleRightImage = (ImageView) root
                .findViewById(IdRes.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);

        // middle
        TextView titleTextView = (TextView) root
                .findViewById(IdRes.title_center);
        titleTextView.setText(StringRes.alarmbox_alarm_check);
        root.findViewById(IdRes.title_rightex_image2).setVisibility(View.GONE);

        // main
        pushAdapter = new DevicePushAdapter(this,
                LayoutRes.message_module_device_push_item);

        PullToRefreshListView listView = (PullToRefreshListView) root
                .findViewById(IdRes.device_listview);
        listView.setAdapter(pushAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long idLong) {
                final int deviceId;
                TextView textView = (TextView) view
                        .findViewById(IdRes.device_push_desc);
                // The row kind is read from the hint written by getView, not from the position.
                deviceId = Integer.parseInt(textView.getHint().toString());

                // 分组标题行
                if (deviceId < 0) {
                    return;
                }

                // 点击进入云端消息
                if (deviceId >= 1000000) {
                    DeviceDao deviceDao = DeviceDao.getInstance(
                            DevicePushActivity.this, ProviderHub.getAccountProvider().getUsername(3));
                    DeviceEntity remoteDeviceEntity = deviceDao
                            .getDeviceById(deviceId - 1000000);
                    // Platform 2 cloud rows of type 0 open the cloud configuration screen at once,
                    // with handle 0 and alarm count 0, without logging in.
                    if (remoteDeviceEntity.getDevPlatform() == 2) {
                        if (pushItems.get(position - 1).getCount() == 0) {

                            openPushConfig(0, 0, deviceId, false);
                        }
                    } else {
                        // Other cloud platforms log in on a worker thread before opening the
                        // configuration screen.
                        if (pushItems.get(position - 1).getCount() == 0) {
                            progressDialog = ProgressDialog.show(
                                    DevicePushActivity.this,
                                    getString(StringRes.common_msg_wait),
                                    getString(StringRes.common_msg_connecting));

                            progressDialog.setCancelable(false);

                            new Thread() {
                                public void run() {
                                    // With ackFour false, a failed login shows its own toast and
                                    // dismisses the dialog on the UI thread, then returns 0.
                                    long loginHandle = loginDevice(deviceId,
                                            false);
                                    if (loginHandle != 0) {

                                        Integer alarmInCount = new Integer(0);
                                        // Asks for the alarm input count with a 5000 ms timeout.
                                        // If the query fails, the count is set to 0.
                                        boolean bRet = INetSDK.QueryIOControlState(loginHandle,
                                                1, null, alarmInCount, 5000);
                                        if (!bRet) {
                                            alarmInCount = 0;
                                        }

                                        // Reads whether the device supports push event scheduling
                                        // from the capabilities kept for this login handle.
                                        boolean bPushEventSchedule = isPushEventScheduled(loginHandle);

                                        openPushConfig(loginHandle, alarmInCount,
                                                deviceId, bPushEventSchedule);

                                    }

                                    // Released after both success and failure, then the dialog is
                                    // dismissed on the UI thread.
                                    LoginManager.instance().release(String.valueOf(deviceId));
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog4();
                                        }
                                    });
                                };
                            }.start();
                        }
                    }
                    return;
                }

                // Local rows follow the same login, query and open sequence as non-platform-2
                // cloud rows.
                if (pushItems.get(position - 1).getCount() == 0) {
                    progressDialog = ProgressDialog.show(
                            DevicePushActivity.this,
                            getString(StringRes.common_msg_wait),
                            getString(StringRes.common_msg_connecting));

                    progressDialog.setCancelable(false);

                    new Thread() {
                        public void run() {
                            long loginHandle = loginDevice(deviceId, false);
                            if (loginHandle != 0) {

                                boolean bPushEventSchedule;
                                Integer alarmInCount = new Integer(0);
                                boolean bRet = INetSDK.QueryIOControlState(loginHandle,
                                        1, null, alarmInCount, 5000);
                                if (!bRet) {
                                    alarmInCount = 0;
                                }

                                bPushEventSchedule = isPushEventScheduled(loginHandle);

                                openPushConfig(loginHandle, alarmInCount,
                                        deviceId, bPushEventSchedule);
                            }

                            LoginManager.instance().release(String.valueOf(deviceId));

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog4();
                                }
                            });
                        };
                    }.start();
                }
            }
        });

        // This screen hides the device search area and turns off pull-to-refresh.
        findViewById(IdRes.alarm_device_search_layout).setVisibility(View.GONE);
        ((SwipeRefreshLayout) findViewById(IdRes.devicemanager_refresh_layout)).setEnabled(false);
    }

    private boolean pushDoorDevice(Device device) {
        // Runs on a worker thread. A zero handle means login failed, and the mapped error is
        // shown.
        LoginHandle loginState = LoginModule.instance().getLoginHandle(device);
        if (loginState.handle == 0) {
            showToastInfo(ProviderHub.getAppProvider().getErrorMessage(loginState.errorCode, this), Toast.LENGTH_SHORT);
            return false;
        }

        String token = ProviderHub.getAppProvider().getPushToken(getBaseContext());
        if (TextUtils.isEmpty(token)) {
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }

        boolean ok;
        // A door with a non-empty room number gets a push map built from that room number. A null
        // or empty room number gets the default map.
        if (((DoorDevice) device).getmRoomNo() != null
                && !"".equals(((DoorDevice) device).getmRoomNo())) {
            ok = PushRegistrar
                    .getInstance()
                    .startPushAlarm(loginState.handle,
                            token,
                            this.getPackageName(),
                            500654080L,
                            PushRegistrar
                                    .getInstance()
                                    .createPushMap(((DoorDevice) device)
                                            .getmRoomNo()),
                            device.getUid(),
                            device.getDeviceName(),
                            1);
        } else {
            ok = PushRegistrar
                    .getInstance()
                    .startPushAlarm(loginState.handle,
                            token,
                            this.getPackageName(),
                            500654080L,
                            PushRegistrar
                                    .getInstance().createDefaultPushMap(),
                            device.getUid(),
                            device.getDeviceName(),
                            1);
        }
        // The login is released whatever the registration returned, before failure is reported.
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!ok) {
            showToastInfo(StringRes.push_push_failed, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Returns the login handle, or 0 on failure. A type of 1000000 or more is treated as a cloud
     * row: the offset is removed and the cloud token is used for login.
     */
    private long loginDevice(int deviceUid, boolean ackFour) {
        if (deviceUid >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderHub.getAccountProvider().getUsername(3));
            DeviceEntity cloudDeviceEntity = deviceDao.getDeviceById(deviceUid - 1000000);
            LoginHandle loginState = LoginModule.instance().getLoginCloudHandle(cloudDeviceEntity, ProviderHub.getCloudProvider().getCloudToken());
            long loginHandle = loginState.handle;

            if (loginHandle == 0) {
                LogHelper.i("info", "login devcie failed:" + deviceUid, null);
                // Copied into final locals so the UI runnable can read them.
                final boolean ackFourCopy = ackFour;
                final int deviceIdCopy = deviceUid;
                final LoginHandle finalLoginState = loginState;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With ackFour the error text is stored in the row's sn field instead of
                        // being shown as a toast. Every call in this class passes false.
                        if (ackFourCopy) {
                            MessageInfo msgInfo = findPushItemById(deviceIdCopy);
                            if (msgInfo != null) {
                                msgInfo.setSn(ProviderHub.getAppProvider().
                                        getErrorMessage(INetSDK.GetLastError(), DevicePushActivity.this));
                            }
                        } else {
                            showToastInfo(ProviderHub.getAppProvider().
                                    getErrorMessage(finalLoginState.errorCode, DevicePushActivity.this), Toast.LENGTH_SHORT);
                            dismissProgressDialog4();
                        }
                    }
                });
            }
            return loginHandle;
        } else {
            // Local rows look up the device by its plain id in DeviceManager.
            Device device = DeviceManager.instance().getDeviceByID(deviceUid);
            LoginHandle loginState = LoginModule.instance().getLoginHandle(device);
            long loginHandle = loginState.handle;

            if (loginHandle == 0) {
                LogHelper.d("DevicePushFragment", "login devcie failed:" + deviceUid, null);

                final boolean ackFourCopy = ackFour;
                final int deviceIdCopy = deviceUid;
                final LoginHandle finalLoginState = loginState;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ackFourCopy) {
                            MessageInfo msgInfo = findPushItemById(deviceIdCopy);
                            if (msgInfo != null) {
                                msgInfo.setSn(ProviderHub.getAppProvider().
                                        getErrorMessage(INetSDK.GetLastError(), DevicePushActivity.this));
                            }
                        } else {
                            showToastInfo(ProviderHub.getAppProvider().
                                    getErrorMessage(finalLoginState.errorCode, DevicePushActivity.this), Toast.LENGTH_SHORT);
                            dismissProgressDialog4();
                        }
                    }
                });
            }
            return loginHandle;
        }
    }

    private void togglePush(boolean push, final int deviceUid, View btn) {
        // Cloud rows take the upload-then-sync path. The push argument is not read there, because
        // syncMotionDetectStatus flips the stored subscription itself.
        if (deviceUid > 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(getBaseContext(), ProviderHub.getAccountProvider().getUsername(3));
            // Stored in the field, because the asynchronous callbacks read the device from there.
            currentDevice = deviceDao.getDeviceById(deviceUid - 1000000);
            if (currentDevice != null) {
                showProgressDialog(getString(StringRes.common_msg_wait), false);
                String serialId = ProviderHub.getAppProvider().getPushToken(
                        getBaseContext());
                // With no push token the dialog is hidden and nothing is sent.
                if (TextUtils.isEmpty(serialId)) {
                    hideProgressDialog();
                    return;
                }
                // The push id is uploaded only once. Its callback then continues to
                // syncMotionDetectStatus, the same call used when the id was already sent.
                if (!ProviderHub.getAppProvider().isPushIdSent()) {
                    sendPushId();
                } else {
                    syncMotionDetectStatus();
                }
            }
            return;
        }

        // Only type 1 rows use this listener, so a non-cloud id here is expected to be a
        // DoorDevice.
        final DoorDevice doorDevice = (DoorDevice) DeviceManager.instance()
                .getDeviceByID(deviceUid);

        if (push) {
            showProgressDialog(StringRes.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok = pushDoorDevice(doorDevice);
                    hideProgressDialog();
                    if (ok) {
                        // Local subscription state changes only after registration succeeds. A
                        // failure leaves the row unchanged, and the helper has already shown its
                        // message.
                        doorDevice.setSubscribe(1);
                        DeviceManager.instance().updateDevice(doorDevice);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshPushList();
                                pushAdapter.notifyDataSetChanged();
                                showToastInfo(
                                        StringRes.push_push_success,
                                        20000);
                            }
                        });
                    }
                }
            }).start();
        } else {
            showProgressDialog(StringRes.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok = cancelDoorPush(doorDevice);
                    hideProgressDialog();
                    if (ok) {
                        // Cancelling clears the stored subscription and saves it, and the rebuilt
                        // list then shows the switch off.
                        doorDevice.setSubscribe(0);
                        DeviceManager.instance().updateDevice(doorDevice);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshPushList();
                                pushAdapter.notifyDataSetChanged();
                                showToastInfo(
                                        StringRes.push_cancel_push,
                                        20000);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void toggleAlarmBoxPush(final boolean push, final int position, View btn) {
        // The tag is a pushItems index, so the device is read from the list before any rebuild can
        // move rows.
        showProgressDialog(StringRes.common_msg_connecting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlarmBoxDevice dev = (AlarmBoxDevice) pushItems.get(position)
                        .getDevice();

                final LoginHandle loginState = LoginModule.instance().getLoginHandle(dev);
                // On login failure the dialog is hidden and the mapped error is shown on the UI
                // thread; the list is not rebuilt.
                if (loginState.handle == 0) {
                    hideProgressDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastInfo(ProviderHub.getAppProvider().getErrorMessage(loginState.errorCode, getBaseContext()), Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                }

                boolean ok;
                // The requested state picks full registration or clearing. Both helpers release
                // the login and save the alarm flag when they finish.
                if (push) {
                    ok = pushAlarmBox(dev, loginState.handle);
                } else {
                    ok = cancelAlarmBoxPush(dev, loginState.handle);
                }
                hideProgressDialog();
                // The list is rebuilt only when the helper returns true.
                if (ok) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshPushList();
                            pushAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    public boolean cancelAlarmBoxPush(AlarmBoxDevice device, long loginHandle) {
        // Without a push token the login is released and nothing is registered.
        String token = ProviderHub.getAppProvider().getPushToken(getBaseContext());
        if (TextUtils.isEmpty(token)) {
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }

        // An empty alarm map with mode 2 clears the alarm-box subscription. Mode 2 differs from
        // the mode 1 used for doors.
        boolean ok = PushRegistrar
                .getInstance()
                .startPushAlarm(loginHandle,
                        token,
                        this.getPackageName().replace("", "_")
                                + "_alarmbox",
                        1000L,
                        new HashMap<String, ArrayList<Integer>>(),
                        device.getUid(),
                        device.getDeviceName(),
                        2);
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!ok) {
            showToastInfo(StringRes.push_cancel_push_failed, Toast.LENGTH_SHORT);
            return false;
        }

        // Local state is turned off and saved only after the device accepted the change.
        device.setAlarm(false);
        DeviceManager.instance().updateDevice(device);
        showToastInfo(StringRes.push_cancel_push, 20000);
        return true;
    }

    public boolean isPushEventScheduled(long iLoginHandle) {
        DeviceCapsSource deviceCaps = DeviceCapsSource.instance();
        // Reads the schedule flag from the capabilities stored for this login handle.
        return deviceCaps.getCaps(iLoginHandle).bPushEventSchedule;
    }

    /**
     * Starts the configuration screen for one device, with request code 0. onActivityResult then
     * refreshes the list when the screen returns a deviceId.
     */
    private void openPushConfig(long loginHandle, int alarmInCount,
                                int deviceId, boolean bPushEventSchedule) {
        Intent intent = new Intent();
        // Cloud rows open PushCloudConfigActivity with isDirectVTO fixed to false and a deviceId
        // extra that still includes the 1000000 offset.
        if (deviceId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderHub.getAccountProvider()
                    .getUsername(3));
            DeviceEntity cloudDeviceEntity = deviceDao
                    .getDeviceById(deviceId - 1000000);
            boolean isDirectVTO = false;
            intent.putExtra("isDirectVTO", isDirectVTO);
            intent.putExtra("name", cloudDeviceEntity.getDeviceName());
            intent.putExtra("deviceId",
                    cloudDeviceEntity.getId() + 1000000);
            intent.putExtra("uid", deviceUid);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.setClass(this, PushCloudConfigActivity.class);
            startActivityForResult(intent, 0);
        } else {
            Device localDevice = DeviceManager.instance()
                    .getDeviceByID(deviceId);
            // Local rows also send the direct-VTO check and the schedule capability to
            // PushConfigActivity.
            intent.putExtra("isDirectVTO", isDirectVto(localDevice.getId()));
            intent.putExtra("name", localDevice.getDeviceName());
            intent.putExtra("deviceId", localDevice.getId());
            intent.putExtra("uid", deviceUid);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("supportPushEventSchedule", bPushEventSchedule);
            intent.setClass(this, PushConfigActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    public boolean pushAlarmBox(AlarmBoxDevice device, long loginHandle) {
        // Without a push token the login is released and false is returned without changing stored
        // state.
        String token = ProviderHub.getAppProvider().getPushToken(getBaseContext());
        if (TextUtils.isEmpty(token)) {
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }

        // Subscribes to every alarm type listed in buildAllAlarmMap on channels 0 to 79.
        HashMap<String, ArrayList<Integer>> alarmMap = buildAllAlarmMap();
        boolean ok = PushRegistrar
                .getInstance()
                .startPushAlarm(loginHandle,
                        token,
                        this.getPackageName().replace("", "_")
                                + "_alarmbox",
                        500654080L,
                        alarmMap,
                        device.getUid(),
                        device.getDeviceName(),
                        2);
        LoginManager.instance().release(String.valueOf(device.getId()));
        // The alarm flag is saved either way: false when registration fails and true when it
        // succeeds. The list, however, is rebuilt only on success.
        if (!ok) {
            device.setAlarm(false);
            DeviceManager.instance().updateDevice(device);
            showToastInfo(StringRes.push_push_failed, Toast.LENGTH_SHORT);
        } else {
            device.setAlarm(true);
            DeviceManager.instance().updateDevice(device);
            showToastInfo(StringRes.push_push_success, 20000);
        }

        return ok;
    }
}

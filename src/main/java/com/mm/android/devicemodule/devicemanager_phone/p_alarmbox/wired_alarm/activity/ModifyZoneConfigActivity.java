/*
 * Shows and edits one zone of a wired alarm box: its name, sensor state, bypass switch and linked
 * camera channel, and opens a live preview of that channel. The zone and the box arrive as
 * serializable extras. The zone name and the linked channel are kept in a per-box
 * SharedPreferences file keyed by zone number, which getLinkedChannelId and getLinkedChannelName
 * read back. Bypass changes run on a worker thread against WiredDeviceManager and report to the UI
 * thread through the handler's two message codes. Leaving through back or the title-bar arrow
 * stores the name and returns the zone to the caller with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.manager.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Child screens report back through onActivityResult: request code 11 means the rename screen, and
 * any other code is handled as the camera picker.
 */
public class ModifyZoneConfigActivity extends BaseActivity implements View.OnClickListener {
    private TextView zoneNameText;
    private TextView sensorStateText;
    private TextView relatedIpcText;
    private RelativeLayout unwiredAlarmBoxLayout;
    private RelativeLayout relatedIpcLayout;
    private SwitchButton bypassButton;
    private TextView startPreviewText;
    private ImageView titleLeftImage;
    private TextView titleCenterText;
    /**
     * Zone being edited, read from the "dataBean" extra and returned as "resultDataBean". Saving,
     * linking and bypass dereference it without a null check, so those paths need the extra to be
     * present.
     */
    private DataBean.ChildBean childBean;
    /**
     * Box that owns the zone. Its IP names the SharedPreferences file, so every preference read
     * and write here needs it to be non-null.
     */
    private AlarmBoxDevice alarmBoxDevice;
    /**
     * Channel of the linked camera, or -1 when none is linked. initData loads it from preferences,
     * the camera picker result replaces it, and it is sent to the picker as the current selection.
     */
    private int linkedChannelId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_fragment_modify_zone_config);

        // Both extras are read only when the intent carries a bundle. Otherwise both fields stay
        // null, and initData skips its zone-dependent steps.
        if (getIntent().getExtras() != null) {
            childBean = (DataBean.ChildBean) getIntent().getExtras().getSerializable("dataBean");
            alarmBoxDevice = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
        }
        // Views must be bound before initData fills them.
        initView();
        initData();
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow saves and finishes in the same way as the system back key in
                // onBackPressed.
                saveZoneResult();
                finish();
            }
        });
        titleCenterText = (TextView) findViewById(IdRes.title_center);
        if(childBean != null && childBean.getChildZoneName() != null) titleCenterText.setText(childBean.getChildZoneName());
    }

    /**
     * Stores the displayed zone name and hands the zone back to the caller. Example: for zone
     * number 5 the name is written under "WIRED_ALARM_DEVICE_ZONE_NAME_5" in the file named after
     * the box IP. commit() writes synchronously, so the value is stored before finish() runs.
     */
    private void saveZoneResult(){
        SharedPreferences preferences = getSharedPreferences(
                "WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + String.valueOf(childBean.getChildZoneNum()),
                zoneNameText.getText().toString());
        editor.commit();

        Intent intent = new Intent();
        // If the related-camera text still shows the placeholder tip, nothing is linked, so
        // "aboutChannel" is added only when a real channel name is shown.
        if(!getString(StringRes.link_ipc_select_tip).equals(relatedIpcText.getText().toString())){
            intent.putExtra("aboutChannel", relatedIpcText.getText());
        }
        intent.putExtra("resultDataBean", childBean);
        setResult(RESULT_OK, intent);
    }

    /**
     * Runs the bypass request on a new thread, which keeps the WiredDeviceManager calls off the UI
     * thread. Results come back only through sendBypassResult or sendToastMessage; views are never
     * touched here.
     */
    private void setBypassMode(final boolean isOpen){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_SET_BYPASSMODE bypass = new NET_IN_SET_BYPASSMODE();
                if(isOpen){
                    // Opening the switch sends emType 3, and closing it sends 2.
                    bypass.emType = 3;
                } else {
                    bypass.emType = 2;
                }
                // One zone per request: the count is 1 and the zone number goes in the first slot
                // of arrZones.
                bypass.nZoneNum = 1;
                // The box password is encoded with the platform default charset and copied into
                // the start of the szPwd buffer.
                byte[] pwdByte = DeviceManager.instance().getCurrentDevicePSD(alarmBoxDevice.getId()).getBytes();
                System.arraycopy(pwdByte, 0, bypass.szPwd, 0, pwdByte.length);
                bypass.arrZones[0] = childBean.getChildZoneNum();
                // A successful set is followed by a read-back. Only when both steps succeed is the
                // switch updated; otherwise a toast shows whether the set or the get step failed.
                if (WiredDeviceManager.getInstance().setBypassMode(bypass)) {
                    if(WiredDeviceManager.getInstance().getBypassMode()){
                        sendBypassResult(isOpen);
                    } else {
                        sendToastMessage(StringRes.getzoneconfig_failed);
                    }
                } else {
                    sendToastMessage(StringRes.setzoneconfig_failed);
                }
            }
        }).start();
    }

    /**
     * Posts the requested on/off state to the UI-thread handler under code 222.
     */
    private void sendBypassResult(boolean isOn) {
        Message message = handler.obtainMessage();
        message.what = 222;
        message.obj = isOn;
        handler.sendMessage(message);
    }


    /**
     * Posts a string resource id under code 123232, so the toast is shown on the UI thread.
     */
    private void sendToastMessage(int id) {
        Message message = handler.obtainMessage();
        message.what = 123232;
        message.obj = id;
        handler.sendMessage(message);
    }


    /**
     * The field initializer runs while the activity is built on the main thread, so this
     * no-argument Handler binds to the main looper and handleMessage may touch views. Codes 222
     * and 123232 must match the ones used by the two senders above.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222:
                    boolean isOpen = (Boolean) msg.obj;
                    if (isOpen) {
                        bypassButton.setOpened(true);
                    } else {
                        bypassButton.setOpened(false);
                    }
                    // After a confirmed bypass change, this posts the same event string that
                    // renames and link changes post.
                    EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));
                    break;

                case 123232:
                    int id = (Integer) msg.obj;
                    Toast.makeText(ModifyZoneConfigActivity.this, id, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Fills the views from the zone bean and from the stored link. The bypass switch is on only
     * when the bean's bypass text equals the localized "bypassed" string; any other text leaves it
     * off. Bypass state must be non-null whenever a zone name is present.
     */
    private void initData() {
        if (childBean != null && childBean.getChildZoneName() != null) {
            zoneNameText.setText(childBean.getChildZoneName());
            sensorStateText.setText(childBean.getChildZoneState());
            if (childBean.getChildZoneBypassState().equals(
                    getResources().getString(StringRes.bypass_state_bypassed))) {
                bypassButton.setOpened(true);
            } else {
                bypassButton.setOpened(false);
            }
        }

        // An empty stored name means no camera is linked, so the text view keeps its existing
        // text.
        if (childBean != null && !getLinkedChannelName(childBean.getChildZoneNum()).equals("") ) {
            relatedIpcText.setText(getLinkedChannelName(childBean.getChildZoneNum()));
        }
        if (childBean != null) {
            linkedChannelId = getLinkedChannelId(childBean.getChildZoneNum());
        }
        // Preview is disabled and dimmed to half opacity only when a zone is present with no
        // linked camera name. With no zone at all, preview stays enabled.
        if(childBean != null && getLinkedChannelName(childBean.getChildZoneNum()).equals("")){
            startPreviewText.setSelected(false);
            startPreviewText.setEnabled(false);
            startPreviewText.setAlpha(0.5f);
        }else{
            startPreviewText.setSelected(true);
            startPreviewText.setEnabled(true);
            startPreviewText.setAlpha(1.0f);
        }
    }

    /**
     * Returns -1 when the zone has no stored channel, which matches the "none linked" value of
     * linkedChannelId.
     */
    public int getLinkedChannelId(int num){
        SharedPreferences preferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(),
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return -1;
        }
        return preferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + num, -1);
    }

    /**
     * Returns the stored camera name for zone num, or an empty string when none has been saved.
     * Callers treat an empty result as unlinked.
     */
    public String getLinkedChannelName(int num){
        SharedPreferences preferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(),
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return "";
        }
        return preferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_"+num, "");
    }

    public void initView() {
        initTitleBar();
        zoneNameText = (TextView) findViewById(IdRes.zone_name_et);
        sensorStateText = (TextView) findViewById(IdRes.sensor_state_tv);
        relatedIpcText = (TextView) findViewById(IdRes.related_ipc_tv);

        relatedIpcLayout = (RelativeLayout) findViewById(IdRes.related_ipc_rl);
        relatedIpcLayout.setOnClickListener(this);
        unwiredAlarmBoxLayout = (RelativeLayout) findViewById(IdRes.unwired_alarm_box_rl);
        unwiredAlarmBoxLayout.setOnClickListener(this);

        bypassButton = (SwitchButton) findViewById(IdRes.bypass_btn);
        // Each toggle sends a bypass request for this zone in the matching direction.
        bypassButton.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchButton toggleButton) {
                setBypassMode(true);
            }

            @Override
            public void toggleToOff(SwitchButton toggleButton) {
                setBypassMode(false);
            }
        });
        startPreviewText = (TextView) findViewById(IdRes.start_preview_tv);
        startPreviewText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the rename screen, which reports success with result code 11 rather
        // than RESULT_OK.
        if (requestCode == 11) {
            if (resultCode == 11 && null != data) {
                String name = data.getStringExtra("name");
                // A missing or empty name leaves the current name unchanged.
                if (StringUtils.isNullOrEmpty(name)) {
                    return;
                }

                zoneNameText.setText(name);
                SharedPreferences preferences = getSharedPreferences(
                        "WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The new name is saved at once under the same key that saveZoneResult uses, and
                // the title is updated to match.
                editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + childBean.getChildZoneNum(), zoneNameText.getText().toString());
                editor.commit();
                titleCenterText.setText(name);
                EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));
            }
        } else{
            // This branch is the camera picker. RESULT_OK with data links the chosen channel;
            // anything else, including a cancel, clears the link.
            if (resultCode == RESULT_OK && null != data) {
                String channelName = data.getStringExtra("channelName");
                relatedIpcText.setText(channelName);
                linkedChannelId = data.getIntExtra("channelID", -1);
                Device device = DeviceManager.instance().getDeviceByChannelID(linkedChannelId);
                // The link is stored only when the channel maps to a known device, whose IP goes
                // into the SN slot. The text and linkedChannelId still change when the lookup
                // finds no device.
                if(device != null){
                    saveLinkedIpc(childBean.getChildZoneNum(), device.getIp(), linkedChannelId, channelName);
                }
            } else{
                // Clearing writes an empty SN, an empty name and channel -1. On the next visit
                // getLinkedChannelName returns empty, so preview is disabled.
                relatedIpcText.setText(StringRes.link_ipc_select_tip);
                linkedChannelId = -1;
                saveLinkedIpcAndNotify(childBean.getChildZoneNum(), "", linkedChannelId, "");
            }
            // Preview availability uses the same success test as the link step above.
            if (resultCode == RESULT_OK && null != data){
                startPreviewText.setSelected(true);
                startPreviewText.setAlpha(1.0f);
                startPreviewText.setEnabled(true);
            }else {
                startPreviewText.setSelected(false);
                startPreviewText.setAlpha(0.5f);
                startPreviewText.setEnabled(false);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // System back saves and returns the result the same way as the title-bar arrow.
        saveZoneResult();
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.related_ipc_rl) {
            // Opens the camera picker with request code 1, from=1 and the current channel (-1 if
            // none). Its result goes to the non-11 branch of onActivityResult.
            Intent intent = new Intent(this, LinkDeviceListActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("channelID", linkedChannelId);
            startActivityForResult(intent, 1);
        } else if (id == IdRes.unwired_alarm_box_rl) {
            // Opens ModifyZoneNameActivity filled with the current name; that screen answers with
            // result code 11.
            Intent intent = new Intent(this, ModifyZoneNameActivity.class);
            intent.putExtra("preName", zoneNameText.getText().toString());
            startActivityForResult(intent, 11);

        } else if (id == IdRes.start_preview_tv) {
            // -1 means no camera is linked, so preview cannot start.
            if (linkedChannelId == -1) {
                showToast(StringRes.part_detail_select_link_device);
                return;
            }
            Device device = DeviceManager.instance().getDeviceByChannelID(linkedChannelId);
            if (null != device) {
                device.getType();
            }

            // WiredPreviewActivity reads this bundle under "preview_key", taking the box from
            // "device" and the channel from "ChannelID".
            Bundle bundle = new Bundle();
            bundle.putBoolean("isWiredAlarmDevice", true);
            bundle.putInt("ChannelID", linkedChannelId);
            bundle.putSerializable("device", alarmBoxDevice);
            Intent intent = new Intent(this, WiredPreviewActivity.class);
            intent.putExtra("preview_key", bundle);
            goToActivity(intent);
        } else if(id == IdRes.title_right_image){
            // Saving needs a non-blank name that passes StringHelper.stringFilter. An invalid name
            // keeps the screen open and moves focus back to the name field.
            if (!zoneNameText.getText().toString().trim().equals("")) {
                if (!StringHelper.stringFilter(zoneNameText.getText().toString().trim())) {
                    showToast(StringRes.common_name_invalid);
                    zoneNameText.requestFocus();
                    return;
                }
                saveZoneResult();
                finish();
            } else {
                Toast.makeText(ModifyZoneConfigActivity.this, StringRes.error_name_is_null, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the camera SN, channel and name for zone num in the box's preference file, posts the
     * refresh event, and returns the name read back from preferences. Example: num 3 writes the
     * keys ending in _SN_3, _CHANNELID_3 and _NAME_3.
     */
    public String saveLinkedIpc(int num, String ipcSn, int channelId, String ipcName){
        SharedPreferences preferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(),
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return "";
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + num, ipcSn);
        editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + num, channelId);
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + num, ipcName);
        editor.commit();
        EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));
        return preferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_"+num, "");
    }

    /**
     * Same writes, event and return value as saveLinkedIpc. It is called with empty strings and -1
     * to clear a zone's link.
     */
    public String saveLinkedIpcAndNotify(int num, String ipcSn, int channelId, String ipcName){
        SharedPreferences preferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBoxDevice.getIp(),
                Context.MODE_PRIVATE);
        if (preferences == null) {
            return "";
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + num, ipcSn);
        editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + num, channelId);
        editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + num, ipcName);
        editor.commit();
        EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_zone_name"));
        return preferences.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_"+num, "");
    }
}

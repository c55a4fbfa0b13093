/*
 * Lets the user add a new alarm box device or edit a stored one, then logs into it and records the
 * outcome. onCreate builds the form through initViews, which reads the intent extras "type",
 * "deviceType", "action", "id" and "name" and fills the fields. The save text, the preview button
 * and the next button all pass through checkInput and then start a background login, either
 * saveAndLogin or loginDevice. A successful login stores the device's alarm parts and finishes
 * with result code 101 carrying "box_id"; a failed login of a newly added device removes its
 * database row again. Push subscription, NTP time-zone sync, deletion and the online-status query
 * all run off the UI thread and report back through runOnUiThread or a Handler.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessagesDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

public class AlarmBoxDetailActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Database id of the device this screen works on; -1 means nothing is saved yet. It starts
     * equal to the "id" extra, takes the new row's sequence value after an insert, goes back to -1
     * when a fresh add fails to log in, and is returned to the caller as "box_id".
     */
    private int boxId;
    /**
     * Stored device, loaded only in MODIFY mode; updateRegisterMode checks it before starting the
     * online query, so on the add path it stays null and no query runs.
     */
    private AlarmBoxDevice device;
    private int deviceId;
    /**
     * Name and serial this device already owns; checkInput skips its duplicate checks when the
     * typed values equal these, so saving an edit without renaming is not reported as an existing
     * device.
     */
    private String deviceName;
    private String deviceSn;

    private RelativeLayout serialRow;
    private TextView serialEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText passwordEdit;
    private ImageView alarmCheckImage;
    private TextView rightTitleText;
    private TextView titleCenterText;
    private TextView startPreviewText;
    private View onlineStatusRow;
    private TextView onlineStatusText;
    private TextView registerModeText;

    /**
     * Mode taken from the "action" extra; when the extra is missing this is 0, which is MODIFY.
     */
    private int action;
    private static final int ADD = 1;
    private static final int MODIFY = 0;
    /**
     * Read from the "type" extra in initTitleBar, -1 when absent; it picks the title, whether a
     * serial is read and the register-mode label.
     */
    private int deviceType; // 1:"QuickDDNS":2:"DDNS":3:"IPADDRESS":5:SmartConfig
    // 0,4:P2P
    private String pushKey;
    private ProgressBar progressBar;
    private RelativeLayout previewButton;
    private RelativeLayout nextButtonRow;
    private RelativeLayout usernameRow;
    private ImageView leftTitleImage;
    private ImageView previewHintImage;
    private View deleteRow;
    /**
     * Copy of the "deviceType" extra, refreshed on every isAlarmBoxType call.
     */
    private int deviceTypeCode = 0;

    /**
     * These base-class hooks stay empty; all setup happens in onCreate through initViews.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Set by the first back press on a filled-in, unsaved form so the warning toast shows once and
     * the next back press leaves.
     */
    private boolean warnedNoPreview = false;

    /**
     * Prefills the form for the mode. ADD on an alarm box clears every field; ADD for other
     * devices fills "admin" as user name and preselects the alarm toggle, which onClick then only
     * flips locally. MODIFY loads the stored device by deviceId, copies its name, serial (kept in
     * the ip field), credentials and alarm flag, and takes deviceName and deviceSn from the intent
     * for the duplicate checks.
     */
    private void applyAction(int mAction) {
        switch (mAction) {
            case ADD:
                if (isAlarmBoxType()) {
                    userNameEdit.setText("");
                    nameEdit.setText("");
                    serialEdit.setText("");
                    passwordEdit.setText("");
                } else {
                    userNameEdit.setText("admin");
                    alarmCheckImage.setSelected(true);
                }
                startPreviewText.setText(StringRes.common_confirm);
                break;
            case MODIFY:
                // The loaded device also drives the online-status query in updateRegisterMode,
                // which initViews calls right after this.
                device = loadDevice(deviceId);
                nameEdit.setText(device.getDeviceName());
                serialEdit.setText(device.getIp());
                userNameEdit.setText(device.getUserName());
                passwordEdit.setText(device.getPassWord());
                deviceName = getIntent().getStringExtra("name");
                deviceSn = getIntent().getStringExtra("sn");
                alarmCheckImage.setSelected(device.isAlarm());
                startPreviewText.setText(StringRes.device_function_edit_save_and_login);
                break;

            default:
                break;
        }
    }

    private AlarmBoxDevice loadDevice(int deviceId) {
        AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
        return device;
    }

    /**
     * Returns the title for a new device and, as a side effect, arranges the buttons: type 0 hides
     * both preview and next; type 5 shows only next, hides the save text and the serial row and
     * fills the serial from the "devSN" extra. Any other type leaves the layout alone and returns
     * an empty title.
     */
    private String getTitleForType(int type) {
        String title = "";
        switch (type) {
            case 0:
                title = this.getString(StringRes.dev_add_device);
                previewButton.setVisibility(View.GONE);
                nextButtonRow.setVisibility(View.GONE);
                break;
            case 5:
                title = this.getString(StringRes.dev_type_smart_cinfig);
                previewButton.setVisibility(View.GONE);
                nextButtonRow.setVisibility(View.VISIBLE);
                rightTitleText.setVisibility(View.INVISIBLE);
                serialRow.setVisibility(View.GONE);
                // The serial row is hidden for type 5, so the serial can only come from this
                // extra.
                String devSN = this.getIntent().getStringExtra("devSN");
                serialEdit.setText(devSN);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Only types 0, 4 and 5 read a serial. It is trimmed and upper-cased with Locale.US so the
     * result does not depend on the phone's language, e.g. " ab12c " becomes "AB12C". Other types
     * return null, which checkInput reports as an empty serial.
     */
    private String getSerialForType(int type) {
        if (type == 0 || type == 4 || type == 5) {
            return serialEdit.getText().toString().trim().toUpperCase(Locale.US);
        } else {
            return null;
        }
    }

    /**
     * Sets the register-mode label from deviceType. Types 0 and 4 also show the online-status row
     * and start a query, but only when a stored device was loaded; types 1 to 3 hide that row.
     * Type 5 and unknown types leave strMode null, so the label ends up blank.
     */
    private void updateRegisterMode(int type) {
        String strMode = null;
        switch (type) {
            case 0:
            case 4:
                strMode = this.getString(StringRes.p_to_p);
                if (device != null) {
                    onlineStatusRow.setVisibility(View.VISIBLE);
                    queryOnlineStatus(onlineHandler, device.getIp());
                }
                break;
            case 1:
                strMode = this.getString(StringRes.quick_ddns);
                onlineStatusRow.setVisibility(View.GONE);
                break;
            case 2:
                strMode = this.getString(StringRes._ddns);
                onlineStatusRow.setVisibility(View.GONE);
                break;
            case 3:
                strMode = this.getString(StringRes.ip_domian);
                onlineStatusRow.setVisibility(View.GONE);
                break;
            case 5:
                break;

            default:
                break;
        }
        registerModeText.setText(strMode);
    }

    /**
     * Receives the result of queryOnlineStatus, where msg.what is the return value of the online
     * check: 0 shows online, 1 shows offline and any other value shows the failure text. The
     * progress bar is hidden in every case.
     */
    private Handler onlineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    onlineStatusText.setText(StringRes.device_detail_online_status_online);
                    break;

                case 1:
                    onlineStatusText.setText(StringRes.device_detail_online_status_outline);
                    break;

                default:
                    onlineStatusText.setText(StringRes.text_get_failed);
                    break;
            }
        }
    };

    /**
     * Limits the trimmed password to 32 bytes of UTF-8, not 32 characters: 32 ASCII letters pass,
     * but 11 three-byte CJK characters make 33 bytes and fail. An empty password passes. UTF-8
     * support is required of every Java platform, so the catch is not expected to run; if it did,
     * the password would be rejected.
     */
    private boolean isPasswordValid() {
        int len = 0;
        try {
            len = passwordEdit.getText().toString().trim().getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return len <= 32;
    }

    /**
     * Looks only at the Wi-Fi network's state, not mobile data, and shows the no-Wi-Fi toast
     * itself, so callers simply stop on false.
     */
    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (network.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            this.showToastInfo(StringRes.smartconfig_msg_no_wifi, 0);
            return false;
        }

    }

    /**
     * Builds an unsaved device for the next-button path: random UUID, type 2, device type 0 and
     * port "37777", with the serial from getSerialForType stored in the ip field. For an alarm box
     * the user name is "admin" joined to the password, e.g. password "1234" gives "admin1234";
     * otherwise it is the typed user name.
     */
    private AlarmBoxDevice buildNewDevice() {
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(2);
        device.setDeviceName(nameEdit.getText().toString().trim());
        device.setIp(getSerialForType(deviceType));
        device.setDeviceType(0);
        if (isAlarmBoxType()) {
            device.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            device.setUserName(userNameEdit.getText().toString().trim());
        }
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setPort("37777");
        return device;
    }

    /**
     * Maps the default time zone's offset to the device time-zone index that syncNtp writes.
     * Positive offsets count up from 0 at UTC, negative ones count down from 32 at -12:00; e.g.
     * UTC+8 is 28800 s and gives 13, UTC-5 is -18000 s and gives 25. An offset with no case, such
     * as UTC+13:45, leaves -1.
     */
    private int getTimeZoneIndex() {
        int zoneIndex = -1;
        // getRawOffset excludes daylight saving, so a zone in summer time still maps by its
        // standard offset.
        TimeZone timeZone = TimeZone.getDefault();// java.util.TimeZone
        // 获得当前系统时间所属的时区
        switch (timeZone.getRawOffset() / 1000)  //除以1000 是要毫秒转成秒
        {
            case -43200:
                zoneIndex = 32;
                break;
            case -39600:
                zoneIndex = 31;
                break;
            case -36000:
                zoneIndex = 30;
                break;
            case -32400:
                zoneIndex = 29;
                break;
            case -28800:
                zoneIndex = 28;
                break;
            case -25200:
                zoneIndex = 27;
                break;
            case -21600:
                zoneIndex = 26;
                break;
            case -18000:
                zoneIndex = 25;
                break;
            case -14400:
                zoneIndex = 24;
                break;
            case -12600:
                zoneIndex = 23;
                break;
            case -10800:
                zoneIndex = 22;
                break;
            case -7200:
                zoneIndex = 21;
                break;
            case -3600:
                zoneIndex = 20;
                break;
            case 0:
                zoneIndex = 0;
                break;
            case 3600:
                zoneIndex = 1;
                break;
            case 7200:
                zoneIndex = 2;
                break;
            case 10800:
                zoneIndex = 3;
                break;
            case 12600:
                zoneIndex = 4;
                break;
            case 14400:
                zoneIndex = 5;
                break;
            case 16200:
                zoneIndex = 6;
                break;
            case 18000:
                zoneIndex = 7;
                break;
            case 19800:
                zoneIndex = 8;
                break;
            case 20700:
                zoneIndex = 9;
                break;
            case 21600:
                zoneIndex = 10;
                break;
            case 23400:
                zoneIndex = 11;
                break;
            case 25200:
                zoneIndex = 12;
                break;
            case 28800:
                zoneIndex = 13;
                break;
            case 32400:
                zoneIndex = 14;
                break;
            case 34200:
                zoneIndex = 15;
                break;
            case 36000:
                zoneIndex = 16;
                break;
            case 39600:
                zoneIndex = 17;
                break;
            case 43200:
                zoneIndex = 18;
                break;
            case 46800:
                zoneIndex = 19;
                break;
        }

        return zoneIndex;
    }

    /**
     * Sends result code 101 with the current boxId under "box_id" and closes the screen;
     * onActivityResult here treats 101 from request 126 the same way.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("box_id", boxId);
        this.setResult(101, intent);
        this.finish();
    }

    /**
     * Binds the views and then fills them, and the order matters: initTitleBar reads deviceType
     * from the intent, so it must run before applyAction and updateRegisterMode, and applyAction
     * must load the device before updateRegisterMode can start the online query.
     * setupFocusListeners runs last so the cursor lands after the prefilled name.
     */
    private void initViews() {
        startPreviewText = (TextView) this.findViewById(IdRes.alarmbox_start_preview_text);
        ImageView scanImage = (ImageView) this.findViewById(IdRes.pic_scan);
        serialRow = (RelativeLayout) this.findViewById(IdRes.alarmbox_serial_row);

        alarmCheckImage = (ImageView) this.findViewById(IdRes.alarmbox_check);

        nameEdit = (ClearPasswordEditText) this.findViewById(IdRes.alarmbox_edit_name);
        // The name field drops characters in the listed emoji ranges and is capped at 63
        // characters while typing.
        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(63)});// 昵称输入的emoji过滤
        serialEdit = (TextView) this.findViewById(IdRes.alarmbox_edit_serial);

        progressBar = (ProgressBar) this.findViewById(IdRes.pb_switch_progressbar);
        onlineStatusText = (TextView) this.findViewById(IdRes.device_edit_online_status);
        onlineStatusRow = this.findViewById(IdRes.rl_online_status);
        userNameEdit = (ClearPasswordEditText) this.findViewById(IdRes.alarmbox_edit_user_name);
        passwordEdit = (ClearPasswordEditText) this.findViewById(IdRes.alarmbox_edit_password);
        passwordEdit.setNeedEye(true);

        usernameRow = (RelativeLayout) this.findViewById(IdRes.username_row);
        previewButton = (RelativeLayout) this.findViewById(IdRes.preview_btn);
        nextButtonRow = (RelativeLayout) this.findViewById(IdRes.next_btn);
        deleteRow = this.findViewById(IdRes.device_delete);
        // The alarm-box form has no user-name row because its user name is derived from the
        // password; a true "flag" extra also hides the delete row.
        if (isAlarmBoxType()) {
            usernameRow.setVisibility(View.GONE);
            if (this.getIntent().getBooleanExtra("flag", false)) {
                deleteRow.setVisibility(View.GONE);
            }
        }

        nextButtonRow.setOnClickListener(this);
        deleteRow.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        alarmCheckImage.setOnClickListener(this);

        initTitleBar();
        // Missing extras give action 0 (MODIFY) and id -1; boxId starts as the same id so
        // saveAndLogin can tell a new device (-1) from a stored one.
        action = getIntent().getIntExtra("action", 0);
        deviceId = getIntent().getIntExtra("id", -1);
        boxId = deviceId;

        registerModeText = (TextView) this.findViewById(IdRes.register_mode_text);

        applyAction(action);
        updateRegisterMode(deviceType);

        setupFocusListeners();
    }

    /**
     * Empties the three preference files kept per device for area, zone and PGM settings, each
     * named by a fixed prefix plus the id passed in, here the device serial, e.g. serial AB12
     * gives WIRED_ALARM_DEVICE_ZONE_AB12. apply writes in the background, so the call returns at
     * once.
     */
    private void clearWiredAlarmPrefs(String id) {
        SharedPreferences.Editor prefEditor = AlarmBoxDetailActivity.this.getSharedPreferences(
                "WIRED_ALARM_DEVICE_AREA_" + id,
                Context.MODE_PRIVATE).edit();
        prefEditor.clear();
        prefEditor.apply();

        prefEditor = AlarmBoxDetailActivity.this.getSharedPreferences(
                "WIRED_ALARM_DEVICE_ZONE_" + id,
                Context.MODE_PRIVATE).edit();
        prefEditor.clear();
        prefEditor.apply();

        prefEditor = AlarmBoxDetailActivity.this.getSharedPreferences(
                "WIRED_ALARM_DEVICE_PGM_" + id,
                Context.MODE_PRIVATE).edit();
        prefEditor.clear();
        prefEditor.apply();
    }

    /**
     * Keeps the cursor at the end of the trimmed text whenever one of the three fields gains
     * focus, and places it there once now for the prefilled name.
     */
    private void setupFocusListeners() {
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());

        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });

        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });

        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Writes the form into the database and returns the device. When modifying, it reloads the row
     * by deviceId and updates it. When adding, it looks for a device with the same serial, port
     * and type: if one exists it takes that row's id and overwrites it, otherwise it inserts and
     * reads the new id from the devices sequence into boxId. The add path also records the saved
     * name and serial as this screen's own for later duplicate checks.
     */
    private AlarmBoxDevice saveDevice(boolean isModify) {
        AlarmBoxDevice device;
        if (isModify) {
            device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
        } else {
            device = new AlarmBoxDevice();
            device.setUid(UUID.randomUUID().toString().trim());
        }
        device.setPort("37777");
        // Type 3 marks an alarm box and 2 anything else; checkInput looks for duplicates under
        // both.
        if (isAlarmBoxType()) {
            device.setType(3);
        } else {
            device.setType(2);
        }

        device.setDeviceName(nameEdit.getText().toString().trim());
        // Unlike getSerialForType, this reads the serial field for every device type.
        device.setIp(serialEdit.getText().toString().trim().toUpperCase(Locale.US));
        device.setDeviceType(deviceType);
        if (isAlarmBoxType()) {
            device.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            device.setUserName(userNameEdit.getText().toString().trim());
        }

        device.setPassWord(passwordEdit.getText().toString().trim());
        if (isModify) {
            DeviceManager.instance().updateDevice(device);
        } else {
            if (DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType())) {
                Device temDevice = DeviceManager.instance().getDeviceBySN(device.getIp());
                if (temDevice != null) {
                    device.setId(temDevice.getId());
                    DeviceManager.instance().updateDevice(device);
                }
            } else {
                DeviceManager.instance().addDevice(device);
                // The sequence gives the id just assigned in the devices table, which becomes
                // boxId for the result and for a later delete.
                boxId = DBHelper.instance().getSequence("devices");
                device.setId(boxId);
            }
            deviceName = device.getDeviceName();
            deviceSn = device.getIp();
        }
        return device;
    }

    /**
     * Sets up the back image and the save text, both routed to onClick, and reads deviceType from
     * the "type" extra. The "name" extra becomes the title when present; without it the title and
     * the button layout come from getTitleForType.
     */
    private void initTitleBar() {
        leftTitleImage = (ImageView) this.findViewById(IdRes.title_left_image);
        leftTitleImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftTitleImage.setOnClickListener(this);

        this.findViewById(IdRes.title_right_image).setVisibility(View.GONE);

        rightTitleText = (TextView) this.findViewById(IdRes.title_right_text);
        rightTitleText.setText(this.getResources().getString(StringRes.common_save));
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);

        titleCenterText = (TextView) this.findViewById(IdRes.title_center);
        String deviceName = this.getIntent().getStringExtra("name");
        deviceType = this.getIntent().getIntExtra("type", -1);
        if (deviceName == null) {
            titleCenterText.setText(getTitleForType(deviceType));
        } else {
            titleCenterText.setText(deviceName);
        }
    }

    /**
     * Reads the "deviceType" extra on each call; only the value 3 selects the alarm-box form, and
     * a missing extra gives -1.
     */
    private boolean isAlarmBoxType() {
        deviceTypeCode = this.getIntent().getIntExtra("deviceType", -1);
        return deviceTypeCode == 3;
    }

    /**
     * Request 126 with result 101 means a later screen finished the flow: its "deviceId" becomes
     * boxId and this screen returns 101 as well. Request 126 with RESULT_OK only adopts a
     * "deviceId" when one is present. Request 124 is the QR scan; its "result" text is parsed by
     * AlarmBoxHelper into the serial field, clearing the field's error when a serial was found.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 126 && resultCode == 101) {
            this.boxId = intent.getIntExtra("deviceId", -1);
            this.returnResult();
            this.finish();
        } else if (requestCode == 126 && resultCode == RESULT_OK) {
            if (intent.getExtras().containsKey("deviceId")) {
                this.boxId = intent.getIntExtra("deviceId", -1);
            }
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 124: {
                    String result = intent.getExtras().getString("result");
                    result = AlarmBoxHelper.parseScanResult(result);
                    if (!TextUtils.isEmpty(result)) {
                        serialEdit.setError(null);
                    }
                    serialEdit.setText(result);
                } break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches all clicks on this screen: back image, delete row, next button, preview button or
     * save text, and the alarm toggle.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            handleBack();
        } else if (id == IdRes.device_delete) {
            // Asks for confirmation first; deleting runs on a worker thread because it may need a
            // login to cancel push. If the row is already gone the screen just closes. Otherwise
            // push is cancelled when the alarm flag is on, the device, its alarm parts and its
            // messages are removed, and the wired-alarm preferences are cleared on the UI thread
            // before closing.
            new CommonAlertDialog.Builder(this).setMessage(StringRes.device_delete_push_cancel).setCancelable(false)
                    .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            showProgressDialog(StringRes.common_msg_connecting, false);
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // Uses boxId rather than deviceId so a device saved earlier on
                                    // this screen can be deleted too.
                                    final AlarmBoxDevice temDevice = (AlarmBoxDevice) DeviceManager
                                            .instance().getDeviceByID(boxId);
                                    if (temDevice == null) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                hideProgressDialog();
                                                finish();
                                            }
                                        });
                                        return;
                                    }
                                    if (temDevice.isAlarm()) {
                                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(temDevice);
                                        cancelPush(temDevice, loginHandle.handle);
                                    }
                                    // The device row is removed by id, while parts, messages and
                                    // preferences are keyed by the serial held in the ip field.
                                    DeviceManager.instance().delDeviceById(temDevice.getId());
                                    AlarmPartDao.instance().deleteByDeviceSn(temDevice.getIp());
                                    MessagesDao.instance().deleteByDeviceSn(temDevice.getIp());
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            clearWiredAlarmPrefs(temDevice.getIp());
                                            hideProgressDialog();
                                            finish();
                                        }
                                    });
                                }
                            }).start();
                        }
                    })
                    .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (id == IdRes.next_btn) {
            // Add path: after the input and Wi-Fi checks it builds the device, stops silently if
            // one with the same serial, port "0" and type 2 exists, then inserts it, posts the
            // change on the event bus, creates one remote channel and 20 alarm-output channels
            // under the new id, reloads the row by serial and logs in.
            if (checkInput()) {
                if (isWifiConnected()) {
                    Device device = buildNewDevice();
                    if (DeviceManager.instance().isDevExist(getSerialForType(deviceType),
                            String.valueOf(0), 2)) {
                        return;
                    }
                    DeviceManager.instance().addDevice(device);
                    EventBus.getDefault().post(new AlarmboxEvent(""));
                    int deviceId = DBHelper.instance().getSequence("devices");
                    // -1 from the sequence means no id was read, so the channel rows are skipped.
                    if (deviceId != -1) {
                        ChannelManager.instance().insertChannelsByDid(deviceId, 1,
                                getString(StringRes.remote_chn_num));
                        AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20,
                                getString(StringRes.fun_alarm_out));
                    }
                    AlarmBoxDevice mDevice = (AlarmBoxDevice) DeviceManager.instance().getDeviceBySN(
                            device.getIp());
                    loginDevice(mDevice);
                }
            }
        } else if (id == IdRes.preview_btn || id == IdRes.title_right_text) {
            // For the alarm box the hidden user-name field is set to "admin" plus the password
            // first, so checkInput's user-name checks see the same value that will be saved.
            if (isAlarmBoxType()) {
                userNameEdit.setText("admin" + passwordEdit.getText().toString().trim());
            }

            if (!isAlarmBoxType()) {
                String oldSN = serialEdit.getText().toString().trim().toUpperCase(Locale.US);
            }
            if (checkInput()) {
                saveAndLogin();
            }
        } else if (id == IdRes.alarmbox_check) {
            // When editing, the toggle changes the device's push subscription: a worker thread
            // logs in, cancels push if the toggle is on or enables it if off, and flips the toggle
            // on the UI thread only when that call returns true. A failed login shows its error
            // text, and the push call then receives handle 0. When adding, the toggle only changes
            // its own state.
            if (action == MODIFY) {
                showProgressDialog(StringRes.common_msg_connecting, false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final AlarmBoxDevice temDevice = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(
                                deviceId);
                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(temDevice);
                        if (loginHandle.handle == 0) {
                            String err = ProviderHub.getDmssMainProvider()
                                    .getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                            showToastInfo(err, 0);
                        }
                        boolean op = false;
                        if (alarmCheckImage.isSelected()) {

                            op = cancelPush(temDevice, loginHandle.handle);
                        } else {
                            op = enablePush(temDevice, loginHandle.handle);

                        }
                        if (op) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    alarmCheckImage.setSelected(!alarmCheckImage.isSelected());
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                }
                            });

                        }
                    }
                }).start();
            } else {
                alarmCheckImage.setSelected(!alarmCheckImage.isSelected());
            }
        }
    }

    /**
     * Saves and logs in on a worker thread. With boxId -1 it inserts through saveDevice; otherwise
     * it copies the form onto the stored device in memory, writing it to the database only after a
     * successful login in MODIFY mode. A failure undoes a fresh insert and shows an error chosen
     * by code; success either updates and syncs an edited device or, for a new one, stores alarm
     * parts, syncs NTP and posts the event, and both then finish through returnResult.
     */
    private void saveAndLogin() {
        showProgressDialog(this.getString(StringRes.common_msg_wait), false);
        new Thread() {

            @Override
            public void run() {
                // Logging out first means the login below is a new one made with the values from
                // the form.
                LoginModule.instance().logOut(boxId);
                final boolean isAdd;
                final AlarmBoxDevice device;
                if (boxId == -1) {
                    isAdd = true;
                    device = saveDevice(false);
                } else {
                    isAdd = false;
                    device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(boxId);
                    device.setDeviceName(nameEdit.getText().toString().trim());
                    device.setIp(getSerialForType(deviceType));
                    if (isAlarmBoxType()) {
                        device.setUserName("admin" + passwordEdit.getText().toString().trim());
                    } else {
                        device.setUserName(userNameEdit.getText().toString().trim());
                    }
                    device.setPassWord(passwordEdit.getText().toString().trim());
                    device.setDeviceType(deviceType);
                }
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means the login failed, and errorCode says why.
                if (loginHandle.handle == 0) {
                    if (isAdd) {
                        // Removing the row just inserted keeps a device that never logged in out
                        // of the list, and -1 makes the next save insert again.
                        DeviceManager.instance().delDeviceById(boxId);
                        boxId = -1;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217: {
                                    // The remaining-attempts message is shown only for counts 1 to
                                    // 5; 0, negative or larger counts fall back to the general
                                    // error text. The count fills both format arguments, e.g. 3
                                    // left puts 3 in both places.
                                    if (loginHandle.leftLogTimes <= 0 || loginHandle.leftLogTimes > 5) {
                                        String err = ProviderHub
                                                .getDmssMainProvider()
                                                .getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode,
                                                        "");
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                                .setMessage(err)
                                                .setPositiveButton(StringRes.device_add_kown_tag,
                                                        new CommonAlertDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    } else {
                                        String err = String.format(
                                                AlarmBoxDetailActivity.this.getResources()
                                                        .getString(StringRes.device_add_login_error_count),
                                                loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(err)
                                                .setPositiveButton(StringRes.device_add_kown_tag,
                                                        new CommonAlertDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    }
                                }
                                break;
                                // These two codes get the fixed lock message with only a cancel
                                // button.
                                case -2147483544:
                                case 205: {
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                            .setMessage(StringRes.device_add_lock_tag)
                                            .setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                                break;
                                // Any other code is turned into text by the main provider and
                                // shown as a short toast.
                                default: {
                                    String err = ProviderHub.getDmssMainProvider()
                                            .getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(err, Toast.LENGTH_SHORT);
                                }
                                break;
                            }
                        }
                    });
                    hideProgressDialog();
                } else {
                    // An edited device is saved locally and, when this build synchronizes with the
                    // cloud and a cloud token exists, sent there with a 15-second timeout. A false
                    // result shows the save-failed toast and leaves the screen open; a
                    // BusinessException is only logged and the screen still returns.
                    if (action == MODIFY) {
                        DeviceManager.instance().updateDevice(device);
                        String cloudToken = ProviderHub.getUserProvider().getCloudToken();
                        if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(cloudToken)) {
                            LocalDeviceToCloudEntity localDeviceToCloudEntity = new LocalDeviceToCloudEntity(
                                    ProviderHub.getUserProvider().getAccount(),
                                    device.getDeviceType(), device.getType(),
                                    device.getIp(), device.getPort(), device.getUserName(), device.getPassWord(),
                                    device.getDeviceName(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), 0,
                                    "", "");
                            try {
                                boolean result = ProviderHub.getSaasProvider()
                                        .modifyDevice(localDeviceToCloudEntity, 15 * 1000);
                                LogHelper.d("blue", " modify result = " + result, null);
                                if (!result) {
                                    AlarmBoxDetailActivity.this.showToastInfo(StringRes.emap_save_failed, 0);
                                    hideProgressDialog();
                                    return;
                                }
                            } catch (BusinessException e) {
                                e.printStackTrace();
                            }
                        }
                        returnResult();
                    } else {
                        // A new device gets its alarm parts read over the open login and stored
                        // when any came back, then its NTP time zone set, an event posted for
                        // listeners, and the result returned.
                        ArrayList<AlarmPart> parts = AlarmBoxHelper
                                .getAlarmParts(AlarmBoxDetailActivity.this, loginHandle, device);
                        if (parts != null && parts.size() > 0) {
                            AlarmPartDao.instance().addAlarmParts(parts);
                        }
                        syncNtp(loginHandle);
                        EventBus.getDefault().post(new AlarmboxEvent(""));
                        hideProgressDialog();
                        returnResult();
                    }
                }
            }
        }.start();
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, usually moving focus
     * to the field: empty name, name characters, name longer than 80, name used by a type 2 or 3
     * device, empty serial, serial already stored, empty or invalid user name, and password
     * length. Returns true only when every check passes.
     */
    private boolean checkInput() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            this.showToastInfo(StringRes.dev_msg_name_null, 0);
            nameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            this.showToastInfo(StringRes.common_name_invalid, 0);
            nameEdit.requestFocus();
            return false;
        } else {
            if (nameEdit.getText().toString().trim().length() > 80) {
                showToastInfo(StringRes.remote_chn_chn_name_too_long, 0);
                nameEdit.requestFocus();
                return false;
            }

            // The name check is skipped when the name equals deviceName, so a device keeps its own
            // name on edit.
            if ((!nameEdit.getText().toString().trim().equals(deviceName))
                    && (DeviceManager.instance().isNameExist(nameEdit.getText().toString().trim(), 2) || DeviceManager
                    .instance().isNameExist(nameEdit.getText().toString().trim(), 3))) {
                this.showToastInfo(StringRes.dev_msg_dev_exsit, 0);
                nameEdit.requestFocus();
                return false;
            }
        }

        if (TextUtils.isEmpty(getSerialForType(deviceType))) {
            this.showToastInfo(StringRes.dev_msg_sn_null, 0);
            serialEdit.requestFocus();
            return false;
        } else {
            // A serial counts as taken if stored with port "0" or "37777" under type 2 or 3,
            // unless it is the serial this device already has.
            if ((!getSerialForType(deviceType).equals(deviceSn))
                    && (DeviceManager.instance().isDevExist(getSerialForType(deviceType), "0", 2)
                    || DeviceManager.instance().isDevExist(getSerialForType(deviceType), "37777", 2)
                    || DeviceManager.instance().isDevExist(getSerialForType(deviceType), "0", 3) || DeviceManager
                    .instance().isDevExist(getSerialForType(deviceType), "37777", 3))) {

                // For type 5 the serial row is hidden, so no focus is requested.
                if (deviceType == 5) {
                    this.showToastInfo(getString(StringRes.dev_msg_dev_exsit), 0);
                    return false;
                } else {
                    this.showToastInfo(StringRes.dev_msg_dev_exsit, 0);
                    serialEdit.requestFocus();
                    return false;
                }
            }
        }

        // For the alarm box onClick has set this to "admin" plus the password, so it is never
        // empty there.
        if (userNameEdit.getText().toString().trim().length() == 0) {
            this.showToastInfo(StringRes.dev_msg_username_null, 0);
            userNameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            this.showToastInfo(StringRes.dev_msg_username_invalid, 0);
            userNameEdit.requestFocus();
            return false;
        }

        if (!isPasswordValid()) {
            this.showToastInfo(StringRes.dev_msg_password_invalid, 0);
            passwordEdit.requestFocus();
            return false;
        }

        return true;
    }

    private void handleBack() {
        // Only an unsaved device (boxId -1) with name, serial and user name all filled gets the
        // one-time warning; the second back press, or any other case, cancels and closes.
        if (boxId == -1) {
            // warn once only when name, serial and user name are all filled in
            boolean warn = nameEdit.getText().toString().length() > 0
                    && serialEdit.getText().toString().length() > 0
                    && userNameEdit.getText().toString().length() > 0;

            if (warn) {
                if (!warnedNoPreview) {
                    warnedNoPreview = true;
                    this.showToastInfo(StringRes.dev_msg_no_preview, 0);
                } else {
                    this.setResult(RESULT_CANCELED);
                    this.finish();
                }
            } else {
                this.setResult(RESULT_CANCELED);
                this.finish();
            }
        } else {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.device_module_alarmbox_edit);
        initViews();
        pushKey = getPackageName().replace(".", "_") + "_" + "alarmbox";
    }

    /**
     * Back first hides the preview hint if it is showing and records not to show it again;
     * otherwise it goes through handleBack. Back never reaches the base class onKeyDown, while all
     * other keys do.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewHintImage != null && previewHintImage.getVisibility() == View.VISIBLE) {
                previewHintImage.setVisibility(View.GONE);
                ProviderHub.getDmssLocalDataProvider().setShowPreviewHint(false);
            } else {
                handleBack();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens the QR scanner with request 124 only after the camera permission is granted; the
     * close, deny and finish callbacks do nothing. The scanned text comes back through
     * onActivityResult.
     */
    public void onTDCodeClick(View view) {
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent i = new Intent(AlarmBoxDetailActivity.this, CaptureActivity.class);
                startActivityForResult(i, 124);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Unsubscribes the device from push using the login handle, the current push token and
     * pushKey. Without a token it fails with a toast and makes no call. The login is released by
     * device id whatever the outcome, and only on success is the alarm flag cleared and saved.
     */
    public boolean cancelPush(AlarmBoxDevice device, long loginHandle) {
        String token = ProviderHub.getDmssMainProvider().getPushToken();
        if (token == null) {
            this.showToastInfo(StringRes.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }

        boolean op = ProviderHub.getDmssMainProvider().setDevicePush(loginHandle,
                token, pushKey, 1000L,
                3,
                device.getUid(), device.getDeviceName(), "");
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (op) {
            device.setAlarm(false);
            DeviceManager.instance().updateDevice(device);
        } else {
            this.showToastInfo(StringRes.push_cancel_push_failed, Toast.LENGTH_SHORT);
        }
        return op;
    }

    /**
     * Runs the online check for a serial on an RxThread worker with a 1024-byte buffer for its
     * text, then posts the check's return value as msg.what and the trimmed buffer text to the
     * handler, which updates the UI on its own thread.
     */
    private void queryOnlineStatus(final Handler handler, final String serial) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                byte[] onlineStatus = new byte[1024];
                int ret = LoginSAASModule.instance().isDeviceOnline(serial, onlineStatus);
                if (handler != null) {
                    handler.obtainMessage(ret, new String(onlineStatus).trim()).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Logs in to a device the next button has just inserted, on a worker thread; a null device,
     * such as one not found by serial, does nothing. On failure the row is deleted and the error
     * shown by code, except code 199, which re-adds the device through addDevicesForLocal and
     * shows nothing. On success it stores the alarm parts and finishes with result 101.
     */
    private void loginDevice(final AlarmBoxDevice device) {
        if (device == null) {
            return;
        }

        showProgressDialog(this.getString(StringRes.common_msg_wait), false);
        new Thread() {

            @Override
            public void run() {
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

                if (loginHandle.handle == 0) {
                    DeviceManager.instance().delDeviceById(device.getId());

                    LinkedList<Device> addDevices = new LinkedList<>();
                    addDevices.add(device);

                    // Code 199 hands the device to the login SAAS module instead of showing an
                    // error, which is why its UI case below is empty.
                    if (loginHandle.errorCode == 199) {
                        AlarmBoxDetailActivity.this.hideProgressDialog();
                        addDevicesForLocal(loginHandle, addDevices);
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217: {
                                    if (loginHandle.leftLogTimes <= 0 || loginHandle.leftLogTimes > 5) {
                                        String err = ProviderHub
                                                .getDmssMainProvider()
                                                .getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode,
                                                        "");
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                                .setMessage(err)
                                                .setPositiveButton(StringRes.device_add_kown_tag,
                                                        new CommonAlertDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    } else {
                                        String err = String.format(AlarmBoxDetailActivity
                                                        .this
                                                        .getResources()
                                                        .getString(
                                                                StringRes.device_add_login_error_count),
                                                loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(err)
                                                .setPositiveButton(StringRes.device_add_kown_tag,
                                                        new CommonAlertDialog.OnClickListener() {

                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).show();
                                    }
                                }
                                break;
                                case -2147483544:
                                case 205: {
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                            .setMessage(StringRes.device_add_lock_tag)
                                            .setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                                break;
                                case 199: {
                                }
                                break;
                                // Code 220 shows its own message with a single negative button.
                                case 220: {
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                            .setMessage(StringRes.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show(true);
                                }
                                break;
                                default: {
                                    String err = ProviderHub.getDmssMainProvider()
                                            .getErrorMessage(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    AlarmBoxDetailActivity.this.showToastInfo(err, Toast.LENGTH_SHORT);
                                }
                                break;
                            }
                        }
                    });
                    AlarmBoxDetailActivity.this.hideProgressDialog();
                } else {
                    ArrayList<AlarmPart> parts = AlarmBoxHelper
                            .getAlarmParts(AlarmBoxDetailActivity.this, loginHandle, device);

                    if (parts != null && parts.size() > 0) {
                        AlarmPartDao.instance().addAlarmParts(parts);
                    }

                    // Result code 101 matches returnResult, but carries the device's own id rather
                    // than boxId.
                    Intent intent = new Intent();
                    intent.putExtra("box_id", device.getId());
                    AlarmBoxDetailActivity.this.setResult(101, intent);
                    AlarmBoxDetailActivity.this.finish();
                }
            }
        }.start();
    }

    /**
     * Converts the devices to login parameters and adds them with the common login type; the code
     * is checked again here, so any code other than 199 does nothing.
     */
    private void addDevicesForLocal(LoginHandle loginHandle, LinkedList<Device> addDevices) {
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> localDevices = LoginSAASModule.instance().getDeviceLoginParamsForLocal(addDevices);
            LoginSAASModule.instance().addDeviceWithNewMode(localDevices, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Reads the device's NTP config for channel -1 over the open login, turns NTP on, sets the
     * time zone from getTimeZoneIndex and writes it back; the write happens only if the read
     * succeeded. Each step only logs its outcome with the SDK's last error, so a failed sync never
     * stops the add flow.
     */
    private void syncNtp(LoginHandle loginHandle) {
        CFG_NTP_INFO shfnp = new CFG_NTP_INFO();

        IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
        inParam.nChannelID = -1;
        inParam.nStrCommand = "NTP";
        OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
        outParam.outData = shfnp;

        boolean re = ConfigManager.instance().getNewDevConfig(loginHandle.handle, inParam, outParam);
        if (re) {
            shfnp.bEnable = true;
            // When the phone's offset has no case in getTimeZoneIndex, -1 is written as the index.
            shfnp.emTimeZoneType = getTimeZoneIndex();
            IN_SetNewDevConfig inParam2 = new IN_SetNewDevConfig();
            inParam2.nChannelID = -1;
            inParam2.nCommand = "NTP";
            inParam2.nCommandObject = shfnp;
            OUT_SetNewDevConfig outParam2 = new OUT_SetNewDevConfig();
            re = ConfigManager.instance().setNewDevConfig(loginHandle.handle, inParam2,
                    outParam2);

            if (re) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }

        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * Subscribes the device to push with the same token and pushKey as cancelPush but different
     * numeric arguments. Without a token it fails with a toast and makes no call. Unlike
     * cancelPush it saves the alarm flag in both outcomes, true on success and false on failure,
     * and it does not release the login.
     */
    public boolean enablePush(AlarmBoxDevice device, long loginHandle) {
        String token = ProviderHub.getDmssMainProvider().getPushToken();
        if (token == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            this.showToastInfo(StringRes.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }

        LogHelper.i("push", "start push", null);
        boolean op = ProviderHub.getDmssMainProvider().setDevicePush(loginHandle, token,
                pushKey, 500654080L,
                4, device.getUid(), device.getDeviceName(), "");
        if (op) {
            device.setAlarm(true);
            DeviceManager.instance().updateDevice(device);
        } else {
            device.setAlarm(false);
            DeviceManager.instance().updateDevice(device);
            this.showToastInfo(StringRes.push_push_failed, Toast.LENGTH_SHORT);
        }

        return op;
    }

    /**
     * Also left empty; views are bound in initViews.
     */
    @Override
    protected void initView() {

    }

}

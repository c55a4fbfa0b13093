/*
 * Adds or edits a locally stored door device, choosing the "add" or "edit" flow from the "type"
 * intent extra and a registration mode from 0 to 5 that decides which rows are shown and which
 * text field holds the address. Form input is validated and written through DeviceManager. A login
 * through LoginModule on a worker thread then checks the credentials, and a failed login deletes a
 * row that was only just inserted. In serial-based modes with a user token, the work goes instead
 * to AddDevicePresenter, whose AddDeviceView callbacks on this class finish the flow.
 * Push-subscription toggles and QR scan results, which trigger a room-number lookup through
 * VtoCallInfoTask, feed the same shared fields. Those fields include the busy flag, the deviceId
 * value of -1 meaning no stored row, and the old* copies of the stored values.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import app.provider3.ProviderHub;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.adddevice.AddDevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.contract.AddDeviceView;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.door.VtoCallInfoTask;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays three roles: click listener for the title, preview and next buttons, ResultListener for
 * the room call-info query started after a scan, and AddDeviceView for the cloud presenter. Most
 * persistence and login work runs on plain worker threads that touch the fields below, so those
 * fields double as shared state between the UI thread and the workers.
 */
public class DoorDeviceDetailActivity extends BaseMvpActivity implements View.OnClickListener, VtoCallInfoTask.ResultListener, AddDeviceView {
    /**
     * Serial-number field. In modes 0, 4 and 5 it is the address source, and its text comes from a
     * QR scan, the "devSN" extra or the stored record.
     */
    private TextView snEdit;
    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private View portRow;
    private View snRow;
    private View addressRow;
    private View usernameRow;
    private View passwordRow;
    private View roomNoRow;
    private TextView roomNoText;
    private ImageView subscribeImage;
    private ImageView soundOnlyImage;
    private View soundOnlyRow;
    private View previewButton;
    private View nextButton;
    private ImageView titleLeftImage;
    /**
     * Application package name, captured in initParams and passed to setDevicePush by
     * subscribePush and cancelPush.
     */
    private String packageName;
    private ImageView overlayImage;
    /**
     * Either "add" or "edit". It changes from "add" to "edit" after a first successful save, so a
     * later save updates the row instead of inserting a second one.
     */
    private String actionType;
    /**
     * Database id of the record being edited. The value -1 means nothing has been stored yet, and
     * save paths insert a new row when they see it.
     */
    private int deviceId;
    /**
     * The old* fields hold the values last loaded from or written to the database.
     * validateEditInput compares the form against them to tell an unchanged name or address from a
     * clash with another device.
     */
    private String oldDeviceName;
    private String oldIp;
    private String oldPort;
    private String oldUserName;
    /**
     * Address as loaded when editing. It is set only in loadDevice and is used by the save paths
     * to detect an address change on a push-subscribed device.
     */
    private String originalIp;
    private String oldPassword;
    /**
     * Registration mode, 0 to 5. Modes 0, 4 and 5 take the address from the serial field, and 1, 2
     * and 3 take it from the address field. It defaults to 3 when the intent gives none.
     */
    private int deviceType;
    /**
     * Push subscription flag, 1 for on and 0 for off. It mirrors the switch image and is copied
     * into records by buildDevice and buildNewDevice.
     */
    private int subscribe = 0;
    private int soundOnly = 0;
    private String[] streamNames;
    /**
     * roomNo is the raw room index from a scan or the record. showRoomNo is the number shown to
     * the user, derived from roomNo in fillForm or onResult.
     */
    private String roomNo = "";
    private String showRoomNo = "";
    /**
     * Set after exitPage has shown its unsaved-device hint once, so a second back press really
     * leaves.
     */
    private boolean previewHinted;
    /**
     * Comma-separated parts of the last QR scan result. Room fields are only used from it when it
     * has exactly four parts.
     */
    private String[] roomNoParts;
    private View registerModeRow;
    private TextView registerModeText;
    /**
     * True while a save thread runs. saveDevice and updateDeviceAndLogin return at once when it is
     * set, so a double tap cannot start two logins.
     */
    private boolean busy;
    /**
     * Presenter that runs the cloud add and check. It reports back through the AddDeviceView
     * methods of this class.
     */
    private AddDevicePresenter cloudHelper;
    private ProgressBar onlineProgress;
    private TextView onlineStatusText;
    private View onlineStatusRow;
    /**
     * Receives the online-status result that checkOnline posts from its background thread.
     */
    private Handler statusHandler;

    /**
     * Sets the defaults that the rest of the class relies on, such as deviceId -1 meaning unsaved.
     * The handler is created here, and the no-argument Handler constructor binds to the looper of
     * the constructing thread, which for an activity is the main thread, so checkOnline's messages
     * update views safely on it.
     */
    public DoorDeviceDetailActivity() {
        deviceId = -1;
        previewHinted = false;
        busy = false;
        deviceType = 0;
        statusHandler = new Handler() {
            public void handleMessage(Message msg) {
                onlineProgress.setVisibility(View.GONE);
                // msg.what carries the status returned by isDeviceOnline. Here 0 shows online, 1
                // shows offline and any other value shows a failure text. The spinner is hidden in
                // every case.
                switch (msg.what) {

                    case 0:
                        onlineStatusText.setText(StringRes.device_detail_online_status_online);
                        break;
                    case 1:
                        onlineStatusText.setText(StringRes.device_detail_online_status_outline);
                        break;
                    default:
                        onlineStatusText.setText(StringRes.text_get_failed);

                }
            }
        };
    }

    /**
     * Copies every stored attribute into fields, then fills the form. originalIp is taken from the
     * same record, so it matches oldIp until a save changes oldIp. The cast assumes the id belongs
     * to a door device.
     */
    private void loadDevice(int fid) {
        DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(fid);
        this.oldIp = device.getIp();
        this.oldPort = device.getPort();
        this.oldUserName = device.getUserName();
        this.oldPassword = device.getPassWord();
        this.oldDeviceName = device.getDeviceName();
        this.deviceType = device.getDeviceType();
        this.subscribe = device.getSubscribe();
        this.soundOnly = device.getSoundOnly();
        this.roomNo = device.getmRoomNo();
        this.showRoomNo = device.getmShowRoomNo();
        this.fillForm();
        this.originalIp = device.getIp();
    }

    /**
     * Reads the address from the field used by the given mode. Modes 1 and 2 uppercase the address
     * field, mode 3 keeps its case, and modes 0, 4 and 5 uppercase the serial field. For example,
     * mode 1 turns " home.example " into "HOME.EXAMPLE". Any other mode returns null, and callers
     * dereference the result directly, so deviceType has to stay within 0 to 5.
     */
    private String getAddressByType(int type) {
        switch (type) {
            case 1:
                return this.addressEdit.getText().toString().trim().toUpperCase(Locale.US);
            case 2:
                return this.addressEdit.getText().toString().trim().toUpperCase(Locale.US);
            case 3:
                return this.addressEdit.getText().toString().trim();
            case 0:
            case 4:
            case 5:
                return this.snEdit.getText().toString().trim().toUpperCase(Locale.US);
            default:
                return null;
        }
    }

    /**
     * Reverse of getAddressByType: puts the stored oldIp into whichever field the mode reads from.
     * For an unknown mode nothing is written.
     */
    private void fillAddress(int type) {
        switch (type) {
            case 1:
                this.addressEdit.setText(this.oldIp);
                break;
            case 2:
                this.addressEdit.setText(this.oldIp);
                break;
            case 3:
                this.addressEdit.setText(this.oldIp);
                break;
            case 0:
            case 4:
            case 5:
                this.snEdit.setText(this.oldIp);
        }
    }

    /**
     * Records the mode and shows only the rows that mode uses, then sets the register-mode label.
     * initParams has to run before this, because mode 5 reads actionType.
     */
    private void updateLayoutForType(int type) {
        this.deviceType = type;
        String v = null;
        switch (type) {
            case 0:
                this.portRow.setVisibility(View.GONE);
                this.addressRow.setVisibility(View.GONE);
                this.snRow.setVisibility(View.VISIBLE);
                v = this.getString(StringRes.p_to_p);
                // Starts an asynchronous check of oldIp, not of the field text, so in edit mode
                // loadDevice must already have run. The result comes back through statusHandler.
                checkOnline(statusHandler);
                this.onlineStatusRow.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.portRow.setVisibility(View.GONE);
                this.addressRow.setVisibility(View.VISIBLE);
                this.snRow.setVisibility(View.GONE);
                v = this.getString(StringRes.quick_ddns);
                break;
            case 2:
                this.portRow.setVisibility(View.GONE);
                this.addressRow.setVisibility(View.VISIBLE);
                this.snRow.setVisibility(View.GONE);
                v = this.getString(StringRes._ddns);
                break;
            case 3:
                this.portRow.setVisibility(View.VISIBLE);
                this.addressRow.setVisibility(View.VISIBLE);
                this.snRow.setVisibility(View.GONE);
                v = this.getString(StringRes.ip_domian);
                break;
            case 4:
                this.portRow.setVisibility(View.GONE);
                this.addressRow.setVisibility(View.GONE);
                this.snRow.setVisibility(View.VISIBLE);
                v = this.getString(StringRes.p_to_p);
                checkOnline(statusHandler);
                this.onlineStatusRow.setVisibility(View.VISIBLE);
                break;
            case 5:
                this.portRow.setVisibility(View.GONE);
                this.addressRow.setVisibility(View.GONE);
                this.snRow.setVisibility(View.GONE);
                // Mode 5 hides every address row and takes the serial straight from the "devSN"
                // extra. In add mode only the next button remains, and in edit mode both buttons
                // are hidden.
                String serial = this.getIntent().getStringExtra("devSN");
                this.snEdit.setText(serial);
                if (this.actionType.equals("add")) {
                    this.registerModeRow.setVisibility(View.GONE);
                    this.previewButton.setVisibility(View.GONE);
                    this.nextButton.setVisibility(View.VISIBLE);
                } else if (this.actionType.equals("edit")) {
                    this.previewButton.setVisibility(View.GONE);
                    this.nextButton.setVisibility(View.GONE);
                }

                v = this.getString(StringRes.dev_type_smart_cinfig);
        }

        // Falls through with a null label for a mode outside 0 to 5, which leaves the label text
        // empty.
        this.registerModeText.setText(v);
    }

    /**
     * Clears errors left by earlier validation before refilling the form from the old* fields and
     * the switch flags. A non-empty room number replaces the username and password rows with the
     * room row.
     */
    private void fillForm() {
        this.nameEdit.setError(null);
        this.addressEdit.setError(null);
        this.portEdit.setError(null);
        this.userNameEdit.setError(null);
        this.passwordEdit.setError(null);
        this.fillAddress(this.deviceType);
        this.nameEdit.setText(this.oldDeviceName);
        this.portEdit.setText(this.oldPort);
        this.userNameEdit.setText(this.oldUserName);
        this.passwordEdit.setText(this.oldPassword);
        if (this.subscribe == 1) {
            this.subscribeImage.setBackgroundResource(DrawableRes.common_body_switchon_n);
        } else {
            this.subscribeImage.setBackgroundResource(DrawableRes.common_body_switchoff_n);
        }

        if (this.soundOnly == 1) {
            this.soundOnlyImage.setBackgroundResource(DrawableRes.common_body_switchon_n);
        } else {
            this.soundOnlyImage.setBackgroundResource(DrawableRes.common_body_switchoff_n);
        }

        if (this.roomNo != null && !this.roomNo.equals("")) {
            this.usernameRow.setVisibility(View.GONE);
            this.passwordRow.setVisibility(View.GONE);
            this.roomNoRow.setVisibility(View.VISIBLE);

            try {
                // A stored display number wins. Otherwise the raw index is shown plus one, so
                // roomNo "7" appears as "8". A non-numeric roomNo is caught and leaves the label
                // unchanged.
                if (this.showRoomNo != null && !"".equals(this.showRoomNo)) {
                    this.roomNoText.setText(this.showRoomNo);
                } else {
                    int index = Integer.parseInt(this.roomNo);
                    this.roomNoText.setText(index + 1 + "");
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Limits the trimmed password by UTF-8 byte count, not by character count. For example, 32
     * ASCII characters pass, but 11 characters of 3 bytes each make 33 bytes and fail. An empty
     * password passes this check.
     */
    private boolean isPasswordValid() {
        int byteLength = 0;

        try {
            byteLength = this.passwordEdit.getText().toString().trim().getBytes("utf-8").length;
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return false;
        }

        return byteLength <= 32;
    }

    /**
     * Also shows the no-Wi-Fi toast when it returns false, so callers only need the boolean.
     */
    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService("connectivity");
        NetworkInfo wifiInfo = manager.getNetworkInfo(1);
        if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            this.showToastInfo(StringRes.smartconfig_msg_no_wifi, 0);
            return false;
        }
    }

    /**
     * Local add path used by the next button and by mode 5 fallback. It builds the record, stops
     * quietly if a device with the same serial and port already exists, inserts it with its
     * channel rows, reloads it to get its id, and hands it to loginAndSave.
     */
    private void addNewDevice() {
        Device newDevice = this.buildNewDevice();
        // Checks against the same serial and fixed port 37777 that buildNewDevice stores, so the
        // check matches the row that would be written.
        if (DeviceManager.instance().isDevExist(getAddressByType(5), String.valueOf(37777), 1)) {
            return;
        }

        DeviceManager.instance().addDevice(newDevice);
        // getSequence returns the id of the row just inserted. On -1 the channel rows are skipped,
        // and the device is still reloaded below.
        int nDid = DBHelper.instance().getSequence("devices");
        if (nDid != -1) {
            // Each new record gets one video channel and 20 alarm-output channels, named from
            // string resources.
            ChannelManager.instance().insertChannelsByDid(nDid, 1, this.getString(StringRes.remote_chn_num));
            AlarmChannelManager.instance().insertAlarmChannelByDev(nDid, 20, this.getString(StringRes.fun_alarm_out));
        }

        // Re-reads the device by serial so that it carries its database id for login, push release
        // and finishWithId. loginAndSave does nothing if the lookup returns null.
        DoorDevice tDevice = (DoorDevice) DeviceManager.instance().getDeviceBySN(newDevice.getIp());
        this.loginAndSave(tDevice);
    }

    /**
     * Builds a new record from the form for the local add path. It always sets registration mode 0
     * and port 37777, whatever the screen mode is. Room fields are copied only when the last scan
     * gave exactly four parts.
     */
    private DoorDevice buildNewDevice() {
        UUID uuid = UUID.randomUUID();
        Object newDevice = new DoorDevice();
        ((DoorDevice) newDevice).setType(1);
        ((DoorDevice) newDevice).setDeviceName(this.nameEdit.getText().toString().trim());
        ((DoorDevice) newDevice).setIp(this.getAddressByType(5));
        ((DoorDevice) newDevice).setPort(String.valueOf(37777));
        ((DoorDevice) newDevice).setUserName(this.userNameEdit.getText().toString().trim());
        ((DoorDevice) newDevice).setPassWord(this.passwordEdit.getText().toString().trim());
        ((DoorDevice) newDevice).setUid(uuid.toString().trim());
        ((DoorDevice) newDevice).setDeviceType(0);
        ((DoorDevice) newDevice).setSubscribe(this.subscribe);
        ((DoorDevice) newDevice).setSoundOnly(this.soundOnly);
        if (this.roomNoParts != null && this.roomNoParts.length == 4) {
            ((DoorDevice) newDevice).setmRoomNo(this.roomNoParts[3]);
            ((DoorDevice) newDevice).setmShowRoomNo(this.showRoomNo);
        }

        ((DoorDevice) newDevice).setPreviewType(1);
        return (DoorDevice) newDevice;
    }

    /**
     * Finds the views and wires the switches. onlineStatusRow is looked up before initTitleBar
     * because that method may hide it, and initTitleBar also reads actionType, so initParams has
     * to run first.
     */
    private void initViews() {
        this.onlineStatusRow = this.findViewById(IdRes.rl_online_status);
        this.initTitleBar();
        this.portRow = this.findViewById(IdRes.port_row);
        this.snRow = this.findViewById(IdRes.sn_row);
        this.addressRow = this.findViewById(IdRes.address_row);
        this.nameEdit = (ClearPasswordEditText) this.findViewById(IdRes.device_edit_name);
        this.nameEdit.setNeedEye(false);
        // The name field gets a WordInputFilter built from a pattern of Unicode code-point ranges
        // and a cap of 63 characters. Android input filters also apply to setText, so prefilled
        // names are capped too.
        this.nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});
        this.addressEdit = (ClearPasswordEditText) this.findViewById(IdRes.device_edit_address);
        this.addressEdit.setNeedEye(false);
        this.snEdit = (TextView) this.findViewById(IdRes.device_edit_sn);
        this.onlineProgress = (ProgressBar) this.findViewById(IdRes.pb_switch_progressbar);
        this.onlineStatusText = (TextView) this.findViewById(IdRes.device_edit_online_status);
        this.portEdit = (ClearPasswordEditText) this.findViewById(IdRes.device_edit_port);
        this.portEdit.setNeedEye(false);
        this.userNameEdit = (ClearPasswordEditText) this.findViewById(IdRes.device_edit_user_name);
        this.userNameEdit.setNeedEye(false);
        this.passwordEdit = (ClearPasswordEditText) this.findViewById(IdRes.device_edit_password);
        this.passwordEdit.setNeedEye(true);
        this.usernameRow = this.findViewById(IdRes.username_row);
        this.passwordRow = this.findViewById(IdRes.password_row);
        this.roomNoRow = this.findViewById(IdRes.roomNoRow);
        this.roomNoText = (TextView) this.findViewById(IdRes.room_no_name);
        this.subscribeImage = (ImageView) this.findViewById(IdRes.subscribeitemimage);
        // In edit mode a tap changes the push subscription on the device at once. In add mode it
        // only flips the local flag, which buildDevice later stores.
        this.subscribeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DoorDeviceDetailActivity.this.actionType.equals("edit")) {
                    DoorDeviceDetailActivity.this.showProgressDialog(StringRes.common_msg_wait, false);
                    DoorDeviceDetailActivity.this.busy = true;
                    (new Thread() {
                        public void run() {
                            DoorDevice tDev = (DoorDevice) DeviceManager.instance().getDeviceByID(DoorDeviceDetailActivity.this.deviceId);
                            // When subscribed, the tap cancels. On success the row and the switch
                            // are updated, and on failure the helper has already shown a toast and
                            // the state is kept. In both cases the dialog is hidden and busy is
                            // cleared.
                            if (subscribe == 1) {
                                if (cancelPush(tDev)) {
                                    tDev.setSubscribe(0);
                                    DeviceManager.instance().updateDevice(tDev);
                                    DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Switch changes go through runOnUiThread because this
                                            // code runs on the worker thread.
                                            setSubscribeSwitch(false);
                                        }
                                    });
                                    DoorDeviceDetailActivity.this.showToastInfo(StringRes.push_cancel_push, 20000);
                                }

                                DoorDeviceDetailActivity.this.hideProgressDialog();
                                DoorDeviceDetailActivity.this.busy = false;
                            } else {
                                boolean b = subscribePush(tDev);
                                if (b) {
                                    tDev.setSubscribe(1);
                                    DeviceManager.instance().updateDevice(tDev);
                                    DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            setSubscribeSwitch(true);
                                        }
                                    });
                                    DoorDeviceDetailActivity.this.showToastInfo(StringRes.push_push_success, 20000);
                                }

                                DoorDeviceDetailActivity.this.hideProgressDialog();
                                DoorDeviceDetailActivity.this.busy = false;
                            }
                        }
                    }).start();
                } else {
                    // Add mode flips 0 to 1 and 1 to 0 and redraws the switch. Nothing is sent to
                    // the device until the record is saved.
                    DoorDeviceDetailActivity.this.subscribe = DoorDeviceDetailActivity.this.subscribe == 1 ? 0 : 1;
                    if (DoorDeviceDetailActivity.this.subscribe == 1) {
                        DoorDeviceDetailActivity.this.subscribeImage.setBackgroundResource(DrawableRes.common_body_switchon_n);
                    } else {
                        DoorDeviceDetailActivity.this.subscribeImage.setBackgroundResource(DrawableRes.common_body_switchoff_n);
                    }
                }

            }
        });
        this.soundOnlyImage = (ImageView) this.findViewById(IdRes.soundOnlyImage);
        // Sound-only is a local toggle. It is persisted only when a later save copies soundOnly
        // into the record.
        this.soundOnlyImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DoorDeviceDetailActivity.this.soundOnly = DoorDeviceDetailActivity.this.soundOnly == 1 ? 0 : 1;
                if (DoorDeviceDetailActivity.this.soundOnly == 1) {
                    DoorDeviceDetailActivity.this.soundOnlyImage.setBackgroundResource(DrawableRes.common_body_switchon_n);
                } else {
                    DoorDeviceDetailActivity.this.soundOnlyImage.setBackgroundResource(DrawableRes.common_body_switchoff_n);
                }

            }
        });
        this.soundOnlyRow = this.findViewById(IdRes.soundOnly);
        this.registerModeText = (TextView) this.findViewById(IdRes.register_mode_text);
        this.registerModeRow = this.findViewById(IdRes.register_mode_row);
    }

    /**
     * Must run before initViews and updateLayoutForType, which read actionType and deviceType.
     * deviceType becomes 3 when the "deviceType" extra is missing.
     */
    private void initParams() {
        this.cloudHelper = new AddDevicePresenter(this, this);
        this.packageName = this.getPackageName();
        this.actionType = this.getIntent().getStringExtra("type");
        this.deviceType = this.getIntent().getIntExtra("deviceType", 3);
    }

    /**
     * Main save path, used for edit saves and for local adds of non-mode-5 devices. On a worker
     * thread it logs out any session, creates or updates the record, logs in to check the
     * credentials, and then finishes or reports the login error. The busy flag blocks a second
     * call until the thread resets it.
     */
    private void saveDevice(final boolean finish) {
        if (this.busy) {
            return;
        }
        this.showProgressDialog(StringRes.common_msg_wait, false);
        this.busy = true;
        (new Thread() {
            public void run() {
                // Drops any open session for this id before the record changes, so the login below
                // uses the new values.
                LoginModule.instance().logOut(DoorDeviceDetailActivity.this.deviceId);
                boolean isNew = false;
                final DoorDevice dev;
                // An unsaved device is inserted first, and createDeviceRecord sets deviceId. isNew
                // lets a failed login delete that row again.
                if (DoorDeviceDetailActivity.this.deviceId == -1) {
                    isNew = true;
                    DoorDeviceDetailActivity.this.createDeviceRecord();
                    dev = (DoorDevice) DeviceManager.instance().getDeviceByID(DoorDeviceDetailActivity.this.deviceId);
                } else if (DoorDeviceDetailActivity.this.addressEdit.getText().toString().trim().equals(DoorDeviceDetailActivity.this.originalIp) || DoorDeviceDetailActivity.this.snEdit.getText().toString().trim().equals(DoorDeviceDetailActivity.this.originalIp) || DoorDeviceDetailActivity.this.subscribe != 1) {
                    dev = (DoorDevice) DeviceManager.instance().getDeviceByID(DoorDeviceDetailActivity.this.deviceId);
                    dev.setDeviceName(DoorDeviceDetailActivity.this.nameEdit.getText().toString().trim());
                    // These setters change only the in-memory object. The database is written
                    // after the login succeeds, so a failed login leaves the stored record as it
                    // was.
                    dev.setIp(DoorDeviceDetailActivity.this.getAddressByType(DoorDeviceDetailActivity.this.deviceType).toUpperCase(Locale.US));
                    dev.setPort(DoorDeviceDetailActivity.this.portEdit.getText().toString().trim());
                    dev.setUserName(DoorDeviceDetailActivity.this.userNameEdit.getText().toString().trim());
                    dev.setPassWord(DoorDeviceDetailActivity.this.passwordEdit.getText().toString().trim());
                    dev.setDeviceType(DoorDeviceDetailActivity.this.deviceType);
                    dev.setSoundOnly(DoorDeviceDetailActivity.this.soundOnly);
                    dev.setmRoomNo(DoorDeviceDetailActivity.this.roomNo);
                    dev.setmShowRoomNo(DoorDeviceDetailActivity.this.showRoomNo);
                } else {
                    DoorDeviceDetailActivity.this.showToastInfo(StringRes.door_cancel_prepush, 0);
                    DoorDeviceDetailActivity.this.hideProgressDialog();
                    DoorDeviceDetailActivity.this.busy = false;
                    return;
                }

                // A handle of 0 means the login failed. A row inserted in this call is deleted and
                // deviceId goes back to -1, so the next save inserts again.
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
                if (loginHandle.handle == 0L) {
                    if (isNew) {
                        DeviceManager.instance().delDeviceById(DoorDeviceDetailActivity.this.deviceId);
                        DoorDeviceDetailActivity.this.deviceId = -1;
                    }

                    DoorDeviceDetailActivity.this.hideProgressDialog();
                    DoorDeviceDetailActivity.this.busy = false;
                    DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            String info;
                            // Error codes fall into groups. The first group shows a
                            // remaining-attempts dialog when 1 to 5 attempts are left and the
                            // mapped message otherwise. The second group shows a lock dialog, and
                            // any other code shows a mapped toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        // The format string gets the remaining count twice, once
                                        // for each placeholder it may use.
                                        info = String.format(DoorDeviceDetailActivity.this.getResources().getString(StringRes.device_add_login_error_count), new Object[]{Integer.valueOf(loginHandle.leftLogTimes), Integer.valueOf(loginHandle.leftLogTimes)});
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(info).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        info = ProviderHub.getAppProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(info).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(StringRes.device_add_lock_tag).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                default:
                                    info = ProviderHub.getAppProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                    DoorDeviceDetailActivity.this.showToastInfo(info, 0);
                            }

                        }
                    });
                } else if (DoorDeviceDetailActivity.this.actionType.equals("edit")) {
                    // Edit success writes the record first. When the OEM setting asks for cloud
                    // sync and a token exists, the same values are then sent through the SaaS
                    // provider with a 15000 timeout.
                    DeviceManager.instance().updateDevice(dev);
                    String token = ProviderHub.getUserProvider().getToken();
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(token)) {
                        LocalDeviceToCloudEntity entity = new LocalDeviceToCloudEntity(ProviderHub.getUserProvider().getUserId(), dev.getDeviceType(), dev.getType(), dev.getIp(), dev.getPort(), dev.getUserName(), dev.getPassWord(), dev.getDeviceName(), dev.getChannelCount(), dev.getPreviewType(), dev.getPlaybackType(), 0, "", "");
                        // The cloud entity takes sound-only as the text "false" or "true", not as
                        // 0 or 1.
                        entity.setSoundOnly(dev.getSoundOnly() == 0 ? "false" : "true");
                        entity.setRoomName(dev.getmRoomNo());
                        entity.setShowRoomName(dev.getmShowRoomNo());
                        boolean result = false;

                        try {
                            result = ProviderHub.getSaasProvider().modifyLocalDevice(entity, 15000);
                            LogHelper.d("blue", " modify result = " + result, null);
                            // A false result returns with a toast and the screen stays open, but
                            // the local row has already been updated above. A BusinessException is
                            // only printed, and the screen still finishes.
                            if (!result) {
                                DoorDeviceDetailActivity.this.showToastInfo(StringRes.emap_save_failed, 0);
                                DoorDeviceDetailActivity.this.hideProgressDialog();
                                DoorDeviceDetailActivity.this.busy = false;
                                return;
                            }
                        } catch (BusinessException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The screen is closed without hiding the dialog here; onDestroy hides it.
                    DoorDeviceDetailActivity.this.finish();
                } else {
                    // First successful add: actionType becomes "edit" so the next save takes the
                    // update branch, and the single channel is named "Channel 01".
                    DoorDeviceDetailActivity.this.actionType = "edit";
                    String[] channels = new String[]{"Channel 01"};
                    ChannelManager.instance().updateChannelNames(DoorDeviceDetailActivity.this.deviceId, channels);
                    // With finish true the record is written and the new id is returned under
                    // "gIds" with result code 1000. With false the row and the screen both stay.
                    if (finish) {
                        DeviceManager.instance().updateDevice(dev);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", DoorDeviceDetailActivity.this.deviceId);
                        intent.putExtras(bundle);
                        DoorDeviceDetailActivity.this.setResult(1000, intent);
                        DoorDeviceDetailActivity.this.finish();
                    }

                    DoorDeviceDetailActivity.this.hideProgressDialog();
                    DoorDeviceDetailActivity.this.busy = false;
                }
            }
        }).start();
    }

    /**
     * Title shows the mode name in add mode, or the "name" extra in edit mode. Online status is
     * only meaningful in the serial modes 0 and 4, so the other add modes hide its row. The save
     * text and the preview and next buttons all route to onClick.
     */
    private void initTitleBar() {
        this.titleLeftImage = (ImageView) this.findViewById(IdRes.title_left_image);
        this.titleLeftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        this.titleLeftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DoorDeviceDetailActivity.this.exitPage();
            }
        });
        TextView titleCenterText = (TextView) this.findViewById(IdRes.title_center);
        String v = null;
        if (this.actionType.equals("add")) {
            switch (this.deviceType) {
                case 0:
                    v = this.getString(StringRes.p_to_p);
                    break;
                case 1:
                    v = this.getString(StringRes.quick_ddns);
                    this.onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 2:
                    v = this.getString(StringRes._ddns);
                    this.onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 3:
                    v = this.getString(StringRes.ip_domian);
                    this.onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 4:
                    v = this.getString(StringRes.p_to_p);
                    break;
                case 5:
                    v = this.getString(StringRes.dev_type_smart_cinfig);
                    this.onlineStatusRow.setVisibility(View.GONE);
            }
        } else {
            v = this.getIntent().getStringExtra("name");
        }

        titleCenterText.setText(v);
        TextView rightText = (TextView) this.findViewById(IdRes.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringRes.common_save);
        rightText.setOnClickListener(this);
        this.previewButton = this.findViewById(IdRes.preview_btn);
        this.previewButton.setOnClickListener(this);
        this.nextButton = this.findViewById(IdRes.next_btn);
        this.nextButton.setOnClickListener(this);
    }

    /**
     * With isNew it starts a fresh record with a random UUID. Otherwise it loads the stored one.
     * It then copies every form value in. The address is uppercased after getAddressByType, so a
     * mode-3 host is stored uppercased too.
     */
    private DoorDevice buildDevice(boolean isNew) {
        DoorDevice device;
        if (isNew) {
            device = new DoorDevice();
            UUID uuid = UUID.randomUUID();
            device.setUid(uuid.toString().trim());
        } else {
            device = (DoorDevice) DeviceManager.instance().getDeviceByID(this.deviceId);
        }

        device.setType(1);
        device.setDeviceName(this.nameEdit.getText().toString().trim());
        device.setIp(this.getAddressByType(this.deviceType).toUpperCase(Locale.US));
        device.setPort(this.portEdit.getText().toString().trim());
        device.setUserName(this.userNameEdit.getText().toString().trim());
        device.setPassWord(this.passwordEdit.getText().toString().trim());
        device.setDeviceType(this.deviceType);
        device.setSubscribe(this.subscribe);
        device.setSoundOnly(this.soundOnly);
        // Room fields are overwritten only when the last scan gave four parts. Otherwise an
        // existing record keeps its room values.
        if (this.roomNoParts != null && this.roomNoParts.length == 4) {
            device.setmRoomNo(this.roomNoParts[3]);
            device.setmShowRoomNo(this.showRoomNo);
        }

        device.setPreviewType(1);
        return device;
    }

    /**
     * Inserts a new record built from the form and takes its id from the latest sequence value. It
     * then refreshes the old* fields so the next validation treats these values as the stored
     * ones. An exception is printed and leaves deviceId unchanged.
     */
    private void createDeviceRecord() {
        try {
            DoorDevice device = this.buildDevice(true);
            DeviceManager.instance().addDevice(device);
            int nDid = DBHelper.instance().getSequence("devices");
            if (nDid != -1) {
                this.deviceId = nDid;
            }

            this.oldDeviceName = device.getDeviceName();
            this.oldIp = device.getIp();
            this.oldPort = device.getPort();
            this.oldUserName = device.getUserName();
            this.oldPassword = device.getPassWord();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Keeps the flag and the switch image in step. Workers call it through runOnUiThread.
     */
    private void setSubscribeSwitch(boolean isPush) {
        if (isPush) {
            this.subscribe = 1;
            this.subscribeImage.setBackgroundResource(DrawableRes.common_body_switchon_n);
        } else {
            this.subscribe = 0;
            this.subscribeImage.setBackgroundResource(DrawableRes.common_body_switchoff_n);
        }

    }

    /**
     * In modes 1 and 2 the address hint becomes that mode's domain suffix. Other modes get a null
     * hint. A field holding only a bare suffix is cleared, so a suffix from another mode is not
     * kept as an address.
     */
    private void setupAddressHint() {
        String suffix = null;
        switch (this.deviceType) {
            case 1:
                suffix = ".fastlink.example";
                break;
            case 2:
                suffix = ".vendorlink.example";
        }

        // Copied into a final local so the focus listener below can use it.
        final String hint = suffix;
        this.addressEdit.setHint(suffix);
        String current = this.addressEdit.getText().toString().trim();
        if (".vendorlink.example".equals(current) || ".fastlink.example".equals(current)) {
            this.addressEdit.setText("");
        }

        // Pre-fills the DDNS suffix when the empty address field gains focus
        this.addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (DoorDeviceDetailActivity.this.addressEdit.getText().toString().length() != 0) {
                    return;
                }

                if (hasFocus) {
                    DoorDeviceDetailActivity.this.addressEdit.setText(hint);
                    // The cursor goes to position 0 so typed text lands before the suffix. For
                    // example, typing "home" gives "home" followed by the suffix.
                    DoorDeviceDetailActivity.this.addressEdit.setSelection(0);
                }

            }
        });
    }

    /**
     * Save-and-login path started from onActivityResult for request 127 with result 101. Unlike
     * saveDevice, it does not log out first. For a new device with push on it subscribes push
     * before writing, and on success it always returns 1000 and finishes.
     */
    private void updateDeviceAndLogin() {
        if (this.busy) {
            return;
        }

        this.showProgressDialog(StringRes.common_msg_wait, false);
        this.busy = true;
        (new Thread() {
            public void run() {
                boolean isNew = false;
                Object dev;
                if (DoorDeviceDetailActivity.this.deviceId == -1) {
                    isNew = true;
                    DoorDeviceDetailActivity.this.createDeviceRecord();
                    dev = (DoorDevice) DeviceManager.instance().getDeviceByID(DoorDeviceDetailActivity.this.deviceId);
                } else if (DoorDeviceDetailActivity.this.addressEdit.getText().toString().trim().equals(DoorDeviceDetailActivity.this.originalIp) || DoorDeviceDetailActivity.this.snEdit.getText().toString().trim().equals(DoorDeviceDetailActivity.this.originalIp) || DoorDeviceDetailActivity.this.subscribe != 1) {
                    dev = (DoorDevice) DeviceManager.instance().getDeviceByID(DoorDeviceDetailActivity.this.deviceId);
                    ((DoorDevice) dev).setDeviceName(DoorDeviceDetailActivity.this.nameEdit.getText().toString().trim());
                    ((DoorDevice) dev).setIp(DoorDeviceDetailActivity.this.getAddressByType(DoorDeviceDetailActivity.this.deviceType).toUpperCase(Locale.US));
                    ((DoorDevice) dev).setPort(DoorDeviceDetailActivity.this.portEdit.getText().toString().trim());
                    ((DoorDevice) dev).setUserName(DoorDeviceDetailActivity.this.userNameEdit.getText().toString().trim());
                    ((DoorDevice) dev).setPassWord(DoorDeviceDetailActivity.this.passwordEdit.getText().toString().trim());
                    ((DoorDevice) dev).setDeviceType(DoorDeviceDetailActivity.this.deviceType);
                    ((DoorDevice) dev).setSoundOnly(DoorDeviceDetailActivity.this.soundOnly);
                } else {
                    DoorDeviceDetailActivity.this.showToastInfo(StringRes.door_cancel_prepush, 0);
                    DoorDeviceDetailActivity.this.hideProgressDialog();
                    DoorDeviceDetailActivity.this.busy = false;
                    return;
                }

                LoginHandle loginHandle = LoginModule.instance().getLoginHandle((Device) dev);
                if (loginHandle.handle == 0L) {
                    if (isNew) {
                        DeviceManager.instance().delDeviceById(DoorDeviceDetailActivity.this.deviceId);
                        DoorDeviceDetailActivity.this.deviceId = -1;
                    }

                    // Every login failure here shows the mapped message as a toast, without the
                    // attempt-count or lock dialogs.
                    String info = ProviderHub.getAppProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                    DoorDeviceDetailActivity.this.showToastInfo(info, 0);
                    DoorDeviceDetailActivity.this.hideProgressDialog();
                    DoorDeviceDetailActivity.this.busy = false;
                } else {
                    // For a new record with push on, a failed subscription deletes the row, resets
                    // deviceId and turns the switch off, so push is either set up or no device is
                    // stored.
                    if (isNew) {
                        if (DoorDeviceDetailActivity.this.subscribe == 1) {
                            boolean pushResult = DoorDeviceDetailActivity.this.subscribePush((Device) dev);
                            if (!pushResult) {
                                ((DoorDevice) dev).setSubscribe(0);
                                DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        setSubscribeSwitch(false);
                                    }
                                });
                                DeviceManager.instance().delDeviceById(DoorDeviceDetailActivity.this.deviceId);
                                DoorDeviceDetailActivity.this.deviceId = -1;
                                DoorDeviceDetailActivity.this.hideProgressDialog();
                                DoorDeviceDetailActivity.this.busy = false;
                                return;
                            }

                            ((DoorDevice) dev).setSubscribe(1);
                        }
                    }

                    // actionType changes to "edit" before the row is written. The session is
                    // closed after push registration, and the id goes back under "gIds" with
                    // result 1000.
                    DoorDeviceDetailActivity.this.actionType = "edit";
                    LoginModule.instance().logOut(DoorDeviceDetailActivity.this.deviceId);
                    DeviceManager.instance().updateDevice((Device) dev);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("gIds", DoorDeviceDetailActivity.this.deviceId);
                    intent.putExtras(bundle);
                    DoorDeviceDetailActivity.this.setResult(1000, intent);
                    DoorDeviceDetailActivity.this.finish();
                    DoorDeviceDetailActivity.this.hideProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Edit-style checks in a fixed order. The first failure shows a toast, focuses the field at
     * fault and returns false. Name checks run first, then port, then address, then duplicate
     * address, then credentials.
     */
    private boolean validateEditInput() {
        if (this.nameEdit.getText().toString().trim().length() == 0) {
            this.showToastInfo(StringRes.dev_msg_name_null, 0);
            this.nameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(this.nameEdit.getText().toString().trim())) {
            this.showToastInfo(StringRes.common_name_invalid, 0);
            this.nameEdit.requestFocus();
            return false;
        } else if (this.nameEdit.getText().toString().trim().length() > 80) {
            this.showToastInfo(StringRes.remote_chn_chn_name_too_long, 0);
            this.nameEdit.requestFocus();
            return false;
        } else if (!this.nameEdit.getText().toString().trim().equals(this.oldDeviceName) && DeviceManager.instance().isNameExist(this.nameEdit.getText().toString().trim(), 1)) {
            this.showToastInfo(StringRes.dev_msg_dev_exsit, 0);
            this.nameEdit.requestFocus();
            return false;
        } else if (this.portEdit.getText().toString().length() == 0) {
            this.showToastInfo(StringRes.dev_msg_port_null, 0);
            this.portEdit.requestFocus();
            return false;
        } else {
            try {
                int port = Integer.parseInt(this.portEdit.getText().toString());
                // The port must be numeric and between 1 and 65535. "0" and "65536" fail the range
                // check, and "8o" fails parsing and is caught with the same message.
                if (port > 65535 || port <= 0) {
                    this.showToastInfo(StringRes.dev_msg_port_invalid, 0);
                    this.portEdit.requestFocus();
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                this.showToastInfo(StringRes.dev_msg_port_invalid, 0);
                this.portEdit.requestFocus();
                return false;
            }

            // An empty address is reported against the serial field in modes 0, 4 and 5 and
            // against the address field otherwise.
            if (this.getAddressByType(this.deviceType).length() == 0) {
                if (this.deviceType == 0 || this.deviceType == 4 || this.deviceType == 5) {
                    this.showToastInfo(StringRes.dev_msg_sn_null, 0);
                    this.snEdit.requestFocus();
                    return false;
                } else {
                    this.showToastInfo(StringRes.dev_msg_ip_null, 0);
                    this.addressEdit.requestFocus();
                    return false;
                }
            } else if (this.getAddressByType(this.deviceType).equals(this.oldIp) && this.portEdit.getText().toString().trim().equals(this.oldPort) || !DeviceManager.instance().isDevExist(this.getAddressByType(this.deviceType).toUpperCase(Locale.US), this.portEdit.getText().toString().trim(), 1)) {
                if (this.userNameEdit.getText().toString().trim().length() == 0) {
                    this.showToastInfo(StringRes.dev_msg_username_null, 0);
                    this.userNameEdit.requestFocus();
                    return false;
                } else if (!StringHelper.stringFilter(this.userNameEdit.getText().toString().trim())) {
                    this.showToastInfo(StringRes.dev_msg_username_invalid, 0);
                    this.userNameEdit.requestFocus();
                    return false;
                } else if (!this.isPasswordValid()) {
                    this.showToastInfo(StringRes.dev_msg_password_invalid, 0);
                    this.passwordEdit.requestFocus();
                    return false;
                } else {
                    return true;
                }
            } else {
                // A duplicate address focuses the serial field in modes 0 and 4 and the address
                // field in 1 to 3. Mode 5 only shows the toast. Every duplicate case returns
                // false.
                if (this.deviceType == 0 || this.deviceType == 4) {
                    this.showToastInfo(StringRes.dev_msg_dev_exsit, 0);
                    this.snEdit.requestFocus();
                } else {
                    if (this.deviceType != 5) {
                        this.showToastInfo(StringRes.dev_msg_dev_exsit, 0);
                        this.addressEdit.requestFocus();
                        return false;
                    }

                    String message = this.getString(StringRes.dev_msg_dev_exsit);
                    this.showToastInfo(message, 0);
                }

                return false;
            }
        }
    }

    /**
     * Lighter check for the cloud path. It checks name, address, username and password, but not
     * the port, duplicate names or duplicate addresses in the local database.
     */
    private boolean validateAddInput() {
        if (this.nameEdit.getText().toString().trim().length() == 0) {
            this.showToastInfo(StringRes.dev_msg_name_null, 0);
            this.nameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(this.nameEdit.getText().toString().trim())) {
            this.showToastInfo(StringRes.common_name_invalid, 0);
            this.nameEdit.requestFocus();
            return false;
        } else if (this.nameEdit.getText().toString().trim().length() > 80) {
            this.showToastInfo(StringRes.remote_chn_chn_name_too_long, 0);
            this.nameEdit.requestFocus();
            return false;
        } else if (this.getAddressByType(this.deviceType).length() == 0) {
            if (this.deviceType == 0 || this.deviceType == 4 || this.deviceType == 5) {
                this.showToastInfo(StringRes.dev_msg_sn_null, 0);
                this.snEdit.requestFocus();
                return false;
            } else {
                this.showToastInfo(StringRes.dev_msg_ip_null, 0);
                this.addressEdit.requestFocus();
                return false;
            }
        } else if (this.userNameEdit.getText().toString().trim().length() == 0) {
            this.showToastInfo(StringRes.dev_msg_username_null, 0);
            this.userNameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(this.userNameEdit.getText().toString().trim())) {
            this.showToastInfo(StringRes.dev_msg_username_invalid, 0);
            this.userNameEdit.requestFocus();
            return false;
        } else if (!this.isPasswordValid()) {
            this.showToastInfo(StringRes.dev_msg_password_invalid, 0);
            this.passwordEdit.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the stored id under "gIds" with result code 101 and closes the screen. loginAndSave
     * calls it after a successful local add.
     */
    public void finishWithId(int ids) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("gIds", ids);
        intent.putExtras(bundle);
        this.setResult(101, intent);
        this.finish();
    }

    /**
     * Presenter fallback to local storage. It runs the full edit checks, then uses addNewDevice
     * for mode 5 and saveDevice(true) for the other modes.
     */
    @Override
    public void addDeviceLocally() {
        this.hideProgressDialog();
        if (this.validateEditInput()) {
            if (this.deviceType == 5) {
                this.addNewDevice();
            } else {
                this.saveDevice(true);
            }
        }

    }

    /**
     * Returns a cloud preview request with the serial. The result code is 101 for mode 5 and 1000
     * otherwise.
     */
    @Override
    public void onCloudDeviceAdded(String sn) {
        Intent intent = new Intent();
        intent.putExtra("previewType", "cloud");
        intent.putExtra("deviceSN", sn);
        if (this.deviceType == 5) {
            this.setResult(101, intent);
        } else {
            this.setResult(1000, intent);
        }

        this.finish();
    }

    /**
     * Routes results by request code: 156 comes from a cloud screen, 127 with 101 asks for save
     * and login, and 126 forwards extras with 200. Any other RESULT_OK is read as a QR scan, such
     * as request 124 from onTDCodeClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // & on two booleans is a logical AND without short-circuit, so both comparisons are
        // evaluated.
        boolean editAndLogin = requestCode == 127 & resultCode == 101;
        if (requestCode == 156 && resultCode == RESULT_OK) {
            if (data != null) {
                String backToList = data.getStringExtra("back_device_list");
                // "true" in "back_device_list" passes all extras back with 1000. Otherwise the
                // returned DeviceEntity's serial becomes a cloud preview request.
                if (backToList != null && backToList.equals("true")) {
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    this.setResult(1000, intent);
                    this.finish();
                } else {
                    DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent previewIntent = new Intent();
                    previewIntent.putExtra("previewType", "cloud");
                    previewIntent.putExtra("deviceSN", deviceEntity.getSN());
                    this.setResult(1000, previewIntent);
                    this.finish();
                }
            }
            return;
        } else if (editAndLogin) {
            this.updateDeviceAndLogin();
        } else if (requestCode == 126) {
            if (data != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtras(data.getExtras());
                this.setResult(200, resultIntent);
                this.finish();
            }
        } else if (resultCode == RESULT_OK) {
            // A four-part result reads as serial, username, password and room index. For example,
            // "AB12,admin,pw,3" puts "AB12" in the serial field and sets roomNo to "3". Any other
            // part count puts the whole text in the serial field and skips the room lookup.
            String result = data.getExtras().getString("result");
            this.roomNoParts = result.split(",");
            if (this.roomNoParts != null && this.roomNoParts.length == 4) {
                result = this.roomNoParts[0];
                this.roomNo = this.roomNoParts[3];
                this.showProgressDialog(StringRes.common_msg_wait, false);
                // This temporary record is never saved. It only gives VtoCallInfoTask the scanned
                // serial and credentials, and the task reports back through onResult, which hides
                // the dialog shown above.
                DoorDevice scannedDevice = new DoorDevice();
                scannedDevice.setUid(UUID.randomUUID().toString().trim());
                scannedDevice.setType(1);
                scannedDevice.setDeviceName("Default");
                scannedDevice.setIp(this.roomNoParts[0]);
                scannedDevice.setPort(String.valueOf(37777));
                scannedDevice.setUserName(this.roomNoParts[1]);
                scannedDevice.setPassWord(this.roomNoParts[2]);
                scannedDevice.setDeviceType(0);
                CFG_VTO_CALL_INFO_EXTEND callInfo = new CFG_VTO_CALL_INFO_EXTEND();
                VtoCallInfoTask task = new VtoCallInfoTask(scannedDevice, this, callInfo);
                task.execute(new String[0]);
            }

            // A scan always switches the screen to mode 0, which also starts an online check.
            this.updateLayoutForType(0);
            if (!TextUtils.isEmpty(result)) {
                this.snEdit.setError(null);
            }

            this.snEdit.setText(result);
        }

        // Reached by every branch except 156, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Save and preview taps, and the right-title image id, save in edit mode. In add mode they go
     * to the cloud when a token exists and the mode is serial-based, and otherwise they run the
     * local saveDevice. Next taps need Wi-Fi and split the same way, except that the local case
     * uses addNewDevice.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId != IdRes.preview_btn && viewId != IdRes.title_right_image && viewId != IdRes.title_right_text) {
            if (viewId == IdRes.next_btn && this.isWifiConnected()) {
                String token = ProviderHub.getUserProvider().getToken();
                if (!TextUtils.isEmpty(token) && (this.deviceType == 4 || this.deviceType == 0 || this.deviceType == 5)) {
                    if (this.validateAddInput()) {
                        this.showProgressDialog(StringRes.common_msg_wait, false);
                        // The entity is built from the uppercased serial and credentials before
                        // the check starts. addDeviceLocally, onCloudCheckError and onLoginFailed
                        // hide the dialog shown above, and onCloudDeviceAdded closes the screen.
                        this.cloudHelper.createDeviceEntity(this.snEdit.getText().toString().trim().toUpperCase(Locale.US), this.userNameEdit.getText().toString().trim(), this.passwordEdit.getText().toString().trim(), this.nameEdit.getText().toString().trim(), 1, 1);
                        this.cloudHelper.startCloudCheck(this.snEdit.getText().toString().trim().toUpperCase(Locale.US));
                    }
                } else if (this.validateEditInput()) {
                    // Without a token, or in modes 1 to 3, next runs the full edit checks and the
                    // local add with fixed port and mode 0.
                    this.addNewDevice();
                }
            }
        } else if (this.actionType.equals("edit")) {
            if (this.validateEditInput()) {
                this.saveDevice(true);
            }
        } else {
            String token = ProviderHub.getUserProvider().getToken();
            if (!TextUtils.isEmpty(token) && (this.deviceType == 4 || this.deviceType == 0 || this.deviceType == 5)) {
                if (this.validateAddInput()) {
                    this.showProgressDialog(StringRes.common_msg_wait, false);
                    this.cloudHelper.createDeviceEntity(this.snEdit.getText().toString().trim().toUpperCase(Locale.US), this.userNameEdit.getText().toString().trim(), this.passwordEdit.getText().toString().trim(), this.nameEdit.getText().toString().trim(), 1, 1);
                    this.cloudHelper.startCloudCheck(this.snEdit.getText().toString().trim().toUpperCase(Locale.US));
                }
            } else if (this.validateEditInput()) {
                this.saveDevice(true);
            }
        }

    }

    /**
     * Setup order matters: parameters, then views, then the hint, then the mode defaults. In add
     * mode the name is prefilled from DeviceManager and the user name from "admin". In edit mode
     * the record is loaded before updateLayoutForType so the stored mode and oldIp are in place
     * for the online check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.device_module_door_device_edit);
        this.getWindow().setSoftInputMode(18);
        this.initParams();
        this.initViews();
        this.setupAddressHint();
        if (this.actionType.equals("add")) {
            this.soundOnlyRow.setVisibility(View.GONE);
            this.userNameEdit.setText("admin");
            this.nameEdit.setText(DeviceManager.instance().getDefaultDevName("Device", 1));
        } else if (this.actionType.equals("edit")) {
            this.soundOnlyRow.setVisibility(View.VISIBLE);
            this.deviceId = this.getIntent().getIntExtra("id", -1);
            // An id of 0 means the caller only knew the serial, so the record is looked up by the
            // "ip" extra instead.
            if (this.deviceId == 0) {
                String ip = this.getIntent().getStringExtra("ip");
                this.deviceId = DeviceManager.instance().getDeviceBySN(ip).getId();
            }

            this.loadDevice(this.deviceId);
            DoorDevice tmpDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(this.deviceId);
            if (tmpDevice.getSubscribe() == 0) {
                this.subscribeImage.setBackgroundResource(DrawableRes.common_body_switchoff_n);
            }

            ((TextView) this.findViewById(IdRes.start_preview_btn_text)).setText(StringRes.device_function_edit_save_and_login);
        }

        // Runs after loadDevice, so in edit mode it uses the stored mode rather than the intent's.
        this.updateLayoutForType(this.deviceType);
        this.streamNames = new String[]{this.getString(StringRes.dev_stream_main), this.getString(StringRes.dev_stream_extra)};
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.streamNames)
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void onDestroy() {
        // Also hides any dialog left by worker threads that called finish without hiding it.
        this.hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a visible overlay. Only
            // when no overlay is showing does it go through exitPage.
            if (this.overlayImage != null && this.overlayImage.getVisibility() == View.VISIBLE) {
                this.overlayImage.setVisibility(View.GONE);
                ProviderHub.getDisplayProvider().setShowing(false);
                return false;
            } else {
                // exitPage may only show a hint and keep the screen open. Returning false in both
                // branches stops nothing else from handling the key.
                this.exitPage();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Delivered on the main thread after a login elsewhere. A service address in the bundle is
     * normalized, stored, and followed by a device-list refresh. A non-empty token then
     * initializes the REST SDK with the service host, the account name and the token, and sets
     * client details.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(GoLoginSuccessEvent msg) {
        LogHelper.d("blue", "GoLoginSuccessEvent receive", null);
        String saasServiceAddress = msg.getmBundle().getString("serviceAddressInfo");
        if (saasServiceAddress != null) {
            String checkedAddress = StringUtils.checkServerAddress(saasServiceAddress);
            ProviderHub.getAppProvider().setServerAddress(checkedAddress);
            String username = ProviderHub.getAccountProvider().getUsername(3);
            String token = ProviderHub.getUserProvider().getToken();
            DeviceListTask operateWithoutDisplayDialog = new DeviceListTask(this, username, token, null);
            operateWithoutDisplayDialog.execute(new String[]{""});
        }

        String si = ProviderHub.getUserProvider().getToken();
        if (!TextUtils.isEmpty(si)) {
            String versionName = CommonHelper.getAppVersionName(this);
            String username = ProviderHub.getAccountProvider().getUsername(3);
            // The user string is the literal "uuid" plus one backslash and the account name,
            // because "\\" in Java source is a single backslash.
            LCSDK_RestApi.getInstance().init(ProviderHub.getConfigProvider().getServiceHost(), 1, "uuid\\" + username, si);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", versionName, Build.VERSION.RELEASE, Build.BRAND, "");
        }

    }

    /**
     * Asks for camera permission and, once it is granted, opens CaptureActivity with request 124.
     * That result reaches the scan branch of onActivityResult. Denial and close do nothing.
     */
    public void onTDCodeClick(View v) {
        HiPermission.create(this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
            public void onClose() {
            }

            public void onFinish() {
            }

            public void onDeny(String permission, int position) {
            }

            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent(DoorDeviceDetailActivity.this, CaptureActivity.class);
                DoorDeviceDetailActivity.this.goToActivityForResult(intent, 124);
            }
        });
    }

    /**
     * Called from worker threads. It logs in, gets the push registration id and subscribes the
     * device, passing the room number with mode 1 when one is stored and mode 2 with an empty room
     * otherwise. The login is released before the result is checked, and any failure shows a toast
     * and returns false.
     */
    private boolean subscribePush(Device dev) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
        if (loginHandle.handle == 0L) {
            String errorMessage = ProviderHub.getAppProvider().getErrorMessage(this, loginHandle.errorCode, "");
            this.showToastInfo(errorMessage, 0);
            return false;
        } else {
            String registrationId = ProviderHub.getAppProvider().getPushRegisterId();
            if (registrationId == null) {
                LogHelper.d("push", "获取RegisterID失败", null);
                this.showToastInfo(StringRes.push_subscribe_failed, 0);
                return false;
            } else {
                DoorDevice device = (DoorDevice) dev;
                boolean pushResult;
                if (device.getmRoomNo() != null && !"".equals(device.getmRoomNo())) {
                    pushResult = ProviderHub.getAppProvider().setDevicePush(loginHandle.handle, registrationId, this.packageName, 500654080L, 1, dev.getUid(), dev.getDeviceName(), device.getmRoomNo());
                } else {
                    pushResult = ProviderHub.getAppProvider().setDevicePush(loginHandle.handle, registrationId, this.packageName, 500654080L, 2, dev.getUid(), dev.getDeviceName(), "");
                }

                LoginManager.instance().release(String.valueOf(dev.getId()));
                if (!pushResult) {
                    this.showToastInfo(StringRes.push_push_failed, 0);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * For a device not yet stored, a fully filled form earns one hint on the first back press, and
     * the screen stays. The next press, or any press in edit mode, closes with RESULT_CANCELED and
     * saves nothing.
     */
    private void exitPage() {
        if (this.deviceId == -1) {
            boolean isNameChecked = this.nameEdit.getText().toString().length() > 0;
            boolean isHostChecked = this.getAddressByType(this.deviceType).length() > 0;
            boolean isPortChecked = this.portEdit.getText().toString().length() > 0;
            boolean isUsernameChecked = this.userNameEdit.getText().toString().length() > 0;
            if ((isNameChecked && isHostChecked && isPortChecked && isUsernameChecked) && !this.previewHinted) {
                this.previewHinted = true;
                this.showToastInfo(StringRes.dev_msg_no_preview, 0);
                return;
            }
        }

        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onLoginFailed(int errorCode, int nRemainTimes) {
        this.hideProgressDialog();
        switch (errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                if (nRemainTimes > 0 && nRemainTimes <= 5) {
                    String info = String.format(this.getResources().getString(StringRes.device_add_login_error_count), new Object[]{Integer.valueOf(nRemainTimes), Integer.valueOf(nRemainTimes)});
                    (new CommonAlertDialog.Builder(this)).setMessage(info).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                } else {
                    String dmsg = ProviderHub.getAppProvider().getErrorMessage(this, errorCode, "");
                    (new CommonAlertDialog.Builder(this)).setMessage(dmsg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                }
                break;
            case -2147483544:
            case 205:
                (new CommonAlertDialog.Builder(this)).setMessage(StringRes.device_add_lock_tag).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
                break;
            default:
                String info = ProviderHub.getAppProvider().getErrorMessage(this, errorCode, "");
                this.showToastInfo(info, 0);
        }

    }

    /**
     * Mirror of subscribePush for unsubscribing. It always sends mode 3 with a different numeric
     * argument and an empty room, and shows its own failure message. The login is released before
     * the result is checked.
     */
    private boolean cancelPush(Device dev) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
        if (loginHandle.handle == 0L) {
            String errorMessage = ProviderHub.getAppProvider().getErrorMessage(this, loginHandle.errorCode, "");
            this.showToastInfo(errorMessage, 0);
            return false;
        } else {
            String registrationId = ProviderHub.getAppProvider().getPushRegisterId();
            if (registrationId == null) {
                LogHelper.d("push", "获取RegisterID失败", null);
                this.showToastInfo(StringRes.push_subscribe_failed, 0);
                return false;
            } else {
                boolean pushResult = ProviderHub.getAppProvider().setDevicePush(loginHandle.handle, registrationId, this.packageName, 1000L, 3, dev.getUid(), dev.getDeviceName(), "");
                LoginManager.instance().release(String.valueOf(dev.getId()));
                if (!pushResult) {
                    this.showToastInfo(StringRes.push_cancel_push_failed, 0);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public void onCloudCheckError(int errorCode, Object result) {
        this.hideProgressDialog();
        switch (errorCode) {
            case 700:
                this.showToastInfo(StringRes.cloud_add_device_no_register, 0);
                break;
            case 701:
                this.showToastInfo(StringRes.cloud_add_device_bound_by_self, 0);
                break;
            case 702:
            case 703:
                this.showToastInfo((String) result, 0);
                break;
            case 704:
                this.showToastInfo(StringRes.cloud_add_device_p2p_offline, 0);
                break;
            case 705:
                this.showToastInfo(this.getResources().getString(StringRes.common_connect_failed), 0);
                break;
            case 706:
                this.showToastInfo(StringRes.cloud_add_device_not_support, 0);
                break;
            case 707:
                this.showToastInfo(StringRes.door_us_db_tips, 0);
        }

    }

    @Override
    public boolean isSynchronizeLocalSelected() {
        return false;
    }

    @Override
    public void onResult(int resultType, Object objData) {
        this.hideProgressDialog();
        if (resultType == 0 && objData instanceof CFG_VTO_CALL_INFO_EXTEND) {
            if (this.roomNo != null && !this.roomNo.equals("") && this.roomNoParts.length == 4) {
                this.usernameRow.setVisibility(View.GONE);
                this.passwordRow.setVisibility(View.GONE);
                this.roomNoRow.setVisibility(View.VISIBLE);
                this.userNameEdit.setText(this.roomNoParts[1]);
                this.passwordEdit.setText(this.roomNoParts[2]);
                CFG_VTO_CALL_INFO_EXTEND callInfo = (CFG_VTO_CALL_INFO_EXTEND) objData;
                // The displayed room number depends on the room rule reported by the device
                if (callInfo.emRoomRule == 1) {
                    // For example, nMaxExtensionIndex 2 gives unitInterval 99 / 3 = 33, and
                    // roomIndex 205 then shows 2 * 33 + 5 + 1 = 72. With nMaxExtensionIndex 0,
                    // unitInterval is 99 and roomIndex 3 shows 4.
                    int unitInterval = 99 / (callInfo.nMaxExtensionIndex + 1);
                    int roomIndex = Integer.valueOf(this.roomNoParts[3]);
                    this.showRoomNo = "" + (roomIndex / 100 * unitInterval + roomIndex % 100 + 1);
                } else {
                    // Any other rule shows the raw index plus one, so roomNo "3" appears as "4".
                    this.showRoomNo = "" + (Integer.parseInt(this.roomNo) + 1);
                }

                try {
                    this.roomNoText.setText(this.showRoomNo);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            String errorMessage = ProviderHub.getAppProvider().getErrorMessage(this, resultType, "");
            this.showToastInfo(errorMessage, 0);
        }

    }

    /**
     * Runs the online check of oldIp on an RxThread and fills a 1024-byte status buffer. It posts
     * a message whose what is the returned status and whose obj is the trimmed buffer text.
     * statusHandler then shows online, offline or failed on the main thread.
     */
    private void checkOnline(final Handler callback) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(callback) {
            public void doTask() {
                byte[] onlineStatus = new byte[1024];
                int status = LoginSAASModule.instance().isDeviceOnline(DoorDeviceDetailActivity.this.oldIp, onlineStatus);
                if (callback != null) {
                    callback.obtainMessage(status, (new String(onlineStatus)).trim()).sendToTarget();
                }

            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(onSubscribe);
    }

    /**
     * Like subscribePush, but it reuses the caller's login handle instead of logging in again,
     * always uses mode 2 with an empty room, and reads the package name again. It releases the
     * login and returns false with a toast on failure.
     */
    private boolean pushRegister(Device dev, LoginHandle loginHandle) {
        String registrationId = ProviderHub.getAppProvider().getPushRegisterId();
        if (registrationId == null) {
            LogHelper.d("push", "获取RegisterID失败", null);
            this.showToastInfo(StringRes.push_subscribe_failed, 0);
            return false;
        } else {
            String pName = this.getPackageName();
            boolean isOK = ProviderHub.getAppProvider().setDevicePush(loginHandle.handle, registrationId, pName, 500654080L, 2, dev.getUid(), dev.getDeviceName(), "");
            LoginManager.instance().release(String.valueOf(dev.getId()));
            if (!isOK) {
                this.showToastInfo(StringRes.push_push_failed, 0);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Final step of the local add path, on a worker thread. A failed login deletes the
     * just-inserted row, and code 199 also hands the device to the SaaS module. The error is then
     * shown on the UI thread. On success, push is registered if the device is subscribed, the
     * session is closed and the screen finishes with result 101.
     */
    private void loginAndSave(final DoorDevice device) {
        if (device == null) {
            return;
        }

        this.showProgressDialog(StringRes.common_msg_connecting, false);
        (new Thread() {
            public void run() {
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0L) {
                    // The row is deleted before the error code is looked at, so even on 199 the
                    // device stays only in what addSaasDevices passed on.
                    DeviceManager.instance().delDeviceById(device.getId());
                    LinkedList<Device> devices = new LinkedList<>();
                    devices.add(device);
                    if (loginHandle.errorCode == 199) {
                        DoorDeviceDetailActivity.this.hideProgressDialog();
                        DoorDeviceDetailActivity.this.addSaasDevices(loginHandle, devices);
                    }

                    DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            String info;
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        info = String.format(DoorDeviceDetailActivity.this.getResources().getString(StringRes.device_add_login_error_count), new Object[]{Integer.valueOf(loginHandle.leftLogTimes), Integer.valueOf(loginHandle.leftLogTimes)});
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(info).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        info = ProviderHub.getAppProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(info).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(StringRes.device_add_lock_tag).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                // Code 199 shows no message, because addSaasDevices has already
                                // handled that case above.
                                case 199:
                                    break;
                                case 220:
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(StringRes.gx_login_with_compatible_mode_fail).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show(true);
                                    break;
                                default:
                                    info = ProviderHub.getAppProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                    DoorDeviceDetailActivity.this.showToastInfo(info, 0);
                            }

                        }
                    });
                    DoorDeviceDetailActivity.this.hideProgressDialog();
                } else {
                    // A failed push registration does not block the add. The device is stored with
                    // push off and the result is saved either way.
                    if (device.getSubscribe() == 1) {
                        boolean pushResult = DoorDeviceDetailActivity.this.pushRegister(device, loginHandle);
                        if (!pushResult) {
                            device.setSubscribe(0);
                        } else {
                            device.setSubscribe(1);
                        }

                        DeviceManager.instance().updateDevice(device);
                    }

                    LoginModule.instance().logOut(device.getId());
                    DoorDeviceDetailActivity.this.finishWithId(device.getId());
                    DoorDeviceDetailActivity.this.hideProgressDialog();
                }
            }
        }).start();
    }

    /**
     * Turns the local devices into login parameters and adds them through the SaaS module with the
     * common login type. It acts only on error code 199, which loginAndSave also checks before
     * calling.
     */
    private void addSaasDevices(LoginHandle loginHandle, LinkedList<Device> localDeviceList) {
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> b2pLocalDeviceList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDeviceList);
            LoginSAASModule.instance().addDeviceWithNewMode(b2pLocalDeviceList, LoginModule.LOGIN_COMMON_TYPE);
        }

    }

    @Override
    public void goSynchronizeLocal(List<String> deviceList, String nexToken) {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }
}

/*
 * Adds a new device record or edits a stored one. The intent's "type" extra ("add" or "edit")
 * picks the mode, and an integer deviceType picks which address field, port row and labels apply.
 * onCreate reads the arguments, builds the views, fills the form from the intent or from
 * DeviceManager, and then waits for clicks. Saving validates the form and then either logs in on a
 * background thread, or, for serial-based types when a user token exists, passes the data to
 * AddDevicePresenter and handles the outcome in the AddDeviceView methods. Background threads
 * share deviceId, actionType and the cached device fields with the UI thread. Successful adds end
 * with result code 101 carrying either a "gIds" channel list or a cloud "deviceSN"; a successful
 * edit just finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.contract.AddDeviceView;
import com.mm.android.devicemodule.devicemanager_base.adddevice.AddDevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.phone.remoteconfig.ModifyPasswordActivity;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * 设备信息修改、添加界面
 *
 */
public class DeviceDetailActivity extends BaseMvpActivity implements View.OnClickListener, AddDeviceView {
    /**
     * Created in initArgs with this activity passed as both context and view; it must exist before
     * any save or next click reaches createDeviceEntity or startCloudCheck.
     */
    private AddDevicePresenter presenter;

    private TextView saveText;
    /**
     * Shown only for deviceType 5, where updateModeView hides previewButton and the title-bar save
     * text in its favour.
     */
    private View nextButton;
    private View previewButton;

    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private TextView snText;
    private Spinner previewSpinner;
    private Spinner playBackSpinner;
    private TextView registerModeText;
    private TextView livePreviewText;
    private TextView playBackText;
    private View modifyPasswordRow;
    private View synchronizeLocalRow;
    private ImageView synchronizeLocalSwitch;

    /**
     * Either "add" or "edit", taken from the intent. It is switched to "edit" once a new device is
     * stored and logged in, so a later save updates that row instead of inserting another one.
     */
    private String actionType;
    /**
     * Index into streamNames (0 for the main stream, 1 for the extra stream), defaulting to 1; it
     * is stored in the Device unchanged.
     */
    private int previewType = 1;
    /**
     * Also an index into streamNames, but it is stored as index plus one: choosing index 0 saves
     * playback type 1, and loadDevice subtracts 1 to turn it back into 0.
     */
    private int playbackType = 1;
    /**
     * Built in onCreate with exactly two entries, so both choosers and both spinners work with
     * indices 0 and 1.
     */
    private String[] streamNames;
    /**
     * -1 means no database row belongs to this form yet. loadDevice, addNewDevice and
     * onActivityResult set it, and it goes back to -1 when a freshly inserted row is deleted after
     * a failed login.
     */
    private int deviceId = -1;

    //序列号注册相关
    private View snRow;

    //域名注册相关
    private View addressRow;

    //设备端口相关
    private View portRow;
    private View playbackRow;

    //注册方式
    private View registerModeRow;
    /**
     * These hold the values last loaded or saved for the device. validateFullInput compares the
     * form against them so that a device is not reported as a duplicate of itself when its own
     * name or address is left unchanged.
     */
    private String deviceName;
    private String ip;
    private String port;
    private String userName;
    private String password;

    private boolean previewHintShown = false;//返回时是否已提示过预览
    /**
     * Blocks a second connectAndSave while one is running. resetLoginState clears it on failure,
     * after an add, and in onDestroy.
     */
    private boolean loggingIn = false;
    /**
     * Keeps quick double taps from opening two stream chooser dialogs; each dialog clears it when
     * an item is picked or the dialog is cancelled.
     */
    private boolean chooserOpen = false;
    /**
     * Codes 0, 4 and 5 read the address from the serial text and may leave the port empty; codes 1
     * and 2 read an upper-cased address; code 3 reads the address as typed and shows the port row.
     * initArgs defaults it to 3.
     */
    private int deviceType = 0;

    private TextView portTitleText;
    private View onlineStatusRow;
    private TextView onlineStatusText;
    private ProgressBar switchProgressBar;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * startOnlineCheck's worker can post here and the label is updated on that thread.
     */
    private Handler onlineStatusHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every reply ends the check, so the spinner is hidden before the label is chosen.
            switchProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    onlineStatusText.setText(StringRes.device_detail_online_status_online);
                    break;
                case 1:
                    onlineStatusText.setText(StringRes.device_detail_online_status_outline);
                    break;

                // Any result code other than 0 or 1 is shown as a failed lookup.
                default:
                    onlineStatusText.setText(StringRes.text_get_failed);
                    break;
            }
        }
    };

    public DeviceDetailActivity() {
        // 根据序列号是否为 Oz 设备切换端口输入状态（该 Handler 未被引用）
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && (deviceType == 4 || deviceType == 0)) {
                    if (Device.isOzDevice(snText.getText().toString().trim())) {
                        setPortEditable(true);
                    } else {
                        setPortEditable(false);
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Copies the stored row into the cached fields and then into the form. getDeviceByID must
     * return a device for this id, because its getters are called without a null check.
     */
    private void loadDevice(int deviceId) {
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        ip = device.getIp();
        port = device.getPort();
        userName = device.getUserName();
        password = device.getPassWord();
        deviceName = device.getDeviceName();
        previewType = device.getPreviewType();
        // Undoes the plus-one applied on save, so a stored playback type of 2 becomes chooser
        // index 1.
        playbackType = device.getPlaybackType() - 1;
        deviceType = device.getDeviceType();
        fillFields();
    }

    /**
     * Reads the address from whichever field the type uses. For example, type 2 with " abc.example
     * " typed returns "ABC.EXAMPLE", type 3 returns "abc.example", and types 0, 4 and 5 return the
     * upper-cased serial text. Unknown types return null.
     */
    private String getDeviceAddress(int deviceType) {
        switch (deviceType) {
            case 1:
            case 2:
                return addressEdit.getText().toString().trim().toUpperCase(Locale.US);
            case 3:
                return addressEdit.getText().toString().trim();
            case 0:
            case 4:
            case 5:
                return snText.getText().toString().trim().toUpperCase(Locale.US);
            default:
                return null;
        }
    }

    /**
     * Inserts a device row built from the form with channelCount channels. It is called from
     * worker threads, which is why the failure dialog is posted with runOnUiThread.
     */
    private void addNewDevice(int channelCount) {
        try {
            UUID uuid = UUID.randomUUID();
            Device device = new Device();
            device.setType(0);
            device.setDeviceName(nameEdit.getText().toString().trim());
            device.setIp(getDeviceAddress(deviceType).toUpperCase(Locale.US));
            // Serial-based types may leave the port blank and get 37777 stored instead; the other
            // types store whatever was typed.
            if (portEdit.getText().toString().trim().isEmpty() && needsDefaultPort()) {
                device.setPort("37777");
            } else {
                device.setPort(portEdit.getText().toString().trim());
            }
            device.setUserName(userNameEdit.getText().toString().trim());
            device.setPassWord(passwordEdit.getText().toString().trim());
            device.setChannelCount(channelCount);
            // Each new row gets a random UUID as its uid.
            device.setUid(uuid.toString().trim());
            device.setPreviewType(previewType);
            device.setPlaybackType(playbackType + 1);
            device.setDeviceType(deviceType);
            DeviceManager.instance().addDevice(device);
            // The value returned for the "devices" sequence is taken as the id of the row just
            // added. If it is -1, deviceId keeps its old value and no channels are created.
            int id = DBHelper.instance().getSequence("devices");
            if (id != -1) {
                deviceId = id;
                // Creates channelCount channel rows named from remote_chn_num, plus 20 alarm
                // channel rows named from fun_alarm_out.
                ChannelManager.instance().insertChannelsByDid(id, channelCount, getString(StringRes.remote_chn_num));
                AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, getString(StringRes.fun_alarm_out));
            }
            // Caches what was actually stored, including the upper-cased address and any default
            // port, so later validation recognises these values as the device's own.
            deviceName = device.getDeviceName();
            ip = device.getIp();
            port = device.getPort();
            userName = device.getUserName();
            password = device.getPassWord();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(StringRes.dev_insert_database_error).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Works the opposite way to getDeviceAddress: the stored ip goes into addressEdit for types 1,
     * 2 and 3, and into the serial text for types 0, 4 and 5.
     */
    private void showAddress(int deviceType) {
        switch (deviceType) {
            case 1:
            case 2:
                addressEdit.setText(ip);
                break;
            case 3:
                addressEdit.setText(ip);
                break;
            case 0:
            case 4:
            case 5:
                snText.setText(ip);
                break;
            default:
                break;
        }
    }

    /**
     * Records the new type and shows only the rows that type uses, then sets the register-mode
     * label. The labels match those of getTitleText.
     */
    private void updateModeView(int deviceType){
        this.deviceType = deviceType;
        String type = null;
        switch (deviceType){
            case 0:
            case 4:
                portRow.setVisibility(View.GONE);
                // The online check captures the serial text at this moment, so the serial field
                // must already be filled before this method runs for types 0 and 4.
                startOnlineCheck(onlineStatusHandler);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                onlineStatusRow.setVisibility(View.VISIBLE);
                type = getString(StringRes.p_to_p);
                // A true "flag" extra replaces the label with the add-device text.
                if(getIntent().getBooleanExtra("flag",false)){
                    type = getString(StringRes.dev_add_device);
                }
                break;
            case 3:
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                type = getString(StringRes.ip_domian);
                break;
            case 2:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                type = getString(StringRes._ddns);
                break;
            case 1:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                type = getString(StringRes.quick_ddns);
                break;
            // Type 5 takes its serial from the "devSN" extra, hides the title-bar save text and
            // the preview button, and offers the next button instead.
            case 5:
                registerModeRow.setVisibility(View.GONE);
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                String sn = getIntent().getStringExtra("devSN");
                snText.setText(sn);
                saveText.setVisibility(View.INVISIBLE);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                playbackRow.setBackgroundResource(DrawableRes.table_last_item);
                type = getString(StringRes.dev_type_smart_cinfig);
                break;
            default:
                break;
        }
        // For an unknown type the label is set to null and shows as empty.
        registerModeText.setText(type);
    }

    /**
     * Clears any field errors first so that messages left over from an earlier validation are not
     * shown over the loaded values.
     */
    private void fillFields() {
        nameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);

        showAddress(deviceType);

        nameEdit.setText(deviceName);
        portEdit.setText(port);
        userNameEdit.setText(userName);
        passwordEdit.setText(password);
    }

    /**
     * Limits the trimmed password to 32 bytes of UTF-8, not 32 characters. For example, 32 ASCII
     * letters pass, but 11 CJK characters take 33 bytes and fail.
     */
    private boolean isPasswordValid() {

        int nLength = 0;
        try {
            nLength = passwordEdit.getText().toString().trim().getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return nLength <= 32;
    }

    /**
     * Checks only the Wi-Fi network's state and shows the no-Wi-Fi toast itself when it is not
     * connected, so callers just return.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            showToastInfo(StringRes.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Saves the form and logs in to the device on a new thread. Add mode inserts a row first and
     * deletes it again if login fails; edit mode updates the row only after login succeeds.
     */
    private void connectAndSave() {
        if (loggingIn) {
            return;
        }
        // The wait dialog is not cancelable and stays up until resetLoginState or finish.
        showProgressDialog(StringRes.common_msg_wait, false);
        loggingIn = true;

        new Thread() {
            public void run() {
                // Ends any existing session for the current deviceId before logging in again with
                // the new settings; it also runs when deviceId is still -1.
                LoginModule.instance().logOut(deviceId);
                Device device = null;
                boolean isAdd = false;
                if (deviceId == -1) {
                    isAdd = true;
                    // A new device starts with one channel row; its channel names are filled in
                    // below once login succeeds.
                    addNewDevice(1);
                    device = DeviceManager.instance().getDeviceByID(deviceId);
                    // A null row means the insert failed. addNewDevice has already shown its error
                    // dialog, so only the busy state is cleared here.
                    if (device == null) {
                        resetLoginState();
                        return;
                    }
                } else {
                    isAdd = false;
                    // In edit mode the changes are applied only to the loaded Device object; they
                    // reach the database through updateDevice after a successful login.
                    device = DeviceManager.instance().getDeviceByID(deviceId);
                    device.setDeviceName(nameEdit.getText().toString().trim());
                    device.setIp(getDeviceAddress(deviceType).toUpperCase(Locale.US));
                    if (portEdit.getText().toString().trim().isEmpty() && needsDefaultPort()) {
                        device.setPort("37777");
                    } else {
                        device.setPort(portEdit.getText().toString().trim());
                    }
                    device.setUserName(userNameEdit.getText().toString().trim());
                    device.setPassWord(passwordEdit.getText().toString().trim());
                    device.setPreviewType(previewType);
                    device.setPlaybackType(playbackType + 1);
                    device.setDeviceType(deviceType);
                }
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                LinkedList<Device> devices=new LinkedList<>();
                devices.add(device);
                // A handle of 0 means login failed. The error code then chooses between cleanup
                // and the message shown to the user.
                if (handle.handle == 0) {
                    if (isAdd) {
                        // Removes the row inserted a moment ago so a failed add leaves nothing
                        // behind, and resets deviceId so the next attempt inserts again.
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                    }
                    resetLoginState();
                    // For error code 199 the device is passed to addLoginDevices, and the UI
                    // switch below stays silent for that code.
                    if (handle.errorCode == 199) {
                        addLoginDevices(handle, devices);
                    }
                    final LoginHandle loginHandle = handle;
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
                                    // A remaining-attempt count from 1 to 5 is put into the
                                    // message twice; for example, 3 fills both placeholders with
                                    // 3. Counts outside that range fall back to the provider's
                                    // text for the code.
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String msg = String.format(getResources().getString(StringRes.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(msg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    } else {
                                        String msg = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(msg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                    break;
                                }
                                case -2147483544:
                                case 205: {
                                    // This dialog cannot be dismissed by tapping outside it or
                                    // pressing back, only by its cancel button.
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(StringRes.device_add_lock_tag).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                }
                                case 199:
                                    break;
                                case 220: {
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(StringRes.gx_login_with_compatible_mode_fail
                                            ).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show(true);
                                    break;
                                }

                                // Any other code is shown as a short toast with the provider's
                                // message instead of a dialog.
                                default:
                                    String msg = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(msg, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    return;
                }
                List<String> chnNames = new ArrayList<>();
                // The channel-name query takes -1 as its channel argument. Names are written to
                // the channel rows only when it returns 0; otherwise the defaults from
                // addNewDevice stay.
                if (ChannelNameModule.instance().getChannelNames(handle, -1, chnNames) == 0) {
                    ChannelManager.instance().updateChannelNames(deviceId, chnNames.toArray(new String[chnNames.size()]));
                }
                // Edit path: store the changes, refresh the cached values, and optionally push the
                // change to the cloud account.
                if (actionType.equals("edit")) {
                    DeviceManager.instance().updateDevice(device);
                    deviceName = device.getDeviceName();
                    ip = device.getIp();
                    port = device.getPort();
                    userName = device.getUserName();
                    password = device.getPassWord();
                    String token = ProviderHub.getUserProvider().getToken();
                    // The cloud copy is updated only when OEMMoudle asks for synchronisation and a
                    // non-empty user token exists.
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(token)) {
                        LocalDeviceToCloudEntity entity = new LocalDeviceToCloudEntity(ProviderHub.getUserProvider().getUserName(),
                                device.getDeviceType(), device.getType(), device.getIp(),
                                device.getPort(), device.getUserName(), device.getPassWord(),
                                device.getDeviceName(), device.getChannelCount(), device.getPreviewType(),
                                device.getPlaybackType(), 0, "", "");
                        try {
                            boolean modified = ProviderHub.getDeviceSyncProvider().modifyDevice(entity, 15000);
                            LogHelper.d("blue", " modify result = " + modified, null);
                            // A false reply keeps the activity open with a save-failed toast; the
                            // local row has already been updated at this point.
                            if (!modified) {
                                showToastInfo(StringRes.emap_save_failed, Toast.LENGTH_SHORT);
                                resetLoginState();
                                return;
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                    // The busy flag is not cleared on this path; onDestroy calls resetLoginState
                    // when the activity goes away.
                    finish();
                    return;
                }
                // The device is now stored and logged in, so any further save through this
                // instance is treated as an edit.
                actionType = "edit";
                ArrayList<Integer> gIds = new ArrayList<>();
                // Collects the ids of the device's normal channels, which the caller receives
                // under "gIds" with result code 101.
                for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(deviceId)) {
                    gIds.add(channel.getId());
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("gIds", gIds);
                intent.putExtras(bundle);
                setResult(101, intent);
                finish();
                resetLoginState();
            }
        }.start();
    }

    /**
     * Stores the form as a new device for the next-button flow. It reads the serial through
     * getDeviceAddress(5), stores deviceType 0, port 37777 and one channel, and then connects to
     * it.
     */
    private void addLocalDevice() {
        Device device = new Device();
        device.setType(0);
        String uid = UUID.randomUUID().toString().trim();
        device.setUid(uid);
        device.setDeviceType(0);
        device.setDeviceName(nameEdit.getText().toString().trim());
        device.setIp(getDeviceAddress(5));
        device.setPort(String.valueOf(37777));
        device.setUserName(userNameEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setPreviewType(previewType);
        device.setPlaybackType(playbackType +1);
        device.setChannelCount(1);
        // The insert happens only when no device with this upper-cased serial, port 37777 and type
        // 0 is already stored; otherwise nothing is added or connected.
        if (!DeviceManager.instance().isDevExist(getDeviceAddress(5), String.valueOf(37777), 0)) {
            DeviceManager.instance().addDevice(device);
            int id = DBHelper.instance().getSequence("devices");
            if (id != -1) {
                ChannelManager.instance().insertChannelsByDid(id, 1, getString(StringRes.remote_chn_num));
                AlarmChannelManager.instance().insertAlarmChannelByDev(id, 20, getString(StringRes.fun_alarm_out));
            }
            // The new row is looked up again by serial because the sequence id is not kept here;
            // connectDevice returns immediately if this lookup gives null.
            Device deviceBySn = DeviceManager.instance().getDeviceBySN(device.getIp());
            connectDevice(deviceBySn);
        }
    }

    /**
     * Runs after a cloud add when the synchronise-local switch is on. It creates or updates a
     * matching local row and tries to log in, but always finishes with the cloud result for sn,
     * whatever the login outcome.
     */
    private void connectBySn(final String sn) {
        showProgressDialog(StringRes.common_msg_wait, false);
        new Thread() {
            @Override
            public void run() {
                LogHelper.d("blue", "connectDeviceBySynchronize start", null);
                // If a row with this serial already exists, no local work is done and only the
                // cloud result is returned.
                if (!DeviceManager.instance().isDevExistBySN(sn)) {
                    LogHelper.d("blue", "connectDeviceBySynchronize device not exist", null);
                    Device device = null;

                    boolean isAdd;
                    if (deviceId == -1) {
                        isAdd = true;
                        addNewDevice(1);
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        if (device == null) {
                            hideProgressDialog();
                            return;
                        }
                    } else {
                        isAdd = false;
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        device.setDeviceName(nameEdit.getText().toString().trim());
                        device.setIp(getDeviceAddress(deviceType).toUpperCase(Locale.US));
                        if (portEdit.getText().toString().trim().isEmpty() && needsDefaultPort()) {
                            device.setPort("37777");
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setPreviewType(previewType);
                        device.setPlaybackType(playbackType + 1);
                        device.setDeviceType(deviceType);
                    }

                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    // On failure a row inserted by this call is deleted again and the provider's
                    // error text is shown as a toast.
                    if (handle.handle == 0) {
                        if (isAdd) {
                            DeviceManager.instance().delDeviceById(deviceId);
                            deviceId = -1;
                        }

                        String msg = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, handle.errorCode, "");
                        showToastInfo(msg, Toast.LENGTH_SHORT);
                    } else {
                        List<String> chnNames = new ArrayList<String>();
                        int ret = ChannelNameModule.instance().getChannelNames(handle, -1, chnNames);
                        if (ret == 0) {
                            ChannelManager.instance().updateChannelNames(deviceId, chnNames.toArray(new String[chnNames.size()]));
                        }
                        // After a successful login the row stays, and the activity is marked as
                        // editing it.
                        actionType = "edit";
                    }
                } else {
                    LogHelper.d("blue", "connectDeviceBySynchronize device exist", null);
                }
                hideProgressDialog();
                LogHelper.d("blue", "connectDeviceBySynchronize finish", null);
                Intent intent = new Intent();
                intent.putExtra("previewType", "cloud");
                intent.putExtra("deviceSN", sn);
                setResult(101, intent);

                finish();
            }
        }.start();
    }

    /**
     * true enables the port field pre-filled with 35000; false clears it and dims both the field
     * and its title to half alpha. validateFullInput treats a port field whose alpha is not 1 as
     * unchanged.
     */
    private void setPortEditable(boolean inputPortState){
        if (portEdit != null) {
            if (inputPortState) {
                portEdit.setText("35000");
                portEdit.setFocusable(true);
                portEdit.setFocusableInTouchMode(true);
                portEdit.setAlpha(1f);
                portTitleText.setAlpha(1f);
            } else {
                portEdit.setText("");
                portEdit.setFocusable(false);
                portEdit.setFocusableInTouchMode(false);
                portEdit.setAlpha(0.5f);
                portTitleText.setAlpha(0.5f);
            }
        }
    }

    /**
     * Ends a busy period: hides the progress dialog and allows connectAndSave to run again.
     */
    private void resetLoginState() {
        hideProgressDialog();
        loggingIn = false;
    }

    /**
     * Returns the same label text that updateModeView puts in the register-mode row, so it depends
     * on deviceType already being set by initArgs.
     */
    private String getTitleText() {
        String type = null;
        switch (deviceType) {
            case 0:
            case 4:
                type = getString(StringRes.p_to_p);
                if(getIntent().getBooleanExtra("flag",false)){
                    type = getString(StringRes.dev_add_device);
                }
                break;
            case 3:
                type = getString(StringRes.ip_domian);
                break;
            case 2:
                type = getString(StringRes._ddns);
                break;
            case 1:
                type = getString(StringRes.quick_ddns);
                break;
            case 5:
                type = getString(StringRes.dev_type_smart_cinfig);
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * Looks up every form view and attaches listeners; it must run before any method that touches
     * the fields.
     */
    private void initViews() {
        initTitleBar();
        portTitleText=(TextView) findViewById(IdRes.device_edit_port_title);
        registerModeRow = findViewById(IdRes.register_mode_row);
        portRow = findViewById(IdRes.port_row);
        onlineStatusRow=findViewById(IdRes.rl_online_status);
        onlineStatusText=(TextView) findViewById(IdRes.device_edit_online_status);
        switchProgressBar=(ProgressBar) findViewById(IdRes.pb_switch_progressbar);
        snRow = findViewById(IdRes.sn_row);
        addressRow = findViewById(IdRes.address_row);
        modifyPasswordRow = findViewById(IdRes.modify_password_row);
        modifyPasswordRow.setOnClickListener(this);
        nameEdit = (ClearPasswordEditText) findViewById(IdRes.device_edit_name);
        // The name field rejects characters matching the given code-point ranges and caps input at
        // 63 characters.
        nameEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(63)
        });
        addressEdit = (ClearPasswordEditText) findViewById(IdRes.device_edit_address);
        snText = (TextView) findViewById(IdRes.device_edit_sn);
        portEdit = (ClearPasswordEditText) findViewById(IdRes.device_edit_port);
        userNameEdit = (ClearPasswordEditText) findViewById(IdRes.device_edit_user_name);
        passwordEdit = (ClearPasswordEditText) findViewById(IdRes.device_edit_password);
        // The show-password eye stays off until the field gains focus; see setupFocusListeners.
        passwordEdit.setNeedEye(false);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        previewSpinner = (Spinner) findViewById(IdRes.spinner_preview);
        playBackSpinner = (Spinner) findViewById(IdRes.spinner_play_back);
        playbackRow = findViewById(IdRes.playback_row);
        playbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore the tap while a chooser dialog is already open.
                if (chooserOpen) {
                    return;
                }
                chooserOpen = true;
                showPlaybackChooser();
            }
        });
        registerModeText = (TextView) findViewById(IdRes.register_mode_text);
        findViewById(IdRes.live_preview_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooserOpen) {
                    return;
                }
                chooserOpen = true;
                showPreviewChooser();
            }
        });
        // This row stays hidden unless onCreate shows it for an add with a user token and a
        // serial-based type; onCloudDeviceAdded looks at both its visibility and the switch state.
        synchronizeLocalRow = findViewById(IdRes.synchronize_local_row);
        synchronizeLocalSwitch = (ImageView) findViewById(IdRes.synchronize_local_switch);
        synchronizeLocalSwitch.setOnClickListener(this);
        findViewById(IdRes.synchronize_local_help).setOnClickListener(this);
    }

    /**
     * Must run before initViews, because initTitleBar reads deviceType through getTitleText.
     */
    private void initArgs() {
        presenter = new AddDevicePresenter(this,this);
        actionType = getIntent().getStringExtra("type");
        // A missing "deviceType" extra gives type 3.
        deviceType = getIntent().getIntExtra("deviceType", 3);

    }

    /**
     * Puts the cursor after the trimmed text of each field, both now and each time the field gains
     * focus, and controls the password eye.
     */
    private void setupFocusListeners() {
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        addressEdit.setSelection(addressEdit.getText().toString().trim().length());

        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }

            }
        });
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    addressEdit.setSelection(addressEdit.getText().toString().trim().length());
                }

            }
        });
        portEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    portEdit.setSelection(portEdit.getText().toString().trim().length());
                }

            }
        });
        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }

            }
        });
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {

            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // While focused, the eye is offered with the password hidden to start with.
                    passwordEdit.setNeedEye(true);
                    passwordEdit.setPassWordShut(true);
                    passwordEdit.setRightDrawableShut();
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                } else {
                    passwordEdit.setNeedEye(false);
                    // When focus leaves, the eye is removed and the input type is reset to a
                    // password type, so the text is masked again even if it was revealed.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });
    }

    /**
     * Sets up the back image, the title and the save text. The save text and the preview button
     * share one click path in onClick.
     */
    private void initTitleBar() {
        ImageView image = (ImageView) findViewById(IdRes.title_left_image);
        image.setBackgroundResource(DrawableRes.title_manage_back_btn);
        image.setOnClickListener(this);

        TextView text = (TextView) findViewById(IdRes.title_center);
        String emapDeviceName = getIntent().getStringExtra("name");
        // A "name" extra overrides the type-based title.
        if(emapDeviceName == null) {
            text.setText(getTitleText());
        } else {
            text.setText(emapDeviceName);
        }


        saveText = (TextView) findViewById(IdRes.title_right_text);
        saveText.setText(getResources().getString(StringRes.common_save));
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(this);
        previewButton = findViewById(IdRes.preview_btn);
        previewButton.setOnClickListener(this);
        nextButton = findViewById(IdRes.next_btn);
        nextButton.setOnClickListener(this);
    }

    /**
     * Opens a single-choice dialog with the current previewType checked; a pick updates both the
     * index and the visible label.
     */
    private void showPreviewChooser() {
        new AlertDialog.Builder(this).setTitle(StringRes.fun_preview).setSingleChoiceItems(streamNames, previewType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                previewType = which;
                livePreviewText.setText(streamNames[which]);
                dialog.dismiss();
                chooserOpen = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                chooserOpen = false;
            }
        }).show();
    }

    /**
     * Opens a single-choice dialog with the current playbackType checked; a pick updates both the
     * index and the visible label.
     */
    private void showPlaybackChooser() {
        new AlertDialog.Builder(this).setTitle(StringRes.fun_playback).setSingleChoiceItems(streamNames, playbackType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                playbackType = which;
                playBackText.setText(streamNames[which]);
                dialog.dismiss();
                chooserOpen = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                chooserOpen = false;
            }
        }).show();
    }

    /**
     * Sets each field's current error again so that the error state is applied once more after a
     * configuration change.
     */
    private void refreshErrors() {
        nameEdit.setError(nameEdit.getError());
        addressEdit.setError(addressEdit.getError());
        portEdit.setError(portEdit.getError());
        userNameEdit.setError(userNameEdit.getError());
        passwordEdit.setError(passwordEdit.getError());

    }

    /**
     * For types 1 and 2, adds a domain suffix as the hint and pre-fills it when the empty field
     * gains focus, with the cursor at position 0 so typing goes in front of the suffix; other
     * types get no hint.
     */
    private void setupAddressHint() {
        String domain = null;
        switch (deviceType) {
            case 1:
                domain = ".dyndns-alpha.example";
                break;
            case 2:
                domain = ".dyndns-beta.example";
                break;
            default:
                domain = null;
                break;
        }
        addressEdit.setHint(domain);
        String address = addressEdit.getText().toString().trim();
        // A field that holds nothing but one of the suffixes is emptied, so the suffix alone is
        // never taken as an address.
        if (".dyndns-beta.example".equals(address) || ".dyndns-alpha.example".equals(address)) {
            addressEdit.setText("");
        }
        final String hintText = domain;
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
                // Pre-fill only an empty field; text that is already there is left as it is.
                if (addressEdit.getText().toString().length() != 0) {
                    return;
                }
                if (hasFocus) {
                    addressEdit.setText(hintText);
                    addressEdit.setSelection(0);
                }
            }
        });
    }

    /**
     * True for the serial-based types 0, 4 and 5, which may leave the port blank and fall back to
     * 37777.
     */
    private boolean needsDefaultPort() {
        return deviceType == 4 ||
                deviceType == 0 ||
                deviceType == 5;
    }

    //完整版本校验
    private boolean validateFullInput() {
        // Checks run in a fixed order and stop at the first failure: name, name uniqueness, port,
        // address and duplicates, user name, password. The first failure shows a toast and focuses
        // the field concerned.
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            showToastInfo(StringRes.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(name)) {
            showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }else if(name.length() > 80){
            showToastInfo(StringRes.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        // The uniqueness check is skipped when the name equals the cached deviceName, so an edited
        // device may keep its own name.
        if (!nameEdit.getText().toString().trim().equals(deviceName) && DeviceManager.instance().isNameExist(nameEdit.getText().toString().trim(), 0)) {
            showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        // A blank port is rejected only for types that have no default port.
        if (portEdit.getText().toString().length() == 0 && !needsDefaultPort()) {
            showToastInfo(StringRes.dev_msg_port_null, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
            return false;
        } else {
            try {
                // A blank port on a serial type is checked as 37777. For example, "8080" passes,
                // while "0", "70000" or "abc" (whose NumberFormatException is caught below) show
                // the invalid-port toast.
                int port = Integer.parseInt(portEdit.getText().toString().length() == 0
                                && needsDefaultPort() ? "37777" : portEdit.getText().toString());

                if (port > 65535 || port <= 0) {
                    showToastInfo(StringRes.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                    portEdit.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToastInfo(StringRes.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                portEdit.requestFocus();
                return false;
            }
        }
        // An empty address shows the serial message for serial-based types and the IP message for
        // the others.
        if (getDeviceAddress(deviceType).length() == 0) {
            if (deviceType == 0 || deviceType == 4 || deviceType == 5) {
                showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
                snText.requestFocus();
            } else {
                showToastInfo(StringRes.dev_msg_ip_null, Toast.LENGTH_SHORT);
                addressEdit.requestFocus();
            }
            return false;
        } else if (getDeviceAddress(deviceType).equalsIgnoreCase(ip) && (portEdit.getText().toString().trim().equals(port) || portEdit.getAlpha() != 1.0f)) {

        } else if (DeviceManager.instance().isDevExist(getDeviceAddress(deviceType).toUpperCase(Locale.US), !"".equals(portEdit.getText().toString().trim()) ? portEdit.getText().toString().trim() : "37777", 0)) {
            if (deviceType == 0 || deviceType == 4 || deviceType == 5) {
                showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                snText.requestFocus();
            } else {
                showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                addressEdit.requestFocus();
            }
            return false;
        }

        // The user name must be non-empty and pass the same stringFilter check as the name.
        if (userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(StringRes.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            showToastInfo(StringRes.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!isPasswordValid()) {
            showToastInfo(StringRes.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    //基础校验，不含端口与重复设备检查
    private boolean validateBasicInput() {
        // Same checks as validateFullInput except the name-uniqueness, port and duplicate-device
        // checks; used before the presenter's cloud check.
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            showToastInfo(StringRes.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(name)) {
            showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }else if(name.length() > 80){
            showToastInfo(StringRes.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }

        if (getDeviceAddress(deviceType).length() == 0) {
            if (deviceType == 0 || deviceType == 4 || deviceType == 5) {
                showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
                snText.requestFocus();
            } else {
                showToastInfo(StringRes.dev_msg_ip_null, Toast.LENGTH_SHORT);
                addressEdit.requestFocus();
            }
            return false;
        }

        if (userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(StringRes.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            showToastInfo(StringRes.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!isPasswordValid()) {
            showToastInfo(StringRes.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * AddDeviceView method: hides the wait dialog, runs full validation, and then takes the local
     * add path, which is addLocalDevice for type 5 and connectAndSave for the others.
     */
    @Override
    public void addDeviceLocally(){
        hideProgressDialog();
        if(validateFullInput()){
            if(deviceType == 5){
                addLocalDevice();
            }else{
                connectAndSave();
            }
        }
    }

    @Override
    public boolean isSynchronizeLocalSelected(){
        // The switch's selected state is the only record of the user's choice; onClick flips it.
        return synchronizeLocalSwitch.isSelected();
    }

    @Override
    public void onCloudDeviceAdded(String sn){
        // The local copy is made only when the switch row is visible and selected; otherwise the
        // activity returns the cloud serial at once with result code 101.
        if (synchronizeLocalRow.getVisibility() == View.VISIBLE && synchronizeLocalSwitch.isSelected()) {
            connectBySn(sn);
        } else {
            Intent intent = new Intent();
            intent.putExtra("previewType", "cloud");
            intent.putExtra("deviceSN", sn);
            setResult(101, intent);
            finish();
        }
    }

    /**
     * Request codes 126, 127 and 156 pass results along to the caller or update deviceId. Any
     * other request that returns RESULT_OK, such as the scan started with 124, is read as a
     * scanned serial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 127 && resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data.getExtras());
            setResult(101, intent);
            finish();
        }
        else if (requestCode == 126 && resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data.getExtras());
            setResult(101, intent);
            finish();
        } else if (requestCode == 126 && resultCode == RESULT_OK) {
            // A RESULT_OK reply for 126 only updates deviceId, and only when it carries a
            // "deviceId" extra.
            if (data.getExtras().containsKey("deviceId")) {
                deviceId = data.getIntExtra("deviceId", -1);
            }
        } else if (requestCode == 156 && resultCode == RESULT_OK) {
            if (data != null) {
                String string = data.getStringExtra("back_device_list");
                // A "back_device_list" value of "true" passes all of the reply's extras to the
                // caller; otherwise the returned DeviceEntity's serial is handed back as a cloud
                // result.
                if (string != null && string.equals("true")) {
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    setResult(101, intent);
                    finish();
                } else {
                    DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent intent = new Intent();
                    intent.putExtra("previewType", "cloud");
                    intent.putExtra("deviceSN", deviceEntity.getSN());
                    setResult(101, intent);
                    finish();
                }
            }
        } else if (resultCode == RESULT_OK) {
            // The scanned text goes into the serial field and the form switches to type 0.
            final String result = data.getExtras().getString("result");
            snText.setText(result);
            // The serial text is set first because updateModeView(0) starts the online check with
            // whatever the serial field holds at that moment.
            updateModeView(0);
            if(!TextUtils.isEmpty(result)){
                snText.setError(null);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Handles the title bar, the synchronise switch and help, the save, preview and next buttons,
     * and the change-password row.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            handleBack();
        } else if (id == IdRes.synchronize_local_switch) {
            // Flips the switch's selected state, which isSynchronizeLocalSelected and
            // onCloudDeviceAdded read.
            v.setSelected(!v.isSelected());
        } else if (id == IdRes.synchronize_local_help) {
            Intent  intent = new Intent(this,SynchronzieLocalHelpActivity.class);
            startActivity(intent);
        } else if (id == IdRes.preview_btn||id == IdRes.title_right_text) {
            // Editing always takes the local login path, whatever the type.
            if (actionType.equals("edit")) {
                if (validateFullInput()) {
                    connectAndSave();
                }
                return;
            }
            boolean privateCloudNeedLogin=false;
            // The cloud path is taken only with a non-empty user token, a serial-based type, and a
            // serial that Device.isOzDevice does not match; in every other case the form is
            // validated fully and saved locally.
            if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken()) && (deviceType == 4 || deviceType == 0 || deviceType == 5) && !Device.isOzDevice(snText.getText().toString().trim())) {
                privateCloudNeedLogin=true;
            }
            if (privateCloudNeedLogin){
                if(validateBasicInput()) {
                    showProgressDialog(StringRes.common_msg_wait, false);
                    // The entity is built from the upper-cased serial and the form values before
                    // the cloud check starts; the wait dialog stays up until a view method hides
                    // it.
                    presenter.createDeviceEntity(snText.getText().toString().trim().toUpperCase(Locale.US),userNameEdit.getText().toString().trim(),
                            passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), previewType, playbackType);
                    presenter.startCloudCheck(snText.getText().toString().trim().toUpperCase(Locale.US));
                }
            }else if(validateFullInput()) {
                connectAndSave();
            }
        } else if (id == IdRes.next_btn) {
            // The next button does nothing without Wi-Fi, apart from the toast that
            // isWifiConnected shows.
            if (isWifiConnected()) {
                boolean privateCloudNeedLogin=false;
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken()) && (deviceType == 4 || deviceType == 0 || deviceType == 5) && !Device.isOzDevice(snText.getText().toString().trim())) {
                    privateCloudNeedLogin=true;
                }
                if (privateCloudNeedLogin) {
                    if (!validateBasicInput()) {
                        return;
                    }
                    showProgressDialog(StringRes.common_msg_wait, false);
                    presenter.createDeviceEntity(snText.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(),
                            passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), previewType, playbackType);
                    presenter.startCloudCheck(snText.getText().toString().trim().toUpperCase(Locale.US));

                } else {
                    // Without the cloud path, a fully validated form is stored through
                    // addLocalDevice.
                    if (validateFullInput()) {
                        addLocalDevice();
                    }
                }
            }
        } else if(id == IdRes.modify_password_row){
            // Passes the current deviceId, which is -1 if nothing has been stored yet.
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.setClass(this, ModifyPasswordActivity.class);
            goToActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Errors are reapplied before the base class handles the change.
        refreshErrors();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: initArgs sets the mode and type, initViews finds the views, the form is
     * filled, updateModeView runs once the serial field has its value, and the stream labels are
     * set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_device_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initArgs();
        initViews();
        // setupAddressHint attaches a focus listener to addressEdit, and setupFocusListeners at
        // the end of onCreate attaches another one to the same field.
        setupAddressHint();
        if (actionType.equals("add")) {
            // New devices start with the user name "admin".
            userNameEdit.setText("admin");
            deviceName = getIntent().getStringExtra("deviceName");
            port = getIntent().getStringExtra("port");
            ip = getIntent().getStringExtra("name");
            // The prefilled values go only into the form fields. The cached copies are nulled
            // afterwards, so validateFullInput still runs its name and duplicate checks against
            // them.
            if(deviceName != null) {
                nameEdit.setText(deviceName);
                // Without an address extra, the device name is used as the address as well.
                addressEdit.setText(ip == null ? deviceName : ip);
                snText.setText(deviceName);
                // A missing or empty "port" extra gives 37777.
                portEdit.setText(TextUtils.isEmpty(port) ? "37777" : port);
                deviceName = null;//清除内容
                port = null;
                ip = null;
            }
            // The synchronise-local option is offered only to a logged-in user adding a
            // serial-based device.
            if(!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken())&&(deviceType==4||deviceType==0||deviceType==5)){
                synchronizeLocalRow.setVisibility(View.VISIBLE);
            }
        } else if (actionType.equals("edit")) {
            // Edit mode loads the row named by the "id" extra; the save button text changes, and
            // the change-password row is hidden for door-access devices.
            int deviceId = getIntent().getIntExtra("id", -1);
            this.deviceId = deviceId;
            loadDevice(deviceId);
            TextView startPreviewText = (TextView) findViewById(IdRes.start_preview_btn_text);
            startPreviewText.setText(StringRes.device_function_edit_save_and_login);
            boolean isDoorAccess = getIntent().getBooleanExtra("isDoorAccess", false);
            if(isDoorAccess) {
                modifyPasswordRow.setVisibility(View.GONE);
            } else {
                modifyPasswordRow.setVisibility(View.VISIBLE);
            }

        }
        // Runs after the form is filled, so for types 0 and 4 the online check sees the loaded or
        // prefilled serial.
        updateModeView(deviceType);

        livePreviewText = (TextView) findViewById(IdRes.live_preview_text);
        playBackText = (TextView) findViewById(IdRes.play_back_text);

        TextView previewText = (TextView) findViewById(IdRes.text_preview);
        // Adds a colon to whatever label text the layout provides.
        previewText.setText(previewText.getText() + ":");
        TextView playbackText = (TextView) findViewById(IdRes.text_playback);
        playbackText.setText(playbackText.getText() + ":");

        streamNames = new String[]{getString(StringRes.dev_stream_main), getString(StringRes.dev_stream_extra)};
        ArrayAdapter<String> streamSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, streamNames);
        streamSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        previewSpinner.setAdapter(streamSpinnerAdapter);
        // previewType and playbackType index streamNames directly here, so both must be 0 or 1 at
        // this point.
        previewSpinner.setSelection(previewType);
        livePreviewText.setText(streamNames[previewType]);

        playBackSpinner.setAdapter(streamSpinnerAdapter);
        playBackSpinner.setSelection(playbackType);
        playBackText.setText(streamNames[playbackType]);

        // Runs last, after the fields hold their initial text, so the first cursor placement uses
        // that text.
        setupFocusListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears the busy flag and hides any progress dialog left by a flow that finished without
        // resetting it.
        resetLoginState();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by handleBack, and false is returned so the key is not passed on to the
        // default handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof DMSSCommonEvent){
            String eventCode =event.getCode();
            if(DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(eventCode)){
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                // A missing "deviceId" key reads as 0, which matches only if this form's deviceId
                // is 0.
                int devieId = bundle.getInt("deviceId");
                String modifyNewPassword = bundle.getString("devPassword");
                if(this.deviceId == devieId ){
                    passwordEdit.setText(modifyNewPassword);
                }
            }

        }
    }

    /**
     * Asks for camera permission and, once it is granted, opens the scanner with request code 124;
     * the scanned text comes back through onActivityResult.
     */
    public void onTDCodeClick(View view) {

        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent(DeviceDetailActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 124);
            }
        });

    }

    /**
     * Leaving an unsaved new device with name, address and user name all filled needs two back
     * presses: the first shows a preview hint once, and the second finishes with RESULT_CANCELED.
     */
    private void handleBack() {

            //新增设备且名称、地址、用户名均已填写时，首次返回先提示预览
            if(deviceId == -1){
                // Counts the filled fields; only all three together, a count of 3, trigger the
                // hint.
                int count = 0;
                if (nameEdit.getText().toString().length() > 0) {
                    count++;
                }
                if (getDeviceAddress(deviceType).length() > 0) {
                    count++;
                }
                if (userNameEdit.getText().toString().length() > 0) {
                    count++;
                }
                if(count == 3 && !previewHintShown){
                    previewHintShown = true;
                    showToastInfo(StringRes.dev_msg_no_preview, Toast.LENGTH_SHORT);
                    return;
                }
            }

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * AddDeviceView method: shows the same dialogs as connectAndSave's failure branch. An attempt
     * count from 1 to 5 is put into the message; other codes use the provider's text, in a dialog
     * or as a toast.
     */
    @Override
    public void onLoginFailed(int errorCode, int leftLogTimes){
        hideProgressDialog();
        switch (errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217: {
                if (leftLogTimes > 0 && leftLogTimes <= 5) {
                    String msg = String.format(getResources().getString(StringRes.device_add_login_error_count), leftLogTimes, leftLogTimes);
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(msg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    String msg = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, errorCode, "");
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(msg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            }
            case -2147483544:
            case 205: {
                new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(StringRes.device_add_lock_tag).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            }
            default:
                String msg2 = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, errorCode, "");
                showToastInfo(msg2, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Checks that a freshly stored device can log in, on a worker thread. Failure deletes its row
     * and shows a non-cancelable dialog; success logs out again and returns its channel ids.
     */
    @SuppressLint("StringFormatMatches")
    private void connectDevice(final Device device) {
        if (device == null) {
            return;
        }
        showProgressDialog(StringRes.common_msg_connecting, false);
        new Thread() {

            @Override
            public void run() {
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    // The device was inserted by addLocalDevice just before this, so a failed
                    // login removes it.
                    DeviceManager.instance().delDeviceById(device.getId());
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
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String msg = String.format(getResources().getString(StringRes.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(msg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        String msg = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(msg).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    break;
                                }
                                case -2147483544:
                                case 205: {
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(StringRes.device_add_lock_tag).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                }

                                default:
                                    String msg = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(msg, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    // The progress dialog is hidden right after the error UI is posted, not after
                    // the user dismisses it.
                    hideProgressDialog();
                    return;
                }
                // The login here serves only as a check, so the session is closed before
                // returning.
                LoginModule.instance().logOut(device.getId());
                ArrayList<Integer> gIds = new ArrayList<>();
                List<Channel> channelsByDid = ChannelManager.instance().getNormalChannelsByDid(device.getId());
                for (Channel channel : channelsByDid) {
                    gIds.add(channel.getId());
                }
                finishWithChannelIds(gIds);
                hideProgressDialog();
            }
        }.start();
    }

    /**
     * Returns the channel ids under "gIds" with result code 101 and closes the screen; callers run
     * it from worker threads as well.
     */
    public void finishWithChannelIds(ArrayList<Integer> gIds) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", gIds);
        intent.putExtras(bundle);
        setResult(101, intent);
        finish();
    }

    /**
     * Setup is done in onCreate, so these base-class hooks are left empty.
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
     * AddDeviceView method: hides the wait dialog and maps the cloud-check code to a toast. For
     * 702 and 703 the message object must be a String; unlisted codes show nothing.
     */
    @Override
    public void onCloudCheckError(int error, Object msg) {
        hideProgressDialog();
        switch (error) {
            case 703:
                showToastInfo((String) msg, Toast.LENGTH_SHORT);
                break;

            case 705:
                showToastInfo(getResources().getString(StringRes.common_connect_failed), Toast.LENGTH_SHORT);
                break;
            case 706:
                showToastInfo(StringRes.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                break;
            case 700:
                showToastInfo(StringRes.cloud_add_device_no_register, Toast.LENGTH_SHORT);
                break;
            case 704:
                showToastInfo(StringRes.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
                break;
            case 701:
                showToastInfo(StringRes.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                break;
            case 702:
                showToastInfo((String) msg, Toast.LENGTH_SHORT);
                break;
            case 708:
                showToastInfo(StringRes.bind_device_failed, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the online lookup through RxThread and posts the result code as msg.what, with the
     * trimmed reply from the 1024-byte buffer as msg.obj. It uses the serial field's current text,
     * read when the check starts.
     */
    private void startOnlineCheck(Handler handler) {
        // The serial is read on the calling thread before the worker starts, so later edits to the
        // field do not change this check.
        final String sn = getDeviceAddress(deviceType);
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                byte[] devIfo = new byte[1024];
                int ret = LoginSAASModule.instance().isDeviceOnline(sn, devIfo);
                // The result code is posted as msg.what, which onlineStatusHandler reads as 0, 1
                // or other.
                if (handler != null) {
                    handler.obtainMessage(ret, new String(devIfo).trim()).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }


    /**
     * Converts the device list to login parameters and registers them with the common login type;
     * connectAndSave uses it for error code 199.
     */
    private void addLoginDevices(
            LoginHandle handle, LinkedList<Device> devices) {

        List<DeviceLoginParams> deviceParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);

        LoginSAASModule.instance().addDeviceWithNewMode(
                deviceParams, LoginModule.LOGIN_COMMON_TYPE);

    }



    /**
     * AddDeviceView method: given the list of bound user names and a serial, tries to keep a local
     * copy and then returns either the cloud serial or the local channel ids, depending on whether
     * the first bound name is the current user.
     */
    @Override
    public void goSynchronizeLocal(List<String> currentBindName, String sn) {
        showProgressDialog(StringRes.common_msg_wait, false);
        new Thread() {
            @Override
            public void run() {

                LogHelper.d("blue", "goSynchronizeLocal start", null);

                // Only a serial with no local row gets one created or updated and logged in; an
                // existing row skips straight to the bound-user decision.
                if (!DeviceManager.instance().isDevExistBySN(sn)) {

                    LogHelper.d("blue", "goSynchronizeLocal sn not exist", null);
                    Device device = null;

                    boolean isAdd;
                    if (deviceId == -1) {
                        isAdd = true;
                        addNewDevice(1);
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        if (device == null) {
                            hideProgressDialog();
                            return;
                        }
                    } else {
                        isAdd = false;
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        device.setDeviceName(nameEdit.getText().toString().trim());
                        device.setIp(getDeviceAddress(deviceType).toUpperCase(Locale.US));
                        if (portEdit.getText().toString().trim().isEmpty() && needsDefaultPort()) {
                            device.setPort("37777");
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setPreviewType(previewType);
                        device.setPlaybackType(playbackType + 1);
                        device.setDeviceType(deviceType);
                    }

                    LogHelper.d("blue", "goSynchronizeLocal start login", null);
                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    // On failed login the row inserted here is removed again. If the current user
                    // owns the binding, the cloud serial is returned; otherwise the screen stays
                    // open.
                    if (handle.handle == 0) {
                        if (isAdd) {
                            DeviceManager.instance().delDeviceById(deviceId);
                            deviceId = -1;
                        }

                        String msg = ProviderHub.getDmssMainProvider().getErrorMessage(DeviceDetailActivity.this, handle.errorCode, "");
                        showToastInfo(msg, Toast.LENGTH_SHORT);
                        hideProgressDialog();
                        // The first entry of currentBindName is compared with the current user
                        // name, so the list must contain at least one entry.
                        String bindUser = currentBindName.get(0);
                        if (bindUser.equals(ProviderHub.getUserProvider().getUserName())) {
                            LogHelper.d("blue", "goSynchronizeLocal login failed cloud", null);
                            Intent intent = new Intent();
                            intent.putExtra("previewType", "cloud");
                            intent.putExtra("deviceSN", sn);
                            setResult(101, intent);
                            finish();
                        } else {
                            LogHelper.d("blue", "goSynchronizeLocal login failed local", null);

                        }
                    } else {
                        List<String> chnNames = new ArrayList<String>();
                        int ret = ChannelNameModule.instance().getChannelNames(handle, -1, chnNames);
                        if (ret == 0) {
                            ChannelManager.instance().updateChannelNames(deviceId, chnNames.toArray(new String[chnNames.size()]));
                        }
                        // After a successful login the local row is kept and the screen switches
                        // to edit mode.
                        actionType = "edit";
                        String bindUser = currentBindName.get(0);
                        String nowUser = ProviderHub.getUserProvider().getUserName();
                        if (bindUser.equals(nowUser)) {
                            LogHelper.d("blue", "goSynchronizeLocal start login cloud", null);
                            showToastInfo(StringRes.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                            Intent intent = new Intent();
                            intent.putExtra("previewType", "cloud");
                            intent.putExtra("deviceSN", sn);
                            setResult(101, intent);
                            finish();
                        } else {
                            LogHelper.d("blue", "goSynchronizeLocal start login local", null);
                            // The other user's name goes through StringUtility.encryptUserName
                            // before it is put into the message; if formatting fails, a generic
                            // repeat-binding message is shown instead.
                            String errorMsg = getResources().getString(StringRes.cloud_add_device_bind_by_others_back);
                            try {
                                errorMsg = String.format(errorMsg, StringUtility.encryptUserName(bindUser));
                            } catch (Exception e) {
                                errorMsg = getResources().getString(StringRes.cloud_add_device_bind_repeat);
                            }

                            showToastInfo(errorMsg, Toast.LENGTH_SHORT);
                            // The device is looked up by serial so its normal channel ids can be
                            // returned, just as for a local add.
                            Device device_temp = DeviceManager.instance().getDeviceBySN(sn);
                            ArrayList<Integer> gIds = new ArrayList<Integer>();
                            List<Channel> channelsByDid = ChannelManager.instance().getNormalChannelsByDid(device_temp.getId());
                            for (Channel channel : channelsByDid) {
                                gIds.add(channel.getId());
                            }
                            finishWithChannelIds(gIds);
                        }
                        hideProgressDialog();
                    }
                } else {
                    // The row already exists: the current user's own binding returns the cloud
                    // serial, and any other binding returns the stored channel ids after a toast.
                    String bindUser = currentBindName.get(0);
                    String nowUser = ProviderHub.getUserProvider().getUserName();
                    if (bindUser.equals(nowUser)) {
                        // 是自己的设备
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go cloud", null);
                        showToastInfo(StringRes.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.putExtra("previewType", "cloud");
                        intent.putExtra("deviceSN", sn);
                        setResult(101, intent);
                        finish();
                    } else {
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go local", null);
                        String errorMsg = getResources().getString(StringRes.cloud_add_device_bind_by_others_back);
                        try {
                            errorMsg = String.format(errorMsg, StringUtility.encryptUserName(bindUser));
                        } catch (Exception e) {
                            errorMsg = getResources().getString(StringRes.cloud_add_device_bind_repeat);
                        }
                        showToastInfo(errorMsg, Toast.LENGTH_SHORT);
                        Device device_temp = DeviceManager.instance().getDeviceBySN(sn);
                        ArrayList<Integer> gIds = new ArrayList<Integer>();
                        List<Channel> channelsByDid = ChannelManager.instance().getNormalChannelsByDid(device_temp.getId());
                        for (Channel channel : channelsByDid) {
                            gIds.add(channel.getId());
                        }
                        finishWithChannelIds(gIds);
                    }
                    hideProgressDialog();
                }
            }
        }.start();
    }
}

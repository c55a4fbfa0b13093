/*
 * Drives a device settings screen for cloud-stored devices (ids at or above 1000000, read from
 * DeviceDao) and locally stored ones (read from DeviceManager). dispatchIntentData must run first
 * with a non-null intent: it sets the device, the selected channel and the two controllers that
 * most interface callbacks forward to, and nothing else assigns the controllers. clearWifi turns
 * the device's kind, platform, abilities and channel into visibility of numbered view rows. The
 * other methods open preview or push pages after logging into the device on background threads,
 * and run the delete flows, which clear stored data, broadcast events and end with
 * showUpgradeDone.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_base.cloudupgrade.CloudUpgradePresenter;
import com.mm.android.devicemodule.devicemanager_base.cloudupgrade.DeviceSettingsPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.UpgradeView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiPresenter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessagesDao;
import com.mm.db.PushMsgDao;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;
import sdk.push.caps.DeviceCapsSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingPresenter2<T extends UpgradeView> extends BasePresenter<T> implements WifiPresenter, UnShareConfigTask.OnShareConfigResultListener {
    /**
     * Built in dispatchIntentData with cloudHandler. It receives the cloud-side requests: upgrade
     * state and page, Wi-Fi info and share status.
     */
    private CloudUpgradePresenter cloudController;
    /**
     * Built in dispatchIntentData with localHandler. It receives the local upgrade checks and the
     * alarm box, linkage, arm/disarm and alarm-output queries.
     */
    private DeviceSettingsPresenter localController;
    /**
     * Selected channel number, or -1 when none. It is only read from the intent for type 0 devices
     * with more than one channel, so every other device keeps -1. getWifiStatus returns it, and
     * clearWifi, isChannelOnline, hasAbility2 and openPlayPage read it.
     */
    private int channelNum = -1;
    /**
     * These three flags and faceDBInfo are filled by loadDeviceCaps after a login. Only the local
     * branch of openPlayPage reads them, copying them into the push page intent.
     */
    private boolean supportPushEventSchedule = false;
    private boolean supportRPCPush = false;
    private boolean supportFaceDB = false;
    private NET_OUT_FIND_GROUP_INFO faceDBInfo = null;
    /**
     * dispatchIntentData and disconnectWifi replace this object itself, so any reference taken
     * earlier still points at the old device.
     */
    private Device device;
    /**
     * True when the intent has no channelNum extra or it is -1. Unlike channelNum, it is computed
     * for every device type.
     */
    private boolean allChannels;


    /**
     * This and cloudHandler are given to the two controllers in dispatchIntentData; handleMessage
     * takes no action on what arrives.
     */
    Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    Handler cloudHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public DeviceSettingPresenter2(T t) {
        super(t);
    }

    /**
     * Every successful delete path broadcasts this before calling showUpgradeDone on the view.
     */
    private void notifyDeviceDeleted() {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
    }

    /**
     * Picks the upgrade path. Only a type 1 device with an id below 1000000 goes to the local
     * controller; every id at or above 1000000, and any other local type, goes to the cloud
     * controller. Example: type 1 id 7 runs getLocalUpgrade(device, false), while type 0 id 7 runs
     * checkUpgradeState.
     */
    @Override
    public void startWifiScan() {
        if(device.getType()==1&&device.getId()<1000000){
            localController.getLocalUpgrade(device,false);
        }else {
            cloudController.checkUpgradeState(device);
        }

    }

    @Override
    public void connectWifi() {

        localController.queryAlarmBoxInfo(device);
    }

    /**
     * True when hasAbility2 finds any of the three motion abilities. clearWifi combines it with
     * isChannelOnline to call setUpgradeVisible for cloud devices.
     */
    public boolean hasMotionDetectAbility() {
        return hasAbility2("AlarmMD") || hasAbility2("MobileDetect") || hasAbility2("VideoMotionSMD");
    }

    /**
     * Reloads the device from storage. For ids at or above 1000000, the DeviceDao row is found by
     * SN using getIp() as the SN, and its password is decrypted with the user's AES key before
     * toDevice; with no row, the current device stays. Lower ids take whatever DeviceManager
     * returns for the id.
     */
    @Override
    public void disconnectWifi() {
        if (device.getId() >= 1000000) {
            DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = mDeviceDao.getDeviceBySN(device.getIp());
            if (deviceEntity != null) {
                String gatewayPassword = ProviderHub.getUserProvider().getAesKey();
                deviceEntity.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(gatewayPassword, deviceEntity.getPassWord()));
                device = deviceEntity.toDevice();
            }

        } else {
            device = DeviceManager.instance().getDeviceByID(device.getId());
        }
    }

    /**
     * Single-channel devices compare the cloud record's isOnline string case-insensitively with
     * "true". Multi-channel devices need a selected channel: channelNum -1 or a missing channel
     * row gives false, and otherwise the channel counts as online when getOnlineStatus() is 0.
     * Example: channelNum 2 with status 0 gives true, and status 1 gives false.
     */
    public boolean isChannelOnline() {
        if (device.getCloudDevice().getChannelCount() <= 1) {
            return "true".equalsIgnoreCase(device.getCloudDevice().getIsOnline());
        } else {
            boolean online = true;
            if (channelNum == -1) {
                return false;
            } else {

                ChannelEntity channelEntity = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum);
                if (channelEntity == null) {
                    return false;
                } else {
                    LogHelper.d("blue", "channelEntity onlinestatus = " + channelEntity.getOnlineStatus(), null);
                    if(channelEntity.getOnlineStatus()==0){
                        online = true;
                    }else {
                        online = false;
                    }
                }
                return online;
            }
        }
    }

    /**
     * Chooses the delete flow. Ids at or above 1000000 go to showUnshareDialog when getIsShared()
     * is 1 and to showCloudDeleteDialog otherwise; lower ids go to showLocalDeleteDialog.
     */
    @Override
    public void saveWifi() {
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getIsShared() == 1) {
                this.showUnshareDialog(device);
            } else {
                this.showCloudDeleteDialog(device);
            }

        } else {
            this.showLocalDeleteDialog(device);
        }
    }

    public boolean isAllChannels() {
        return allChannels;
    }

    @Override
    public CurWifiInfo getCurrentWifi() {

        return cloudController.getCurWifiInfo();
    }

    /**
     * True only for cloud device types 5, 8 and 9; clearWifi uses it to decide row 504.
     */
    @Override
    public boolean isWifiEnabled() {

        return (device.getCloudDevice().getDeviceType() == 5
                || device.getCloudDevice().getDeviceType() == 8
                || device.getCloudDevice().getDeviceType() == 9);
    }

    @Override
    public void showWifiList() {

        cloudController.loadWifiInfo(device);


    }

    /**
     * Uses the same routing rule as startWifiScan: only a local type 1 device runs
     * checkLocalUpgrade, and every other device opens the cloud upgrade page.
     */
    @Override
    public void refreshWifi() {

        if(device.getType()==1&&device.getId()<1000000){
            localController.checkLocalUpgrade(device);
        }else {
            cloudController.openUpgradePage(device);
        }
    }

    @Override
    public void openWifiSettings() {

        localController.queryLinkageEnabled(device);
    }

    /**
     * Sets up the presenter from the launching intent; every other method reads the device and
     * controllers created here.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The "device" extra must be present, because its id is read on the next line without
            // a null check.
            device = (Device) intent.getSerializableExtra("device");
            // Ids at or above 1000000 carry an offset: the DeviceDao row id is the id minus
            // 1000000, so id 1000042 loads row 42. The row's password is decrypted with the AES
            // key before the row becomes the device; without a row, the intent's device is kept.
            if (device.getId() >= 1000000) {
                DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
                DeviceEntity deviceEntity = mDeviceDao.getDeviceById(device.getId() - 1000000);
                if (deviceEntity != null) {
                    String gatewayPassword = ProviderHub.getUserProvider().getAesKey();
                    deviceEntity.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(gatewayPassword, deviceEntity.getPassWord()));
                    device = deviceEntity.toDevice();
                }
            } else {
                // Local type 2 devices keep the intent's object but take the alarm flag from the
                // stored copy, which clearWifi later uses to enable the toggle.
                if (device.getType() == 2) {
                    Device deviceNew = DeviceManager.instance().getDeviceByID(device.getId());
                    if (deviceNew != null) {
                        device.setAlarm(deviceNew.isAlarm());
                    }
                }
            }
            // This runs after any replacement above, so getType and getChannelCount come from the
            // final device object.
            if (device.getType() == 0 && device.getChannelCount() > 1) {
                channelNum = intent.getIntExtra("channelNum", -1);
            }
            allChannels = (intent.getIntExtra("channelNum", -1) == -1);

            // The controllers are recreated on every call and receive this presenter and the view;
            // before the first call they are null.
            cloudController = new CloudUpgradePresenter<>(mView.get(),this,cloudHandler);
            localController = new DeviceSettingsPresenter<>(mView.get(),this,localHandler);
        }
    }


    @Override
    public void checkWifiPassword() {

        localController.queryArmDisarmCap(device);
    }

    /**
     * Chooses a preview. A type 3 device goes to the wired alarm preview whatever its id; after
     * that, ids at or above 1000000 use the cloud preview, and the rest log in through
     * startLocalPreview.
     */
    @Override
    public void forgetWifi() {
        if (getWifiDevice().getType() == 3) {
            openWiredAlarmPreview(getWifiDevice());
        } else if (getWifiDevice().getId() >= 1000000) {
            openCloudPreview(getWifiDevice());
        } else {
            startLocalPreview(getWifiDevice());
        }
    }

    @Override
    public void listWifi() {
        localController.queryAlarmBoxState(device);
    }

    @Override
    public void startWifiSetup() {
        localController.goRemoteConfig(device);
    }

    @Override
    public void stopWifiSetup() {
        localController.startAlarmOutQuery(device);
    }

    /**
     * Receives the result of the UnShareConfigTask started in showUnshareDialog. The wait dialog
     * is hidden first for either outcome, and only code 20000 counts as success.
     */
    @Override
    public void onShareConfigResult(int resultCode) {

        mView.get().hideProgressDialog();
        if (resultCode == 20000) {
            // This lookup uses the logic account username, while the other DeviceDao lookups in
            // this class use the API account username.
            DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getLogicAccountProvider().getUsername(3));
            mDeviceDao.deleteById(getWifiDevice().getCloudDevice().getId());
            notifyDeviceDeleted();

            Bundle bundle = new Bundle();
            bundle.putString("sn", getWifiDevice().getCloudDevice().getSN());

            // Listeners receive the removed device's SN under "sn", in the same event that
            // unbindCloudDevice sends.
            DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("device_delete_cloud_action", bundle);
            event.notifyEvent();
            mView.get().showUpgradeDone();
        } else {
            mView.get().showToastInfo(StringRes.play_module_delete_failed, 0);

        }
    }

    /**
     * Opens the push settings page for the device. Cloud type 0 devices on platform 2 open it at
     * once with alarm status 0. Other type 0 devices, and local type 1, first log in on a new
     * thread and open the page only when the handle is non-zero. Local type 4 opens the access
     * page without a login, and other types do nothing.
     */
    @Override
    public void resetWifi() {
        // Copied into a final local so the background threads keep this id even if the device
        // field is replaced later.
        final int deviceId = device.getId();
        if (deviceId >= 1000000) {
            DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = mDeviceDao.getDeviceById(deviceId - 1000000);
            if (deviceEntity == null) {
                return;
            }

            // deviceEntity comes from DeviceDao row id minus 1000000. When that row is missing,
            // no push page is opened.
            if (deviceEntity.getDevPlatform() == 2)
            {
                if (device.getType() == 0) {
                    openPlayPage(0, deviceId);

                }

            } else {
                if (device.getType() == 0) {
                    mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                    new Thread() {
                        public void run() {
                            // loginDevice returns 0 on failure after showing an error toast. The
                            // page is then skipped, but the wait dialog is still hidden below.
                            long lLoginHandle = loginDevice(deviceId);

                            Integer soundAlarmStatus = 0;
                            if (0 != lLoginHandle) {

                                if (!INetSDK.QueryIOControlState(lLoginHandle, 1, null, soundAlarmStatus, 5000)) {
                                    soundAlarmStatus = 0;
                                }
                                // loadDeviceCaps must run before openPlayPage, because the local
                                // branch of openPlayPage copies the flags and faceDBInfo that it
                                // sets into the intent.
                                loadDeviceCaps(lLoginHandle);
                                openPlayPage(soundAlarmStatus, deviceId);
                            }
                            mView.get().hideProgressDialog();
                        }

                    }.start();
                }
            }
        } else {
            if (device.getType() == 0) {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                new Thread() {
                    public void run() {
                        long lLoginHandle = loginDevice(deviceId);

                        Integer soundAlarmStatus = 0;
                        if (0 != lLoginHandle) {

                            if (!INetSDK.QueryIOControlState(lLoginHandle, 1, null, soundAlarmStatus, 5000)) {
                                soundAlarmStatus = 0;
                            }
                            // Same order as the cloud branch: the capabilities are loaded before
                            // the page intent reads them.
                            loadDeviceCaps(lLoginHandle);
                            openPlayPage(soundAlarmStatus, deviceId);
                        }
                        mView.get().hideProgressDialog();
                    }

                }.start();
            } else if (device.getType() == 1)
            {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        long lLoginHandle = loginDevice(deviceId);
                        if (0 != lLoginHandle) {
                            // The VTO short number is fetched only when the device supports the
                            // unanswered-call or the profile-alarm-transmit subscription;
                            // otherwise it stays "".
                            NET_OUT_GET_MOBILE_PUSHER_CAPS mobilePusherCaps = DeviceCapsSource.instance().getMobilePusherCaps(lLoginHandle);

                            String vtoShortNumber = "";
                            if (mobilePusherCaps.stuChannelSubscribeEvent.bIsSupportCallNoAnswered || mobilePusherCaps.stuChannelSubscribeEvent.bIsSupportProfileAlarmTransmit) {
                                vtoShortNumber = DeviceCapsSource.instance().getVtoShortNumber(lLoginHandle);
                                LogHelper.d("blue", "vtoShortNumber = " + vtoShortNumber, null);
                            }

                            mView.get().hideProgressDialog();

                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("RPCCaps", mobilePusherCaps);
                            intent.putExtra("VTOShortNumber", vtoShortNumber);
                            // Starts the door push page with request code 0, carrying the id, the
                            // caps object and the short number.
                            mView.get().startActivityForResult2(intent, 0, ProviderHub.getPushConfigProvider().getDoorPushPage());
                        } else {

                            // On a failed login, loginDevice has already shown the error toast, so
                            // only the dialog is closed here.
                            mView.get().hideProgressDialog();
                        }

                    }
                }).start();
            } else if (device.getType() == 4)
            {
                // Access devices need no login or capability data, so no wait dialog is shown
                // either.
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                mView.get().startActivity2(intent, ProviderHub.getPushConfigProvider().getAccessPushPage());
            }
        }


    }

    @Override
    public void checkWifiStatus() {
        cloudController.checkShareStatus(device);
    }

    /**
     * For single-channel devices, the ability counts if either the cloud record or the selected
     * channel row has it. For multi-channel devices, only the channel row is checked. With
     * channelNum -1 no row is read, and a newly constructed ChannelEntity is checked instead.
     */
    private boolean hasAbility2(String ability) {
        ChannelDao mChannelDao = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
        if (device.getCloudDevice().getChannelCount() <= 1) {
            ChannelEntity channelEntity = new ChannelEntity();
            int channelNum = this.channelNum;
            if (channelNum != -1) {
                channelEntity = mChannelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum);
            }

            return device.getCloudDevice().hasAbility(ability) || channelEntity.hasAbility(ability) ? true : false;
        } else {
            ChannelEntity channelEntity = new ChannelEntity();
            int channelNum = this.channelNum;
            if (channelNum != -1) {
                channelEntity = mChannelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum);
            }
            return channelEntity.hasAbility(ability);
        }
    }

    //登录设备
    private long loginDevice(int deviceId) {
        if (deviceId >= 1000000) {
            String username = ProviderHub.getApiAccountProvider().getUsername(3);
            DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), username);
            DeviceEntity deviceEntity = mDeviceDao.getDeviceById(deviceId - 1000000);
            String gatewayPassword = ProviderHub.getUserProvider().getAesKey();
            LoginHandle loginHandle = LoginModule.instance().getLoginCloudHandle(deviceEntity,gatewayPassword);

            long handle = loginHandle.handle;
            if (0 == handle) {
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null);
                LogHelper.i("blue", "login devcie failed:" + deviceId, null);
                mView.get().showToastInfo(ProviderHub.getAppProvider().getErrorMessage(loginHandle.errorCode, ProviderHub.getAppProvider().getAppContext()));
            }

            return handle;
        } else {
            Device device = DeviceManager.instance().getDeviceByID(deviceId);
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

            long handle = loginHandle.handle;
            if (0 == handle) {
                LogHelper.i("blue", "login devcie failed:" + deviceId, null);
                mView.get().showToastInfo(ProviderHub.getAppProvider().getErrorMessage(loginHandle.errorCode, ProviderHub.getAppProvider().getAppContext()));
            }

            return handle;
        }
    }

    /**
     * Opens the push page with request code 0. For cloud ids, the id is rebuilt as row id plus
     * 1000000, so row 42 gives 1000042 again, and isDirectVTO is always false. For local ids,
     * isDirectVTO is true only when the device has a VTO and exactly one channel, and the flags
     * from loadDeviceCaps are passed along. In both cases the uid comes from the presenter's
     * device field, not from the looked-up record.
     */
    private void openPlayPage(int soundAlarmStatus, int deviceId) {
        if (deviceId >= 1000000) {
            DeviceDao mDeviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = mDeviceDao.getDeviceById(deviceId - 1000000);
            Intent intent = new Intent();
            intent.putExtra("isDirectVTO", false);
            intent.putExtra("name", deviceEntity.getDeviceName());
            intent.putExtra("deviceId", deviceEntity.getId() + 1000000);
            intent.putExtra("uid", device.getUid());
            intent.putExtra("alarmInCount", soundAlarmStatus);
            intent.putExtra("channelNum", channelNum);
            mView.get().startActivityForResult2(intent, 0, ProviderHub.getPushConfigProvider().getCloudPushPage());

        } else {
            Device deviceEntity = DeviceManager.instance().getDeviceByID(deviceId);
            Intent intent = new Intent();
            intent.putExtra("isDirectVTO", deviceEntity.isHasVTO() && deviceEntity.getChannelCount() == 1);
            intent.putExtra("name", deviceEntity.getDeviceName());
            intent.putExtra("deviceId", deviceEntity.getId());
            intent.putExtra("uid", device.getUid());
            intent.putExtra("alarmInCount", soundAlarmStatus);
            intent.putExtra("supportPushEventSchedule", supportPushEventSchedule);
            intent.putExtra("supportRPCPush", supportRPCPush);
            intent.putExtra("supportFaceDB", supportFaceDB);
            intent.putExtra("faceDBInfo", faceDBInfo);
            intent.putExtra("channelNum", channelNum);
            mView.get().startActivityForResult2(intent, 0, ProviderHub.getPushConfigProvider().getLocalPushPage());

        }
    }

    /**
     * Resets wired alarm zones 1 to 8 in the preferences file named iniKey plus the device IP. SN
     * and name become "" and the channel becomes -1, the value getWiredZoneChannels skips, so
     * cleared zones drop out of previews.
     */
    private void clearWiredZones(Device alarmDevice) {
        SharedPreferences data = ProviderHub.getAppProvider().getAppContext().getSharedPreferences(iniKey + alarmDevice.getIp(), Context.MODE_PRIVATE);
        if (data == null) return;
        SharedPreferences.Editor editor = data.edit();
        for (int i = 1; i < 9; i++) {
            editor.putString(ipcSnKey + i, "");
            editor.putInt(ipcChannelKey + i, -1);
            editor.putString(ipcNameKey + i, "");
            editor.commit();
        }
    }

    /**
     * These are key prefixes for wired alarm zones, with the zone index 1 to 8 appended; for
     * example, zone 3's channel is stored under WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3. iniKey
     * plus the device IP names the preferences file.
     */
    protected static final String ipcNameKey = "WIRED_ALARM_DEVICE_ZONE_IPC_NAME_";
    protected static final String ipcChannelKey = "WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_";
    protected static final String ipcSnKey = "WIRED_ALARM_DEVICE_ZONE_IPC_SN_";
    protected static final String iniKey = "WIRED_ALARM_DEVICE_ZONE_";


    /**
     * Returns the zones that have a channel, keyed by their full preference key. Only keys
     * containing the channel prefix with values other than -1 are kept, and the values are cast to
     * Integer to match the putInt writes. The map is a TreeMap, so after the sort and refill it is
     * still in string key order, with _1 before _8; for single-digit zones this equals numeric
     * order. The map can be empty, and is null only when no preferences object is returned.
     */
    private Map<String, Integer> getWiredZoneChannels(Device ad) {
        Map<String, Integer> channels = new TreeMap<String, Integer>();
        SharedPreferences data = mView.get().getActivity().getSharedPreferences(iniKey + ad.getIp(), Context.MODE_PRIVATE);
        if (data == null) return null;
        Map<String, ?> temps = data.getAll();
        if (temps != null) {
            Iterator<?> iter = temps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iter.next();
                if (entry.getKey().contains(ipcChannelKey)) {
                    int value = (Integer) entry.getValue();
                    if (value != -1) {
                        channels.put(entry.getKey(), value);
                    }
                }
            }
        }
        List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(channels.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });
        channels.clear();
        for (Map.Entry<String, Integer> item : infoIds) {
            channels.put(item.getKey(), item.getValue());
        }
        return channels;
    }

    /**
     * Opens the wired alarm preview with up to 4 distinct channel ids, in zone order. Example:
     * zones 1→5, 2→5 and 3→7 give [5, 7]. An empty id list still opens the preview with the alarm
     * device attached.
     */
    private void openWiredAlarmPreview(Device alarmDevice) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Map<String, Integer> channels = getWiredZoneChannels(alarmDevice);
        if (channels != null && channels.entrySet().size() != 0) {
            Iterator<?> iters = channels.entrySet().iterator();
            while (iters.hasNext()) {
                Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iters.next();
                if (!ids.contains(entry.getValue())) {
                    ids.add(Integer.parseInt(entry.getValue().toString()));
                }
                if (ids.size() >= 4) {
                    break;
                }
            }
        }
        Bundle intent = new Bundle();
        intent.putIntegerArrayList("gIds", ids);
        intent.putSerializable("alarm_device", alarmDevice);
        intent.putBoolean("isPushWireAlarm", true);
        openPreview(intent, AppDefine.PlayType.preview.ordinal());
    }

    @Override
    public void selectWifi(int wifi) {

        // This and setWifiSecurity both hand the index straight to the local controller along
        // with the current device.
        localController.queryAlarmOutput(wifi, device);
    }

    /**
     * Sets up the settings screen. It shows the name and, when a channel is selected, the channel
     * title. Then one block per numbered row sets VISIBLE or GONE from the id range, cloud device
     * type, platform, abilities and channel. For the same row, a later call overrides an earlier
     * one. Some rows are only ever shown or only ever hidden here, and otherwise keep the view's
     * own state.
     */
    @Override
    public void clearWifi() {

        // Cloud devices take their name from the cloud record, and local ones from the device
        // itself.
        if(device.getId()>=1000000){
            mView.get().showUpgradeName(device.getCloudDevice().getDeviceName());
        }else {
            mView.get().showUpgradeName(device.getDeviceName());
        }

        // With a selected channel, row 100 is hidden, row 101 is shown, and the title comes from
        // the channel row. For cloud devices that row is looked up with getIp() as the SN; if the
        // row is missing, no title is set.
        if(getWifiStatus()!=-1){
            mView.get().showUpgradeRange(100,View.GONE);
            mView.get().showUpgradeRange(101,View.VISIBLE);
            if (device.getId() >= 1000000) {
                ChannelEntity channelEntity = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), getWifiStatus());
                if (channelEntity != null) {
                    mView.get().showUpgradeTitle(channelEntity.getName());
                }
            }else {
                Channel channel =  ChannelManager.instance().getChannelByDIDAndNum(device.getId(),getWifiStatus());
                if (channel!=null){
                    mView.get().showUpgradeTitle(channel.getName());
                }
            }

        }

        // Row 102 is only decided for cloud devices. It is hidden for type 6, shown for
        // single-channel devices or when a channel is selected, and hidden for a multi-channel
        // device viewed as a whole.
        if(device.getId()>=1000000){
            if(device.getCloudDevice().getDeviceType()==6){
                mView.get().showUpgradeRange(102,View.GONE);
            }else if (device.getCloudDevice().getChannelCount() <= 1||getWifiStatus()!=-1) {
                mView.get().showUpgradeRange(102,View.VISIBLE);
            }else {
                mView.get().showUpgradeRange(102,View.GONE);
            }
        }

        // Row 103 is hidden for cloud types 5, 6, 8 and 9, for platform 0, and for a multi-channel
        // device with no channel selected; otherwise it is shown.
        if (device.getId() >= 1000000) {
            mView.get().showUpgradeMessage(mView.get().getContextInfo().getString(StringRes.fix_device_function_motion_setting));
            if (device.getCloudDevice().getDeviceType() == 5
                    || device.getCloudDevice().getDeviceType() == 9
                    || device.getCloudDevice().getDeviceType() == 8
                    || device.getCloudDevice().getDeviceType() == 6
                    || device.getCloudDevice().getDevPlatform() == 0
                    ||(device.getCloudDevice().getChannelCount() > 1 && getWifiStatus()==-1)) {
                mView.get().showUpgradeRange(103,View.GONE);
            }else {
                mView.get().showUpgradeRange(103,View.VISIBLE);
            }
            // Cloud type 5 swaps the state view for the count view and enables the toggle from
            // device.isAlarm().
            if(device.getCloudDevice().getDeviceType() == 5){
                mView.get().showUpgradeState(View.GONE);
                mView.get().showUpgradeCount(View.VISIBLE);

                mView.get().setUpgradeEnabled(device.isAlarm());
            }
        }else {
            // Local types 2 and 3 get the same swap; the toggle is enabled when isAlarm() is true
            // and disabled otherwise.
            if(device.getType() == 3||device.getType() == 2){
                mView.get().showUpgradeState(View.GONE);
                mView.get().showUpgradeCount(View.VISIBLE);
                if((device.getType() == 3||device.getType() == 2||device.getType() == 4)&& device.isAlarm()){
                    mView.get().setUpgradeEnabled(true);
                }else{
                    if((device.getType() == 1) && (((DoorDevice)device).getSubscribe()==1)){
                        mView.get().setUpgradeEnabled(true);
                    }else {
                        mView.get().setUpgradeEnabled(false);
                    }
                }
            }

        }

        // Row 104 is only ever shown here. A multi-channel device with no channel selected shows
        // it when any channel has CCR, and a selected channel shows it when its row has CCR. A
        // single-channel device shows it when it has the CustomRing ability.
        if(device.getId()>=1000000){
            if(device.getCloudDevice().getChannelCount() > 1){
                if(channelNum==-1){
                    List<ChannelEntity> channels = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(),ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(device.getCloudDevice().getSN());
                    for(ChannelEntity channelEntity:channels){
                        LogHelper.d("blue","channel ability = "+channelEntity.getAbility(),null);
                        	if(channelEntity.hasAbility("CCR")){
                                mView.get().showUpgradeRange(104,View.VISIBLE);
                                break;
                            }
                    }
                }else{
                    ChannelEntity channelEntity = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(),ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getCloudDevice().getSN(),channelNum);
                    LogHelper.d("blue","channel ability = "+channelEntity.getAbility(),null);
                    if(channelEntity.hasAbility("CCR")){
                        mView.get().showUpgradeRange(104,View.VISIBLE);
                    }
                }
            }else{
                if(device.getCloudDevice().hasAbility("CustomRing")){
                    mView.get().showUpgradeRange(104,View.VISIBLE);
                }
            }
        }

        // Rows 201 and 302 share one rule, cloud platform 2 and type 5; rows 202 and 306 use the
        // same rule with type 6.
        if(device.getId()>=1000000&&device.getCloudDevice().getDevPlatform() == 2&&device.getCloudDevice().getDeviceType() == 5){
            mView.get().showUpgradeRange(201,View.VISIBLE);
        }else {
            mView.get().showUpgradeRange(201,View.GONE);
        }

        if(device.getId()>=1000000&&device.getCloudDevice().getDevPlatform() == 2&&device.getCloudDevice().getDeviceType() == 6){
            mView.get().showUpgradeRange(202,View.VISIBLE);
        }else {
            mView.get().showUpgradeRange(202,View.GONE);
        }

        // Rows 301 and 311 are for local type 3 devices, and 311 is only ever set visible.
        if(device.getId()<1000000&&device.getType()==3){
            mView.get().showUpgradeRange(301,View.VISIBLE);
        }else {
            mView.get().showUpgradeRange(301,View.GONE);
        }

        if(device.getId()<1000000&&device.getType()==3){
            mView.get().showUpgradeRange(311,View.VISIBLE);
        }

        if(device.getId()>=1000000&&device.getCloudDevice().getDevPlatform() == 2&&device.getCloudDevice().getDeviceType() == 5){
            mView.get().showUpgradeRange(302,View.VISIBLE);
        }else {
            mView.get().showUpgradeRange(302,View.GONE);
        }

        // Rows 303, 304, 305 and 310 are only set visible here, for cloud types 8 and 9, the
        // SearchLight ability, the WhiteLight ability, and local type 4 respectively.
        if(device.getId()>=1000000&&(device.getCloudDevice().getDeviceType() == 9||device.getCloudDevice().getDeviceType() == 8)){
            mView.get().showUpgradeRange(303,View.VISIBLE);
        }

        if(device.getId()>=1000000&&device.getCloudDevice().hasAbility("SearchLight")){
            mView.get().showUpgradeRange(304,View.VISIBLE);
        }

        if(device.getId()>=1000000&&device.getCloudDevice().hasAbility("WhiteLight")){
            mView.get().showUpgradeRange(305,View.VISIBLE);
        }

        if(device.getId()>=1000000&&device.getCloudDevice().getDevPlatform() == 2&&device.getCloudDevice().getDeviceType() == 6){
            mView.get().showUpgradeRange(306,View.VISIBLE);
        }else {
            mView.get().showUpgradeRange(306,View.GONE);
        }

        // Rows 307 and 309 appear together, only for local type 2.
        if(device.getId()<1000000&&device.getType()==2){
            mView.get().showUpgradeRange(307,View.VISIBLE);
            mView.get().showUpgradeRange(309,View.VISIBLE);
        }else {
            mView.get().showUpgradeRange(307,View.GONE);
            mView.get().showUpgradeRange(309,View.GONE);
        }

        if(device.getId()<1000000&&device.getType()==4){
            mView.get().showUpgradeRange(310,View.VISIBLE);
        }

        // Row 401 is only ever hidden, for cloud type 6 and for local types 2, 3 and 4.
        if(device.getId()>=1000000&&device.getCloudDevice().getDeviceType() == 6){
            mView.get().showUpgradeRange(401,View.GONE);
        }
        if(device.getId()<1000000&&(device.getType()==3||device.getType()==2||device.getType()==4)){
            mView.get().showUpgradeRange(401,View.GONE);
        }

        // Row 402 needs a cloud device whose platform is not 0 and whose type is not 6.
        if(device.getId()>=1000000) {
            if (device.getCloudDevice().getDevPlatform()!=0&&device.getCloudDevice().getDeviceType() != 6) {
                mView.get().showUpgradeRange(402, View.VISIBLE);
            } else {
                mView.get().showUpgradeRange(402, View.GONE);
            }
        }else {
            mView.get().showUpgradeRange(402, View.GONE);
        }

        // Row 403 is hidden for every local device and for cloud devices without the WLAN ability;
        // it is never made visible here.
        if(device.getId()>=1000000){
            if(!device.getCloudDevice().hasAbility("WLAN")){
                mView.get().showUpgradeRange(403,View.GONE);
            }
        }else {
            mView.get().showUpgradeRange(403,View.GONE);
        }

        // For cloud platform 2 devices other than type 6, row 404 is shown and its label is the
        // common_button_open text when getEncryptMode() is 1, or empty otherwise.
        if(device.getId()>=1000000&&device.getCloudDevice().getDevPlatform() == 2&&device.getCloudDevice().getDeviceType() != 6){

            mView.get().showUpgradeRange(404,View.VISIBLE);

            mView.get().showUpgradeVersion(device.getCloudDevice().getEncryptMode()==1?mView.get().getContextInfo().getString(StringRes.common_button_open):"");
       }else {
            mView.get().showUpgradeRange(404,View.GONE);
        }

        // Row 405 shows for every cloud device except platform 2 type 6. Row 406 shows for cloud
        // platforms other than 0 and for local type 1.
        if(device.getId()>=1000000){
            if (device.getCloudDevice().getDevPlatform()==2&&device.getCloudDevice().getDeviceType() == 6) {
                mView.get().showUpgradeRange(405,View.GONE);
            }else {
                mView.get().showUpgradeRange(405,View.VISIBLE);
            }
        }else {
                mView.get().showUpgradeRange(405,View.GONE);
        }

        if(device.getId()>=1000000){
            if(device.getCloudDevice().getDevPlatform()==0){
                mView.get().showUpgradeRange(406,View.GONE);
            }else {
                mView.get().showUpgradeRange(406,View.VISIBLE);
            }
        }else {
            if(device.getType() == 1){
                mView.get().showUpgradeRange(406,View.VISIBLE);
            }else {
                mView.get().showUpgradeRange(406,View.GONE);
            }
        }

        // Rows 501 and 502 share one rule: shown for cloud types other than 5, 6, 8 and 9, and for
        // local types other than 1 to 4.
        if(device.getId()>=1000000){
            if (device.getCloudDevice().getDeviceType() != 6&&device.getCloudDevice().getDeviceType() != 5&&device.getCloudDevice().getDeviceType() != 8&&device.getCloudDevice().getDeviceType() != 9){
                mView.get().showUpgradeRange(501,View.VISIBLE);
            }else {
                mView.get().showUpgradeRange(501,View.GONE);
            }
        }else {
            if(device.getType() == 1||device.getType() == 4||device.getType() == 3||device.getType() == 2){
                mView.get().showUpgradeRange(501,View.GONE);
            }else {
                mView.get().showUpgradeRange(501,View.VISIBLE);
            }
        }

        if(device.getId()>=1000000){
            if(isWifiEnabled()){
                mView.get().showUpgradeRange(504,View.VISIBLE);
            }else {
                mView.get().showUpgradeRange(504,View.GONE);
            }
        }

        // Limited-function mode hides row 501 after its own rule has run. Row 502's rule comes
        // later, so this does not affect it.
        if(ProviderHub.getDmssLocalDataProvider().isFunctionLimited()){
            mView.get().showUpgradeRange(501,View.GONE);
        }

        if(device.getId()>=1000000){
            if (device.getCloudDevice().getDeviceType() != 6&&device.getCloudDevice().getDeviceType() != 5&&device.getCloudDevice().getDeviceType() != 8&&device.getCloudDevice().getDeviceType() != 9){
                mView.get().showUpgradeRange(502,View.VISIBLE);
            }else {
                mView.get().showUpgradeRange(502,View.GONE);
            }
        }else {
            if(device.getType() == 1||device.getType() == 4||device.getType() == 3||device.getType() == 2){
                mView.get().showUpgradeRange(502,View.GONE);
            }else {
                mView.get().showUpgradeRange(502,View.VISIBLE);
            }
        }

        // Row 503 is only for local type 0 devices.
        if(device.getId()<1000000&&(device.getType() == 0)){
            mView.get().showUpgradeRange(503,View.VISIBLE);
        }else {
            mView.get().showUpgradeRange(503,View.GONE);
        }


        // Cloud devices mark the motion toggle visible only when the channel is online and a
        // motion ability exists.
        if(device.getId()>=1000000){
            mView.get().setUpgradeVisible(isChannelOnline()&&hasMotionDetectAbility());
        }



        mView.get().hideUpgradeProgress();
        if(device.getId()>=1000000){
            // The first flag is offline, set when isOnline is "false" (case-insensitive); the
            // second is shared, set when getIsShared() is 1.
            mView.get().setUpgradeFlags("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()),device.getCloudDevice().getIsShared()==1?true:false);
        }

    }

    @Override
    public void setWifiSecurity(int wifi) {
        localController.openWiredCommonActivity(wifi, device);
    }

    /**
     * Shows a non-cancelable confirm dialog. The delete button hands off to LocalDeleteListener,
     * which may delete a synced copy first, and the cancel button does nothing.
     */
    protected void showLocalDeleteDialog(Device device) {
        new CommonAlertDialog.Builder(mView.get().getActivity())
                .setMessage(StringRes.device_delete_push_cancel)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_title_del, new LocalDeleteListener(this, device))
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                }).show();


    }

    /**
     * Removes a local device on a new thread and finishes on the UI thread with
     * notifyDeviceDeleted and showUpgradeDone. Both branches delete the device, channel and push
     * rows, send "device_delete_local_action" with the uid, and clear type-specific data. The
     * subscribed branch also stops push on the device, which needs a login handle, so there logOut
     * comes last; the other branch logs out first.
     */
    protected void deleteLocalDevice(final Device device) {

        if (PushManager.instance().isDeviceSubscribed(device.getId())) {
            new Thread() {
                public void run() {
                    DeviceManager.instance().delDeviceById(device.getId());

                    Bundle bundle = new Bundle();
                    bundle.putString("uid", device.getUid());

                    DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("device_delete_local_action", bundle);
                    event.notifyEvent();

                    String registerSafeId = ProviderHub.getDmssMainProvider().getPushRegisterId();
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (2 == device.getType()) {
                        // Type 2 stops alarm box push using the package name with dots turned into
                        // underscores plus "_alarmbox"; for example, a.b.c becomes a_b_c_alarmbox.
                        ProviderHub.getDmssMainProvider().stopAlarmBoxPush(loginHandle.handle, registerSafeId, mView.get().getActivity().getPackageName().replace(".", "_") + "_alarmbox", 1000L, 3, device.getUid(), device.getDeviceName(), "");
                    } else {
                        // Other types stop push through the SDK with the push registration id.
                        IN_PushAlarmStop inPushAlarmStop = new IN_PushAlarmStop();
                        inPushAlarmStop.strRegisterID = registerSafeId;
                        DeviceCapsSource.instance().stopPushAlarm(loginHandle.handle, inPushAlarmStop);
                    }

                    ChannelManager.instance().deleteChannelsByDid(device.getId());
                    PushManager.instance().delPushByDeviceId(device.getId());

                    // Types 0 and 1 clear provider data, type 2 clears alarm parts and messages by
                    // IP, and type 3 clears the wired zone preferences.
                    if (device.getType() == 0) {
                        ProviderHub.getDmssLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
                    } else if (device.getType() == 1) {
                        ProviderHub.getDmssLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
                    } else if (device.getType() == 2) {
                        AlarmPartDao.instance().deleteByIp(device.getIp());
                        MessagesDao.instance().deleteByIp(device.getIp());
                    } else if (device.getType() == 3) {
                        clearWiredZones(device);
                    }
                    // Push messages are matched by uid for types 2 and 3 and by device id for all
                    // other types.
                    if (device.getType() == 2 || device.getType() == 3) {
                        PushMsgDao.instance().deleteByUid(device.getUid());
                    } else {
                        PushMsgDao.instance().deleteByDeviceId(device.getId());
                    }
                    LoginModule.instance().logOut(device.getId());
                    mView.get().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDeviceDeleted();
                            mView.get().showUpgradeDone();
                        }
                    });
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    LoginModule.instance().logOut(device.getId());
                    DeviceManager.instance().delDeviceById(device.getId());
                    ChannelManager.instance().deleteChannelsByDid(device.getId());
                    PushManager.instance().delPushByDeviceId(device.getId());

                    Bundle bundle = new Bundle();
                    bundle.putString("uid", device.getUid());

                    DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("device_delete_local_action", bundle);
                    event.notifyEvent();

                    if (device.getType() == 0) {
                        ProviderHub.getDmssLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
                    } else if (device.getType() == 1) {
                        ProviderHub.getDmssLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
                    } else if (device.getType() == 2) {
                        AlarmPartDao.instance().deleteByIp(device.getIp());
                        MessagesDao.instance().deleteByIp(device.getIp());
                    } else if (device.getType() == 3) {
                        clearWiredZones(device);
                    }
                    if (device.getType() == 2 || device.getType() == 3) {
                        PushMsgDao.instance().deleteByUid(device.getUid());
                    } else {
                        PushMsgDao.instance().deleteByDeviceId(device.getId());
                    }
                    mView.get().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDeviceDeleted();
                            mView.get().showUpgradeDone();
                        }
                    });
                }
            }.start();
        }

    }

    @Override
    public void setWifiAutoConnect(boolean enabled) {
        localController.setLinkageEnabled(enabled, device);
    }

    /**
     * Builds the identifier that LocalDeleteTask sends to deleteSyncDevice. It is "IP_NAME", or
     * "IP_PORT_NAME" when getDeviceType() is 3, where NAME is DOOR for type 1, ALARM for type 2
     * and CCTV otherwise. Example: IP dev1, type 1 and device type 0 give "dev1_DOOR". Device
     * types outside 0 to 5 leave the string empty. The result is encrypted with the user's sync
     * key.
     */
    protected String buildEncryptedKey(Device device) {
        String name = "CCTV";
        switch (device.getType()) {
            case 1:
                name = "DOOR";
                break;
            case 2:
                name = "ALARM";
                break;
            case 0:
            default:
                break;
        }

        String instruction = "";
        switch (device.getDeviceType()) {
            case 0:
                instruction = device.getIp() + "_" + name;
                break;
            case 1:
                instruction = device.getIp() + "_" + name;
                break;
            case 2:
                instruction = device.getIp() + "_" + name;
                break;
            case 3:
                instruction = device.getIp() + "_" + device.getPort() + "_" + name;
                break;
            case 4:
                instruction = device.getIp() + "_" + name;
                break;
            case 5:
                instruction = device.getIp() + "_" + name;
                break;
        }

        String gatewayPassword = ProviderHub.getUserProvider().getSyncKey();
        return SynchronizeLocalDeviceHelper.getEncryptStr(gatewayPassword, instruction);
    }

    /**
     * Logs into a local device on a new thread, then opens the preview that matches its type or
     * reports the login error. The wait dialog is hidden on the UI thread after a failure and on
     * the worker thread after a success.
     */
    protected void startLocalPreview(final Device device) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        new Thread(new Runnable() {
            public void run() {
                LogHelper.d("blue", "startPreviewByLocal", null);
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                LogHelper.d("blue", "get handle over", null);
                if (0 == loginHandle.handle) {
                    // On failure, error 199 re-registers the device through addLoginDevices; the
                    // message to show is chosen later on the UI thread.
                    LinkedList<Device> devices = new LinkedList<Device>();
                    devices.add(device);
                    if (loginHandle.errorCode == 199) {
                        addLoginDevices(loginHandle, devices);
                    }
                    mView.get().getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mView.get().hideProgressDialog();
                            // The error codes fall into groups. The first group shows the
                            // remaining attempts when 1 to 5 remain, and a generic login tip
                            // otherwise. The second group shows the lock message, 199 shows
                            // nothing, 220 shows the compatible-mode message, and any other code
                            // becomes a toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    // Example: leftLogTimes 3 formats the count tip with 3, while
                                    // 0 or 6 fall through to the generic tip.
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String deviceLoginErrorCountTip = String.format(mView.get().getActivity().getResources().getString(StringRes.device_add_login_error_count),
                                                loginHandle.leftLogTimes,
                                                loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(deviceLoginErrorCountTip).
                                                setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).
                                                setCancelable(false).
                                                show();
                                        break;
                                    }
                                    String loginErrorTip = ProviderHub.getDmssMainProvider().getLoginErrorTip(mView.get().getActivity(), loginHandle.errorCode, "");
                                    new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(loginErrorTip).
                                            setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).
                                            setCancelable(false).
                                            show();
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(StringRes.device_add_lock_tag).
                                            setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {

                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).
                                            setCancelable(false).
                                            show();
                                    break;
                                case 199:
                                    break;
                                case 220:
                                    new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(StringRes.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show(true);

                                    break;
                                default:
                                    String errorInfo = ProviderHub.getDmssMainProvider().getLoginErrorTip(mView.get().getActivity(), loginHandle.errorCode, "");
                                    mView.get().showToastInfo(errorInfo, 0);
                                    break;
                            }

                        }

                    });
                } else {
                    // Alarm boxes must also be AlarmBoxDevice instances. Their zones are fetched
                    // and saved when non-empty, an AlarmboxEvent is posted, and the alarm box
                    // player opens.
                    if (device.getType() == 2 && device instanceof AlarmBoxDevice) {
                        //获取防区信息
                        ArrayList<AlarmPart> alarmParts = AlarmBoxHelper.getAlarmParts(mView.get().getActivity(), loginHandle, (AlarmBoxDevice) device);
                        if (alarmParts != null && alarmParts.size() > 0)
                            AlarmPartDao.instance().saveAll(alarmParts);
                        EventBus.getDefault().post(new AlarmboxEvent(""));
                        Bundle parms = new Bundle();
                        parms.putSerializable("alarmBoxInfo", device);
                        parms.putBoolean("play_show_settings", false);
                        parms.putBoolean("play_show_none", true);

                        ProviderHub.getDmssMainProvider().startAlarmBoxPlay(mView.get().getActivity(), parms, 4);
                    } else if (device.getType() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", device.getId());
                        openPreview(bundle, AppDefine.PlayType.door.ordinal());
                    } else if (device.getType() == 4) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", device.getId());
                        openPreview(bundle, AppDefine.PlayType.access.ordinal());
                    } else if (device.getType() == 0) {
                        LogHelper.d("blue", "update channel name start", null);
                        List<String> result = new ArrayList<String>();
                        int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, result);
                        if (0 == ret) {
                            ChannelManager.instance().updateChannelNames(device.getId(), result.toArray(new String[result.size()]));
                        }
                        LogHelper.d("blue", "update channel name over", null);

                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(device.getId());
                        for (Channel channel : channels) {
                            ids.add(channel.getId());
                        }
                        Bundle bundle = new Bundle();

                        if (ids.size() <= 1) {
                            bundle.putBoolean("play_with_single_window", true);
                        }

                        bundle.putIntegerArrayList("gIds", ids);
                        openPreview(bundle, AppDefine.PlayType.preview.ordinal());
                    } else if (device.getType() == 3) {
                        // Uses the same zone selection as openWiredAlarmPreview: up to 4 distinct
                        // channel ids in zone order.
                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        Map<String, Integer> channels = getWiredZoneChannels(device);

                        if (channels != null && channels.entrySet().size() != 0) {
                            Iterator iters = channels.entrySet().iterator();
                            while (iters.hasNext()) {
                                Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iters.next();
                                if (!ids.contains(entry.getValue())) {
                                    ids.add(Integer.parseInt(entry.getValue().toString()));
                                }
                                if (ids.size() >= 4) {
                                    break;
                                }
                            }
                        }

                        Bundle intent = new Bundle();
                        intent.putIntegerArrayList("gIds", ids);
                        intent.putSerializable("alarm_device", device);
                        intent.putBoolean("isPushWireAlarm", true);
                        openPreview(intent, AppDefine.PlayType.preview.ordinal());


                    }

                    // Reached on every successful login, including for types that open no preview.
                    mView.get().hideProgressDialog();
                }
            }
        }).start();

    }

    /**
     * Treats the argument as an SN and queries its channel ids in the background. A what of 1
     * carries the id list for showUpgradeIds, and any other message passes arg1 to
     * showUpgradeLevel.
     */
    @Override
    public void setWifiSsid(String wifiSsid) {

        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        queryChannels(wifiSsid, new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    List<Long> apInfos = (List<Long>) msg.obj;
                    mView.get().showUpgradeIds(apInfos);
                } else {
                    mView.get().showUpgradeLevel(msg.arg1);
                }

            }
        });

    }

    @Override
    public Device getWifiDevice() {

        return device;
    }

    /**
     * Returns the selected channel number, or -1 when none is selected.
     */
    @Override
    public int getWifiStatus() {
        return channelNum;
    }

    /**
     * Opens a cloud preview by the SN taken from getIp(). Cloud type 5 opens the door player;
     * other types open the normal preview, in a single window when the device has at most one
     * channel.
     */
    private void openCloudPreview(Device alarmDevice) {
        Bundle bundle = new Bundle();
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", alarmDevice.getIp());
        if (alarmDevice.getCloudDevice().getDeviceType() == 5) {
            openPreview(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            if (alarmDevice.getChannelCount() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }
            openPreview(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * Turns push on or off by device type and shows a wait dialog. Type 1 uses cloud push for ids
     * at or above 1000000 and local subscription otherwise; types 2 and 3 use alarm push, and type
     * 4 uses access push. saveWifiExtras hides the dialog when an action for this device id
     * arrives. For other types no request is sent.
     */
    @Override
    public void setWifiEnabled(boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        if (device.getType() == 1) {
            if (enabled) {
                if (device.getId() >= 1000000) {
                    ProviderHub.getPushConfigProvider().setCloudPush(device.getId(), enabled);
                } else {
                    ProviderHub.getPushConfigProvider().subscribeLocalPush(device.getId(), new IN_PushAlarm(), "");
                }
            } else {
                if (device.getId() >= 1000000) {
                    ProviderHub.getPushConfigProvider().setCloudPush(device.getId(), enabled);
                } else {
                    ProviderHub.getPushConfigProvider().unsubscribeLocalPush(device.getId(), new IN_PushAlarm());
                }
            }

        } else if (device.getType() == 2 || device.getType() == 3) {
            if (enabled) {
                ProviderHub.getPushConfigProvider().subscribeAlarmPush(device.getId());
            } else {
                ProviderHub.getPushConfigProvider().unsubscribeAlarmPush(device.getId());
            }
        } else if (device.getType() == 4) {
            if (enabled) {
                ProviderHub.getPushConfigProvider().subscribeAccessPush(device.getId());
            } else {
                ProviderHub.getPushConfigProvider().unsubscribeAccessPush(device.getId());
            }
        }
    }

    /**
     * Reads push capabilities for the login handle. supportPushEventSchedule and supportRPCPush
     * are overwritten on each call, but supportFaceDB is only ever set to true. faceDBInfo is
     * always replaced and is filled only when both RPC push and FaceComparision are supported; a
     * failed group lookup is only logged, and the object is still passed on.
     */
    public void loadDeviceCaps(long id) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS mobilePusherCaps = DeviceCapsSource.instance().getMobilePusherCaps(id);
        supportPushEventSchedule = mobilePusherCaps.bPushEventSchedule ? true : false;
        LogHelper.d("blue", "mSupportPushEventSchedule = " + supportPushEventSchedule, null);
        supportRPCPush = mobilePusherCaps.bAddNotification ? true : false;
        LogHelper.d("blue", "mSupportRPCPush = " + supportRPCPush, null);


        faceDBInfo = new NET_OUT_FIND_GROUP_INFO(20);
        if (mobilePusherCaps.bAddNotification && DeviceCapsSource.instance().isSupportAbility(id, device.getChannelCount(), "FaceComparision")) {
            supportFaceDB = true;
            if (DeviceCapsSource.instance().findFaceGroups(id, faceDBInfo)) {
                LogHelper.d("blue", "face db get success", null);
            } else {
                LogHelper.d("blue", "face db get failed", null);
            }

            LogHelper.d("blue", "mSupportFaceDB = " + supportFaceDB, null);
        }
    }

    /**
     * Shows the confirm dialog for a shared cloud device. On delete, it starts UnShareConfigTask
     * with the cloud record and a mobile id: the user id in login mode 100, or the open user id
     * otherwise. The result comes back to onShareConfigResult.
     */
    protected void showUnshareDialog(Device device) {
        new CommonAlertDialog.Builder(mView.get().getActivity())
                .setMessage(StringRes.dev_msg_delete).setCancelable(false)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        List devs = new ArrayList<>();
                        devs.add(device.getCloudDevice());
                        String mobileId = "";
                        if (ProviderHub.getAppProvider().getLoginMode() == 100) {
                            mobileId = String.valueOf(ProviderHub.getUserProvider().getUserId());
                        } else {
                            mobileId = ProviderHub.getUserProvider().getUserInfo().getOpenUserId();
                        }
                        new UnShareConfigTask(mobileId, devs, DeviceSettingPresenter2.this).executeOnExecutor(Executors.newCachedThreadPool(),
                                new Integer[0]);                    }
                }).show();
    }

    /**
     * Unbinds a cloud device by SN on a background task and closes the wait dialog opened by its
     * callers. Any code other than 20000 shows an error toast and stops. On success, local cleanup
     * runs only when an AES key exists. It removes the device row, the channel rows by SN and the
     * provider data, and sends "device_delete_cloud_action". For subscribed devices it also
     * deletes the push rows and starts a thread that stops push and logs out. Every success ends
     * with notifyDeviceDeleted and showUpgradeDone.
     */
    void unbindCloudDevice(final Device device) {
        UnBindDeviceTask.OnUnBindDeviceResultListener listener = new UnBindDeviceTask.OnUnBindDeviceResultListener() {
            @Override
            public void onUnBindDeviceResult(int resultCode) {
                if (resultCode != 20000) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.cloud_delete_device_error, 0);
                    return;
                }
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getAesKey())) {
                    String username = ProviderHub.getApiAccountProvider().getUsername(3);
                    DeviceDao mDeviceDao = DeviceDao.getInstance(mView.get().getActivity(), username);
                    mDeviceDao.deleteById(device.getCloudDevice().getId());
                    ChannelDao mChannelDao = ChannelDao.getInstance(mView.get().getActivity(), username);
                    mChannelDao.deleteBySn(device.getCloudDevice().getSN());

                    ProviderHub.getDmssLocalDataProvider().deleteDeviceData(device.getId(), 0);

                    Bundle bundle = new Bundle();
                    bundle.putString("sn", device.getCloudDevice().getSN());

                    DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("device_delete_cloud_action", bundle);
                    event.notifyEvent();

                    if (PushManager.instance().isDeviceSubscribed(device.getId())) {
                        PushManager.instance().delPushByDeviceId(device.getId());

                        new Thread() {
                            public void run() {
                                String registerSafeId = ProviderHub.getDmssMainProvider().getPushRegisterId();
                                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                                IN_PushAlarmStop inPushAlarmStop = new IN_PushAlarmStop();
                                inPushAlarmStop.strRegisterID = registerSafeId;
                                DeviceCapsSource.instance().stopPushAlarm(loginHandle.handle, inPushAlarmStop);

                                LoginModule.instance().logOut(device.getId());
                            }
                        }.start();


                    }

                }
                mView.get().hideProgressDialog();
                notifyDeviceDeleted();
                mView.get().showUpgradeDone();
            }
        };
        UnBindDeviceTask task = new UnBindDeviceTask(device.getCloudDevice().getSN(), listener);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }


    /**
     * Runs the SaaS channel-id query, with 15000 as its timeout argument, on an RxThread and posts
     * the list to callback as what 1; a null callback receives nothing.
     */
    private void queryChannels(final String sn, final DHBaseHandler callback) {
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                List<Long> result = ProviderHub.getSaasProvider().queryChannelIds(sn, 15000);
                if (callback != null) {
                    callback.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxSubscribe);
    }

    /**
     * Handles push subscribe results only when the extras' deviceId matches this device; a missing
     * id reads as -1. Success actions show a toast and set the toggle, failures only show a toast,
     * and unknown actions just hide the dialog.
     */
    @Override
    public void saveWifiExtras(String action, Bundle extras) {
        if (extras.getInt("deviceId", -1) == device.getId()) {
            mView.get().hideProgressDialog();
            if ("message_subscribe_success".equals(action)) {
                mView.get().showToastInfo(StringRes.push_push_success);
                mView.get().setUpgradeChecked(true);
            } else if ("message_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(StringRes.push_push_failed);
            } else if ("message_cancel_subscribe_success".equals(action)) {
                mView.get().showToastInfo(StringRes.push_cancel_push);
                mView.get().setUpgradeChecked(false);
            } else if ("message_cancel_subscribe_failed".equals(action)) {
                mView.get().showToastInfo(StringRes.push_cancel_push_failed);
            }
        }
    }

    /**
     * Every preview forces play_show_settings to false and play_show_none to true; catalog is an
     * AppDefine.PlayType ordinal.
     */
    private void openPreview(Bundle bundle,int catalog){
        bundle.putBoolean("play_show_settings",false);
        bundle.putBoolean("play_show_none",true);
        ProviderHub.getDmssPlayCompatibleProvider().play(bundle,catalog);
    }
    /**
     * The delete button goes to CloudDeleteListener, which may check shares before unbinding, and
     * the cancel button only closes the dialog.
     */
    protected void showCloudDeleteDialog(Device device) {
        new CommonAlertDialog.Builder(mView.get().getActivity())
                .setMessage(StringRes.device_delete_push_cancel)
                .setCancelable(false)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del, new CloudDeleteListener(this, device))
                .show();
    }

    /**
     * Acts only on error 199: the device list becomes login parameters, which are added with the
     * new login mode and the common login type.
     */
    private void addLoginDevices(LoginHandle handle, LinkedList<Device> devices) {
        if (handle.errorCode == 199) {
            List<DeviceLoginParams> deviceLoginParamses = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
            LoginSAASModule.instance().addDeviceWithNewMode(deviceLoginParamses, LoginModule.LOGIN_COMMON_TYPE);
        }


    }
}

/*
 * Loads the device list for the user from the per-user cloud DeviceDao and the local DeviceManager
 * store, and removes a device together with its channels, push records, stored messages and login.
 * Composite list types call loadDevices again for each single source and join the results in a
 * fixed order, optionally with marker entries between the cloud and local parts. The all type also
 * records how many cloud devices it found in cloudDeviceCount. The methods that take a Handler
 * wrap their work in a BaseRxOnSubscribe task on the shared RxThread and answer only through that
 * Handler: message 1 on success, and 2 with the SDK error when a synchronized delete fails. A
 * synchronized local device has its cloud copy deleted first, keyed by the encrypted string from
 * buildSyncKey, and local data is cleared only after that succeeds.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicebase.helper.CloudLoginState;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessagesDao;
import com.mm.db.PushMsgDao;
import sdk.push.caps.DeviceCapsSource;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;

public class DeviceListModel2 implements DeviceListModel4 {
    /**
     * Application context taken from the app provider at construction; used to open the per-user
     * DeviceDao and ChannelDao and to build the alarm-box push name.
     */
    Context context;
    /**
     * Cloud devices counted by the last loadDevices call of type all; every other type leaves it
     * unchanged, so it stays 0 until such a call has run.
     */
    int cloudDeviceCount = 0;
    /**
     * One RxThread per model, shared by loadDevicesAsync and removeDevice to run their tasks.
     */
    RxThread thread;

    public DeviceListModel2() {
        this.context = ProviderHub.getAppProvider().getAppContext();
        this.thread = new RxThread();
    }

    /**
     * Returns the count stored by the last all-type load rather than running a new query; a call
     * before any such load returns 0.
     */
    @Override
    public int getCloudDeviceCount() {
        return this.cloudDeviceCount;
    }

    /**
     * Runs loadDevices with the same arguments inside a BaseRxOnSubscribe task and posts the
     * resulting list as message 1 with the list as obj; nothing is returned to the caller
     * directly.
     */
    @Override
    public void loadDevicesAsync(final DeviceConstantHelper.DeviceType type, final boolean needAddInEntities, final boolean isLikeName, final String name, Handler hander) {
        BaseRxOnSubscribe rxHander = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                List<Device> devices = DeviceListModel2.this.loadDevices(type, needAddInEntities, isLikeName, name);
                hander.obtainMessage(1, devices).sendToTarget();
            }
        };
        this.thread.createThread(rxHander);
    }

    /**
     * Builds the list for one DeviceType. Single-source types query the cloud DeviceDao or the
     * local DeviceManager, and composite types call this method again for each source and append
     * the results. needAddInEntities only controls the markers in composite types, isLikeName
     * switches cloud and local_* to name matching, and an unlisted type falls to default and
     * returns an empty list.
     */
    @Override
    public List<Device> loadDevices(DeviceConstantHelper.DeviceType type, boolean needAddInEntities, boolean isLikeName, String name) {
        // Starts empty; the local_* branches replace it with the DeviceManager result instead of
        // adding to it.
        List devices = new ArrayList();
        switch (type) {
            // Loads every local kind first so their P2P login parameters can be registered, but
            // appends them after the cloud part. Example with markers on, two cloud and three
            // local devices: the result is [-1, c1, c2, -2, l1, l2, l3], size 7, and
            // cloudDeviceCount becomes 2.
            case all: {
                List allDevices = new ArrayList();
                allDevices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_common, needAddInEntities, isLikeName, name));
                allDevices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_door, needAddInEntities, isLikeName, name));
                allDevices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_alarmbox, needAddInEntities, isLikeName, name));
                allDevices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_wired_alarm, needAddInEntities, isLikeName, name));
                allDevices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_door_access, needAddInEntities, isLikeName, name));
                // P2P registration is skipped when no local device of any kind exists.
                if (allDevices.size() > 0) {
                    List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(allDevices);
                    LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                }
                // Entries with id -1 and -2 are section labels for cloud and local devices
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityCloud = new Device();
                    showLabelEntityCloud.setId(-1);
                    devices.add(showLabelEntityCloud);
                }
                // The cloud branch returns an empty list when there is no token or the cloud login
                // is marked logged out, which stores a count of 0.
                List<Device> cloudList = loadDevices(DeviceConstantHelper.DeviceType.cloud, needAddInEntities, isLikeName, name);
                devices.addAll(cloudList);
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityLocal = new Device();
                    showLabelEntityLocal.setId(-2);
                    devices.add(showLabelEntityLocal);
                }
                this.cloudDeviceCount = cloudList.size();
                devices.addAll(allDevices);
                break;
            }
            // Same marker layout as all but for common devices only: cloud_common, then
            // local_common, with no P2P registration and no update of cloudDeviceCount.
            case all_common:
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityCloud = new Device();
                    showLabelEntityCloud.setId(-1);
                    devices.add(showLabelEntityCloud);
                }
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.cloud_common, needAddInEntities, isLikeName, name));
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityLocal = new Device();
                    showLabelEntityLocal.setId(-2);
                    devices.add(showLabelEntityLocal);
                }
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_common, needAddInEntities, isLikeName, name));
                break;
            // Cloud door devices from getDoorDeviceList followed by the local door kind, framed by
            // the same optional markers.
            case all_door:
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityCloud = new Device();
                    showLabelEntityCloud.setId(-1);
                    devices.add(showLabelEntityCloud);
                }
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.cloud_door, needAddInEntities, isLikeName, name));
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityLocal = new Device();
                    showLabelEntityLocal.setId(-2);
                    devices.add(showLabelEntityLocal);
                }
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_door, needAddInEntities, isLikeName, name));

                break;
            // Like all_door, but the cloud part comes from cloud_only_door, which calls the DAO
            // with getAllDeviceListWithNeed(5); the local part is still local_door.
            case all_only_door:
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityCloud = new Device();
                    showLabelEntityCloud.setId(-1);
                    devices.add(showLabelEntityCloud);
                }
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.cloud_only_door, needAddInEntities, isLikeName, name));
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddInEntities) {
                    Device showLabelEntityLocal = new Device();
                    showLabelEntityLocal.setId(-2);
                    devices.add(showLabelEntityLocal);
                }
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_door, needAddInEntities, isLikeName, name));

                break;
            // Alarm boxes then wired alarms, both local only, with no markers even when
            // needAddInEntities is set.
            case all_alarm:
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_alarmbox, needAddInEntities, isLikeName, name));
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_wired_alarm, needAddInEntities, isLikeName, name));
                break;
            // Reads cloud devices only when a user token is present and the cloud login is not
            // marked logged out; otherwise the empty list is returned.
            case cloud:
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken())) {
                    String u = ProviderHub.getApiAccountProvider().getUsername(3);
                    if (!CloudLoginState.getInstance().isLoggedOut()) {
                        List<DeviceEntity> allDevices;
                        DeviceDao deviceDao = DeviceDao.getInstance(this.context, u);
                        // A name search returns the matching entries without touching the P2P set;
                        // only the full list is turned into login parameters with the current
                        // token and added to the P2P devices.
                        if (isLikeName) {
                            allDevices = DeviceDao.getInstance(this.context, u).getAllDeviceListLikeName(name);
                        } else {
                            allDevices = deviceDao.getALLDeviceList();
                            List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParams(allDevices, ProviderHub.getUserProvider().getToken());
                            LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                        }
                        // Each DeviceEntity is converted with toDevice, so callers get one Device
                        // type for cloud and local entries.
                        for (DeviceEntity deviceEntity : allDevices) {
                            devices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            // The five local_* branches differ only in the number given to DeviceManager:
            // local_common 0, local_door 1, local_alarmbox 2, local_wired_alarm 3,
            // local_door_access 4. isLikeName picks getDeviceByLike with name over getAllDevice.
            case local_common:
                if (isLikeName) {
                    devices = DeviceManager.instance().getDeviceByLike(name, 0);
                } else {
                    devices = DeviceManager.instance().getAllDevice(0);
                }
                break;
            case local_door:
                if (isLikeName) {
                    devices = DeviceManager.instance().getDeviceByLike(name, 1);
                } else {
                    devices = DeviceManager.instance().getAllDevice(1);
                }
                break;
            case local_alarmbox:
                if (isLikeName) {
                    devices = DeviceManager.instance().getDeviceByLike(name, 2);
                } else {
                    devices = DeviceManager.instance().getAllDevice(2);
                }
                break;
            case local_wired_alarm:
                if (isLikeName) {
                    devices = DeviceManager.instance().getDeviceByLike(name, 3);
                } else {
                    devices = DeviceManager.instance().getAllDevice(3);
                }
                break;
            case local_door_access:
                if (isLikeName) {
                    devices = DeviceManager.instance().getDeviceByLike(name, 4);
                } else {
                    devices = DeviceManager.instance().getAllDevice(4);
                }
                break;
            // The three cloud_* branches share the token and logout guard of cloud, but they
            // ignore isLikeName and name and never register P2P devices.
            case cloud_common:
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken())) {
                    String u = ProviderHub.getApiAccountProvider().getUsername(3);
                    if (!CloudLoginState.getInstance().isLoggedOut()) {
                        List<DeviceEntity> devicesBean = DeviceDao.getInstance(this.context, u).getDeviceList();

                        for (DeviceEntity deviceEntity : devicesBean) {
                            devices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case cloud_door:
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken())) {
                    String u = ProviderHub.getApiAccountProvider().getUsername(3);
                    if (!CloudLoginState.getInstance().isLoggedOut()) {
                        List<DeviceEntity> devicesBean = DeviceDao.getInstance(this.context, u).getDoorDeviceList();

                        for (DeviceEntity deviceEntity : devicesBean) {
                            devices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case cloud_only_door:
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken())) {
                    String u = ProviderHub.getApiAccountProvider().getUsername(3);
                    if (!CloudLoginState.getInstance().isLoggedOut()) {
                        List<DeviceEntity> devicesBean = DeviceDao.getInstance(this.context, u).getAllDeviceListWithNeed(5);

                        for (DeviceEntity deviceEntity : devicesBean) {
                            devices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            // Four sources in this order, with no markers and no P2P registration: cloud common,
            // cloud door-only, local common, local door.
            case common_with_door:
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.cloud_common, needAddInEntities, isLikeName, name));
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.cloud_only_door, needAddInEntities, isLikeName, name));
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_common, needAddInEntities, isLikeName, name));
                devices.addAll(loadDevices(DeviceConstantHelper.DeviceType.local_door, needAddInEntities, isLikeName, name));
                break;
            default:
        }
        return devices;
    }

    /**
     * Deletes the row with this id from the DeviceDao of the user named by the logic account
     * provider; the DeviceManager store is not touched by this method.
     */
    @Override
    public void deleteDeviceById(int did) {
        String u = ProviderHub.getLogicAccountProvider().getUsername(3);
        DeviceDao.getInstance(this.context, u).deleteById(did);
    }

    /**
     * Removes every channel with this serial from the ChannelDao of the same logic account user.
     */
    @Override
    public void deleteChannelsBySn(String sn) {
        String u = ProviderHub.getLogicAccountProvider().getUsername(3);
        ChannelDao.getInstance(this.context, u).deleteBySn(sn);
    }

    /**
     * Removes a device in a task on the shared thread. A device with fromCloudLocal 1 is first
     * deleted from the cloud sync store when the OEM setting asks for synchronization and a token
     * exists, and local cleanup runs only if that delete succeeds. In every other case cleanup
     * runs at once.
     */
    @Override
    public void removeDevice(Device device, Handler hander) {
        BaseRxOnSubscribe rxHander = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                String token = ProviderHub.getUserProvider().getToken();

                if ((device.getFromCloudLocal() == 1)
                        && (OEMMoudle.instance().isNeedSynchronize()) &&
                        (!TextUtils.isEmpty(token))) {
                    boolean ret = ProviderHub.getSaasProvider().deleteSyncDevice(DeviceListModel2.this.buildSyncKey(device), 15000);

                    if (ret) {
                        DeviceListModel2.this.removeDeviceLocally(device, hander);
                    } else {
                        // On failure the device stays in every local store, and message 2 carries
                        // INetSDK.GetLastError() as an Integer for the caller to report.
                        hander.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                    }
                } else {
                    DeviceListModel2.this.removeDeviceLocally(device, hander);
                }
            }
        };
        this.thread.createThread(rxHander);
    }

    /**
     * Builds the key under which a local device was synchronized and encrypts it with the user's
     * encrypt key. getType chooses the category (1 DOOR, 2 ALARM, anything else CCTV), and
     * getDeviceType chooses the layout: 3 adds the port, while 0, 1, 2, 4 and 5 use ip and
     * category only. Example: type 2, deviceType 3, ip A and port P give A_P_ALARM before
     * encryption.
     */
    protected String buildSyncKey(Device device) {
        String deviceCategory = "CCTV";

        switch (device.getType()) {
            case 1:
                deviceCategory = "DOOR";
                break;
            case 2:
                deviceCategory = "ALARM";
        }
        String syncKey = "";
        switch (device.getDeviceType()) {
            case 0:
                syncKey = device.getIp() + "_" + deviceCategory;
                break;
            case 1:
                syncKey = device.getIp() + "_" + deviceCategory;
                break;
            case 2:
                syncKey = device.getIp() + "_" + deviceCategory;
                break;
            case 3:
                syncKey = device.getIp() + "_" + device.getPort() + "_" + deviceCategory;
                break;
            case 4:
                syncKey = device.getIp() + "_" + deviceCategory;
                break;
            case 5:
                syncKey = device.getIp() + "_" + deviceCategory;
                break;
        }
        // The encrypt key comes from the user provider, so the result depends on the logged-in
        // user as well as on the device.
        return SynchronizeLocalDeviceHelper.getEncryptStr(ProviderHub.getUserProvider().getEncryptKey(), syncKey);
    }


    /**
     * Clears a device from the local stores and then posts message 1. A device with a push
     * subscription is deleted from DeviceManager, has its alarm push stopped through its login
     * handle, and is logged out last. A device without a subscription is logged out first. Both
     * paths then delete channels, push records, per-type data and push messages in the same way.
     */
    private void removeDeviceLocally(Device device, Handler hander) {
        if (PushManager.instance().isDeviceSubscribed(device.getId())) {
            DeviceManager.instance().delDeviceById(device.getId());

            // The push is stopped with the handle LoginModule holds for this device, and logOut
            // for the device is called only after that.
            String registerID = ProviderHub.getMainProvider().getPushRegisterId();
            LoginHandle handle = LoginModule.instance().getLoginHandle(device);

            if (device.getType() == 2) {
                // Alarm boxes stop push by name: the package name with dots replaced by
                // underscores plus _alarmbox, so a.b.c becomes a_b_c_alarmbox, passed together
                // with the uid and device name.
                ProviderHub.getMainProvider().stopAlarmBoxPush(handle.handle, registerID, this.context.getPackageName().replace(".", "_") + "_alarmbox", 1000L, 3, device.getUid(), device.getDeviceName(), "");
            } else {
                // Other types stop push through DeviceCapsSource with a parameter that carries
                // only the register id.
                IN_PushAlarmStop param = new IN_PushAlarmStop();
                param.strRegisterID = registerID;
                DeviceCapsSource.getInstance().stopPushAlarm(handle.handle, param);
            }

            ChannelManager.instance().deleteChannelsByDid(device.getId());
            PushManager.instance().delPushByDeviceId(device.getId());
            // Types 0 and 1 drop their data through the local data provider, type 2 deletes alarm
            // parts and messages by IP, and type 3 resets its wired zone settings; other types
            // have no extra data removed.
            if (device.getType() == 0) {
                ProviderHub.getLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 1) {
                ProviderHub.getLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 2) {
                AlarmPartDao.getInstance().deleteByIp(device.getIp());
                MessagesDao.getInstance().deleteByIp(device.getIp());
            } else if (device.getType() == 3) {
                clearWiredZones(device);
            }


            // Push messages of types 2 and 3 are keyed by uid, and those of all other types by
            // device id.
            if ((device.getType() != 2) && (device.getType() != 3)) {
                PushMsgDao.getInstance().deleteByDeviceId(device.getId());
            } else {
                PushMsgDao.getInstance().deleteByDeviceUid(device.getUid());
            }

            LoginModule.instance().logOut(device.getId());
        } else {
            // This branch stops no push, so logOut runs before the deletions.
            LoginModule.instance().logOut(device.getId());
            DeviceManager.instance().delDeviceById(device.getId());
            ChannelManager.instance().deleteChannelsByDid(device.getId());
            PushManager.instance().delPushByDeviceId(device.getId());
            if (device.getType() == 0) {
                ProviderHub.getLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 1) {
                ProviderHub.getLocalDataProvider().deleteDeviceData(device.getId(), device.getType());
            } else if (device.getType() == 2) {
                AlarmPartDao.getInstance().deleteByIp(device.getIp());
                MessagesDao.getInstance().deleteByIp(device.getIp());
            } else if (device.getType() == 3) {
                clearWiredZones(device);
            }


            if ((device.getType() != 2) && (device.getType() != 3)) {
                PushMsgDao.getInstance().deleteByDeviceId(device.getId());
            } else {
                PushMsgDao.getInstance().deleteByDeviceUid(device.getUid());
            }
        }

        // Message 1 with no obj marks the end of local removal on both branches.
        hander.obtainMessage(1).sendToTarget();
    }

    /**
     * Resets the saved zone links of a wired alarm device. The preferences file is named
     * WIRED_ALARM_DEVICE_ZONE_ plus the device IP, and zones 1 to 8 each get an empty SN, channel
     * id -1 and an empty name.
     */
    private void clearWiredZones(Device device) {
        SharedPreferences sp = ProviderHub.getAppProvider().getAppContext().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);

        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();

        // Each pass commits its own writes, so zones already written stay reset even if a later
        // pass stops.
        for (int i = 1; i < 9; i++) {
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + i, "");
            editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + i, -1);
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + i, "");
            editor.commit();
        }
    }
}

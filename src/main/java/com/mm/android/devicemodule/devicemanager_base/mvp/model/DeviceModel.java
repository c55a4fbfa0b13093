/*
 * Loads, orders and enriches the app's device lists for the device manager, and runs the
 * asynchronous methods as tasks started by rxThread that post their result to the caller's Handler
 * as message 1. getDevicesByType assembles lists from DeviceManager tables and the per-user
 * DeviceDao, recursing for the combined types and queuing SAAS logins for the devices it finds,
 * and fillDeviceChannels attaches channels to them. loadDevices obtains a login handle for a
 * device, probes its capabilities through the INetSDK, and rewrites its stored parts in
 * AlarmPartDao via insertGatewayParts and insertAlarmBoxParts. getMenuItems reconciles the saved
 * home menu with OEM settings and stores it back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import com.company.NetSDK.CFG_CAP_LOWRATEWPAN;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.google.gson.Gson;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicebase.helper.CloudLoginState;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.db.AlarmPartDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Each asynchronous method wraps its work in a BaseRxOnSubscribe bound to the caller's Handler,
 * hands it to rxThread, and sends the outcome with obtainMessage(1, result).sendToTarget().
 */
public class DeviceModel implements DeviceModelApi {
    /**
     * Taken from the app provider when the model is created, then used for the per-user DeviceDao
     * and ChannelDao instances, the menu preferences and the gateway part name strings.
     */
    Context context = ProviderHub.getAppProvider().getAppContext();
    /**
     * One runner shared by loadDeviceMenu, removeDevices, loadDeviceDetail and loadDevices to
     * start their tasks.
     */
    RxThread rxThread = new RxThread();

    /**
     * Runs getDevicesByType inside a task started by rxThread and posts the resulting List<Device>
     * as message 1; isShowAddTipsMenu is passed through so the combined types can include the -1
     * and -2 placeholder entries.
     */
    @Override
    public void loadDeviceMenu(final DeviceConstantHelper.DeviceType type, final boolean isShowAddTipsMenu, final Handler handler) {


        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                List<Device> localDevices = getDevicesByType(type, isShowAddTipsMenu);
                handler.obtainMessage(1, localDevices).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Deletes no entries: it fills every device's channels, marks devices that match the stored
     * top-device list as top and moves them to the front, then posts the same list object as
     * message 1.
     */
    @Override
    public void removeDevices(final List<Device> devices, final Handler handler) {

        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                //填充设备通道列表
                fillDeviceChannels(devices);

                //将置顶设备移到列表前面
                List<Device> allTopDevice = DeviceManager.instance().getAllTopDevice();
                // The match rule depends on the stored top entry: if it has a non-empty user name,
                // only a cloud device with the same IP matches; otherwise only a non-cloud device
                // whose IP, port and type all equal the entry's matches.
                if (allTopDevice != null && allTopDevice.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        for (int j = 0; j < allTopDevice.size(); j++) {
                            if (allTopDevice.get(j).getUserName() != null && !allTopDevice.get(j).getUserName().isEmpty()) {
                                //云设备
                                if (devices.get(i).isFromCloud() && devices.get(i).getIp().equals(allTopDevice.get(j).getIp())) {
                                    LogUtil.d("devlog", "cloud allTopDevice enter");
                                    // A match copies the stored sort value onto the device, sets
                                    // its top flag and reinserts it at index 0, so the change is
                                    // made in the caller's own list.
                                    Device temp = devices.get(i);
                                    temp.setSort(allTopDevice.get(j).getSort());
                                    temp.setTopDevice(true);
                                    devices.remove(temp);
                                    devices.add(0, temp);
                                }
                            } else {
                                //本地设备
                                if (!devices.get(i).isFromCloud() && devices.get(i).getIp().equals(allTopDevice.get(j).getIp()) && devices.get(i).getPort().equals(allTopDevice.get(j).getPort()) && devices.get(i).getType() == allTopDevice.get(j).getType()) {
                                    LogUtil.d("devlog", "local allTopDevice enter");
                                    // Same move-to-front as the cloud branch, here for a local
                                    // device matched on IP, port and type together.
                                    Device temp = devices.get(i);
                                    temp.setSort(allTopDevice.get(j).getSort());
                                    temp.setTopDevice(true);
                                    devices.remove(temp);
                                    devices.add(0, temp);
                                }
                            }
                        }
                    }
                }
                LogUtil.d("devlog", "allTopDevice end:");
                LogUtil.d("devlog", "devices:");
                // The posted list is the caller's own instance, now carrying channels and with
                // matched top devices at the front.
                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * @fn hasLowRateWpanCap
     * @brief 查询设备低功耗(433网关)能力
     */
    private boolean hasLowRateWpanCap(LoginHandle handle) {
        // Queries LowRateWPAN.getCaps over the handle into a 1024-char buffer with a 5000 timeout,
        // then parses it into caps; returns true only when both calls succeed and n433GatewayCount
        // is non-zero, so any failure yields false.
        CFG_CAP_LOWRATEWPAN caps = new CFG_CAP_LOWRATEWPAN();
        char[] szBuffer = new char[1024];
        boolean nRet = false;
        // The value left in error after the query is not read; only the boolean results decide the
        // answer.
        Integer error = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(handle.handle, "LowRateWPAN.getCaps", 0, szBuffer
                , error, 5000)) {
            if (INetSDK.ParseData("LowRateWPAN.getCaps", szBuffer, caps, null) && (caps.n433GatewayCount != 0)) {
                nRet = true;
                LogHelper.d("devlog", "getUsbCap true", null);
            }
        }

        return nRet;
    }

    /**
     * 按设备类型获取设备列表
     */
    public List<Device> getDevicesByType(DeviceConstantHelper.DeviceType type, boolean isShowAddTipsMenu) {
        // Starts empty; the single-source local cases replace this list with the DeviceManager
        // result, while the cloud and combined cases append to it, so the log below reports size
        // 0. A type with no case returns this empty list.
        List<Device> devices = new ArrayList<>();
        LogUtil.d("devlog", "getDevicesByType is enter type:" + type + "--size:" + devices.size());

        switch (type) {
            case local_door://本地门锁设备
                // Local door entries come from DeviceManager selector 1; unlike local_common, no
                // parts are attached.
                devices = DeviceManager.instance().getAllDevice(1);
                break;
            case cloud_door://云门锁设备
                // The cloud door list is read only with a non-empty cloud token and a state that
                // is not logged out; otherwise the empty list is returned. The DAO instance is
                // chosen by the name from getUsername(3).
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudToken())) {
                    String username = ProviderHub.getApiAccountProvider().getUsername(3);
                    if (!CloudLoginState.getInstance().isLoggedOut()) {
                        List<DeviceEntity> doorDevices = DeviceDao.getInstance(context, username).getDoorDeviceList();
                        for (DeviceEntity device : doorDevices) {
                            devices.add(device.toDevice());
                        }
                    }
                }
                break;
            case local_common://本地普通设备
                // After the load, each local common device gets its camera and USB gateway parts
                // read from AlarmPartDao by IP, the same rows insertGatewayParts writes.
                devices = DeviceManager.instance().getAllDevice(0);
                //填充网关配件
                for (int i = 0; i < devices.size(); i++) {
                    ArrayList<GatewayInfo> cameraPartList = (ArrayList) AlarmPartDao.getInstance().
                            getGatewayParts(devices.get(i).getIp(),
                                    AlarmPart.CAMERACAP);
                    devices.get(i).setGatewayCameraPartInfos(cameraPartList);

                    ArrayList<GatewayInfo> usbPartList = (ArrayList) AlarmPartDao.getInstance().
                            getGatewayParts(devices.get(i).getIp(),
                                    AlarmPart.USBCAP);
                    devices.get(i).setGatewayUsbPartInfos(usbPartList);
                }
                break;
            case cloud_common://云普通设备
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudToken())) {
                    String username = ProviderHub.getApiAccountProvider().getUsername(3);
                    if (!CloudLoginState.getInstance().isLoggedOut()) {
                        List<DeviceEntity> deviceEntityList = DeviceDao.getInstance(context, username).getDeviceList();
                        for (DeviceEntity device : deviceEntityList) {
                            devices.add(device.toDevice());
                        }
                    }
                }
                break;
            case local_alarmbox://本地报警主机设备
                devices = DeviceManager.instance().getAllDevice(2);
                //填充报警主机配件
                for (int i = 0; i < devices.size(); i++) {
                    // Every entry from selector 2 is cast to AlarmBoxDevice, and the alarm parts
                    // stored for its IP become its child devices.
                    ArrayList<AlarmPart> alarmPartList = (ArrayList<AlarmPart>) (AlarmPartDao.getInstance().getAlarmParts(devices.get(i).getIp()));
                    ((AlarmBoxDevice) (devices.get(i))).setChildDevices(alarmPartList);
                }
                break;
            case local_wired_alarm://本地有线报警设备
                devices = DeviceManager.instance().getAllDevice(3);
                break;
            case local_door_access:
                devices = DeviceManager.instance().getAllDevice(4);
                break;
            case cloud://所有登录过的云账号设备
                // Reads the full cloud list and, before converting entries, builds SAAS login
                // parameters with the cloud token and queues them through addP2PDevices, so
                // listing cloud devices also starts their logins.
                if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudToken())) {
                    String username = ProviderHub.getApiAccountProvider().getUsername(3);
                    if (!CloudLoginState.getInstance().isLoggedOut()) {
                        List<DeviceEntity> all = DeviceDao.getInstance(context, username).getALLDeviceList();
                        //SAAS登录
                        List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParams(all, ProviderHub.getUserProvider().getCloudToken());
                        LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                        for (int i = 0; i < all.size(); i++) {
                            Device device = all.get(i).toDevice();
                            //网关设备填充配件
                            if (device.getCloudDevice().getDeviceType() == 3) {
                                ArrayList<GatewayInfo> cameraPartList = (ArrayList) AlarmPartDao.getInstance().
                                        getGatewayParts(device.getIp(),
                                                AlarmPart.CAMERACAP);
                                device.setGatewayCameraPartInfos(cameraPartList);

                                ArrayList<GatewayInfo> usbPartList = (ArrayList) AlarmPartDao.getInstance().
                                        getGatewayParts(device.getIp(),
                                                AlarmPart.USBCAP);
                                device.setGatewayUsbPartInfos(usbPartList);
                            }
                            devices.add(device);
                        }
                    }
                }
                break;
            // Result order: optional -1 placeholder, all cloud devices, optional -2 placeholder,
            // then every device from the five local types. The local devices are gathered first so
            // their SAAS logins are queued before the cloud query.
            case all://所有在线设备
                //云外登录设备
                List<Device> cloudOutDevices = new ArrayList<>();
                cloudOutDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common, isShowAddTipsMenu));
                cloudOutDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door, isShowAddTipsMenu));
                cloudOutDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox, isShowAddTipsMenu));
                cloudOutDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm, isShowAddTipsMenu));
                cloudOutDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door_access, isShowAddTipsMenu));
                //SAAS登录
                if (cloudOutDevices.size() > 0) {
                    List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(cloudOutDevices);
                    //启动登录任务
                    LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                }

                //需要云账号时插入添加设备项
                if (OEMMoudle.instance().isNeedCloudAccount()) {
                    // A placeholder is a bare Device told apart only by id -1 or -2; both are
                    // added only when the OEM needs a cloud account and the caller asked for them.
                    if (isShowAddTipsMenu) {
                        Device cloudAddDevice = new Device();
                        cloudAddDevice.setId(-1);
                        devices.add(cloudAddDevice);
                    }
                }
                //获取云设备
                List<Device> cloudDevices = getDevicesByType(DeviceConstantHelper.DeviceType.cloud, isShowAddTipsMenu);
                devices.addAll(cloudDevices);
                //需要云账号时插入添加设备项
                if (OEMMoudle.instance().isNeedCloudAccount()) {
                    if (isShowAddTipsMenu) {
                        Device localAddDevice = new Device();
                        localAddDevice.setId(-2);
                        devices.add(localAddDevice);
                    }
                }

                // Example: with 2 cloud and 3 local devices and both placeholder checks true, the
                // list is [-1, c1, c2, -2, l1, l2, l3], 7 entries; with either check false it
                // holds the 5 devices only.
                devices.addAll(cloudOutDevices);
                break;
            case all_alarm://所有报警设备
                // Alarm devices get no placeholders: local alarm boxes first, then wired alarm
                // devices.
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox, isShowAddTipsMenu));
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm, isShowAddTipsMenu));
                break;
            // Layout is -1, cloud door devices, -2, local door devices, with the placeholders
            // under the same OEM and flag checks as case all.
            case all_door://所有门锁设备
                //需要云账号时插入添加设备项
                if (OEMMoudle.instance().isNeedCloudAccount()) {
                    if (isShowAddTipsMenu) {
                        Device cloudAddDevice = new Device();
                        cloudAddDevice.setId(-1);
                        devices.add(cloudAddDevice);
                    }
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.cloud_door, isShowAddTipsMenu));
                //需要云账号时插入添加设备项
                if (OEMMoudle.instance().isNeedCloudAccount()) {
                    if (isShowAddTipsMenu) {
                        Device localAddDevice = new Device();
                        localAddDevice.setId(-2);
                        devices.add(localAddDevice);
                    }
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door, isShowAddTipsMenu));
                break;
            // Layout is -1, cloud common devices, -2, local common devices with gateway parts
            // attached.
            case all_common://所有普通设备
                //需要云账号时插入添加设备项
                if (OEMMoudle.instance().isNeedCloudAccount()) {
                    if (isShowAddTipsMenu) {
                        Device cloudAddDevice = new Device();
                        cloudAddDevice.setId(-1);
                        devices.add(cloudAddDevice);
                    }
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.cloud_common, isShowAddTipsMenu));
                //需要云账号时插入添加设备项
                if (OEMMoudle.instance().isNeedCloudAccount()) {
                    if (isShowAddTipsMenu) {
                        Device localAddDevice = new Device();
                        localAddDevice.setId(-2);
                        devices.add(localAddDevice);
                    }
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common, isShowAddTipsMenu));
                break;
            case common_with_door://所有非报警设备
                // Only all_common adds the -1 and -2 placeholders here; all_door is asked
                // without them so each entry appears once.
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_common, isShowAddTipsMenu));
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_door, false));
                break;

        }


        return devices;
    }

    /**
     * 给设备填充通道
     */
    public void fillDeviceChannels(List<Device> devices) {
        // A null list is ignored. Otherwise every device's channel list is replaced; on the
        // DeviceDao path it becomes an empty list when the entity or its channels are not found.
        if (devices == null) {
            return;
        }
        for (Device device : devices) {
            ArrayList<Channel> channels = new ArrayList<>();
            // Ids of 1000000 or more are looked up in the per-user DeviceDao at id minus 1000000,
            // e.g. id 1000042 reads entry 42, and channels are then read by that entity's SN;
            // smaller ids go to ChannelManager by device id.
            if (device.getId() >= 1000000) {
                String username = ProviderHub.getApiAccountProvider().getUsername(3);
                DeviceDao deviceDao = DeviceDao.getInstance(context, username);
                DeviceEntity deviceEntity = deviceDao.getDeviceById(device.getId() - 1000000);
                if (deviceEntity != null) {
                    ChannelDao channelDao = ChannelDao.getInstance(context, username);
                    List<ChannelEntity> channelEntities = channelDao.getChannelListBySN(deviceEntity.getSN());
                    if (channelEntities != null && channelEntities.size() > 0) {
                        for (ChannelEntity channel : channelEntities) {
                            channels.add(channel.toChannel());
                        }
                    }
                }
            } else {
                channels = (ArrayList<Channel>) ChannelManager.instance().getNormalChannelsByDid(device.getId());
            }
            device.setChannelList(channels);
        }
    }

    /**
     * Returns the saved menu order, or indexes 0 to length-1 when nothing is saved, then makes
     * index 4 present only when the OEM needs both cloud storage and a cloud account, and saves
     * the result. Example: three names, no saved menu, both flags on gives 0, 1, 2, 4.
     */
    @Override
    public List<NewMenuItem> getMenuItems(String[] menuNames) {
        List<NewMenuItem> menuIndexList = DssConfigPreferencesUtils.getInstance(context).getIndexMenu();
        if (menuIndexList == null || menuIndexList.size() <= 0) {
            menuIndexList = new ArrayList<>();
            // An empty menuNames array leaves an empty list, to which index 4 may still be added
            // below.
            if (menuNames.length > 0) {
                for (int i = 0; i < menuNames.length; i++) {
                    NewMenuItem item = new NewMenuItem(i);
                    menuIndexList.add(item);
                }
            }
        }
        if (OEMMoudle.instance().isNeedCloudStorage() && OEMMoudle.instance().isNeedCloudAccount()) {
            boolean contain = false;
            // Index 4 is appended at the end only if no item already has it, so repeated calls do
            // not add it again.
            for (NewMenuItem item : menuIndexList) {
                if (item.getIndex() == 4) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                NewMenuItem item = new NewMenuItem(4);
                menuIndexList.add(item);
            }
        } else {
            // Only the first item with index 4 is removed; the iterator allows removal while
            // looping.
            for (Iterator<NewMenuItem> iterator = menuIndexList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getIndex() == 4) {
                    iterator.remove();
                    break;
                }
            }
        }

        //保存下来
        DssConfigPreferencesUtils.getInstance(context).seIndexMenu(menuIndexList);
        return menuIndexList;
    }

    /**
     * Toggles the device's entry in the stored top-device table and posts the same device as
     * message 1; this method does not change the device object's own top flag. A null device
     * returns without starting a task or posting.
     */
    @Override
    public void loadDeviceDetail(final Device device, final Handler handler) {
        if (device == null) {
            return;
        }
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (device.isTopDevice()) {
                    // For ids of 1000000 or more the unpin is by IP plus the current account user
                    // name; other ids are unpinned by IP alone.
                    if (device.getId() >= 1000000) {
                        DeviceManager.instance().cancelDeviceByIpAndUserName(device.getIp(), ProviderHub.getApiAccountProvider().getUsername(3));
                    } else {
                        DeviceManager.instance().cancelDeviceByIp(device.getIp());
                    }
                } else {
                    // For ids of 1000000 or more the pin goes through a single DeviceManager call
                    // that also takes the account user name.
                    if (device.getId() >= 1000000) {
                        DeviceManager.instance().clearAccountInsertToTopDevice(device, ProviderHub.getApiAccountProvider().getUsername(3));
                    } else {
                        //置顶只有一个，需要先清空置顶设备
                        DeviceManager.instance().clearAllTopDevice();
                        DeviceManager.instance().insertToTopDevice(device, false, null);
                    }
                }
                // doTask declares BusinessException, so a DeviceManager failure leaves doTask
                // before message 1 is sent.
                handler.obtainMessage(1, device).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Refreshes part data for a batch and posts as message 1 only the devices it refreshed, in
     * input order; a null or empty list returns without starting a task or posting anything.
     */
    @Override
    public void loadDevices(final List<Device> devices, final Handler handler) {
        if (devices == null || devices.size() == 0) {
            return;
        }
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                List<Device> listData = new ArrayList<>();
                // A device is refreshed when its id is 1000000 or more, its cloud type is 2, 3, 7,
                // 8, 9 or 10 and it has more than one channel, or it is a local type 0 device with
                // more than one channel; both also need no cached AGUSB or AGCamera ability and a
                // non-zero login handle. Every local type 2 device is refreshed.
                for (Device device : devices) {
                    //云设备
                    if (device.getId() >= 1000000) {
                        // For every device in this branch the password on the passed Device is
                        // replaced by its AES-256 decryption keyed with the cloud token, before
                        // any login handle is requested.
                        device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getCloudToken(), device.getPassWord()));
                        //支持配件的云设备类型
                        if (device.getCloudDevice() != null
                                && (device.getCloudDevice().getDeviceType() == 2
                                || device.getCloudDevice().getDeviceType() == 3
                                || device.getCloudDevice().getDeviceType() == 7
                                || device.getCloudDevice().getDeviceType() == 8
                                || device.getCloudDevice().getDeviceType() == 9
                                || device.getCloudDevice().getDeviceType() == 10)
                                && device.getCloudDevice().getChannelCount() > 1) {
                            // A cached AGUSB or AGCamera ability skips the SDK queries and leaves
                            // the device out of the posted list.
                            if (!DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGUSB") && !DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGCamera")) {
                                LogHelper.d("devlog", "QueryIotCapTask is enter ", null);
                                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                                // A zero handle means no query runs and the device is left out of
                                // the posted list.
                                if (loginHandle.handle != 0) {
                                    boolean usbCap = hasLowRateWpanCap(loginHandle);
                                    boolean cameraCap = hasCoaxialAlarmCap(loginHandle);
                                    // Both capability probes finish first because
                                    // insertGatewayParts uses them to decide which parts to build
                                    // and which lists to empty.
                                    insertGatewayParts(cameraCap, usbCap, device, loginHandle);
                                    listData.add(device);
                                }
                            } else {
                                LogHelper.d("devlog", "getIotCap cache", null);
                            }
                        }
                    } else {
                        //本地普通设备
                        if (device.getType() == 0) {
                            if (device.getChannelCount() > 1) {
                                if (!DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGUSB") && !DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGCamera")) {
                                    LogHelper.d("devlog", "QueryIotCapTask is enter ", null);
                                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                                    if (loginHandle.handle != 0) {
                                        boolean usbCap = hasLowRateWpanCap(loginHandle);
                                        boolean cameraCap = hasCoaxialAlarmCap(loginHandle);
                                        insertGatewayParts(cameraCap, usbCap, device, loginHandle);
                                        listData.add(device);
                                    }
                                } else {
                                    LogHelper.d("devlog", "getIotCap cache", null);
                                }
                            }
                        }
                        //报警主机设备查询
                        if (device.getType() == 2) {
                            // Type 2 devices skip the channel and cache checks;
                            // insertAlarmBoxParts casts them to AlarmBoxDevice.
                            insertAlarmBoxParts(device);
                            listData.add(device);
                        }
                    }
                }
                handler.obtainMessage(1, listData).sendToTarget();
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Reads magicBox.getProductDefinition into an 8192-char buffer with a 5000 timeout and parses
     * it; returns true only if both calls succeed and nCoaxialAlarmCount is greater than zero.
     */
    private boolean hasCoaxialAlarmCap(LoginHandle handle) {
        CFG_PRODUCT_DEFINITION_INFO productDefinition = new CFG_PRODUCT_DEFINITION_INFO();
        char[] szBuffer = new char[8192];
        boolean nRet = false;
        Integer nerror = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(handle.handle, "magicBox.getProductDefinition", 0, szBuffer
                , nerror, 5000)) {
            if (INetSDK.ParseData("magicBox.getProductDefinition", szBuffer, productDefinition, null) && (productDefinition.nCoaxialAlarmCount > 0)) {
                nRet = true;
                LogHelper.d("devlog", "getCameraCap true", null);
            }
        }

        return nRet;
    }

    /**
     * Rebuilds a device's gateway parts: camera parts from the low-rate WPAN capabilities of its
     * channels when cameraCap is set, one USB part when usbCap is set, empty lists otherwise; then
     * it replaces the rows stored for the device's IP with the new parts. A null device does
     * nothing.
     */
    public void insertGatewayParts(boolean cameraCap, boolean usbCap, Device device, LoginHandle handle) {
        if (device == null) {
            return;
        }
        LogUtil.d("devlog", "HomeModel xvrGateWayPartInsert is enter cameraCap:" + cameraCap + "--usbCap:" + usbCap);
        // partLists collects camera parts then the USB part for the database write, while
        // cameraParts and usbParts become the device's in-memory lists.
        List<GatewayInfo> partLists = new LinkedList<>();
        ArrayList<GatewayInfo> cameraParts = null;
        ArrayList<GatewayInfo> usbParts = null;
        //配件目前只有摄像头和usb插口
        if (cameraCap) {
            cameraParts = new ArrayList<>();
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS inParams = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            inParams.nChannelCount = device.getChannelCount();
            // Requests channel numbers 0 through channelCount-1 in order, and nChannelCount tells
            // the SDK how many entries of stChannels are filled.
            for (int i = 0; i < device.getChannelCount(); i++) {
                inParams.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS outParams = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            boolean bRet1 = INetSDK.GetRemoteLowRateWPANCaps(handle.handle, inParams, outParams, 5000);
            // When the SDK call fails, the device still gets an empty camera list and no camera
            // rows are stored.
            if (bRet1) {
                for (int i = 0; i < outParams.nRetChannelCount; i++) {
                    if (outParams.stCaps[i].bSupportWirelessGateway) {
                        // Each supported returned channel i becomes a part with id i, type code 0
                        // and a name of the gateway_camera string plus i+1 padded to two digits:
                        // channel 0 gives suffix 01, channel 11 gives 12.
                        GatewayInfo info = new GatewayInfo("" + i, String.format(context.getApplicationContext().getString(StringRes.gateway_camera) + "%02d", i + 1), 0, AlarmPart.CAMERACAP, device.getIp());
                        partLists.add(info);
                        cameraParts.add(info);
                    }
                }
            }
            if (device != null) {
                device.setGatewayCameraPartInfos(cameraParts);
            }
        } else {
            //无摄像头能力时清空配件数据
            if (device != null) {
                device.setGatewayCameraPartInfos(new ArrayList<GatewayInfo>());
            }

        }
        if (usbCap) {
            // One USB part, id 0 with type code 1 and name suffix 01, is made whenever usbCap is
            // true.
            GatewayInfo info = new GatewayInfo("0", context.getApplicationContext().getString(StringRes.gateway_usb) + "01", 1, AlarmPart.USBCAP, device.getIp());
            partLists.add(info);
            usbParts = new ArrayList<>();
            usbParts.add(info);
            if (device != null) {
                device.setGatewayUsbPartInfos(usbParts);
            }
        } else {
            //无usb能力时清空配件数据
            if (device != null) {
                device.setGatewayUsbPartInfos(new ArrayList<GatewayInfo>());
            }
        }

        //数据库处理
        AlarmPartDao.getInstance().deletePartsByIp(device.getIp());
        AlarmPartDao.getInstance().deleteGatewayInfosByIp(device.getIp());

        // Both tables were cleared for this IP first, so afterwards the stored gateway parts for
        // that IP are exactly partLists; with neither capability all of them are removed.
        for (int i = 0; i < partLists.size(); i++) {
            AlarmPartDao.getInstance().insertGatewayInfo(partLists.get(i));
        }

        LogUtil.d("devlog", "HomeModel xvrGateWayPartInsert:" + new Gson().toJson(partLists));
    }

    /**
     * Syncs one alarm box's parts: reads the CommGlobal scene config, queries and stores the
     * parts, sets enable and state on stored type 9 parts from the current scene, updates parts
     * matched in the wireless state list, deletes stored parts not kept, and sets the kept list as
     * the device's children.
     */
    public void insertAlarmBoxParts(Device device) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // The config holder is created with 50 and filled in place through outParams.outData by
        // getNewDevConfig.
        CFG_COMMGLOBAL_INFO alarmSceneInfo = new CFG_COMMGLOBAL_INFO(50);
        IN_GetNewDevConfig inParams = new IN_GetNewDevConfig();
        inParams.nChannelID = -1;
        inParams.nStrCommand = "CommGlobal";
        OUT_GetNewDevConfig outParams = new OUT_GetNewDevConfig();
        outParams.outData = alarmSceneInfo;
        // When bRet is false nothing else runs: stored parts and the device's children stay as
        // they were.
        boolean bRet = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inParams, outParams);
        LogUtil.d("devlog", "alarmBoxParInsert devConfig:" + bRet);
        CFG_SCENE_INFO data = null;
        if (bRet) {
            LogUtil.d("devlog", "alarmBoxParInsert info:" + new Gson().toJson(alarmSceneInfo));
            if (alarmSceneInfo.bEnable) {
                // The current scene picks a CFG_SCENE_INFO: 1 and 5 take stuScense[1], 2 takes
                // [0], 8 takes [2], any other value [0]. With bEnable false no scene is chosen and
                // data stays null.
                switch (alarmSceneInfo.emCurrentScene) {
                    case 1:
                        //外出
                        data = alarmSceneInfo.stuScense[1];
                        break;
                    case 2:
                        //在家
                        data = alarmSceneInfo.stuScense[0];
                        break;
                    case 5:
                        data = alarmSceneInfo.stuScense[1];
                        break;
                    case 8:
                        //自定义
                        data = alarmSceneInfo.stuScense[2];
                        break;
                    default:
                        data = alarmSceneInfo.stuScense[0];
                        break;
                }
            } else {
                data = null;
            }
            // Maps each queried part's SN name to its state, later copied onto wireless-matched
            // parts.
            Map<String, Boolean> partStatusMap = new HashMap<>();
            // Queried parts are inserted before partMap is read; a null or empty result inserts
            // nothing and leaves partStatusMap empty.
            ArrayList<AlarmPart> queriedParts = AlarmBoxHelper.queryAlarmParts(context.getApplicationContext(), loginHandle, (AlarmBoxDevice) device);
            LogUtil.d("devlog", "alarmBoxParInsert HomeModel list:" + new Gson().toJson(queriedParts));
            if (queriedParts != null && queriedParts.size() > 0) {
                partStatusMap.clear();
                for (AlarmPart alarmPart : queriedParts) {
                    partStatusMap.put(alarmPart.getSnName(), alarmPart.getState());
                }
                AlarmPartDao.getInstance().insertAlarmParts(queriedParts);
            }
            ArrayList<AlarmPart> keptParts = new ArrayList<>();
            // This map is read after queriedParts was inserted, so it already holds the parts just
            // queried, keyed by SN.
            Map<String, AlarmPart> partMap = AlarmPartDao.getInstance().getAlarmPartMap(device.getIp());

            if (data != null) {
                ArrayUtils.subarray(data.pnAlarmInChannels, 0, data.nRetAlarmInChannelsCount);
            }
            // The full stored list for this IP, read after the insert above, drives the type 9
            // pass; each type 9 part is looked up in partMap by SN name.
            List<AlarmPart> partList = AlarmPartDao.getInstance().getAlarmParts(device.getIp());
            LogUtil.d("devlog", "alarmBoxParInsert HomeModel partsList:");
            for (int i = 0; i < partList.size(); i++) {
                AlarmPart alarmPart = partList.get(i);
                if (partList.get(i).getPartType() == 9) {
                    AlarmPart part = partMap.get(alarmPart.getSnName());
                    // Starts as HOME, which is also kept for an enabled scene value outside 1, 2,
                    // 5 and 8. Example: emCurrentScene 5 gives OUTSIDE, so enable comes from
                    // isPartEnabled(OUTSIDE, stored part).
                    AlarmBoxHelper.AlarmBoxMode alarmBoxMode = AlarmBoxHelper.AlarmBoxMode.HOME;
                    if (alarmSceneInfo.bEnable) {
                        switch (alarmSceneInfo.emCurrentScene) {
                            case 1:
                            case 5:
                                //外出
                                alarmBoxMode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                                break;
                            case 2:
                                //在家
                                alarmBoxMode = AlarmBoxHelper.AlarmBoxMode.HOME;
                                break;
                            case 8:
                                //自定义
                                alarmBoxMode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                                break;
                        }

                        // Enable is computed from the part in partList but written on the partMap
                        // object, which is the one kept.
                        part.setEnable(AlarmBoxHelper.isPartEnabled(alarmBoxMode, partList.get(i)));
                    } else {
                        part.setEnable(false);
                    }
                    // The kept objects come from partMap itself, so the deletion pass below finds
                    // them in keptParts and keeps their rows.
                    part.setState(true);
                    keptParts.add(part);
                }
            }
            // Wireless states are matched to stored parts by serial number below; a part whose
            // serial is absent from partMap is ignored.
            List<NET_WIRELESS_DEVICE_INFO> wirelessDevices = queryWirelessDevices(loginHandle, 20);
            // A failed query changes nothing more, so the stored parts are not deleted below.
            if (wirelessDevices == null) {
                return;
            }

            for (int i = 0; i < wirelessDevices.size(); i++) {
                NET_WIRELESS_DEVICE_INFO wirelessDeviceInfo = wirelessDevices.get(i);
                String name = null;
                try {
                    // The serial number bytes are decoded as UTF-8 to form the partMap key.
                    name = new String(wirelessDeviceInfo.szSerialNumber, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    name = "";
                }

                AlarmPart tmpPart = partMap.get(name);

                if (tmpPart != null) {
                    // Online state 2 sets enable true and power state 2 sets powerState true; any
                    // other value sets each false. State is copied from partStatusMap only when
                    // the queried list held this SN.
                    boolean enable = wirelessDeviceInfo.emOnlineState == 2;
                    tmpPart.setEnable(enable);
                    if (partStatusMap.containsKey(tmpPart.getSnName())) {
                        tmpPart.setState(partStatusMap.get(tmpPart.getSnName()));
                    }
                    enable = wirelessDeviceInfo.emPowerState == 2;

                    tmpPart.setPowerState(enable);

                    keptParts.add(tmpPart);
                }
            }

            // Any stored part for this box that was not collected into keptParts above is deleted.
            // The check relies on AlarmPart equality with the objects taken from partMap.
            Collection<AlarmPart> alarmParts = partMap.values();
            for (AlarmPart tmpAlarmPart : alarmParts) {
                if (!keptParts.contains(tmpAlarmPart)) {
                    AlarmPartDao.getInstance().deleteAlarmPart(tmpAlarmPart.getSnName(), tmpAlarmPart.getAlarmboxsn());
                }
            }

            // Example: stored parts A, B, C with A and C kept deletes B by SN and box SN, then
            // reinserts A and C with their updated enable, state and power values and makes them
            // the box's children.
            AlarmPartDao.getInstance().insertAlarmParts(keptParts);
            ((AlarmBoxDevice) device).setChildDevices(keptParts);
            LogUtil.d("devlog", "alarmBoxParInsert HomeModel data:");
        }
    }


    /**
     * Example: if nQueryNum is 10, pages start at 0, 10, 20 and 30, and the loop stops when the
     * index reaches 40; a failure on a later page ends the loop but keeps the pages already read.
     */
    private List<NET_WIRELESS_DEVICE_INFO> queryWirelessDevices(LoginHandle loginHandle, int max) {
        // Wireless peripherals are read in pages. nStartIndex advances by nQueryNum after each
        // successful query until it reaches 40. Each page's results are appended to the list, and
        // the method returns null if the first query fails.
        NET_GET_WIRELESS_DEVICE_STATE queryState = new NET_GET_WIRELESS_DEVICE_STATE(40);
        queryState.nStartIndex = 0;
        List<NET_WIRELESS_DEVICE_INFO> tempNetWirelessDevices = null;
        // 查询无线外设列表
        while (true) {
            // Each page calls QueryDevState with 5497 and a 10000 timeout, and only the first
            // nRetQueryNum entries of pstuDeviceInfo are taken.
            boolean rst = INetSDK.QueryDevState(loginHandle.handle, 5497, queryState, 10000);
            if (rst) {
                if (tempNetWirelessDevices == null) {
                    tempNetWirelessDevices = new ArrayList<>();
                }
                for (int i = 0; i < queryState.nRetQueryNum; i++) {
                    tempNetWirelessDevices.add(queryState.pstuDeviceInfo[i]);
                }

                // The index moves by the requested page size, not by nRetQueryNum, so a short page
                // does not shorten the walk.
                queryState.nStartIndex += queryState.nQueryNum;
                if (queryState.nStartIndex >= 40)
                    break;
            } else {
                break;
            }
        }
        return tempNetWirelessDevices;
    }

}

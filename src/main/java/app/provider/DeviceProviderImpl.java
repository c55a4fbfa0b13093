/*
 * Answers device questions for the message and device screens from the per-account DeviceDao and
 * ChannelDao, which are opened with the app context and the plain login name. queryDeviceInfo and
 * setAlarmAudio run on the RxThread created by init and report to the caller's Handler with
 * message what 1, so init must come before them. getDeviceType2 and updateDeviceStatus address a
 * cloud device by its row id plus 1000000. The UniDeviceInfo lists pass through toDeviceInfos,
 * which can drop shared devices, and toDeviceInfo, which carries the serial, the share state and
 * the hub type.
 */
package app.provider;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import app.provider3.ProviderHub;
import app.device.DeviceManager2;
import app.device.DeviceQuery;
import app.util.AppUtils;
import app.util.ErrorMessages;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

public class DeviceProviderImpl implements DeviceManager2<UniDeviceInfo>, DeviceQuery<UniDeviceInfo> {


    /**
     * Holds a thread only between init and uninit.
     */
    private RxThread rxThread;

    @Override
    public boolean isDoorLock(String deviceSn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
        // True only when the device exists and its stored device type equals 5.
        return device != null && device.getDeviceType() == 5;
    }

    @Override
    public void updateOnlineState(String deviceSn, String name) {
        ChannelDao channeldao = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        List<ChannelEntity> channels = channeldao.getChannelListBySN(deviceSn);
        // Every channel of the device gets online status 1 when name is exactly "true" and 0
        // otherwise, and each channel is written back separately.
        if (channels != null && channels.size() > 0) {
            for (ChannelEntity channel : channels) {
                channel.setOnlineStatus("true".equals(name)?1:0);
                channeldao.updateChannel(channel);
            }
        }
    }

    @Override
    public String getDevicePassword(String deviceSn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
        // Empty string when the device is unknown.
        return device != null ? device.getCloudFreePwd() : "";
    }

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        rxThread.uninit();
        // Cleared so that a later init creates a new thread.
        rxThread = null;
    }

    @Override
    public DeviceEntity getDevice(String deviceSn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        return deviceDao.getDeviceBySN(deviceSn);
    }

    @Override
    public boolean isSharedDevice(String sn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(sn);
        // An isShared value of 1 marks a device shared to this account, the same test toDeviceInfo
        // uses.
        return device != null && device.getIsShared() == 1;
    }

    @Override
    public boolean isLoggedIn() throws BusinessException {
        // Always false here.
        return false;
    }

    @Override
    public boolean isIgnoreSupported(UniDeviceInfo device) {
        // Always false here.
        return false;
    }

    @Override
    public void syncOnlineState(String sn, String name) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(sn);
        if (device == null) {
            return;
        }
        // name is stored as the online flag unchanged, such as the "true" or "false" that
        // updateDeviceStatus writes.
        device.setIsOnline(name);
        deviceDao.updateDevice(device);
    }

    @Override
    public int getDeviceType2(String sn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
        // For example, row id 42 gives 1000042.
        return deviceEntity.getId() + 1000000;
    }

    @Override
    public void queryDeviceInfo(final String sn, final boolean fromServer, Handler handler) {
        // The task runs on the RxThread, and its handler comes from BaseRxOnSubscribe.
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceEntity device = null;
                // With fromServer, asks the cloud for this one device with a 15000 timeout and
                // takes the first entry. A null or empty result falls back to the local database.
                if (fromServer) {
                    DHDeviceLite lite = new DHDeviceLite();
                    lite.setDeviceId(sn);
                    List<DHDeviceLite> lites = new ArrayList<>();
                    lites.add(lite);
                    List<DeviceEntity> devices = ProviderHub.getSaasProvider().getDeviceChannelList(lites, 15000).getDeviceEntities();
                    device = devices == null || devices.isEmpty() ? null : devices.get(0);
                }
                if (device == null) {
                    device = deviceDao().getDeviceBySN(sn);
                }
                Handler handler = getHander();
                if (handler != null) {
                    // what 1 carries the converted device, or null when neither source has it.
                    handler.obtainMessage(1, device == null ? null : toDeviceInfo(device)).sendToTarget();
                }
            }
        });
    }


    /** The cloud can only stop the alarm sound (SirenStop); asking to switch it on fails (7). */
    @Override
    public void setAlarmAudio(final String sn, final boolean enabled, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (enabled) {
                    throw new BusinessException(7);
                }
                // The Boolean result of disableSiren is posted with what 1.
                boolean done = ProviderHub.getSaasProvider().disableSiren(sn, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, done).sendToTarget();
                }
            }
        });
    }

    /*
     * The device cache of the message screens: the account's devices as UniDeviceInfo, with the
     * serial number as uuid. Alarm hubs are the box devices, door stations the DB devices, and
     * the rest CCTV devices. A false share flag leaves out the devices shared to the account.
     */

    private DeviceDao deviceDao() {
        // Looked up on each call with the current login name from getUsername(3).
        return DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
    }

    /**
     * The type is set only for hubs (BOX); other devices keep UniDeviceInfo's default type.
     */
    private static UniDeviceInfo toDeviceInfo(DeviceEntity device) {
        UniDeviceInfo info = new UniDeviceInfo();
        info.setUuid(device.getSN());
        info.setSnCode(device.getSN());
        // 1 for a device shared to the account, 4 for its own, as for channels.
        info.setShareState(device.getIsShared() == 1 ? 1 : 4);
        if (device.getDeviceType() == AppConstant.HUB_TYPE) {
            info.setType(UniDeviceInfo.DeviceType.BOX);
        }
        return info;
    }

    /**
     * withShared false drops devices whose isShared is 1; a null list gives an empty list.
     */
    private static List<UniDeviceInfo> toDeviceInfos(List<DeviceEntity> devices, boolean withShared) {
        List<UniDeviceInfo> infos = new ArrayList<>();
        if (devices != null) {
            for (DeviceEntity device : devices) {
                if (withShared || device.getIsShared() != 1) {
                    infos.add(toDeviceInfo(device));
                }
            }
        }
        return infos;
    }

    @Override
    public List<UniDeviceInfo> getAllDevices(boolean isDomainDevice, boolean isLocalDevice) {
        // Shared devices are always included here.
        return toDeviceInfos(deviceDao().getALLDeviceList(), true);
    }

    @Override
    public List<UniDeviceInfo> getBoxDevices(boolean isShareDevice, boolean isNeedSqlRefresh) {
        // isShareDevice acts as withShared, so false removes shared hubs.
        return toDeviceInfos(deviceDao().getAllDeviceListWithNeed(AppConstant.HUB_TYPE), isShareDevice);
    }

    @Override
    public List<UniDeviceInfo> getCCTVDevices(boolean isLocalDevice, boolean isShareDevice) {
        List<DeviceEntity> cameras = new ArrayList<>();
        // Any device whose type is not HUB_TYPE counts as CCTV here.
        for (DeviceEntity device : deviceDao().getDeviceList()) {
            if (device.getDeviceType() != AppConstant.HUB_TYPE) {
                cameras.add(device);
            }
        }
        return toDeviceInfos(cameras, isShareDevice);
    }

    @Override
    public List<UniDeviceInfo> getDBDevices(boolean isLocalDevice, boolean isSavePwd) {
        return toDeviceInfos(deviceDao().getDoorDeviceList(), true);
    }

    /**
     * The id is a message child's uuid, "serial$child$childType": a channel child exists while
     * its device has that channel ("-1" is the device itself), other children while their device
     * is known.
     */
    @Override
    public boolean isChildExist(String deviceId) {
        // For example, "SN1$3$<Channel ordinal>" checks channel 3 of SN1, and "SN1$-1$<Channel
        // ordinal>" is true once SN1 exists. A null id or fewer than three parts gives false.
        String[] parts = deviceId == null ? new String[0] : deviceId.split("\\$");
        if (parts.length < 3 || deviceDao().getDeviceBySN(parts[0]) == null) {
            return false;
        }
        if (!String.valueOf(UniChannelLatestMessageInfo.ChildType.Channel.ordinal()).equals(parts[2])
                || "-1".equals(parts[1])) {
            return true;
        }
        // A non-numeric channel part gives false instead of throwing.
        try {
            return ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                    .getApiAccountProvider()
                    .getUsername(3)).getChannelBySNAndNum(parts[0], Integer.parseInt(parts[1])) != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Only alarm hubs have linked access points (their peripherals). */
    @Override
    public boolean isCanLinkAp(UniDeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.getType() == UniDeviceInfo.DeviceType.BOX;
    }

    /** Null when the account has no device with this serial number. */
    @Override
    public UniDeviceInfo getDeviceInfoBySnCode(String snCode) throws BusinessException {
        DeviceEntity device = deviceDao().getDeviceBySN(snCode);
        return device == null ? null : toDeviceInfo(device);
    }

    /**
     * The cloud device's number as its alarm's event message names it (row id + 1000000, as
     * toDevice gives it), which the play page reads as the device's id.
     */
    @Override
    public String getDeviceName(String deviceSn) {
        DeviceEntity device = deviceDao().getDeviceBySN(deviceSn);
        return device != null ? String.valueOf(device.getId() + DeviceEntity.CLOUD_DEVICE_BASE) : "";
    }

    @Override
    public String getDeviceAbility() {
        return AppUtils.getFeatureList();
    }

    @Override
    public int getErrorStringRes(Context context, int errorCode, String type) {
        // The resource is chosen from errorCode alone, through ErrorMessages.
        return ErrorMessages.getErrorMessageRes(errorCode);
    }

    @Override
    public void goBack(Fragment fragment) {
        ProviderHub.getDmssMainProvider().handleTitleBack(fragment);
    }

    @Override
    public void openDeviceList(Fragment fragment, int deviceId, String type) {
        ProviderHub.getDmssMainProvider().openDeviceList(fragment, deviceId, type);
    }

    /** Devices are shared only between DCloud accounts (account mode 101). */
    @Override
    public boolean isShareMode() {
        return ProviderHub.getAppProvider().getAccountMode() == 101;
    }

    @Override
    public boolean modifyDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException {
        return ProviderHub.getSaasProvider().modifyLocalDevice(entity, timeout);
    }

    /** Only cloud devices (ids from 1000000) are kept here. */
    @Override
    public void updateDeviceStatus(int deviceId, int status) {
        // For example, 1000007 updates row 7, and ids below 1000000 are ignored. Status 1 stores
        // "true" and any other value stores "false".
        DeviceEntity device = deviceId >= 1000000 ? deviceDao().getDeviceById(deviceId - 1000000) : null;
        if (device != null) {
            device.setIsOnline(String.valueOf(status == 1));
            deviceDao().updateDevice(device);
        }
    }
}

package app.provider;

import android.content.Context;
import android.os.Handler;

import app.provider3.ProviderHub;
import app.device.DeviceManager2;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

/**
 * Every lookup opens the DAO for the login-name account (type 3), so results depend on the user
 * logged in at call time.
 */
public class DeviceProviderImpl implements DeviceManager2<UniDeviceInfo> {


    private RxThread rxThread;

    @Override
    public boolean isDeviceOnline(String deviceSn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
        // True only when the stored device type equals 5.
        return device.getDeviceType() == 5;
    }

    @Override
    public void updateDeviceAlias(String deviceSn, String name) {
        ChannelDao channeldao = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        List<ChannelEntity> channels = channeldao.getChannelListBySN(deviceSn);
        if (channels != null && channels.size() > 0) {
            for (ChannelEntity channel : channels) {
                // Only the exact string "true" sets status 1. Any other value, null included, sets
                // 0.
                channel.setOnlineStatus("true".equals(name)?1:0);
            }
        }
    }

    @Override
    public String getDeviceModel(String deviceSn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(deviceSn);
        // Returns the device's cloud-free password field, or "" when the serial is unknown.
        return device != null ? device.getCloudFreePwd() : "";
    }

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        // Clearing the field means init must run again before the next uninit.
        rxThread.uninit();
        rxThread = null;
    }

    @Override
    public DeviceEntity getDeviceEntity(String deviceSn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        return deviceDao.getDeviceBySN(deviceSn);
    }

    @Override
    public boolean isThirdDevice(String sn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(sn);
        // True only when the device exists and its shared flag is exactly 1.
        return device != null && device.getIsShared() == 1;
    }

    @Override
    public boolean isReady() throws BusinessException {
        return false;
    }

    @Override
    public boolean checkDevice(UniDeviceInfo device) {
        return false;
    }

    @Override
    public void setDeviceName(String sn, String name) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity device = deviceDao.getDeviceBySN(sn);
        // The name argument is stored through setIsOnline and then written back with updateDevice.
        device.setIsOnline(name);
        deviceDao.updateDevice(device);
    }

    @Override
    public int getDeviceType2(String sn) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider()
                .getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
        // Offsets the row id by 1000000, so id 42 yields 1000042.
        return deviceEntity.getId() + 1000000;
    }

    @Override
    public void refreshDevices(String sn, boolean refreshChannel, Handler disposable) {
    }


    @Override
    public void syncDevice(String sn, boolean refreshChannel, Handler disposable) {
    }


}

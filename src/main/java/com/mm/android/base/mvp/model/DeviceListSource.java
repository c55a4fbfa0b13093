/*
 * Supplies the device list and each device's channels from the signed-in account's local database
 * through the BasePresenter3 contract. Channels are found by serial number. The device query
 * passes a fixed set of type codes to the DAO's filter. Each call looks up the DAO again from the
 * current account rather than caching it.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import app.provider3.ProviderHub;

import java.util.List;

public class DeviceListSource implements BasePresenter3 {

    @Override
    public List<ChannelEntity> getChannelsBySn(String deviceSn) {
        return ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(deviceSn);
    }

    @Override
    public List<DeviceEntity> getDevices() {
        return DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getAllDeviceListWithNeedWithOutShared(2, 3, 5, 7, 9, 8, 10);
    }
}

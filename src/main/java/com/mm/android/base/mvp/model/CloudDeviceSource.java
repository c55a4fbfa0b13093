/*
 * Reads cloud devices and their channels from the signed-in account's local database. Each call
 * looks up the DAO again from the app context and the account user name fetched from ProviderHub
 * at that moment, so results follow whichever account is current. The class itself holds no state.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import app.provider3.ProviderHub;

import java.util.List;

public class CloudDeviceSource implements DeviceSource {
    public CloudDeviceSource() {

    }

    public List<ChannelEntity> getChannelsBySn(String deviceSn) {
        return ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(deviceSn);
    }

    public List<DeviceEntity> getAllDevices() {
        return DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getALLDeviceList();
    }
}

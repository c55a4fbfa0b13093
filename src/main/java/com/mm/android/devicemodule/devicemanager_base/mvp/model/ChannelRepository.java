package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.List;

import app.provider3.ProviderHub;

/**
 * Channels from the phone's tables: a local device's (ids below 1000000) from the channel table, a
 * cloud device's (id = row id + 1000000) from the account's cloud channel table.
 */
public class ChannelRepository implements ChannelModel {

    @Override
    public List<Channel> getChannels(int deviceId) {
        List<Channel> channels = new ArrayList<>();
        if (deviceId < 1000000) {
            channels.addAll(ChannelManager.instance().getNormalChannelsByDid(deviceId));
            return channels;
        }
        String username = ProviderHub.getApiAccountProvider().getUsername(3);
        DeviceEntity device = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), username)
                .getDeviceById(deviceId - 1000000);
        if (device != null) {
            for (ChannelEntity channel : ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), username)
                    .getChannelListBySN(device.getSN())) {
                channels.add(channel.toChannel());
            }
        }
        return channels;
    }
}

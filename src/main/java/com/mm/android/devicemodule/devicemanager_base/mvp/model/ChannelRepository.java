package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.List;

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
        channels.addAll(ChannelManager.instance().getChannelsByDid(deviceId));
        return channels;
    }
}

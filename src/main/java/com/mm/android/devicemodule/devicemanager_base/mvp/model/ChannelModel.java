package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.db.Channel;

import java.util.List;

/**
 * The channels of a device, local or cloud, by the device's id.
 */
public interface ChannelModel {
    List<Channel> getChannels(int deviceId);
}

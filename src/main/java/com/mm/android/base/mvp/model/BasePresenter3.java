package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

/**
 * The device list's data source: the current account's cloud devices and their channels.
 */
public interface BasePresenter3 {
    List<ChannelEntity> getChannelsBySn(String deviceSn);

    List<DeviceEntity> getDevices();
}

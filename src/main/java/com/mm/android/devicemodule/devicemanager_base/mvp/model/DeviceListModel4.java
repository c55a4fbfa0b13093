package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

/**
 * The device list of the device manager: devices by filter (local and cloud), and their removal.
 */
public interface DeviceListModel4 extends IDeviceListModel {
    int getCloudDeviceCount();

    List<Device> loadDevices(DeviceConstantHelper.DeviceType type, boolean needAddInEntities, boolean isLikeName, String name);

    void deleteDeviceById(int did);

    void deleteChannelsBySn(String sn);

    void removeDevice(Device device, Handler hander);
}

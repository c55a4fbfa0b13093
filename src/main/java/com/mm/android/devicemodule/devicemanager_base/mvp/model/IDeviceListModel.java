package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;

/**
 * Loads the devices of a filter off the caller's thread; the list goes to the Handler.
 */
public interface IDeviceListModel {
    void loadDevicesAsync(DeviceConstantHelper.DeviceType type, boolean needAddInEntities, boolean isLikeName, String name, Handler hander);
}

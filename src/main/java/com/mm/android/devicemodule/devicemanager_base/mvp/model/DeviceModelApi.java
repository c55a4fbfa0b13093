package com.mm.android.devicemodule.devicemanager_base.mvp.model;

/**
 * The device menu model as the device list's presenter takes it (see DeviceMenuModel).
 */
public interface DeviceModelApi extends DeviceMenuModel {
}

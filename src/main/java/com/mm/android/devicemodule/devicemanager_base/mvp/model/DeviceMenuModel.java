package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

/**
 * Device menu and device list operations. Every method except getMenuItems reports back through
 * the Handler it is given. getMenuItems returns its items directly.
 */
public interface DeviceMenuModel {
    /**
     * Get menu info of devices
     * @param deviceType device type
     * @param handler handler
     */
    void loadDeviceMenu(DeviceConstantHelper.DeviceType deviceType,boolean isCustomCloud,Handler handler);

    /**
     * Load menu items of devices
     * @param source menu labels
     * @return menu items
     */
    List<NewMenuItem> getMenuItems(String[] source);

    /**
     * Get device info
     * @param handler handler
     */
    void loadDeviceDetail(Device device,Handler handler);

    /**
     * Load devices
     */
    void loadDevices(List<Device> devices,Handler handler);

    /**
     * Remove devices
     * @param devices devices to be removed
     */
    void removeDevices(List<Device> devices,Handler handler);
}

/*
 * Drives a device list: refresh, selection, per-position state, rename from an old to a new serial
 * string, removal and display of Device lists, filtering by DeviceConstantHelper.DeviceType, and
 * building menu items from ids.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceListPresenter extends IBasePresenter {

    void refreshDeviceList();

    void selectDeviceItem(Device deviceInfo);

    void setDeviceListState(int position, boolean enabled);

    /**
     * Old and new serials are both strings, so their order at the call site must be kept.
     */
    void renameDeviceItem(String oldSN, String newSN);

    void removeDeviceItems(List<Device> deviceInfoList);

    void showDeviceItems(List<Device> deviceInfoList);

    /**
     * Filters by the nested DeviceType enum from DeviceConstantHelper rather than by a raw int.
     */
    void filterByType(DeviceConstantHelper.DeviceType deviceType);

    /**
     * Maps an array of string ids to a list of NewMenuItem; no ordering or handling of unknown ids
     * is fixed here.
     */
    List<NewMenuItem> getMenuItems(String[] ids);

}

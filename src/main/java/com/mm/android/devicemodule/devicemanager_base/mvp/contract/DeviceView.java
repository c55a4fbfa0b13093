/*
 * Receives a Device list with an isAll flag, a single Device to detail or remove, boolean
 * refreshing, editable and empty flags, and no-argument calls to show an empty state, hide the
 * list and refresh.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceView extends IBaseView {
    void showDevices(List<Device> deviceList, boolean isAll);

    /**
     * Takes no arguments, while setDeviceEmpty below takes a boolean; both exist side by side.
     */
    void showDeviceEmpty();

    void showDeviceDetail(Device deviceInfo);

    void removeDevice(Device deviceInfo);

    void setDeviceRefreshing(boolean refreshing);

    void setDeviceEditable(boolean enabled);

    void setDeviceEmpty(boolean isEmpty);

    void hideDeviceList();

    void refreshDevices();
}

/*
 * Declares eight void calls for a group of Device items: one refreshes a single item found by an
 * ip string, two show or remove device lists, and five take boolean flags for editability,
 * visibility, select-all, refreshing and emptiness.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceGroupView extends IBaseView {
    void refreshItemByIp(String ip);

    /**
     * The isSelect flag comes with the whole list rather than per device.
     */
    void showGroupDevices(List<Device> devices, boolean isSelect);

    void removeGroupDevices(List<Device> deviceInfoList);

    void setGroupEditable(boolean enabled);

    void setGroupVisible(boolean visible);

    void setGroupSelectAll(boolean isSelect);

    void setGroupRefreshing(boolean refreshing);

    void setGroupEmpty(boolean enabled);
}

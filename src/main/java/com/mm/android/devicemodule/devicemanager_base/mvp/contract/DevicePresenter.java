/*
 * Takes a Device in every one of its three calls: one with a boolean enable flag, one with an
 * error id and a show flag, and one to delete it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DevicePresenter extends IBasePresenter {
    void setDeviceEnabled(Device info, boolean isSelect);

    void setDeviceState(Device info, int errorId, boolean isShow);

    void deleteDevice(Device info);
}

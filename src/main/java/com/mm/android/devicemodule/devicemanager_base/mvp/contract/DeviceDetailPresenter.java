/*
 * Returns a Device, accepts a new name string and offers a no-argument refresh.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceDetailPresenter extends IBasePresenter {
    Device getDetailDevice();

    void setDetailName(String name);

    void refreshDetail();
}

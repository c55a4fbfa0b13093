/*
 * Exposes a single getter returning a Device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceSelectPresenter extends IBasePresenter {
    Device getSelectedDevice();
}

/*
 * Presenter contract that applies a device for linkage. It also applies an SDK disable-linkage
 * time section, together with a device and a boolean state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface LinkageTimePresenter extends IBasePresenter {
    void applyLinkageDevice(Device device);

    void applyLinkageSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageSection, Device device, boolean state);
}

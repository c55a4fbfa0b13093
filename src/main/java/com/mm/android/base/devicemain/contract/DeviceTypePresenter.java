/*
 * Presenter contract that is told which device type it should work with.
 */
package com.mm.android.base.devicemain.contract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceTypePresenter extends IBasePresenter {
    /**
     * 设备类型
     */
    void setDeviceType(DeviceConstantHelper.DeviceType deviceType);
}

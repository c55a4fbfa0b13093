package com.mm.android.devicemodule.devicemanager_base.ui.contract;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListPresenter2;

/**
 * The presenter of the device choosing list (see DeviceListPresenter2).
 */
public interface IDeviceListChoosePresenter extends DeviceListPresenter2 {
}

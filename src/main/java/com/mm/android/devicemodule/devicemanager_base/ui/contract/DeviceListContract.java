package com.mm.android.devicemodule.devicemanager_base.ui.contract;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListPresenter;

/**
 * The presenter of the device group list (see DeviceListPresenter).
 */
public interface DeviceListContract extends DeviceListPresenter {
}

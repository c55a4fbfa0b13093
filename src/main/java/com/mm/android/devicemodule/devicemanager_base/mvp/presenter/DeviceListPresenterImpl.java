/*
 * Adds nothing to DeviceListPresenter5: the view goes straight to its constructor, and the bounds
 * on T and M are kept as they are, so this class can stand wherever that presenter is used.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceListModel;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceListPresenter5;

/**
 * The presenter of the device choosing list (see DeviceListChoosePresenter and DeviceListPresenter5).
 */
public class DeviceListPresenterImpl<T extends DeviceListView, M extends IDeviceListModel> extends DeviceListPresenter5<T, M> {

    public DeviceListPresenterImpl(T view) {
        super(view);
    }
}

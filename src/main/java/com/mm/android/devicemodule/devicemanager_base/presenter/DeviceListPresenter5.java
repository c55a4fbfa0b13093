package com.mm.android.devicemodule.devicemanager_base.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceListModel;

/**
 * The device choosing list's presenter as its row adapter takes it (see DeviceListChoosePresenter).
 */
public class DeviceListPresenter5<T extends DeviceListView, M extends IDeviceListModel> extends DeviceListChoosePresenter<T, M> {

    public DeviceListPresenter5(T view) {
        super(view);
    }
}

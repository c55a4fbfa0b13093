/*
 * Presenter contract with a start and stop pair for searching, plus a device name getter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceSearchPresenter extends IBasePresenter {
    void startSearch();

    void stopSearch();

    String getDeviceName();
}

/*
 * Presenter contract that reports connection and online state, refreshes, binds a named device at
 * a position and picks a channel by type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceSettingPresenter extends IBasePresenter {
    boolean isConnected();

    boolean isOnline();

    void refresh();

    void bindDevice(int position, String deviceName);

    void selectChannel(int type);

}

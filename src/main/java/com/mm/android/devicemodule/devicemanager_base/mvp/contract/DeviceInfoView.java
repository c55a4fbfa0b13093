package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Each field is pushed on its own; port is an int and the account comes with an int status.
 */
public interface DeviceInfoView extends IBaseView {
    void showName(String name);

    void showPassword(String password);

    void showMessage(String message);

    void showAddress(String address);

    void showPort(int port);

    void showAccount(String account, int status);

    void showStatus(int status);
}

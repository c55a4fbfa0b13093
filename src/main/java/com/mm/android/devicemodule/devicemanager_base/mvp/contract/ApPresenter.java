/*
 * Exposes scan start and stop, selection and removal keyed by an item name string, a connect call,
 * and setters for a name and an ssid with its password.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ApPresenter extends IBasePresenter {
    void startApScan();

    void stopApScan();

    void selectAp(String itemName);

    void removeAp(String itemName);

    void connectAp();

    void setApName(String name);

    void setApCredentials(String ssid, String password);
}

package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The presenter of a device's cloud upgrade screen: startSearch starts the upgrade, stopSearch stops following it.
 */
public interface IUpgradePresenter extends DeviceSearchPresenter {
}

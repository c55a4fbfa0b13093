package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The cloud upgrade screen (see DeviceInfoView for what each call sets).
 */
public interface IUpgradeView extends DeviceInfoView {
}

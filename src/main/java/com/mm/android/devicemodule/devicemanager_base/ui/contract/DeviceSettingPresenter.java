package com.mm.android.devicemodule.devicemanager_base.ui.contract;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingConfigPresenter;

/**
 * The ringtone setting presenter of a device (see ICustomRingConfigPresenter).
 */
public interface DeviceSettingPresenter extends ICustomRingConfigPresenter {
}

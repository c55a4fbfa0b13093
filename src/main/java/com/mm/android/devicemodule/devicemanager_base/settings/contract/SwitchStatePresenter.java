package com.mm.android.devicemodule.devicemanager_base.settings.contract;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SwitchPresenter;

/**
 * The on/off setting presenter under the name its implementation imports.
 */
public interface SwitchStatePresenter extends SwitchPresenter {
}

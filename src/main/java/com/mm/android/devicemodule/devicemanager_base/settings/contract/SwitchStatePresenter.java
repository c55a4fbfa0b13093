package com.mm.android.devicemodule.devicemanager_base.settings.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * A presenter of an on/off setting: setEnabled asks for the new state.
 */
public interface SwitchStatePresenter extends IBasePresenter {
    void setEnabled(boolean enabled);
}

/*
 * Presenter contract that applies a boolean toggle state and saves it through a separate call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ToggleSettingPresenter extends IBasePresenter {
    void saveToggle();

    void applyToggle(boolean state);
}

/*
 * Presenter contract that receives a single enabled or disabled switch value.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SwitchPresenter extends IBasePresenter {
    void setEnabled(boolean isEnabled);
}

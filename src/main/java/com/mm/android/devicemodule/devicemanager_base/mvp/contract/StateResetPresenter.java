/*
 * Presenter contract with one resetState action and no return value.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface StateResetPresenter extends IBasePresenter {
    void resetState();
}

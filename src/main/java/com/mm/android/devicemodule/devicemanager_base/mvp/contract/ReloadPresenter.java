/*
 * Declares a single no-argument reload call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ReloadPresenter extends IBasePresenter {
    void reload();
}

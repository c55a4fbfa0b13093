/*
 * Presenter contract with a single reset action that returns no result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ResetPresenter extends IBasePresenter {
    void reset();
}

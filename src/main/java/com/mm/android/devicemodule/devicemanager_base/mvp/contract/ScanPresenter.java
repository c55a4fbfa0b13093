/*
 * Presenter contract with a single scan action that returns no result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ScanPresenter extends IBasePresenter {
    void scan();
}

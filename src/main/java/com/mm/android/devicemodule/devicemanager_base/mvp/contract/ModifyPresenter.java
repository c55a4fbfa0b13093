/*
 * Carries a field name and its new string value in one call.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ModifyPresenter extends IBasePresenter {
    void modifyValue(String name, String newValue);
}

/*
 * Presenter contract that validates a name with a boolean result; checkName returns nothing.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface NameCheckPresenter extends IBasePresenter {
    boolean isNameValid(String newName);

    void checkName(String newName);
}

/*
 * Declares two calls that each take a name string, one to set and one to check it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface NamePresenter extends IBasePresenter {
    void setName(String name);

    void checkName(String name);
}

/*
 * Takes email, code, username and password as four strings, in that order.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface RegisterPresenter extends IBasePresenter {
    void registerAccount(String email, String code, String username, String password);
}

/*
 * Adds to IBasePresenter a no-argument logout call and an account change that takes a username and
 * password as plain strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AccountPresenter extends IBasePresenter {
    void logout();

    void changeAccount(String username, String password);
}

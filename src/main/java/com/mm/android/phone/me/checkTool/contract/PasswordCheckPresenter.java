/*
 * Presenter contract whose single call starts a check keyed by one string.
 */
package com.mm.android.phone.me.checkTool.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PasswordCheckPresenter extends IBasePresenter {
    void checkPassword(String password);
}

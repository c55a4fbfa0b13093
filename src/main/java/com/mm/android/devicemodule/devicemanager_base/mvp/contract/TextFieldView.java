/*
 * View contract that fills in a username and a password text pushed by the presenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TextFieldView extends IBaseView {
    void showUsername(String username);

    void showPasswordText(String password);
}

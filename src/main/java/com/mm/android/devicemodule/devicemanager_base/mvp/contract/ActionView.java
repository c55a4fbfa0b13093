/*
 * Declares the view calls a presenter drives: showing or hiding, dismissing a dialog, clearing or
 * showing errors, a message toast and hiding the keyboard.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ActionView extends IBaseView {
    void setVisible(boolean visible);

    void dismissDialog();

    void clearErrors();

    void showError();

    void showToast2(String message);

    void hideKeyboard();
}

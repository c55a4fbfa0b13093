/*
 * View callbacks through which a decrypt presenter reports one outcome: success, wrong password,
 * key error, decryption failure or unknown error.
 */
package com.mm.android.phone.me.checkTool.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDecryptView extends IBaseView {
    void showSuccess();
    void showWrongPassword();
    void showKeyError();
    void showDecryptFailed();
    void showUnknownError();
}

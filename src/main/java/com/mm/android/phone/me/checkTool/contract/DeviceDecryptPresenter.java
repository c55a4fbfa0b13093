/*
 * Declares the presenter call that takes an encrypted device record plus account name and password
 * and starts decrypting it.
 */
package com.mm.android.phone.me.checkTool.contract;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceDecryptPresenter extends IBasePresenter {
    void decryptDeviceInfo(DeviceRelateEncryptInfo decryptInfo, String userName, String password);
}

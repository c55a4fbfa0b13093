/*
 * Model contract for decrypting a device record with account credentials, reporting the outcome as
 * messages on the given Handler.
 */
package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;

public interface DeviceDecryptModel {
    void decryptDeviceInfo(Handler handler, DeviceRelateEncryptInfo encryptInfo, String userName, String psw);
}

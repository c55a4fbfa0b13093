package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

/**
 * The account steps of a device's video encryption password; answers go to the Handler.
 */
public interface AccountModel {
    void bindUniAccount(UniAccountUniversalInfo universalEntity, Handler handler);

    void unbindUniAccount(UniAccountUniversalInfo universalEntity, Handler handler);

    void syncDeviceEncryption(String uniSn, String encryptionKey, String token, Handler handler);
}

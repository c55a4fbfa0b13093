/*
 * Binds and unbinds a universal account through the user provider, and stores a device's video
 * encryption key. syncDeviceEncryption sends the key to the SaaS provider and works out the
 * plaintext password. It saves that password with encrypt mode 1 in the user's DeviceDao only when
 * the send succeeded, then posts message 1 with the Boolean result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import app.provider3.ProviderHub;
import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class UniAccountModel implements AccountModel {
    Context context;

    public UniAccountModel() {
        this.context = ProviderHub.getAppProvider().getAppContext();
    }

    /**
     * Bind and unbind pass straight to the user provider with the caller's Handler; no task is
     * started here.
     */
    @Override
    public void bindUniAccount(UniAccountUniversalInfo universalEntity, Handler handler) {
        ProviderHub.getUserProvider().bindUniAccount(universalEntity, handler);
    }

    @Override
    public void unbindUniAccount(UniAccountUniversalInfo universalEntity, Handler handler) {
        ProviderHub.getUserProvider().unbindUniAccount(universalEntity, handler);
    }

    @Override
    public void syncDeviceEncryption(final String uniSn, final String encryptionKey, final String token, Handler handler) {
        BaseRxOnSubscribe rxHander = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean success = false;
                // Enterprise type 101 sets the key without a token; other types also send the
                // caller's token.
                if(ProviderHub.getAppProvider().getEnterpriseType() == 101) {
                    success = ProviderHub.getSaasProvider().setEncryptKey(uniSn, encryptionKey, 15000);
                } else {
                    success = ProviderHub.getSaasProvider().setEncryptKeyWithToken(uniSn, encryptionKey, token, 15000);
                }
                // The plaintext is worked out even when the key was not accepted, but it is stored
                // below only on success.
                String BtPlaintext = StringUtils.decodeRTSPAuthString(encryptionKey, uniSn);
                // For type 101 the plaintext comes instead from LCOpenSDK_Crypter with
                // LoginModule.OPENAPI_APPSECRET. The result is written into a 1024-byte buffer
                // whose used length is returned in realLen[0], and it is decoded as UTF-8.
                if(ProviderHub.getAppProvider().getEnterpriseType() == 101) {
                    byte[] btPlaintext = new byte[1024];
                    int[] realLen = {0};
                    LCOpenSDK_Crypter.decryptDeviceInfo(encryptionKey, uniSn, LoginModule.OPENAPI_APPSECRET, btPlaintext, realLen);
                    try {
                        BtPlaintext = new String(btPlaintext, 0, realLen[0], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                String u = ProviderHub.getApiAccountProvider().getUsername(3);
                DeviceDao deviceDao = DeviceDao.getInstance(context, u);
                if(success) {
                    deviceDao.updateVideoEncryPwd(uniSn, BtPlaintext);
                    deviceDao.updateEncryptMode(uniSn, 1);
                }
                Handler muHandlerRef = getHander();
                if(muHandlerRef != null) {
                    muHandlerRef.obtainMessage(1, success).sendToTarget();
                }
            }
        };

        // A new RxThread is made for each call rather than kept in a field.
        new RxThread().createThread(rxHander);
    }
}

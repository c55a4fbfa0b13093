/*
 * Changes a device's video encryption password on a background thread and, when the remote call
 * succeeds, stores the derived password and encrypt mode 1 for that device in the account's
 * DeviceDao. getSetting always runs this change, and the stored value is derived from oldPassword.
 * saveSetting runs it only for app type 101, with the value derived from newPassword. For any
 * other app type it hands oldPassword to the video-encryption provider for verification. Both
 * change paths post what=1 with the Boolean result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import app.provider3.ProviderHub;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class EncryptionPasswordModel implements DeviceSettingModel2 {
    /**
     * Application context taken when the model is built; it is used only to open the DeviceDao for
     * the logged-in account.
     */
    Context context = ProviderHub.getAppProvider().getAppContext();

    @Override
    public void getSetting(final String deviceId, final String oldPassword, final String newPassword, final Handler handler) {
        // The handler is passed to BaseRxOnSubscribe and read back in doTask through getHander, so
        // a missing handler means the result is dropped.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // This is a blocking call with a 15 000 ms timeout. The local store below is
                // written only when it succeeds.
                boolean isSuccess = ProviderHub.getSaasProvider().setDeviceEncryptionPassword(deviceId, oldPassword, newPassword, 15*1000);
                LogUtil.d("EncryptionPwd","EncryptionModifyPasswordModel setEncryptionPasswordAsync isSuccess:"+isSuccess);

                // This is computed even when isSuccess is false, but it is stored only on success.
                String videoEncryPwd = StringUtils.decodeRTSPAuthString(oldPassword, deviceId);
                // App type 101 decrypts the device info with the open SDK instead
                if (ProviderHub.getAppProvider().getAppType() == 101) {
                    // The buffer takes the decrypted bytes and size[0] their length; if decryption
                    // writes nothing, size stays 0 and the stored value becomes "" rather than the
                    // decoded one.
                    byte[] info = new byte[1024];
                    int[] size = new int[1];
                    size[0] = 0;
                    LCOpenSDK_Crypter.decryptDeviceInfo(oldPassword, deviceId, LoginModule.OPENAPI_APPSECRET, info, size);
                    try {
                        videoEncryPwd = new String(info, 0, size[0], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (isSuccess) {
                    // The store is opened per account, keyed by getUsername(3), and the password
                    // is written before the encrypt mode is set to 1.
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                    deviceDao.updateVideoEncryPwd(deviceId, videoEncryPwd);
                    deviceDao.updateEncryptMode(deviceId, 1);
                }
                Handler hander = getHander();
                if (hander != null) {
                    // what is 1 on both success and failure; receivers must read obj as a Boolean.
                    hander.obtainMessage(1, isSuccess).sendToTarget();
                }
            }

        };
        // The method returns at once, and all work and reporting happen in doTask.
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void saveSetting(final String deviceId, final String oldPassword, final String newPassword, final Handler handler) {
        LogUtil.d("EncryptionPwd", "verifyEncryptionPasswordAsync deviceId:" + deviceId);
        // Only app type 101 changes the password here; other types only verify oldPassword, and
        // newPassword is ignored.
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    boolean isSuccess = ProviderHub.getSaasProvider().setDeviceEncryptionPassword(deviceId, oldPassword, newPassword, 15*1000);
                    LogUtil.d("EncryptionPwd", "EncryptionModifyPasswordModel setEncryptionPasswordAsync isSuccess:" + isSuccess);

                    // Unlike getSetting, the stored value is derived from the new password.
                    String videoEncryPwd = StringUtils.decodeRTSPAuthString(newPassword, deviceId);
                    if (ProviderHub.getAppProvider().getAppType() == 101) {
                        byte[] info = new byte[1024];
                        int[] size = new int[1];
                        size[0] = 0;
                        LCOpenSDK_Crypter.decryptDeviceInfo(newPassword, deviceId, LoginModule.OPENAPI_APPSECRET, info, size);
                        try {
                            videoEncryPwd = new String(info, 0, size[0], "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isSuccess) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                        deviceDao.updateVideoEncryPwd(deviceId, videoEncryPwd);
                        deviceDao.updateEncryptMode(deviceId, 1);
                    }
                    Handler hander = getHander();
                    if (hander != null) {
                        hander.obtainMessage(1, isSuccess).sendToTarget();
                    }
                }

            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(baseRxOnSubscribe);
        } else {
            // The provider reports the verification result to the same handler.
            ProviderHub.getDmssVideoEncryProvider().verifyVideoEncryptPassword(deviceId, oldPassword, handler);
        }
    }

}

/*
 * Two operations on a device's video encryption password. loadChimes only forwards the password to
 * the video-encryption provider for verification, and the provider reports to the handler.
 * loadChimesForDevice changes the password on a background thread, as
 * EncryptionPasswordModel.getSetting does, and stores the decoded password with encrypt mode 1
 * locally on success.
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
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class EncryptionPasswordSyncModel implements DoorbellQueryModel {
    /**
     * Captured at construction; used only to open the account's DeviceDao after a successful
     * change.
     */
    Context context = ProviderHub.getAppProvider().getAppContext();

    @Override
    public void loadChimes(String currentDeviceId, String password, Handler handler) {
        // Verification only: nothing is written to the local store on this path.
        ProviderHub.getDmssVideoEncryProvider().verifyVideoEncryptPassword(currentDeviceId, password, handler);
    }

    @Override
    public void loadChimesForDevice(final String deviceId, final String oldPassword, final String newPassword, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Blocks for up to 15 000 ms. isSuccess is posted as obj of what=1, and the local
                // store is written only on success.
                boolean isSuccess = ProviderHub.getSaasProvider().setDeviceEncryptionPassword(deviceId, oldPassword, newPassword, 15 * 1000);
                // The default stored value comes from oldPassword, which callers fill with the
                // password typed (newPassword carries the access token).
                String videoEncryPwd = StringUtils.decodeRTSPAuthString(oldPassword, deviceId);
                // App type 101 decrypts the device info with the open SDK instead
                if (ProviderHub.getAppProvider().getAppType() == 101) {
                    // size[0] receives the decrypted length; if it stays 0 the stored password
                    // becomes "".
                    byte[] info = new byte[1024];
                    int[] size = new int[1];
                    size[0] = 0;
                    LCOpenSDK_Crypter.decryptDeviceInfo(oldPassword, deviceId, LoginModule.OPENAPI_APPSECRET, info, size);
                    try {
                        videoEncryPwd = new String(info, 0, size[0], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always available in Java, so the decoded value is replaced
                        // whenever this branch is reached.
                        e.printStackTrace();
                    }
                }
                if (isSuccess) {
                    // The store is chosen by getUsername(3), so the update applies to the current
                    // account's copy of the device.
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
        // Scheduling only; the caller learns the outcome from the what=1 message.
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

}

/*
 * Checks a device's encryption password inside a task, works out the plain password, and stores it
 * with encrypt mode 1 in the current account's device table. It then reports the check result to
 * the caller's Handler. The work is wrapped in a BaseRxOnSubscribe built with the handler and
 * given to a new RxThread, so verifyVideoEncryptPassword itself only builds and hands off the
 * task. init and uninit are empty, so no setup call is needed first.
 */
package app.module.bridge;

import android.content.Context;
import android.os.Handler;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import app.account.callback.ThirdPartyCallback;
import app.provider3.ProviderHub;

import java.io.UnsupportedEncodingException;

/**
 * 异步校验设备加密密码, 解出真实密码后写入本地设备库
 */
public class EncryptionVerifier implements ThirdPartyCallback {
    /**
     * The handler may be null. The device table is still written, but no result message is sent.
     */
    @Override
    public void verifyVideoEncryptPassword(String deviceId, String username, Handler handler){
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // If this throws BusinessException, doTask leaves at this point. Neither the
                // password nor the encrypt mode is written, and the handler gets no message.
                VerifyEncryptInfo info = ProviderHub.getSaasProvider().verifyEncryptionPassword(deviceId, username, 15000);
                LogUtil.d("VerifyEncrypt", "verifyEncryptionPasswordAsync info:"+info+"--"+handler);
                // The default plain password is decoded from the username argument together with
                // the device id.
                String realPwd = StringUtils.decodeRTSPAuthString(username, deviceId);
                // For app type 101 the SDK decryption replaces that default. It writes the plain
                // bytes into a 1024-byte buffer and their count into valueLen[0], and only that
                // many bytes become the string.
                if(ProviderHub.getAppProvider().getAppType() == 101) {
                    byte[] pszUTF8Psw = new byte[1024];
                    int[] valueLen = {0};
                    LCOpenSDK_Crypter.decryptDeviceInfo(username, deviceId, LoginModule.OPENAPI_APPSECRET, pszUTF8Psw, valueLen);
                    try {
                        // Every Java platform must support UTF-8, so this catch is not expected to
                        // run. If it did, realPwd would keep the decoded default.
                        realPwd = new String(pszUTF8Psw, 0, valueLen[0], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d("VerifyEncrypt", "verifyEncryptionPasswordAsync info:"+info+"--"+handler);
                // The table is opened for the account name that the API account provider returns,
                // so the writes go to that account's device data.
                DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(),
                        ProviderHub.getApiAccountProvider().getUsername(3));
                // The password is written first and encrypt mode 1 second, both keyed by deviceId.
                // The handler message goes out only after both writes.
                deviceDao.updateVideoEncryPwd(deviceId, realPwd);
                deviceDao.updateEncryptMode(deviceId, 1);

                // The message has what 1, and its obj is the VerifyEncryptInfo returned by the
                // check above.
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }


}

/*
 * Decrypts a device's relation record inside a background task. It derives an AES key from the
 * account, the password and the record's random string, then decrypts the Base64 ciphertext with
 * the record's IV. It parses the plaintext as JSON and submits the decoded SV value for the device
 * serial. Each outcome is posted to the caller's Handler as a message code: 1 on success, 3 when
 * decryption throws or yields an empty string, and 2 when the record, its ciphertext or its IV is
 * missing.
 */
package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.Sha256Utils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.me.checkTool.bean.DecodeResultInfo;

import java.security.NoSuchAlgorithmException;

import app.provider3.ProviderHub;
import app.util2.AesUtils;

public class DeviceDecryptModelImpl implements DeviceDecryptModel {
    @Override
    public void decryptDeviceInfo(Handler resultHandler, DeviceRelateEncryptInfo encryptInfo, String userName, String psw) {
        // All of the work lives in doTask; the outer method only builds this task around the
        // result handler and hands it to RxThread.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // With no handler there is nowhere to report, so the task does nothing.
                if (resultHandler == null) return;
                if (encryptInfo != null) {
                    // All three values are read through getPswRst(), so the record must carry its
                    // nested crypt and key-derivation parts before this point.
                    String encodeStr = encryptInfo.getPswRst().getRelInfo();
                    String sNV = encryptInfo.getPswRst().getCryptInfo().getIV();
                    String random = encryptInfo.getPswRst().getKdInfo().getRandom();
                    // Ciphertext and IV must both be present; if either is empty, a failure message
                    // is posted to the handler.
                    if (StringUtils.notNullNorEmpty(encodeStr) && StringUtils.notNullNorEmpty(sNV)) {
                        AesUtils aesUtils = null;
                        String aesDecodeStr = null;
                        try {
                            // Any exception in this call is reported as code 3 and ends the task,
                            // including a NoSuchAlgorithmException thrown by deriveAesKey.
                            aesDecodeStr = aesUtils.decryptBase64(encodeStr, deriveAesKey(userName, psw, random), sNV);
                        }catch (Exception e){
                            resultHandler.obtainMessage(3).sendToTarget();
                            return;
                        }
                        // An empty plaintext is treated the same as a failed decryption (code 3).
                        if (StringUtils.notNullNorEmpty(aesDecodeStr)) {
                            DecodeResultInfo decodeResultInfo = JsonUtil.parseJSON(aesDecodeStr, DecodeResultInfo.class);
                            LogUtil.i("aesDecodeStr decoded");
                            ProviderHub hub = null;
                            // The SV field of the decoded JSON is submitted against the record's
                            // serial before success is posted, so code 1 is only sent after the
                            // submit call returns.
                            hub.getSaasProvider().submitDeviceSv(encryptInfo.getSn(), decodeResultInfo.getSV(), 15000);
                            resultHandler.obtainMessage(1).sendToTarget();
                        } else {
                            resultHandler.obtainMessage(3).sendToTarget();
                        }
                    } else {
                        // Code 2 covers a missing ciphertext or IV; the same code is used below
                        // for a null record.
                        resultHandler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    resultHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(onSubscribe);
    }

    // Key = SHA-256(random + MD5(account + random + psw))
    private byte[] deriveAesKey(String account, String psw, String serverRandomMaterial) throws NoSuchAlgorithmException {
        String accountDigest = MD5Utility.getMD5DefaultEncode(account + serverRandomMaterial + psw);
        String passDigest = serverRandomMaterial + accountDigest;
        return Sha256Utils.getSHA256ByteArray(passDigest);
    }
}

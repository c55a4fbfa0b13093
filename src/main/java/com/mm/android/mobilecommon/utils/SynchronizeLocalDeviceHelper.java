package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the fields of locally added devices that are kept in the cloud: the sync key
 * that names a device, the device id (under the server random) and the device's user, password
 * and address (under the decrypted device id). AES/CBC/PKCS5Padding with the SHA-256 of the key
 * text as key and its MD5 as IV, Base64: the same text under the same key always gives the same
 * cipher text, so a sync key names its device. A failure gives "".
 */
public class SynchronizeLocalDeviceHelper {

    public static String getEncryptStr(String key, String plainText) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtil.e("SyncLocalDevice", "encrypt failed: " + e.getMessage());
            return "";
        }
    }

    /** Decrypts what getEncryptStr made under the same key. */
    public static String getDecryptStr(String key, String cipherText) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtil.e("SyncLocalDevice", "decrypt failed: " + e.getMessage());
            return "";
        }
    }

    /** A device field, under the device id as key. */
    public static String getDecryptStrByDid(String did, String cipherText) {
        return getDecryptStr(did, cipherText);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyText = key.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(keyText);
        byte[] iv = MessageDigest.getInstance("MD5").digest(keyText);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean notNullNorEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    /** The MD5 digest of the bytes, or null when MD5 is not available. */
    public static byte[] encryptMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The form in which an account password is sent: its lower-case MD5 hex. */
    public static String getAccountPasswd(String password) {
        return MD5Helper.encodeToLowerCase(password);
    }

    /**
     * The signature that goes with a platform upgrade: HMAC-SHA256, keyed with the lower-case MD5
     * hex of the login name, over the account password form; Base64.
     */
    public static String hmacSHA256Encrypt(String loginName, String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(MD5Helper.encodeToLowerCase(loginName).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(getAccountPasswd(password).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtil.e("StringUtils", "hmac failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * A device credential (user name, password, video encryption key) in the form the cloud and
     * the stream keep it: encrypted under the device's serial number. decodeRTSPAuthString gives
     * the plain text back.
     */
    public static String getRTSPAuthPassword(String plainText, String deviceSn) {
        return SynchronizeLocalDeviceHelper.getEncryptStr(deviceSn, plainText);
    }

    public static String decodeRTSPAuthString(String authText, String deviceSn) {
        return SynchronizeLocalDeviceHelper.getDecryptStr(deviceSn, authText);
    }

    /**
     * A service address as "host:port", the form the server settings are split at: drops a
     * leading http:// or https:// and anything from the first "/" on, and adds the scheme's
     * default port (443, or 80 for http) when there is none.
     */
    public static String checkServerAddress(String address) {
        String text = address.trim();
        String port = ":443";
        if (text.startsWith("http://")) {
            text = text.substring("http://".length());
            port = ":80";
        } else if (text.startsWith("https://")) {
            text = text.substring("https://".length());
        }
        int slash = text.indexOf('/');
        if (slash >= 0) {
            text = text.substring(0, slash);
        }
        return text.contains(":") ? text : text + port;
    }
}

package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 of a text (UTF-8) as hex: encode gives upper case, encodeToLowerCase lower case.
 */
public class MD5Helper {

    public static String encode(String text) {
        return encodeToLowerCase(text).toUpperCase(Locale.US);
    }

    public static String encodeToLowerCase(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexUtil.bytesToHexString(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The pre-shared key that a cloud device's stream is opened with, from its serial number or
     * its cloud-free password: the lower-case MD5 hex of the text.
     */
    public static String encryptPsk(String text) {
        return encodeToLowerCase(text);
    }
}

/*
 * Digests a string's bytes with MD5 and passes the digest to HexUtil, then upper-cases the result.
 * The two public methods differ only in the charset that turns the text into bytes and in how a
 * missing MD5 provider is reported.
 */
package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 as upper-case hex: getMD5 of the UTF-8 bytes, getMD5DefaultEncode of the bytes in the
 * platform's default charset.
 */
public class MD5Utility {

    public static String getMD5(String text) throws NoSuchAlgorithmException {
        return HexUtil.bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.US);
    }

    public static String getMD5DefaultEncode(String text) {
        return md5Hex(text.getBytes(Charset.defaultCharset()));
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return HexUtil.bytesToHexString(MessageDigest.getInstance("MD5").digest(bytes)).toUpperCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is wrapped rather
            // than declared.
            throw new IllegalStateException(e);
        }
    }
}

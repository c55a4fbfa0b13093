package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for data that travels as text (event reports, QR contents, images from the server).
 * "encrypt" and "decrypt" are plain Base64 encoding and decoding.
 */
public class Base64Utils {

    /** Base64 text without line breaks. */
    public static String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decryptByDefault(String text) {
        return decode(text);
    }

    /** The decoded bytes as UTF-8 text. */
    public static String decrypt(String text) {
        return new String(decode(text), StandardCharsets.UTF_8);
    }
}

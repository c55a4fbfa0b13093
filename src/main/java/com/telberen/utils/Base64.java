package com.telberen.utils;

/**
 * Standard Base64 ("=" padding, no line breaks) as the signature needs it.
 */
public class Base64 {

    public static char[] encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
    }
}

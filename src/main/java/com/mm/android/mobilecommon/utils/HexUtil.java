/*
 * Converts each byte to two lower-case hex digits and parses such text back, two characters per
 * byte.
 */
package com.mm.android.mobilecommon.utils;

/**
 * Bytes as lower-case hex text and back.
 */
public class HexUtil {

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first; byte -1 (0xFF) gives "ff".
            text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return text.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // Length/2 rounds down, so an odd trailing character is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

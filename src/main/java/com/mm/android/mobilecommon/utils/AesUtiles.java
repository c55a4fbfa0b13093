package com.mm.android.mobilecommon.utils;

/**
 * The first, 128-bit password form (see Aes256Utiles), as read on phones below M.
 */
public class AesUtiles {

    public static String decrypt(String key, String cipherText) throws Exception {
        return Aes256Utiles.decryptInsecurely128(key, cipherText);
    }
}

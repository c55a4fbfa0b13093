// Stand-in for the open-platform SDK's crypter (outside code). Device info is AES-128 (ECB,
// PKCS5 padding) under MD5(deviceId + ":" + secret), carried as Base64 text. An encrypted file is
// the 4-byte magic "DSAV" followed by AES-128 data under MD5(key).
package com.lorreno.opensdk;

import java.security.MessageDigest;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LCOpenSDK_Crypter {
    public static final int DECRYPT_SUCCESS = 0;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = 1;
    public static final int DECRYPT_KEY_ERROR = 2;
    public static final int DECRYPT_INTERNER_ERROR = 3;

    private static final byte[] FILE_MAGIC = {'D', 'S', 'A', 'V'};

    /**
     * Encrypts in[0..len) for the device and writes the Base64 text into out, its length into
     * outLen[0]. Returns one of the DECRYPT_ codes.
     */
    public static int encryptDeviceInfo(byte[] in, int len, String deviceId, String secret, byte[] out, int[] outLen) {
        try {
            byte[] cipher = crypt(Cipher.ENCRYPT_MODE, key(deviceId + ":" + secret), in, 0, len);
            return copy(java.util.Base64.getEncoder().encode(cipher), out, outLen, 0);
        } catch (Exception e) {
            return DECRYPT_INTERNER_ERROR;
        }
    }

    /**
     * The inverse of encryptDeviceInfo for the Base64 text.
     */
    public static int decryptDeviceInfo(String text, String deviceId, String secret, byte[] out, int[] outLen) {
        try {
            byte[] cipher = java.util.Base64.getDecoder().decode(text);
            return copy(crypt(Cipher.DECRYPT_MODE, key(deviceId + ":" + secret), cipher, 0, cipher.length), out, outLen, 0);
        } catch (BadPaddingException e) {
            return DECRYPT_KEY_ERROR;
        } catch (Exception e) {
            return DECRYPT_INTERNER_ERROR;
        }
    }

    /**
     * Decrypts an encrypted file's bytes in[0..len) into out; lens[0] is out's capacity and lens[1]
     * gets the plain length.
     */
    public static int decryptDataWithoutHead(byte[] in, int len, String key, byte[] out, int[] lens) {
        if (len < FILE_MAGIC.length || in[0] != FILE_MAGIC[0] || in[1] != FILE_MAGIC[1]
                || in[2] != FILE_MAGIC[2] || in[3] != FILE_MAGIC[3]) {
            return DECRYPT_INTERNER_ERROR;
        }
        try {
            byte[] plain = crypt(Cipher.DECRYPT_MODE, key(key), in, 4, len - 4);
            if (plain.length > Math.min(out.length, lens[0])) {
                return DECRYPT_BUFF_NOT_ENOUGH;
            }
            return copy(plain, out, lens, 1);
        } catch (BadPaddingException e) {
            return DECRYPT_KEY_ERROR;
        } catch (Exception e) {
            return DECRYPT_INTERNER_ERROR;
        }
    }

    private static byte[] key(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data, int offset, int len) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data, offset, len);
    }

    private static int copy(byte[] result, byte[] out, int[] lens, int lenIndex) {
        if (result.length > out.length) {
            return DECRYPT_BUFF_NOT_ENOUGH;
        }
        System.arraycopy(result, 0, out, 0, result.length);
        lens[lenIndex] = result.length;
        return DECRYPT_SUCCESS;
    }
}

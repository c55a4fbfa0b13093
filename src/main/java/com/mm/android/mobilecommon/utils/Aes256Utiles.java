package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 for passwords that the app keeps (device and protection passwords).
 * <p>
 * Current form (encrypt/decrypt): AES/CBC/PKCS7Padding with the SHA-256 digest of the key text as
 * key, a random IV put before the cipher text, all as Base64. init registers Bouncy Castle, which
 * provides that transformation.
 * <p>
 * Older forms, only read: hex text of AES/ECB/PKCS5Padding with a key drawn from a SHA-1
 * generator seeded with the key text (256 bits, or 128 in decryptInsecurely128). Phones below M
 * derived that key through the platform's generator (decryptOld256), later ones through the same
 * derivation written out here (decryptInsecurely); both give the same key.
 */
public class Aes256Utiles {
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final int IV_SIZE = 16;
    private static final Aes256Utiles INSTANCE = new Aes256Utiles();

    public static Aes256Utiles instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Sha256Utils.getSHA256ByteArray(key), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_SIZE + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(encrypted, 0, out, IV_SIZE, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        if (data.length <= IV_SIZE) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Sha256Utils.getSHA256ByteArray(key), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_SIZE)));
        return new String(cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE), StandardCharsets.UTF_8);
    }

    public static String decryptInsecurely(String key, String cipherText) throws Exception {
        return decryptLegacy(legacyKey(key, 32), cipherText);
    }

    public static String decryptOld256(String key, String cipherText) throws Exception {
        return decryptLegacy(legacyKey(key, 32), cipherText);
    }

    public static String decryptInsecurely128(String key, String cipherText) throws Exception {
        return decryptLegacy(legacyKey(key, 16), cipherText);
    }

    private static String decryptLegacy(byte[] key, String hexText) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(HexUtil.hexStringToBytes(hexText)), StandardCharsets.UTF_8);
    }

    /** size key bytes from a SHA-1 chain: SHA-1(seed), SHA-1 of that, and so on. */
    private static byte[] legacyKey(String seed, int size) throws GeneralSecurityException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] key = new byte[size];
        byte[] block = sha1.digest(seed.getBytes(StandardCharsets.UTF_8));
        for (int filled = 0; filled < size; filled += block.length) {
            System.arraycopy(block, 0, key, filled, Math.min(block.length, size - filled));
            block = sha1.digest(block);
        }
        return key;
    }
}

/*
 * AES/CBC decryption with PKCS7 padding, taking either raw bytes or Base64 text that comes back as
 * a UTF-8 string. The Bouncy Castle provider is registered once when the class loads, before any
 * cipher is requested.
 */
package app.util2;

import com.j256.ormlite.logger.LoggerFactory;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class  AesUtils {
    static {
        LoggerFactory.getLogger(AesUtils.class);
        // The provider is added only if absent, so loading the class again does not register it
        // twice.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }


    /**
     * Aes解码
     */
    public static String decryptBase64(String data, byte[] key, String iv) throws Exception {
        // The input is Base64-decoded before decryption; a failed decryption throws rather than
        // returning null.
        byte[] result = AesUtils.decryptAes(Base64Utils.decode(data), key, iv);
        if(result == null )
            return null;
        String aesData = new String(result, "utf-8");
        return aesData;
    }

    /**
     * @param data AES加密后的数据
     * @param password AES密钥
     * @param iv AES的Initialization Vector
     */
    public static byte[] decryptAes(byte[] data, byte[] password, String iv) throws Exception {
        SecretKeySpec key = new SecretKeySpec(password, "AES");
        // The IV is the UTF-8 bytes of the string, and CBC needs exactly 16 bytes; the key must be
        // 16, 24 or 32 bytes for AES.
        AlgorithmParameterSpec aps = new IvParameterSpec(iv.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, aps);

        // Wrong key, IV or padding makes doFinal throw; that exception reaches the caller.
        byte[] bytes = cipher.doFinal(data);
        return bytes;
    }
}

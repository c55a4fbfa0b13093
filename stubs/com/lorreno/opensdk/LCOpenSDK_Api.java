// Stand-in for the open-platform SDK's helper calls (outside code): HMAC-SHA256 with Base64 output.
package com.lorreno.opensdk;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LCOpenSDK_Api {

    /**
     * Writes the Base64 text of HMAC-SHA256(key, data) into out and its length into outLen[0].
     * Returns 0, or -1 when out is too small.
     */
    public static int hmacSha256Base64Encrypt(byte[] key, byte[] data, byte[] out, int[] outLen) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] text = java.util.Base64.getEncoder().encode(mac.doFinal(data));
            if (text.length > out.length) {
                return -1;
            }
            System.arraycopy(text, 0, out, 0, text.length);
            outLen[0] = text.length;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}

package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The encryption of kept passwords: they come back only under the key they were stored with.
 */
@RunWith(RobolectricTestRunner.class)
public class Aes256UtilesTest {

    @Test
    public void protectionPasswordOpensOnlyWithItsKey() throws Exception {
        Aes256Utiles.instance().init(RuntimeEnvironment.getApplication());
        String stored = Aes256Utiles.encrypt("key-a", "pass\u5bc6\u78011");
        assertNotEquals(stored, Aes256Utiles.encrypt("key-a", "pass\u5bc6\u78011"));
        assertEquals("pass\u5bc6\u78011", Aes256Utiles.decrypt("key-a", stored));
        try {
            String wrong = Aes256Utiles.decrypt("key-b", stored);
            assertNotEquals("pass\u5bc6\u78011", wrong);
        } catch (Exception expected) {
            // a wrong key usually fails the padding check
        }
    }

    @Test
    public void accountAndDeviceFieldsRoundTrip() {
        String cipher = AESHelper.encrypt("secret", "alice@x.com");
        assertEquals("secret", AESHelper.decrypt(cipher, "alice@x.com"));
        assertEquals("", AESHelper.decrypt("not base64 !", "alice@x.com"));
        String auth = StringUtils.getRTSPAuthPassword("admin123", "SN0001");
        // the same credential of the same device always reads the same, so the cloud can compare it
        assertEquals(auth, StringUtils.getRTSPAuthPassword("admin123", "SN0001"));
        assertNotEquals(auth, StringUtils.getRTSPAuthPassword("admin123", "SN0002"));
        assertEquals("admin123", StringUtils.decodeRTSPAuthString(auth, "SN0001"));
        if ("admin123".equals(StringUtils.decodeRTSPAuthString(auth, "SN0002"))) {
            fail("decoded under another device's serial");
        }
    }
}

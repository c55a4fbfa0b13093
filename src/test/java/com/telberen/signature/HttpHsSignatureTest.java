/*
 * Pins two rules of HttpHsSignature that the cloud requests' signatures depend on: how the query
 * string is normalised, and which lines the SaaS signature covers.
 */
package com.telberen.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the cloud requests' signatures rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHsSignatureTest {

    @Test
    public void queryIsEncodedAndSortedByName() {
        HttpHsSignature sig = new HttpHsSignature();
        sig.setUri("/test/xxx?z=123&ccc=ha ha&a=\u4f60\u597d&novalue");
        // Parameters are sorted by name and percent-encoded as UTF-8, with a space as %20; a name
        // with no value, like novalue, is dropped.
        assertEquals("/test/xxx?a=%E4%BD%A0%E5%A5%BD&ccc=ha%20ha&z=123", sig.getUri());
    }

    @Test
    public void saasSignatureCoversTheSessionLineOnlyWhenSet() throws Exception {
        HttpHsSignature sig = new HttpHsSignature();
        sig.setMethod("POST");
        sig.setUri("/saas/api");
        sig.setContentMd5("d41d8cd98f00b204e9800998ecf8427e");
        sig.setDateString("2024-01-02T03:04:05Z");
        sig.setNonceCode("n1");
        sig.setUsername("alice");
        String withoutSession = sig.signSaas("secret");
        // An empty session id counts as set, unlike one never given, so the signature changes.
        sig.setSessionId("");
        assertNotEquals(withoutSession, sig.signSaas("secret"));
        // An empty secret gives an empty signature.
        assertEquals("", sig.signSaas(""));
    }
}

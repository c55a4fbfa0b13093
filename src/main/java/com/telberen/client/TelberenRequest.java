package com.telberen.client;

import com.mm.android.mobilecommon.utils.MD5Helper;
import com.telberen.signature.HttpHsSignature;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One call to the cloud server. build() fills method, uri and body; TelberenClient sends it with
 * the headers of signedHeaders() and hands the reply to the response that createResponse() makes.
 */
public abstract class TelberenRequest {
    protected String method = "POST";
    protected String uri = "/";
    protected String contentType = "application/json; charset=utf-8";
    protected String body = "";
    protected String apiVersion = "1.0";
    /** The client's description sent with the signature (x-pcs-client-ua); empty leaves it out. */
    protected String clientUa = "";

    /**
     * Fills method, uri and body. Returns false when the request can't be built.
     */
    public abstract boolean build();

    /**
     * An empty reply of the type that this request expects.
     */
    public abstract TelberenResponse createResponse();

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getBody() {
        return body;
    }

    public void setClientUa(String clientUa) {
        this.clientUa = clientUa == null ? "" : clientUa;
    }

    /**
     * The x-hs headers and their HMAC-SHA1 signature (see HttpHsSignature.sign) for the user.
     */
    protected Map<String, String> signedHeaders(String username, String secret) throws Exception {
        HttpHsSignature sig = prepareSignature(username);
        sig.setVersion(apiVersion);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("x-hs-apiver", apiVersion);
        headers.put("x-hs-contentmd5", sig.getContentMd5());
        headers.put("x-hs-date", sig.getDateString());
        headers.put("x-hs-nonce", sig.getNonceCode());
        headers.put("x-hs-username", username);
        if (!clientUa.isEmpty()) {
            headers.put("x-hs-client-ua", clientUa);
        }
        headers.put("x-hs-signature", sig.sign(secret));
        return headers;
    }

    /**
     * A signature holding this request's method, uri, body digest, type, the current time and a
     * fresh nonce.
     */
    protected HttpHsSignature prepareSignature(String username) {
        HttpHsSignature sig = new HttpHsSignature();
        sig.setMethod(method);
        sig.setUri(uri);
        sig.setContentType(contentType);
        sig.setClientUaInfo(clientUa);
        sig.setContentMd5(md5Hex(body));
        sig.setDate(new Date());
        sig.setNonceCode(UUID.randomUUID().toString().replace("-", ""));
        sig.setUsername(username);
        return sig;
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5Hex(String text) {
        return MD5Helper.encodeToLowerCase(text);
    }
}

package com.telberen.client;

import com.telberen.signature.HttpHsSignature;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call of the SaaS API: a JSON body {"id", "method", "params"} posted to SAAS_URI and signed
 * with the x-pcs headers (see HttpHsSignature.signSaas).
 */
public abstract class SaasApiRequest extends TelberenRequest {
    public static final String SAAS_URI = "/saas/api";

    /**
     * Builds the body for apiMethod with data (a JSON object, "{}" when empty) as its params and id
     * as the request id. Returns false when data is not a JSON object.
     */
    protected boolean buildSaasApi(String apiMethod, String data, String id) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("method", apiMethod);
            json.put("params", new JSONObject(data == null || data.isEmpty() ? "{}" : data));
            method = "POST";
            uri = SAAS_URI;
            body = json.toString();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected Map<String, String> signedHeaders(String username, String secret) throws Exception {
        HttpHsSignature sig = prepareSignature(username);
        sig.setSvnRev(apiVersion);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Content-MD5", sig.getContentMd5());
        headers.put("x-pcs-apiver", apiVersion);
        headers.put("x-pcs-client-ua", sig.getClientUaInfo());
        headers.put("x-pcs-date", sig.getDateString());
        headers.put("x-pcs-nonce", sig.getNonceCode());
        headers.put("x-pcs-username", username);
        headers.put("x-pcs-signature", sig.signSaas(secret));
        return headers;
    }
}

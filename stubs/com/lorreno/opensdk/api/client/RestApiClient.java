// Stand-in for the open-platform SDK's REST client (outside code). It posts each request as JSON
// {"system": {ver, appId, time, nonce, sign}, "id", "method", "params"} to <host>/openapi/<method>
// (the cloud server stand-in in tests) and parses the reply into the request's Response.
package com.lorreno.opensdk.api.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

public class RestApiClient {
    private final String host;
    private final String appId;
    private final String appSecret;

    /**
     * host is "host:port" (port 443 means https) or a full http(s) URL, as the app's settings give
     * it (res/raw/config.xml); the system property cloud.server, when set, names the server instead,
     * so that the one setting that the SaaS login follows points both transports at one server.
     */
    public RestApiClient(String host, String appId, String appSecret) {
        this.host = host == null ? "" : host;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    private String baseUrl() {
        String address = System.getProperty("cloud.server", "");
        if (address.isEmpty()) {
            address = host;
        }
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        return (address.endsWith(":443") ? "https://" : "http://") + address;
    }

    public BaseResponse request(BaseRequest request, int timeout) throws IOException {
        Gson gson = new Gson();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        long time = System.currentTimeMillis() / 1000;
        JsonObject system = new JsonObject();
        system.addProperty("ver", "1.0");
        system.addProperty("appId", appId);
        system.addProperty("time", time);
        system.addProperty("nonce", nonce);
        system.addProperty("sign", md5("time:" + time + ",nonce:" + nonce + ",appSecret:" + appSecret));
        JsonObject json = new JsonObject();
        json.add("system", system);
        json.addProperty("id", nonce);
        json.addProperty("method", request.getMethod());
        json.add("params", gson.toJsonTree(request.getParams()));

        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + "/openapi/" + request.getMethod()).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            BaseResponse response = request.createResponse();
            response.parse(readAll(conn.getInputStream()));
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

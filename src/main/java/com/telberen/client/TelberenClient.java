package com.telberen.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends TelberenRequests to the cloud server over HTTP(S) and returns their parsed replies.
 * The server is the host given to setHost ("host:port", or a full http(s) URL); while none is set
 * the system property HOST_PROPERTY names it. Requests are signed once setAuth has been called.
 */
public class TelberenClient {
    public static final String HOST_PROPERTY = "cloud.server";

    private String host;
    private boolean https;
    private String username;
    private String secret;

    /**
     * isHttps 1 selects https, any other value http.
     */
    public void setHost(String host, int isHttps) {
        this.host = host;
        this.https = isHttps == 1;
    }

    /**
     * Requests are signed for username with secret as the key.
     */
    public void setAuth(String username, String secret) {
        this.username = username;
        this.secret = secret;
    }

    /**
     * Like setAuth, with the lower-case hex MD5 of secret as the key.
     */
    public void setAuthWithMd5(String username, String secret) {
        setAuth(username, secret == null ? null : TelberenRequest.md5Hex(secret));
    }

    /**
     * Builds, signs and sends the request and waits up to timeout ms each for the connection and
     * the reply. Throws IOException when the request can't be built, the server can't be reached,
     * answers with an HTTP status other than 200 or with a body that can't be read.
     */
    public TelberenResponse request(TelberenRequest request, int timeout) throws IOException {
        if (!request.build()) {
            throw new IOException("can't build " + request.getClass().getSimpleName());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + request.getUri()).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(request.getMethod());
            conn.setRequestProperty("Content-Type", request.getContentType());
            if (username != null && secret != null) {
                Map<String, String> headers;
                try {
                    headers = request.signedHeaders(username, secret);
                } catch (Exception e) {
                    throw new IOException("can't sign " + request.getClass().getSimpleName(), e);
                }
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody().getBytes("UTF-8");
            if (body.length > 0) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            TelberenResponse response = request.createResponse();
            response.code = conn.getResponseCode();
            response.desc = conn.getResponseMessage();
            InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            response.body = in == null ? "" : readAll(in);
            if (response.code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + response.code + " " + response.desc);
            }
            response.parse();
            return response;
        } finally {
            conn.disconnect();
        }
    }

    private String baseUrl() throws IOException {
        String address = host != null && !host.isEmpty() ? host : System.getProperty(HOST_PROPERTY);
        if (address == null || address.isEmpty()) {
            throw new IOException("no cloud server address set");
        }
        if (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        if (address.startsWith("http://") || address.startsWith("https://")) {
            return address;
        }
        return (https ? "https://" : "http://") + address;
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
}

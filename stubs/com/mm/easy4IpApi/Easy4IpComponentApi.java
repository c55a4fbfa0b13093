// Stand-in for the cloud component (outside code, a native library in the product). Its
// encryption calls work for real (AES with a key derived from the key text, Base64). Its cloud
// calls go to the cloud server stand-in named by the system property cloud.server, as open-platform
// requests (POST <server>/openapi/<method>, {"id", "method", "params"}), and answer in the
// component's form: {"result": 20000} on success, else the server's error code (-1 without a
// server). It keeps the session (SetToken) and its listener (SetListener): while both are set it
// asks the server every second for the session's status (getLoginStatus) and reports a status
// other than 0, such as 40004 once the account logged in elsewhere, to the listener on the main
// thread. The server addresses and client info it is given are not needed, so they are not kept.
package com.mm.easy4IpApi;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {
    static final int SUCCESS = 20000;
    private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();

    private volatile ISdkListener listener;
    private volatile String sessionUser = "";
    private volatile String sessionToken = "";
    private Thread watcher;

    public static Easy4IpComponentApi instance() {
        return INSTANCE;
    }

    // ---- configuration ----

    public void InitEasy4IpSDK(String config) {
    }

    public void SetUseSSL(boolean useSSL) {
    }

    public void SetClientInfo(String info) {
    }

    public void SetUserAgent(String agent) {
    }

    public void SetCaInfo(boolean enable, String certificate) {
    }

    public void SetToken(String user, String password, String token) {
        sessionUser = user == null ? "" : user;
        sessionToken = token == null ? "" : token;
        watch();
    }

    public void SetListener(ISdkListener listener) {
        this.listener = listener;
        watch();
    }

    /** Starts the session watch once; a token's status other than 0 is reported once. */
    private synchronized void watch() {
        if (watcher != null) {
            return;
        }
        watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                String reported = "";
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    final ISdkListener heard = listener;
                    String token = sessionToken;
                    if (heard == null || token.isEmpty() || token.equals(reported)) {
                        continue;
                    }
                    int[] result = new int[1];
                    JSONObject data = call("getLoginStatus", params("user", sessionUser, "token", token), result);
                    final int status = data == null ? 0 : data.optInt("status");
                    if (status != 0) {
                        reported = token;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                heard.onStatus(status);
                            }
                        });
                    }
                }
            }
        }, "easy4ip-session");
        watcher.setDaemon(true);
        watcher.start();
    }

    public void SetCfsSvrInfo(String host, int port) {
    }

    public void SetApsSvrInfo(String host, int port) {
    }

    public void SetCSSvrInfo(String host, int port) {
    }

    public void SetFaqSvrInfo(String host, int port) {
    }

    public void SetVqsSvrInfo(String host, int port) {
    }

    public void SetUadSvrInfo(String host, int port) {
    }

    public void SetWebSvrInfo(String host, int port) {
    }

    public void SetDusSvrInfo(String host, int port) {
    }

    public void SetMssSvrInfo(String host, int port) {
    }

    public void SetUsvSvrInfo(String host, int port) {
    }

    // ---- encryption ----

    private static byte[] digest(String algorithm, String text) throws GeneralSecurityException {
        return MessageDigest.getInstance(algorithm).digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    private static Cipher cipher(int mode, String key, int keyBytes) throws GeneralSecurityException {
        byte[] k = Arrays.copyOf(digest("SHA-256", key), keyBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(digest("MD5", key)));
        return cipher;
    }

    private static String encrypt(String key, String plain, int keyBytes) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, keyBytes).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** A text that is not encrypted with the key comes back unchanged. */
    private static String decrypt(String key, String encrypted, int keyBytes) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, key, keyBytes).doFinal(in), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return encrypted;
        }
    }

    /** AES-128 under the key text. */
    public String AesEncrypt(String key, String plain) {
        return encrypt(key, plain, 16);
    }

    /** AES-256 under the key text. */
    public String AesEncrypt256(String key, String plain) {
        return encrypt(key, plain, 32);
    }

    public String AesDecrypt256(String key, String encrypted) {
        return decrypt(key, encrypted, 32);
    }

    /** A request signature: {"timestamp", "nonce", "sign" = MD5 of timestamp, nonce and token}. */
    public String GenerateAuthorization(String user, String token) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            StringBuilder sign = new StringBuilder();
            for (byte b : digest("MD5", timestamp + nonce + user + token)) {
                sign.append(String.format("%02x", b));
            }
            return new JSONObject().put("timestamp", timestamp).put("nonce", nonce).put("sign", sign.toString()).toString();
        } catch (GeneralSecurityException | JSONException e) {
            return "{}";
        }
    }

    // ---- cloud calls ----

    /** The server's data of a successful call, or null; result[0] receives the component's code. */
    private JSONObject call(String method, JSONObject params, int[] result) {
        String server = System.getProperty("cloud.server", "");
        result[0] = -1;
        if (server.isEmpty()) {
            return null;
        }
        String base = server.startsWith("http") ? server : "http://" + server;
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject().put("id", UUID.randomUUID().toString()).put("method", method).put("params", params);
            conn = (HttpURLConnection) new URL(base + "/openapi/" + method).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONObject reply = new JSONObject(read(conn.getInputStream())).optJSONObject("result");
            if (reply == null) {
                return null;
            }
            String code = reply.optString("code", "-1");
            if ("0".equals(code)) {
                result[0] = SUCCESS;
                JSONObject data = reply.optJSONObject("data");
                return data == null ? new JSONObject() : data;
            }
            try {
                result[0] = Integer.parseInt(code.replaceAll("[^0-9-]", ""));
            } catch (NumberFormatException e) {
                result[0] = -1;
            }
            return null;
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject params(String... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // keys are never null here
        }
        return params;
    }

    private String resultOf(String method, JSONObject params) {
        int[] result = new int[1];
        JSONObject data = call(method, params, result);
        try {
            JSONObject reply = new JSONObject().put("result", result[0]);
            if (data != null) {
                reply.put("data", data);
            }
            return reply.toString();
        } catch (JSONException e) {
            return "{\"result\":-1}";
        }
    }

    /** Changes device info (name, password ...) given as JSON. */
    public String ModifyDeviceInfo(String deviceId, String info) {
        return resultOf("modifyDeviceInfo", params("deviceId", deviceId, "info", info));
    }

    public String SetAlarmPushConfig(String deviceId, String config) {
        return resultOf("setAlarmPushConfig", params("deviceId", deviceId, "config", config));
    }

    public String UploadConfig(String config) {
        return resultOf("uploadConfig", params("config", config));
    }

    public String SetDeviceAbilityStatus(String deviceId, String abilities) {
        return resultOf("setDeviceAbilityStatus", params("deviceId", deviceId, "abilities", abilities));
    }

    public String SetRecordCryptKey(String deviceId, String key) {
        return resultOf("setRecordCryptKey", params("deviceId", deviceId, "key", key));
    }

    public String DeviceWakeUp(String deviceId, String reserved) {
        return resultOf("wakeUpDevice", params("deviceId", deviceId));
    }

    /** The cloud storage packages of the device's channels: {"Result", "Channels": [...]}. */
    public String GetCloudPackage(String deviceId, int channel, String reserved) {
        int[] result = new int[1];
        JSONObject data = call("getCloudPackage", params("deviceId", deviceId), result);
        try {
            JSONObject reply = new JSONObject().put("Result", result[0]);
            if (data != null && data.has("Channels")) {
                reply.put("Channels", data.get("Channels"));
            }
            return reply.toString();
        } catch (JSONException e) {
            return "{\"Result\":-1}";
        }
    }

    /** Upgrades the device from url; the listener hears progress and the end on a worker thread. */
    public void startUpgrade(final String user, final String password, final String deviceId, final String url,
                             final IAppListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] result = new int[1];
                call("upgradeDevice", params("deviceId", deviceId, "url", url, "user", user), result);
                if (listener == null) {
                    return;
                }
                if (result[0] == SUCCESS) {
                    listener.onPrgress(0, 100);
                    listener.onUpgradeFinshed();
                } else {
                    listener.onError(0, result[0]);
                }
            }
        }).start();
    }
}

// Stand-in for the cloud platform's server (outside code, not rebuilt): a small HTTP server on
// this machine that answers the SaaS API (POST /saas/api, TelberenClient) and the open platform
// API (POST /openapi/<method>, RestApiClient) from its own in-memory state. Start it with
// CloudServer.start(port) and point the app at the returned address (TelberenClient.setHost, the
// system property cloud.server, or RestApiClient's host).
//
// Requests are JSON {"id", "method", "params"}; replies {"id", "result": {"code", "msg", "data"}},
// code "0" on success, else a code that the app maps to its own message: a number, e.g. 22001 a
// wrong login password, 23021 a wrong valid code, 3036 a wrong device password; or a text code
// of the open platform, e.g. OP1009 a wrong video encryption key. SaaS requests are checked by
// their x-pcs/x-hs signature with the account's password or session token; open-platform
// requests by their "system" sign with the app's secret (putApp) and their token, that of a
// logged-in account, whose devices (bound or shared) alone it may set. A few methods have their
// own rules (accounts and valid codes, sessions, nicknames, feedback, shares, stream switches,
// device binding, passwords and upgrades, what it knows of the devices it serves (model, catalog, abilities,
// the Wi-Fi networks they see), device relations and records, doorbell links and rings, sirens,
// lights, camera and ability switches, file upload (a picture kept as its decoded bytes), the alarm messages that devices pushed and the messages
// pushed to an account); any other method works on a record per resource and ids:
// Set/Modify/Add/... merge the params into it and echo it, Get/List/Query read it back,
// Delete/Remove drop it; a device's record never written is the device's own state (its setting
// under the resource's name in sim-devices.json).
package cloud.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_EXECUTE_CLOUD_UPGRADER;
import com.company.NetSDK.NET_IN_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.NET_OUT_EXECUTE_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.SimDevices;
import com.company.NetSDK.USER_INFO_NEW;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telberen.signature.HttpHsSignature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudServer {
    private static final List<String> READ_VERBS = Arrays.asList("Get", "List", "Query");
    private static final List<String> DELETE_VERBS = Arrays.asList("Delete", "Remove");
    private static final List<String> WRITE_VERBS = Arrays.asList("Set", "Modify", "Update", "Add",
            "Config", "Operation", "Notify", "Control", "Start", "Stop", "Reset");
    /** Resources read under a name without a verb. */
    private static final Set<String> READ_NOUNS = new HashSet<String>(Arrays.asList("CurrentDeviceWifi",
            "WifiAround", "DeviceStorage", "DeviceOnline"));
    /** Resources that several methods share. */
    private static final Map<String, String> ALIASES = new HashMap<String, String>();
    /** Params that tell records of one resource apart. */
    private static final List<String> KEYS = Arrays.asList("deviceId", "channelId", "userId", "enableType",
            "relateType", "appKey", "clientPushId", "deviceCode");

    static {
        ALIASES.put("DeviceAlarmRegion", "DeviceAlarmParam");
        ALIASES.put("DeviceAlarmSensitivity", "DeviceAlarmParam");
        ALIASES.put("DeviceAlarmGear", "DeviceAlarmParam");
        ALIASES.put("CurrentDeviceWifi", "DeviceWifi");
        ALIASES.put("ResetRecordSecretKey", "RecordSecretKey");
    }

    /** The work modes of a searchlight, by the names that its settings screen shows them under. */
    private static final List<String> LIGHT_MODES = Arrays.asList("manual", "dusk to dawn", "motion activation", "scheduleMode");
    /** The light-on times of a searchlight in motion mode, in minutes: the four levels its chooser offers. */
    private static final List<String> LIGHT_TIMES = Arrays.asList("1", "3", "5", "10");

    /** The record types of the open platform by the simulated devices' record file types (0, 1, 2...). */
    private static final List<String> RECORD_TYPES = Arrays.asList("normal", "alarm", "videomotion", "human");

    private static CloudServer running;

    private final HttpServer server;
    private final String baseUrl;
    private final Random random = new Random();
    private final Map<String, JsonObject> records = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    /** Open-platform apps: app id to secret. */
    private final Map<String, String> apps = new HashMap<String, String>();
    /** Wrong login passwords in a row, by account. */
    private final Map<String, Integer> failures = new HashMap<String, Integer>();
    private final Map<String, String> validCodes = new HashMap<String, String>();
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    /** The last token GetToken gave each account. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** Every token GetToken gave, to its account, until its Logout: one that is not the last was taken over elsewhere. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
    private final List<JsonObject> shares = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> shareMessages = new HashMap<String, JsonObject>();
    /** Devices related to accounts for password reset, by "account|serial", in the order related. */
    private final Map<String, JsonObject> relations = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> bindings = new LinkedHashMap<String, String>();
    private final Set<String> doorbellLinks = new HashSet<String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The alarms that devices pushed, oldest first; a channel's video is also a video message. */
    private final List<JsonObject> alarms = new ArrayList<JsonObject>();
    /** The messages pushed to accounts (their personal messages), oldest first. */
    private final List<JsonObject> userMessages = new ArrayList<JsonObject>();
    /** The platform's messages to all its users (their system messages), oldest first. */
    private final List<JsonObject> systemMessages = new ArrayList<JsonObject>();
    private int nextUserId = 1;
    private long nextMessageId = 1;

    private CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts the server on port (0 picks a free one) with empty state and returns its base URL,
     * e.g. "http://127.0.0.1:8080". A server already running is stopped first.
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        running = new CloudServer(port);
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * Registers the account username with its password in the form the app sends it (lower-case
     * hex MD5), as Register does. A login signs as "account\\<username>" with it, then as
     * "uuid\\<userId>" with the token that GetToken gave it. Requests signed by other plain names
     * than registered ones are not checked.
     */
    public static synchronized void putAccount(String username, String secret) {
        running.passwords.put(username, secret);
        running.user(username).addProperty(field(username.matches("\\+?[0-9]+") ? "phone" : "email"), username);
    }

    /**
     * Registers the open-platform app appId with its secret: requests of that app must be signed
     * with it; requests of apps not registered are refused.
     */
    public static synchronized void putApp(String appId, String secret) {
        running.apps.put(appId, secret);
    }

    /**
     * An alarm that the device deviceId pushes to the platform for its channel (ap false) or its
     * accessory (ap true) childId, of type at time ("yyyy-MM-dd HH:mm:ss"). A camera's alarm set
     * off by an accessory's alarm names that alarm's id in linkedTo (0: none). Returns its id.
     */
    public static synchronized long pushAlarm(String deviceId, String childId, boolean ap, String type, String time,
                                              long linkedTo) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("alarmId", running.nextMessageId++);
        alarm.addProperty("deviceId", deviceId);
        alarm.addProperty(ap ? "apId" : "channelId", childId);
        // the channel's name given on the platform, else as the device names it
        String name = str(running.record("DeviceName|" + deviceId + "|" + childId), "name");
        JsonObject title = ap || !name.isEmpty() ? null : SimDevices.setting(deviceId, "ChannelTitle." + childId);
        alarm.addProperty("name", title != null ? str(title, "szName") : name);
        alarm.addProperty("type", type);
        alarm.addProperty("time", time);
        alarm.addProperty("linkedTo", linkedTo);
        running.alarms.add(alarm);
        return alarm.get("alarmId").getAsLong();
    }

    /** A message that the platform sends to all its users, with title, content and url (may be empty) at time. */
    public static synchronized long pushSystemMessage(String title, String content, String url, String time) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", running.nextMessageId++);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("url", url);
        message.addProperty("time", time);
        running.systemMessages.add(message);
        return message.get("msgId").getAsLong();
    }

    /**
     * A message that the platform pushes to account, of type with title and content at time
     * ("yyyy-MM-dd HH:mm:ss"). Returns its id.
     */
    public static synchronized long pushUserMessage(String account, String type, String title, String content,
                                                    String time) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", running.nextMessageId++);
        message.addProperty("account", account);
        message.addProperty("type", type);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("time", time);
        running.userMessages.add(message);
        return message.get("msgId").getAsLong();
    }

    /**
     * The last valid code that GetValidCode "sent" to account, as the user would read it.
     */
    public static synchronized String validCodeOf(String account) {
        return running.validCodes.get(account);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] in = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (CloudServer.class) {
            if (path.startsWith("/pcs/v1/cloud/pic/upload/stream/")) {
                String token = path.split("/")[7];
                files.put(token, in);
                JsonObject reply = new JsonObject();
                reply.addProperty("url", baseUrl + "/files/" + token);
                out = reply.toString().getBytes("UTF-8");
            } else if (path.startsWith("/files/")) {
                out = files.get(path.substring(7));
                type = "application/octet-stream";
            } else {
                out = answer(ex, new String(in, "UTF-8")).getBytes("UTF-8");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }
        ex.close();
    }

    private String answer(HttpExchange ex, String body) {
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            reply.add("id", request.get("id"));
            String method = request.get("method").getAsString();
            JsonObject params = request.has("params") && request.get("params").isJsonObject()
                    ? request.getAsJsonObject("params") : new JsonObject();
            String user = ex.getRequestHeaders().getFirst("x-pcs-username");
            if (user == null) {
                user = ex.getRequestHeaders().getFirst("x-hs-username");
            }
            if (request.has("system")) {
                user = checkOpenApi(request.getAsJsonObject("system"), str(params, "token"));
            } else if (user == null) {
                user = "anonymous";
            }
            String signer = user;
            user = accountOf(signer);
            if (!request.has("system")) {
                checkSignature(ex, body, signer, user);
            }
            String name = method.substring(method.lastIndexOf('.') + 1);
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            if (request.has("system") && !user.equals("anonymous") && params.has("deviceId")
                    && !name.contains("Bind") && !name.equals("DeviceOnline")) {
                checkUse(str(params, "deviceId"), user);
            }
            result.add("data", call(name, params, user));
            result.addProperty("code", "0");
            result.addProperty("msg", "ok");
        } catch (ApiError e) {
            result.addProperty("code", e.code);
            result.addProperty("msg", e.getMessage());
            if (e.data != null) {
                result.add("data", e.data);
            }
        } catch (RuntimeException e) {
            result.addProperty("code", "OP1001");
            result.addProperty("msg", "bad request: " + e);
        }
        reply.add("result", result);
        return reply.toString();
    }

    private JsonObject call(String name, JsonObject p, String user) {
        JsonObject data = new JsonObject();
        switch (name) {
            case "AddFeedback":
                p.addProperty("createBy", user);
                feedbacks.add(p);
                data.addProperty("result", feedbacks.size());
                return data;
            case "UploadImageForFeedback":
            case "UpdateUserIcon":
                String file = "pic-" + (files.size() + 1);
                files.put(file, Base64.getMimeDecoder().decode(str(p, "pic")));
                data.addProperty("avatarUrl", baseUrl + "/files/" + file);
                if (name.equals("UpdateUserIcon")) {
                    user(user).addProperty("avatarUrl", str(data, "avatarUrl"));
                }
                return data;
            case "ModifyUserNickname":
                user(user).addProperty("nickname", str(p, "nickname"));
                return data;
            case "CheckUserNickname":
                boolean named = false;
                for (JsonObject target : users.values()) {
                    named |= str(target, "userId").equals(str(p, "userId")) && !str(target, "nickname").isEmpty();
                }
                data.addProperty("result", named ? 1 : 0);
                return data;
            case "Login":
            case "GetUserInfo":
                if (p.has("timezoneOffset")) {
                    user(user).add("timezoneOffset", p.get("timezoneOffset"));
                }
                return user(user).deepCopy();
            case "AccountUpGrade":
                passwords.put(str(p, "account"), str(p, "password"));
                user(str(p, "account")).addProperty("country", str(p, "country"));
                return user(str(p, "account")).deepCopy();
            case "GetToken":
            case "ThirdAccountAuth":
                String owner = name.equals("GetToken") ? user : str(p, "type") + ":" + str(p, "authCode");
                data.addProperty("userId", str(user(owner), "userId"));
                data.addProperty("token", UUID.randomUUID().toString());
                tokens.put(owner, str(data, "token"));
                sessions.put(str(data, "token"), owner);
                data.addProperty("expireTime", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
                return data;
            case "Logout":
                // the session that signed it ends (it was not taken over elsewhere); one sent as the
                // app clears its session names that session as the login does ("token/<userId>")
                String ended = tokens.containsKey(user) ? user : accountOf("uuid\\" + str(p, "clientPushId").replace("token/", ""));
                sessions.remove(tokens.remove(ended));
                return data;
            case "GetValidCode":
                validCodes.put(str(p, "account"), String.format("%06d", random.nextInt(1000000)));
                return data;
            case "CheckValidCode":
                requireCode(str(p, "account"), str(p, "validCode"));
                String token = UUID.randomUUID().toString();
                accessTokens.put(token, str(p, "account"));
                data.addProperty("accessToken", token);
                return data;
            case "Register":
                requireCode(str(p, "account"), str(p, "validCode"));
                if (users.containsKey(str(p, "account"))) {
                    throw new ApiError("23002", "account exists");
                }
                user(str(p, "account")).addProperty("country", str(p, "country"));
                user(str(p, "account")).addProperty(field(str(p, "type")), str(p, "account"));
                passwords.put(str(p, "account"), str(p, "password"));
                return data;
            case "ForgetPassword":
                requireCode(str(p, "account"), str(p, "validCode"));
                if (!users.containsKey(str(p, "account"))) {
                    throw new ApiError("2018", "no such account");
                }
                passwords.put(str(p, "account"), str(p, "password"));
                return data;
            case "ModifyPassword":
                if (!str(p, "oldPassword").equals(passwords.get(user))) {
                    throw new ApiError("23006", "wrong password");
                }
                passwords.put(user, str(p, "newPassword"));
                return data;
            case "BindEmailOrPhone":
            case "UnbindEmailOrPhone":
            case "ExportAccountInfo":
                requireCode(str(p, "account"), str(p, "validCode"));
                if (name.equals("BindEmailOrPhone")) {
                    user(user).addProperty(field(str(p, "type")), str(p, "account"));
                } else if (name.equals("UnbindEmailOrPhone")) {
                    user(user).remove(field(str(p, "type")));
                }
                return data;
            case "ExchangeEmailOrPhone":
                if (!str(p, "oldAccount").equals(accessTokens.remove(str(p, "accessToken")))) {
                    throw new ApiError("23021", "access token not valid");
                }
                requireCode(str(p, "newAccount"), str(p, "newValidCode"));
                user(user).addProperty(field(str(p, "newType")), str(p, "newAccount"));
                return data;
            case "Cancellation":
                // The code must be the one sent to the account's own email or phone.
                if (str(p, "account").isEmpty() || !str(p, "account").equals(str(user(user), field(str(p, "type"))))) {
                    throw new ApiError("23021", "valid code not right");
                }
                requireCode(str(p, "account"), str(p, "validCode"));
                data = accountState(user);
                if (!data.get("bHaveBindDev").getAsBoolean()) {
                    users.remove(user);
                    passwords.remove(user);
                }
                return data;
            case "CheckCancellation":
                return accountState(user);
            case "SetShareDevice":
            case "SetBatchShareDevice":
                // a share to a user names an account that the platform holds (a deposit, operate type 1-3, names a company)
                if (str(p, "operateType").matches("0?") && !users.containsKey(str(p, "account"))) {
                    throw new ApiError("40207", "share user not exist");
                }
                JsonArray devices = new JsonArray();
                if (p.has("deviceList")) {
                    devices = p.getAsJsonArray("deviceList");
                } else {
                    JsonObject one = new JsonObject();
                    one.addProperty("deviceCode", str(p, "deviceCode"));
                    devices.add(one);
                }
                JsonObject message = new JsonObject();
                message.addProperty("email", str(p, "account"));
                message.addProperty("endTime", str(p, "endTime"));
                message.addProperty("status", 1);
                JsonArray done = new JsonArray();
                for (JsonElement device : devices) {
                    JsonObject share = p.deepCopy();
                    share.remove("deviceList");
                    share.addProperty("deviceCode", str(device.getAsJsonObject(), "deviceCode"));
                    share.addProperty("owner", user);
                    share.addProperty("userId", str(user(str(p, "account")), "userId"));
                    shares.add(share);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("deviceId", str(share, "deviceCode"));
                    entry.addProperty("deviceName", str(device.getAsJsonObject(), "deviceName"));
                    done.add(entry);
                }
                message.add("successList", done);
                shareMessages.put(String.valueOf(shareMessages.size() + 1), message);
                data.addProperty("userId", str(user(str(p, "account")), "userId"));
                return data;
            case "DeleteShareDevice":
                List<String> accounts = Arrays.asList(str(p, "account").split(","));
                for (Iterator<JsonObject> it = shares.iterator(); it.hasNext(); ) {
                    JsonObject share = it.next();
                    if (str(share, "deviceCode").equals(str(p, "deviceCode"))
                            && (accounts.contains(str(share, "userId")) || accounts.contains(str(share, "account")))) {
                        it.remove();
                    }
                }
                return data;
            case "GetDeviceSharedInfo":
                JsonArray infos = new JsonArray();
                for (JsonObject share : shares) {
                    if (str(share, "deviceCode").equals(str(p, "deviceCode"))) {
                        infos.add(share.deepCopy());
                    }
                }
                data.add("shareInfos", infos);
                return data;
            case "GetShareDeviceByOwnerEmail":
                JsonArray codes = new JsonArray();
                for (JsonObject share : shares) {
                    String ownerEmail = str(user(str(share, "owner")), "email");
                    if (str(p, "ownerEmail").equals(ownerEmail) || str(p, "ownerEmail").equals(str(share, "owner"))) {
                        codes.add(str(share, "deviceCode"));
                    }
                }
                data.add("deviceCodeList", codes);
                return data;
            case "GetBatchShareDeviceMessageDetail":
                JsonObject detail = shareMessages.get(str(p, "msgId"));
                if (detail == null) {
                    throw new ApiError("MS1001", "no such message");
                }
                return detail.deepCopy();
            case "SetStreamConfig":
                JsonObject stream = record("Stream|" + str(p, "deviceId"));
                stream.addProperty("deviceId", str(p, "deviceId"));
                if (str(p, "channelId").isEmpty()) {
                    stream.addProperty("enable", str(p, "enable"));
                } else {
                    stream.addProperty("ch" + str(p, "channelId"), str(p, "enable"));
                }
                return data;
            case "GetStreamConfig":
                JsonArray info = new JsonArray();
                for (String id : str(p, "deviceIds").split(",")) {
                    JsonObject stored = record("Stream|" + id);
                    JsonObject element = new JsonObject();
                    element.addProperty("deviceId", id);
                    element.addProperty("enable", stored.has("enable") ? str(stored, "enable") : "on");
                    JsonArray channels = new JsonArray();
                    for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
                        if (e.getKey().startsWith("ch")) {
                            JsonObject channel = new JsonObject();
                            channel.addProperty("channelId", e.getKey().substring(2));
                            channel.add("enable", e.getValue());
                            channels.add(channel);
                        }
                    }
                    element.add("channels", channels);
                    info.add(element);
                }
                data.add("info", info);
                return data;
            case "BindDevice":
                checkOwner(str(p, "deviceId"), user);
                bindings.put(str(p, "deviceId"), user);
                return data;
            case "UnBindDevice":
                if (!user.equals(bindings.get(str(p, "deviceId")))) {
                    throw new ApiError("DV1002", "device not bound by you");
                }
                bindings.remove(str(p, "deviceId"));
                return data;
            case "BindDeviceInfo":
            case "UnBindDeviceInfo":
                checkOwner(str(p, "deviceId"), user);
                data.addProperty("deviceId", str(p, "deviceId"));
                describe(str(p, "deviceId"), data);
                return data;
            case "DeviceOnline":
                data.addProperty("onLine", bindings.containsKey(str(p, "deviceId")) ? "1" : "0");
                data.addProperty("ability", abilities(str(p, "deviceId")));
                JsonArray online = new JsonArray();
                for (int i = 0; i < SimDevices.channels(str(p, "deviceId")); i++) {
                    JsonObject channel = new JsonObject();
                    channel.addProperty("channelId", String.valueOf(i));
                    channel.addProperty("onLine", str(data, "onLine"));
                    channel.addProperty("ability", channelAbility(str(p, "deviceId"), i));
                    online.add(channel);
                }
                data.add("channels", online);
                return data;
            case "DeviceVersionList":
                // the software version that the device runs, and the newer one that the platform holds for it
                JsonArray versions = new JsonArray();
                JsonObject runs = SimDevices.listing(str(p, "deviceIds"));
                if (runs != null) {
                    JsonObject version = new JsonObject();
                    version.addProperty("deviceId", str(p, "deviceIds"));
                    version.addProperty("version", str(runs, "version"));
                    version.addProperty("newVersion", newerVersion(str(p, "deviceIds")));
                    version.addProperty("canBeUpgrade", !newerVersion(str(p, "deviceIds")).isEmpty());
                    versions.add(version);
                }
                data.add("deviceVersionList", versions);
                return data;
            case "UpgradeDevice":
            case "UpgradeProcessDevice":
                return upgrade(name.equals("UpgradeDevice"), str(p, "deviceId"));
            case "CurrentDeviceWifi":
                data = generic(name, p);
                if (!data.has("ssid")) {
                    // a device that was never put on a Wi-Fi network names none
                    data.addProperty("ssid", "");
                }
                return data;
            case "WifiAround":
                // the networks that the device sees (its Wi-Fi scan); one with neither auth nor encryption is open
                JsonArray wLan = new JsonArray();
                JsonObject seen = SimDevices.setting(str(p, "deviceId"), "state.4864");
                for (JsonElement e : seen != null && seen.has("stuInfo") ? seen.getAsJsonArray("stuInfo") : new JsonArray()) {
                    JsonObject ap = e.getAsJsonObject();
                    JsonObject network = new JsonObject();
                    network.addProperty("ssid", str(ap, "szSSID"));
                    network.addProperty("auth", ap.get("nAuthMode").getAsInt() == 0 && ap.get("nEncrAlgr").getAsInt() == 0
                            ? "OPEN" : "WPA2-PSK");
                    wLan.add(network);
                }
                data.addProperty("enable", Arrays.asList(abilities(str(p, "deviceId")).split(",")).contains("WLAN"));
                data.add("wLan", wLan);
                return data;
            case "DeviceOpenList":
                JsonArray list = new JsonArray();
                int index = 0;
                long after = str(p, "bindId").isEmpty() ? -1 : Long.parseLong(str(p, "bindId"));
                int limit = str(p, "limit").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(str(p, "limit"));
                for (Map.Entry<String, String> binding : bindings.entrySet()) {
                    index++;
                    if ((binding.getValue().equals(user) || sharedTo(binding.getKey(), user)) && index > after && list.size() < limit) {
                        JsonObject device = new JsonObject();
                        device.addProperty("deviceId", binding.getKey());
                        StringBuilder channelIds = new StringBuilder();
                        for (int i = 0; i < SimDevices.channels(binding.getKey()); i++) {
                            channelIds.append(i == 0 ? "" : ",").append(i);
                        }
                        device.addProperty("channels", channelIds.toString());
                        list.add(device);
                    }
                }
                data.addProperty("count", list.size());
                data.add("deviceList", list);
                return data;
            case "DeviceOpenDetailList":
                JsonArray details = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("deviceList")) {
                    String id = str(e.getAsJsonObject(), "deviceId");
                    JsonObject device = new JsonObject();
                    device.addProperty("deviceId", id);
                    describe(id, device);
                    device.addProperty("name", str(record("DeviceName|" + id), "name"));
                    device.addProperty("status", bindings.containsKey(id) ? "online" : "offline");
                    device.addProperty("ability", abilities(id));
                    device.addProperty("shareFlag", sharedTo(id, user));
                    JsonArray channels = new JsonArray();
                    for (String channelId : str(e.getAsJsonObject(), "channelList").split(",")) {
                        if (!channelId.isEmpty()) {
                            JsonObject channel = new JsonObject();
                            channel.addProperty("channelId", channelId);
                            channel.addProperty("channelName", str(record("DeviceName|" + id + "|" + channelId), "name"));
                            channel.addProperty("status", str(device, "status"));
                            channel.addProperty("ability", channelAbility(id, Integer.parseInt(channelId)));
                            channels.add(channel);
                        }
                    }
                    device.add("channels", channels);
                    details.add(device);
                }
                data.add("deviceList", details);
                return data;
            case "DoorbellLinkageAdd":
            case "DoorbellLinkageDelete":
                for (JsonElement bell : p.getAsJsonArray("bellIds")) {
                    String link = str(p, "doorId") + "|" + bell.getAsString();
                    if (name.endsWith("Add")) {
                        doorbellLinks.add(link);
                    } else {
                        doorbellLinks.remove(link);
                    }
                }
                return data;
            case "BellsLinkageList":
            case "DoorsLinkageList":
                boolean bells = name.startsWith("Bells");
                String id = bells ? str(p, "doorId") : str(p, "bellId");
                JsonArray linked = new JsonArray();
                for (String link : doorbellLinks) {
                    String[] pair = link.split("\\|");
                    if (pair[bells ? 0 : 1].equals(id)) {
                        JsonObject element = new JsonObject();
                        element.addProperty(bells ? "bellId" : "doorId", pair[bells ? 1 : 0]);
                        if (!bells) {
                            element.addProperty("doorName", str(record("DeviceName|" + pair[0]), "name"));
                        }
                        linked.add(element);
                    }
                }
                data.add(bells ? "bells" : "doors", linked);
                return data;
            case "SirenStart":
                JsonObject siren = record("Siren|" + str(p, "deviceId"));
                siren.addProperty("until", System.currentTimeMillis() + 60000);
                siren.addProperty("clientLocalTime", str(p, "clientLocalTime"));
                data.addProperty("time", 60);
                data.addProperty("clientLocalTime", str(p, "clientLocalTime"));
                JsonArray sirenChannels = new JsonArray();
                for (JsonElement channel : p.has("channels") ? p.getAsJsonArray("channels") : new JsonArray()) {
                    JsonObject element = new JsonObject();
                    element.add("channelId", channel);
                    element.addProperty("time", 60);
                    sirenChannels.add(element);
                }
                data.add("channels", sirenChannels);
                return data;
            case "SirenGet":
                JsonObject state = record("Siren|" + str(p, "deviceId"));
                long left = state.has("until") ? (state.get("until").getAsLong() - System.currentTimeMillis()) / 1000 : 0;
                data.addProperty("time", String.valueOf(Math.max(0, left)));
                data.addProperty("clientLocalTime", str(p, "clientLocalTime"));
                data.addProperty("whiteLight", left > 0 ? "on" : "off");
                data.addProperty("searchLight", left > 0 ? "on" : "off");
                return data;
            case "SirenStop":
                records.remove("Siren|" + str(p, "deviceId"));
                return data;
            case "QueryLocalRecords":
                List<JsonObject> recordings = new ArrayList<JsonObject>();
                for (JsonElement e : JsonParser.parseString(SimDevices.recordings(str(p, "deviceId"))).getAsJsonArray()) {
                    JsonObject recording = e.getAsJsonObject();
                    String kind = RECORD_TYPES.get(recording.get("type").getAsInt());
                    if (str(recording, "channel").equals(str(p, "channelId"))
                            && str(recording, "end").compareTo(str(p, "beginTime")) >= 0
                            && str(recording, "start").compareTo(str(p, "endTime")) <= 0
                            && (kind.equals(str(p, "type")) || !RECORD_TYPES.contains(str(p, "type")))) {
                        recordings.add(recording);
                    }
                }
                recordings.sort((a, b) -> str(a, "start").compareTo(str(b, "start")));
                String[] range = str(p, "queryRange").split("-");
                JsonArray page = new JsonArray();
                for (int i = Math.max(1, Integer.parseInt(range[0])); i <= Math.min(recordings.size(), Integer.parseInt(range[1])); i++) {
                    JsonObject element = new JsonObject();
                    element.addProperty("recordId", str(recordings.get(i - 1), "name"));
                    element.addProperty("channelId", str(p, "channelId"));
                    element.addProperty("type", RECORD_TYPES.get(recordings.get(i - 1).get("type").getAsInt()));
                    element.addProperty("beginTime", str(recordings.get(i - 1), "start"));
                    element.addProperty("endTime", str(recordings.get(i - 1), "end"));
                    page.add(element);
                }
                data.add("records", page);
                return data;
            case "RelateDevice":
                if (SimDevices.channels(str(p, "deviceId")) < 0) {
                    throw new ApiError("16007", "device not found");
                }
                if (relations.containsKey(user + "|" + str(p, "deviceId"))) {
                    throw new ApiError("16005", "device already related");
                }
                JsonObject relation = new JsonObject();
                relation.addProperty("sn", str(p, "deviceId"));
                relation.addProperty("state", "1");
                relation.addProperty("sv", str(p, "sv"));
                relations.put(user + "|" + str(p, "deviceId"), relation);
                return data;
            case "GetRelateDeviceList":
                JsonArray related = new JsonArray();
                int relatedSkip = (p.get("pageIndex").getAsInt() - 1) * p.get("pageSize").getAsInt();
                for (Map.Entry<String, JsonObject> e : relations.entrySet()) {
                    if (e.getKey().startsWith(user + "|") && relatedSkip-- <= 0 && related.size() < p.get("pageSize").getAsInt()) {
                        JsonObject device = new JsonObject();
                        device.add("sn", e.getValue().get("sn"));
                        device.add("state", e.getValue().get("state"));
                        related.add(device);
                    }
                }
                data.add("devices", related);
                return data;
            case "DeleteRelateDevice":
                if (relations.remove(user + "|" + str(p, "deviceId")) == null) {
                    throw new ApiError("16007", "device not related");
                }
                return data;
            case "GetDeviceResetCode":
                if (SimDevices.channels(str(p, "deviceId")) < 0) {
                    throw new ApiError("16007", "device not found");
                }
                JsonObject resetFor = relations.get(user + "|" + str(p, "deviceId"));
                if (resetFor == null) {
                    throw new ApiError("16006", "device not related to the account");
                }
                resetFor.addProperty("resetCode", String.format("%08d", random.nextInt(100000000)));
                data.add("code", resetFor.get("resetCode"));
                return data;
            case "SetRecordSecretKey":
                JsonObject key = record("RecordSecretKey|" + str(p, "deviceId"));
                if (p.has("oldSecretKey") && key.has("secretKey") && !str(p, "oldSecretKey").equals(str(key, "secretKey"))) {
                    throw new ApiError("OP1009", "wrong secret key");
                }
                if (p.has("secretKey")) {
                    key.addProperty("secretKey", str(p, "secretKey"));
                }
                return data;
            case "QueryCloudRecordBitmap":
            case "QueryLocalRecordBitmap":
                Calendar month = Calendar.getInstance();
                month.set(p.get("year").getAsInt(), p.get("month").getAsInt() - 1, 1);
                char[] days = new char[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
                Arrays.fill(days, '0');
                data.addProperty("bitmap", new String(days));
                return data;
            case "RecoverSDCard":
                // the platform starts the format of the device's memory card: nothing stays used on it
                record("DeviceStorage|" + str(p, "deviceId"), str(p, "deviceId"), "DeviceStorage").addProperty("usedBytes", 0);
                data.addProperty("result", "start-recover");
                return data;
            case "GetLoginStatus":
                String holder = sessions.get(str(p, "token"));
                data.addProperty("status", holder != null && !str(p, "token").equals(tokens.get(holder)) ? 40004 : 0);
                return data;
            case "PirSensitivityList":
                data = generic(name, p);
                if (!data.has("shapedEnable")) {
                    // a PIR never set: the three sectors that its screen draws, none on
                    JsonArray sectors = new JsonArray();
                    for (int i = 0; i < 3; i++) {
                        JsonObject sector = new JsonObject();
                        sector.addProperty("index", i);
                        sector.addProperty("enable", "off");
                        sectors.add(sector);
                    }
                    data.add("shapedEnable", sectors);
                }
                return data;
            case "DeviceAlarmGearSet":
                // a device that detects by its own levels keeps the chosen one as its stall
                p.addProperty("stall", p.get("gear").getAsInt());
                return generic(name, p);
            case "SetDeviceCameraStatus":
                cameraStatus(p).addProperty("enable", p.get("enable").getAsBoolean());
                return data;
            case "GetDeviceCameraStatus":
                data.addProperty("status", "true".equals(str(cameraStatus(p), "enable")) ? "on" : "off");
                return data;
            case "DeviceAbilityEnableConfig":
                // each switch is kept on its own (a device's as its channel 0's): setting one leaves the others
                for (JsonElement e : p.getAsJsonArray("device")) {
                    abilitySwitch(p, "0", e).addProperty("enable", str(e.getAsJsonObject(), "enable"));
                }
                for (JsonElement c : p.getAsJsonArray("channels")) {
                    for (JsonElement e : c.getAsJsonObject().getAsJsonArray("detail")) {
                        abilitySwitch(p, str(c.getAsJsonObject(), "channelId"), e).addProperty("enable", str(e.getAsJsonObject(), "enable"));
                    }
                }
                return data;
            case "DeviceAbilityEnableQuery":
                JsonArray asked = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("device")) {
                    asked.add(abilitySwitch(p, "0", e).deepCopy());
                }
                data.add("device", asked);
                JsonArray channelStates = new JsonArray();
                for (JsonElement c : p.getAsJsonArray("channels")) {
                    JsonObject channel = new JsonObject();
                    channel.add("channelId", c.getAsJsonObject().get("channelId"));
                    JsonArray states = new JsonArray();
                    for (JsonElement type : c.getAsJsonObject().getAsJsonArray("type")) {
                        JsonObject asType = new JsonObject();
                        asType.add("type", type);
                        states.add(abilitySwitch(p, str(channel, "channelId"), asType).deepCopy());
                    }
                    channel.add("detail", states);
                    channelStates.add(channel);
                }
                data.add("channels", channelStates);
                return data;
            case "LightGearSet":
                record("LightGear|" + str(p, "deviceId"), str(p, "deviceId"), "LightGear").addProperty(str(p, "type"), str(p, "value"));
                return data;
            case "LightGearList":
                JsonArray gears = new JsonArray();
                List<String> types = new ArrayList<String>();
                for (JsonElement type : p.has("type") ? p.getAsJsonArray("type") : new JsonArray()) {
                    types.add(type.getAsString());
                }
                for (Map.Entry<String, JsonElement> e : record("LightGear|" + str(p, "deviceId"), str(p, "deviceId"), "LightGear").entrySet()) {
                    if (types.isEmpty() || types.contains(e.getKey())) {
                        JsonObject gear = new JsonObject();
                        gear.addProperty("type", e.getKey());
                        gear.add("value", e.getValue());
                        gears.add(gear);
                    }
                }
                data.add("gears", gears);
                return data;
            case "LightWorkModeList":
            case "LightTimeGet":
                data = generic(name, p);
                if (!data.has("index")) {
                    data.addProperty("index", "0");
                }
                List<String> choices = name.equals("LightTimeGet") ? LIGHT_TIMES : LIGHT_MODES;
                JsonArray options = new JsonArray();
                for (int i = 0; i < choices.size(); i++) {
                    JsonObject option = new JsonObject();
                    option.addProperty("index", String.valueOf(i));
                    option.addProperty("name", choices.get(i));
                    options.add(option);
                }
                data.add("options", options);
                return data;
            case "DeviceRingtoneSet":
                JsonObject ring = new JsonObject();
                ring.addProperty("name", str(p, "name"));
                // listed by its mode: a ring that the user set is a custom one (the request's type is its audio format)
                ring.addProperty("type", "custom");
                ring.addProperty("url", str(p, "url"));
                rings(p).getAsJsonArray("rings").add(ring);
                return data;
            case "DeviceRingtoneDelete":
            case "DeleteDoorbellMusic":
                JsonObject ringList = rings(p);
                int at = p.get("index").getAsInt();
                if (at < 0 || at >= ringList.getAsJsonArray("rings").size()) {
                    throw new ApiError("OP1001", "no such ring");
                }
                ringList.getAsJsonArray("rings").remove(at);
                int inUse = ringList.get("index").getAsInt();
                ringList.addProperty("index", inUse > at ? inUse - 1 : inUse == at ? 0 : inUse);
                return data;
            case "SetDoorbellMusic":
                rings(p).addProperty("index", p.get("index").getAsInt());
                return data;
            case "ListDoorbellMusic":
                data = rings(p).deepCopy();
                for (int i = 0; i < data.getAsJsonArray("rings").size(); i++) {
                    data.getAsJsonArray("rings").get(i).getAsJsonObject().addProperty("index", i);
                }
                return data;
            case "ModifyDevicePwd":
                modifyDevicePassword(str(p, "deviceId"), str(p, "username"), str(p, "oldPwd"), str(p, "newPwd"));
                return data;
            case "AlarmMessageList":
            case "GetDCloudDeviceAlarmMessage":
                // newest first: before beginAlarmId (-1: none), after endAlarmId, within the times
                JsonArray found = new JsonArray();
                long before = p.get("beginAlarmId").getAsLong();
                for (int i = alarms.size() - 1; i >= 0 && found.size() < p.get("count").getAsInt(); i--) {
                    JsonObject alarm = alarms.get(i);
                    long alarmId = alarm.get("alarmId").getAsLong();
                    if (ofChild(alarm, p) && inTimes(alarm, p) && (before < 0 || alarmId < before)
                            && alarmId > p.get("endAlarmId").getAsLong()) {
                        JsonObject element = alarm.deepCopy();
                        element.addProperty("hasLinkage", !linkedTo(alarmId).isEmpty());
                        found.add(element);
                    }
                }
                data.add("alarms", found);
                return data;
            case "DeleteDeviceAlarmMessage":
            case "DeleteDCloudDeviceAlarmMessage":
            case "DeleteDeviceAlarmMessageByTime":
            case "DeleteDCloudDeviceAlarmMessageByTime":
                JsonArray alarmIds = p.has("alarmIds") ? p.getAsJsonArray("alarmIds") : p.getAsJsonArray("alarmId");
                for (Iterator<JsonObject> it = alarms.iterator(); it.hasNext(); ) {
                    JsonObject alarm = it.next();
                    if (ofChild(alarm, p) && (name.endsWith("ByTime") ? inTimes(alarm, p) : alarmIds.contains(alarm.get("alarmId")))) {
                        it.remove();
                    }
                }
                return data;
            case "GetVideoMessageList":
                // the videos of the channels of the user's devices, newest first, before msgId (-1: none)
                JsonArray videos = new JsonArray();
                long beforeId = p.get("msgId").getAsLong();
                for (int i = alarms.size() - 1; i >= 0 && videos.size() < p.get("count").getAsInt(); i--) {
                    JsonObject alarm = alarms.get(i);
                    if (alarm.has("channelId") && user.equals(bindings.get(str(alarm, "deviceId")))
                            && (str(p, "deviceId").isEmpty() || ofChild(alarm, p))
                            && (beforeId < 0 || alarm.get("alarmId").getAsLong() < beforeId)) {
                        JsonObject video = new JsonObject();
                        video.add("id", alarm.get("alarmId"));
                        video.add("recordId", alarm.get("alarmId"));
                        video.add("deviceSnCode", alarm.get("deviceId"));
                        video.add("channeIndex", alarm.get("channelId"));
                        video.add("mChannelName", alarm.get("name"));
                        video.add("timeStr", alarm.get("time"));
                        videos.add(video);
                    }
                }
                data.add("msgs", videos);
                return data;
            case "DeleteVideoMessage":
                for (Iterator<JsonObject> it = alarms.iterator(); it.hasNext(); ) {
                    JsonObject alarm = it.next();
                    if (user.equals(bindings.get(str(alarm, "deviceId"))) && p.getAsJsonArray("msgIds").contains(alarm.get("alarmId"))) {
                        it.remove();
                    }
                }
                return data;
            case "GetLinkageMessageList":
                JsonArray linkages = new JsonArray();
                for (JsonObject alarm : linkedTo(p.get("alarmId").getAsLong())) {
                    JsonObject linkage = new JsonObject();
                    linkage.add("id", alarm.get("alarmId"));
                    linkage.add("deviceId", alarm.get("deviceId"));
                    linkage.add("channelId", alarm.get("channelId"));
                    linkage.add("name", alarm.get("name"));
                    linkage.add("timeStr", alarm.get("time"));
                    linkages.add(linkage);
                }
                data.add("msgs", linkages);
                return data;
            case "GetLatestAlarmMessage":
            case "GetDCloudDeviceLatestAlarmMessage":
                // the newest alarm of each listed channel and accessory that has one
                JsonArray latest = new JsonArray();
                for (JsonElement listed : p.getAsJsonArray("deviceList")) {
                    for (String child : new String[] {"channelId", "apId"}) {
                        for (JsonElement childId : listed.getAsJsonObject().getAsJsonArray(child + "s")) {
                            JsonObject newest = null;
                            for (JsonObject alarm : alarms) {
                                if (str(alarm, "deviceId").equals(str(listed.getAsJsonObject(), "deviceId"))
                                        && str(alarm, child).equals(childId.getAsString())) {
                                    newest = alarm;
                                }
                            }
                            if (newest != null) {
                                latest.add(newest.deepCopy());
                            }
                        }
                    }
                }
                data.add("messages", latest);
                return data;
            case "GetUserLatestMessage":
                // of the types asked: the user's newest personal message, the newest video of the user's devices
                JsonArray newestOfTypes = new JsonArray();
                for (JsonElement type : p.getAsJsonArray("msgType")) {
                    boolean personal = type.getAsString().equals("UserPushMessage");
                    List<JsonObject> of = personal ? userMessages : type.getAsString().equals("VideoMessage") ? alarms
                            : new ArrayList<JsonObject>();
                    for (int i = of.size() - 1; i >= 0; i--) {
                        JsonObject m = of.get(i);
                        if (personal ? str(m, "account").equals(user) : m.has("channelId") && user.equals(bindings.get(str(m, "deviceId")))) {
                            JsonObject element = new JsonObject();
                            element.add("msgType", type);
                            element.add("msgId", m.get(personal ? "msgId" : "alarmId"));
                            element.add("title", m.get(personal ? "title" : "name"));
                            element.add("time", m.get("time"));
                            newestOfTypes.add(element);
                            break;
                        }
                    }
                }
                data.add("msgs", newestOfTypes);
                return data;
            case "GetUserPushMessageList":
                // the user's, newest first, before msgId (-1: none)
                JsonArray msgs = new JsonArray();
                long beforeMsg = p.get("msgId").getAsLong();
                for (int i = userMessages.size() - 1; i >= 0 && msgs.size() < p.get("count").getAsInt(); i--) {
                    JsonObject pushed = userMessages.get(i);
                    if (str(pushed, "account").equals(user) && (beforeMsg < 0 || pushed.get("msgId").getAsLong() < beforeMsg)) {
                        msgs.add(pushed.deepCopy());
                    }
                }
                data.add("msgs", msgs);
                return data;
            case "GetSystemMessageList":
                // newest first, before msgId (-1: none)
                JsonArray systemMsgs = new JsonArray();
                for (int i = systemMessages.size() - 1; i >= 0 && systemMsgs.size() < p.get("count").getAsInt(); i--) {
                    if (p.get("msgId").getAsLong() < 0 || systemMessages.get(i).get("msgId").getAsLong() < p.get("msgId").getAsLong()) {
                        systemMsgs.add(systemMessages.get(i).deepCopy());
                    }
                }
                data.add("msgs", systemMsgs);
                return data;
            case "GetSystemMessageDetail":
                for (JsonObject held : systemMessages) {
                    if (str(held, "msgId").equals(str(p, "msgId"))) {
                        return held.deepCopy();
                    }
                }
                throw new ApiError("MS1001", "no such message");
            case "GetUserPushMessageDetail":
                for (JsonObject pushed : userMessages) {
                    if (str(pushed, "account").equals(user) && str(pushed, "msgId").equals(str(p, "msgId"))) {
                        return pushed.deepCopy();
                    }
                }
                throw new ApiError("MS1001", "no such message");
            case "GetFileToken":
                data.addProperty("addr", "http://127.0.0.1");
                data.addProperty("tlsPort", server.getAddress().getPort());
                data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                return data;
            default:
                return generic(name, p);
        }
    }

    /**
     * A record per resource and ids: writes merge the params into it, reads return it.
     */
    private JsonObject generic(String name, JsonObject p) {
        String[] words = name.split("(?<=[a-z0-9])(?=[A-Z])");
        StringBuilder noun = new StringBuilder();
        String kind = READ_NOUNS.contains(name) ? "read" : "write";
        for (String word : words) {
            if (READ_VERBS.contains(word)) {
                kind = "read";
            } else if (DELETE_VERBS.contains(word)) {
                kind = "delete";
            } else if (!WRITE_VERBS.contains(word)) {
                noun.append(word);
            }
        }
        String resource = ALIASES.containsKey(name) ? ALIASES.get(name) : noun.toString();
        if (ALIASES.containsKey(resource)) {
            resource = ALIASES.get(resource);
        }
        StringBuilder key = new StringBuilder(resource);
        for (String id : KEYS) {
            if (p.has(id) && p.get(id).isJsonPrimitive()) {
                key.append('|').append(str(p, id));
            }
        }
        if (kind.equals("delete")) {
            records.remove(key.toString());
            return new JsonObject();
        }
        JsonObject record = record(key.toString(), str(p, "deviceId"), resource);
        if (kind.equals("write")) {
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    // a list keeps its given entries: the push receive time is sent as [null] while none is chosen
                    while (e.getValue().getAsJsonArray().remove(JsonNull.INSTANCE)) { }
                }
                if (!e.getKey().equals("token")) {
                    record.add(e.getKey(), e.getValue());
                }
            }
        }
        return record.deepCopy();
    }

    /** Whether the alarm is of the device and the channel (or the accessory, apId) that p names. */
    private static boolean ofChild(JsonObject alarm, JsonObject p) {
        return str(alarm, "deviceId").equals(str(p, "deviceId")) && str(alarm, "channelId").equals(str(p, "channelId"))
                && str(alarm, "apId").equals(str(p, "apId"));
    }

    /** Whether the alarm's time lies within p's beginTime and endTime ("yyyy-MM-dd HH:mm:ss"). */
    private static boolean inTimes(JsonObject alarm, JsonObject p) {
        return str(alarm, "time").compareTo(str(p, "beginTime")) >= 0 && str(alarm, "time").compareTo(str(p, "endTime")) <= 0;
    }

    /** The cameras' alarms that the alarm alarmId set off. */
    private List<JsonObject> linkedTo(long alarmId) {
        List<JsonObject> linked = new ArrayList<JsonObject>();
        for (JsonObject alarm : alarms) {
            if (alarm.get("linkedTo").getAsLong() == alarmId) {
                linked.add(alarm);
            }
        }
        return linked;
    }

    /** An ability switch of a channel; one set for the device (no channel) is its channel 0's. */
    private JsonObject cameraStatus(JsonObject p) {
        String channel = str(p, "channelId").isEmpty() ? "0" : str(p, "channelId");
        return record("CameraStatus|" + str(p, "deviceId") + "|" + channel + "|" + str(p, "enableType"));
    }

    /** An ability switch (type, enable "on" or "off", off until set) of a device's channel. */
    private JsonObject abilitySwitch(JsonObject p, String channel, JsonElement named) {
        String type = str(named.getAsJsonObject(), "type");
        JsonObject state = record("AbilityEnable|" + str(p, "deviceId") + "|" + channel + "|" + type);
        if (!state.has("type")) {
            state.addProperty("type", type);
            state.addProperty("enable", "off");
        }
        return state;
    }

    /**
     * The rings of a device for one use (relateType, "device" when not given): those added by
     * DeviceRingtoneSet, each numbered by its place in the list, and the index of the one in use.
     */
    private JsonObject rings(JsonObject p) {
        String use = str(p, "relateType").isEmpty() ? "device" : str(p, "relateType");
        JsonObject rings = record("Rings|" + str(p, "deviceId") + "|" + use);
        if (!rings.has("rings")) {
            rings.add("rings", new JsonArray());
            rings.addProperty("index", 0);
        }
        return rings;
    }

    /**
     * Changes the password of the device sn as the platform does, on the device itself (the
     * simulated one of the device SDK stand-in): the user name and passwords come encrypted under
     * the serial number (the RTSP auth form, StringUtils.getRTSPAuthPassword). A wrong user or old
     * password answers 3036, a device that can't be reached DV1007.
     */
    private void modifyDevicePassword(String sn, String user, String oldPwd, String newPwd) {
        if (SimDevices.address(sn) == null) {
            throw new ApiError("DV1007", "device not found");
        }
        USER_INFO_NEW old = new USER_INFO_NEW();
        old.name = deviceText(user, sn).toCharArray();
        old.passWord = deviceText(oldPwd, sn).toCharArray();
        long login = INetSDK.Login(sn, 0, new String(old.name), new String(old.passWord));
        if (login == 0) {
            throw new ApiError("3036", "device password not right");
        }
        USER_INFO_NEW now = new USER_INFO_NEW();
        now.passWord = deviceText(newPwd, sn).toCharArray();
        boolean changed = INetSDK.OperateUserInfoNew(login, 6, now, old, 5000);
        INetSDK.Logout(login);
        if (!changed) {
            throw new ApiError("3036", "device password not changed");
        }
    }

    /** A device credential decrypted from its RTSP auth form (AES under the serial number). */
    private static String deviceText(String encrypted, String sn) {
        try {
            byte[] key = sn.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES"),
                    new IvParameterSpec(MessageDigest.getInstance("MD5").digest(key)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
        } catch (Exception e) {
            throw new ApiError("OP1001", "device credential not readable");
        }
    }

    private JsonObject record(String key) {
        JsonObject record = records.get(key);
        if (record == null) {
            record = new JsonObject();
            records.put(key, record);
        }
        return record;
    }

    /**
     * The record under key of the device deviceId: one never written starts as the device's own
     * state, the simulated device's setting under name.
     */
    private JsonObject record(String key, String deviceId, String name) {
        JsonObject own = records.containsKey(key) ? null : SimDevices.setting(deviceId, name);
        if (own != null) {
            records.put(key, own);
        }
        return record(key);
    }

    private JsonObject user(String name) {
        JsonObject user = users.get(name);
        if (user == null) {
            user = new JsonObject();
            // Numeric, as the platform's user ids are.
            user.addProperty("userId", String.valueOf(nextUserId++));
            user.addProperty("account", name);
            // The open-platform token names the user to the open API (see answer()).
            user.addProperty("openUserToken", name);
            users.put(name, user);
        }
        return user;
    }

    private JsonObject accountState(String user) {
        JsonObject state = new JsonObject();
        state.addProperty("bHaveBindDev", bindings.containsValue(user));
        boolean shared = false;
        for (JsonObject share : shares) {
            shared |= str(share, "owner").equals(user);
        }
        state.addProperty("bHaveShareDev", shared);
        state.addProperty("bOpenUser", false);
        return state;
    }

    private void requireCode(String account, String code) {
        if (code.isEmpty() || !code.equals(validCodes.get(account))) {
            throw new ApiError("23021", "valid code not right");
        }
        validCodes.remove(account);
    }

    /**
     * Throws DV1003 when user has bound the device and DV1001 when another has, with the owner and
     * what the platform knows of the device in the data; a free device passes.
     */
    private void checkOwner(String deviceId, String user) {
        String owner = bindings.get(deviceId);
        if (owner != null) {
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", deviceId);
            data.addProperty("owner", str(user(owner), "account"));
            describe(deviceId, data);
            throw new ApiError(owner.equals(user) ? "DV1003" : "DV1001", "device already bound", data);
        }
    }

    /**
     * What the platform knows of a device that it serves, from the simulated device: its model (the
     * detailType) and catalog (the type), how it is reached (the devices of this open platform are
     * its own: PaaS), its state (online once it is initialised and so on the platform) and the
     * abilities that the device lists. A device that is not on the platform adds nothing.
     */
    private static void describe(String sn, JsonObject data) {
        JsonObject device = SimDevices.listing(sn);
        if (device == null || SimDevices.address(sn) == null) {
            return;
        }
        data.addProperty("deviceModel", str(device, "detailType"));
        data.addProperty("catalog", str(device, "type"));
        data.addProperty("accessType", "PaaS");
        data.addProperty("status", "online");
        data.addProperty("ability", abilities(sn));
    }

    /** The newer software version that the platform holds for the device sn, "" if none: the simulated device's cloud upgrade offer. */
    private static String newerVersion(String sn) {
        JsonObject offer = SimDevices.setting(sn, "cloudUpgrade");
        return offer == null ? "" : str(offer, "szNewVersion");
    }

    /**
     * Starts (start) or follows the upgrade of the device sn to its newer version, on the simulated
     * device over the platform's own login to it: a device with no newer version is refused; the
     * state is upgrading with its percent, else idle (at 100 when done: the device runs the new version).
     */
    private static JsonObject upgrade(boolean start, String sn) {
        if (start && newerVersion(sn).isEmpty()) {
            throw new ApiError("OP1001", "no newer version for the device");
        }
        JsonObject device = SimDevices.listing(sn);
        long login = device == null ? 0 : INetSDK.Login(sn, 0, str(device, "user"), str(device, "password"));
        if (login == 0) {
            throw new ApiError("DV1007", "device not found");
        }
        JsonObject data = new JsonObject();
        try {
            if (start) {
                INetSDK.ExecuteCloudUpgrader(login, new NET_IN_EXECUTE_CLOUD_UPGRADER(), new NET_OUT_EXECUTE_CLOUD_UPGRADER(), 5000);
            } else {
                NET_OUT_GET_CLOUD_UPGRADER_STATE state = new NET_OUT_GET_CLOUD_UPGRADER_STATE();
                INetSDK.GetCloudUpgraderState(login, new NET_IN_GET_CLOUD_UPGRADER_STATE(), state, 5000);
                data.addProperty("status", state.emState == 5 ? "upgrading" : "idle");
                data.addProperty("percent", state.nProgress);
            }
        } finally {
            INetSDK.Logout(login);
        }
        return data;
    }

    /** The abilities that the simulated device lists, comma-separated as the platform names them. */
    private static String abilities(String sn) {
        JsonObject device = SimDevices.listing(sn);
        StringBuilder names = new StringBuilder();
        for (JsonElement name : device == null ? new JsonArray() : device.getAsJsonArray("abilities")) {
            names.append(names.length() == 0 ? "" : ",").append(name.getAsString());
        }
        return names.toString();
    }

    /**
     * A channel's abilities: CCR where the camera on that channel has a light or siren that the
     * recorder works over the coaxial cable (the device's coaxial control caps of the channel).
     */
    private static String channelAbility(String sn, int channel) {
        JsonObject caps = SimDevices.setting(sn, "caps.30." + channel);
        boolean coaxial = caps != null && (caps.has("bSupportControlLight") && caps.get("bSupportControlLight").getAsBoolean()
                || caps.has("bSupportControlSpeaker") && caps.get("bSupportControlSpeaker").getAsBoolean());
        return coaxial ? "CCR" : "";
    }

    /**
     * A device's settings are for the account that bound it and those it is shared with: others
     * get DV1002.
     */
    private void checkUse(String deviceId, String user) {
        if (!user.equals(bindings.get(deviceId)) && !sharedTo(deviceId, user)) {
            throw new ApiError("DV1002", "device not bound by you");
        }
    }

    /** Whether the device's owner shared it to the account. */
    private boolean sharedTo(String deviceId, String user) {
        boolean shared = false;
        for (JsonObject share : shares) {
            shared |= str(share, "deviceCode").equals(deviceId) && str(share, "account").equals(user);
        }
        return shared;
    }

    /**
     * The account that a signer name stands for: "account\\a" signs for a with its password,
     * "uuid\\<userId>" for the user of that id with the token GetToken gave it.
     */
    private String accountOf(String signer) {
        if (signer.startsWith("account\\")) {
            return signer.substring("account\\".length());
        }
        if (signer.startsWith("uuid\\")) {
            String id = signer.substring("uuid\\".length());
            for (Map.Entry<String, JsonObject> e : users.entrySet()) {
                if (str(e.getValue(), "userId").equals(id)) {
                    return e.getKey();
                }
            }
        }
        return signer;
    }

    /**
     * A login ("account\\...") must sign with the account's password: a wrong one or an unknown
     * account answers 22001 with the wrong tries in a row as its message. A session ("uuid\\...")
     * must sign with the last token GetToken gave: an earlier one of the account answers 2027 (it
     * logged in elsewhere since), any other, or a session of no account, 13. Other signers are
     * checked when registered.
     */
    private void checkSignature(HttpExchange ex, String body, String signer, String user) {
        boolean login = signer.startsWith("account\\");
        boolean session = signer.startsWith("uuid\\");
        String secret = session ? tokens.get(user) : passwords.get(user);
        if (secret == null) {
            if (login) {
                throw new ApiError("22001", "1");
            }
            if (session) {
                throw new ApiError("13", "session not valid");
            }
            return;
        }
        if (signedWith(ex, body, signer, secret)) {
            if (login) {
                failures.remove(user);
            }
            return;
        }
        if (login) {
            int tries = failures.containsKey(user) ? failures.get(user) + 1 : 1;
            failures.put(user, tries);
            throw new ApiError("22001", String.valueOf(tries));
        }
        if (session) {
            for (Map.Entry<String, String> e : sessions.entrySet()) {
                if (e.getValue().equals(user) && signedWith(ex, body, signer, e.getKey())) {
                    throw new ApiError("2027", "logged in elsewhere");
                }
            }
            throw new ApiError("13", "session not valid");
        }
        throw new ApiError("SN1001", "signature not right");
    }

    private boolean signedWith(HttpExchange ex, String body, String signer, String secret) {
        com.sun.net.httpserver.Headers h = ex.getRequestHeaders();
        boolean saas = h.containsKey("x-pcs-signature");
        String pre = saas ? "x-pcs-" : "x-hs-";
        HttpHsSignature sig = new HttpHsSignature();
        sig.setMethod(ex.getRequestMethod());
        sig.setUri(ex.getRequestURI().toString());
        sig.setContentMd5(saas ? h.getFirst("Content-MD5") : h.getFirst("x-hs-contentmd5"));
        sig.setContentType(String.valueOf(h.getFirst("Content-Type")));
        sig.setVersion(h.getFirst(pre + "apiver"));
        sig.setSvnRev(String.valueOf(h.getFirst(pre + "apiver")));
        sig.setClientUaInfo(h.containsKey(pre + "client-ua") ? h.getFirst(pre + "client-ua") : "");
        sig.setDateString(h.getFirst(pre + "date"));
        sig.setNonceCode(h.getFirst(pre + "nonce"));
        sig.setSessionId(h.getFirst(pre + "session-id"));
        sig.setUsername(signer);
        try {
            String expected = saas ? sig.signSaas(secret) : sig.sign(secret);
            return expected.equals(h.getFirst(pre + "signature")) && md5(body).equals(sig.getContentMd5());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An open-platform request is signed in its body, as RestApiClient signs it: system.sign is
     * the MD5 of "time:<time>,nonce:<nonce>,appSecret:<the app's secret>". Its token names a
     * logged-in account by the account's openUserToken (Login gives it); the account is returned,
     * "anonymous" without a token.
     */
    private String checkOpenApi(JsonObject system, String token) {
        String secret = apps.get(str(system, "appId"));
        if (secret == null) {
            throw new ApiError("OP1002", "app not known");
        }
        try {
            if (!md5("time:" + str(system, "time") + ",nonce:" + str(system, "nonce") + ",appSecret:" + secret)
                    .equals(str(system, "sign"))) {
                throw new ApiError("OP1002", "sign not right");
            }
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ApiError("OP1002", "sign not readable");
        }
        if (token.isEmpty()) {
            return "anonymous";
        }
        for (Map.Entry<String, JsonObject> e : users.entrySet()) {
            if (token.equals(str(e.getValue(), "openUserToken")) && tokens.containsKey(e.getKey())) {
                return e.getKey();
            }
        }
        throw new ApiError("TK1002", "token not valid");
    }

    /** The user record's field of an account type ("email", "phone"). */
    private static String field(String type) {
        return "phone".equals(type) ? "phoneNumber" : type;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class ApiError extends RuntimeException {
        final String code;
        final JsonObject data;

        ApiError(String code, String msg) {
            this(code, msg, null);
        }

        ApiError(String code, String msg, JsonObject data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }
}

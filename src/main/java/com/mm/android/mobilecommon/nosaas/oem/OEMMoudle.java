/*
 * Holds the OEM settings as one process-wide map from key to text, filled through put and read
 * through get, which never returns null. Every getter reads one fixed key through get. The int and
 * boolean getters parse that text on each call, so a value put later shows up at once. Setters
 * write back through put, so their values are trimmed like loaded ones. put and get lock the
 * single instance, so a map filled on one thread can be read on another.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * The OEM settings of this build: the addresses and ports of the cloud servers, the push and
 * account keys and the product switches. ConfigParser loads them at start from the app's
 * oem_config XML resource; a key the file does not give reads as "" (0, false).
 */
public class OEMMoudle {

    /**
     * Created when the class loads; instance() always returns this one object, so all callers
     * share a single map.
     */
    private static final OEMMoudle INSTANCE = new OEMMoudle();

    /**
     * Keeps only trimmed text; getInt and getBoolean convert it on every read instead of caching
     * parsed values.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public static OEMMoudle instance() {
        return INSTANCE;
    }

    /** Sets one setting by its key, the name of its getter without "get" or "is". */
    public synchronized void put(String key, String value) {
        // Trimming lets padded text from the file parse, e.g. " 8080 " becomes "8080" and getInt
        // gives 8080; null is kept as "". A second put with the same key replaces the first value.
        values.put(key, value == null ? "" : value.trim());
    }

    public synchronized String get(String key) {
        // A key never put maps to null here and reads as "", so callers need no null check.
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** A product switch: true when the setting is "true" (in any case). */
    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    private int getInt(String key) {
        try {
            // Any text that is not a whole int gives 0: "" for an unset key, "80a", or
            // "99999999999", which overflows int.
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean getBoolean(String key) {
        // Only "true" in any case is true; "1", "yes" and "" all give false.
        return Boolean.parseBoolean(get(key));
    }

    /** The first P2P server, with its port and password. */
    public P2PInfo getP2pInfo() {
        // A new P2PInfo on each call; the port is 0 when P2PPort is unset or not a number.
        return new P2PInfo(get("P2PServer"), getInt("P2PPort"), get("P2PPassword"));
    }

    public String getAndroidPushServer() {
        return get("AndroidPushServer");
    }

    public String getAndroidPushPort() {
        return get("AndroidPushPort");
    }

    public String getIOSPushServer() {
        return get("IOSPushServer");
    }

    public String getIOSPushPort() {
        return get("IOSPushPort");
    }

    public String getApiKey() {
        return get("ApiKey");
    }

    public String getClientId() {
        return get("ClientId");
    }

    public String getDefaultChnName() {
        return get("DefaultChnName");
    }

    public String getDeviceServerAddr() {
        return get("DeviceServerAddr");
    }

    public String getDeviceServerAddrPort() {
        return get("DeviceServerAddrPort");
    }

    public String getDusServerAddr() {
        return get("DusServerAddr");
    }

    public String getDusServerAddrPort() {
        return get("DusServerAddrPort");
    }

    public String getFakePasswd() {
        return get("FakePasswd");
    }

    public String getFakeUsername() {
        return get("FakeUsername");
    }

    /**
     * Returned as text, not parsed; callers compare it themselves, unlike the is... switches below
     * that go through getBoolean.
     */
    public String getHttpsEnable() {
        return get("HttpsEnable");
    }

    public String getHttpsEnableDCloud() {
        return get("HttpsEnableDCloud");
    }

    public String getHuaweiID() {
        return get("HuaweiID");
    }

    public String getIdentifier() {
        return get("Identifier");
    }

    public String getIsIdentifier() {
        return get("IsIdentifier");
    }

    public String getMSSDataCenterAddr() {
        return get("MSSDataCenterAddr");
    }

    public String getMSSDataCenterAddrPort() {
        return get("MSSDataCenterAddrPort");
    }

    public String getOpenApiAddr() {
        return get("OpenApiAddr");
    }

    public String getReportServerAddr() {
        return get("ReportServerAddr");
    }

    public String getSenderID() {
        return get("SenderID");
    }

    public String getShareWebServer() {
        return get("ShareWebServer");
    }

    public String getShareWebServerPort() {
        return get("ShareWebServerPort");
    }

    public String getTSLBAddr() {
        return get("TSLBAddr");
    }

    public String getTSLBAddrPort() {
        return get("TSLBAddrPort");
    }

    public String getThirdAccessSvrAddr() {
        return get("ThirdAccessSvrAddr");
    }

    public String getThirdAccessSvrAddrPortHttp() {
        return get("ThirdAccessSvrAddrPortHttp");
    }

    public String getThirdAccessSvrAddrPortHttps() {
        return get("ThirdAccessSvrAddrPortHttps");
    }

    public String getTokenSvrAddr() {
        return get("TokenSvrAddr");
    }

    public String getTokenSvrAddrDCloud() {
        return get("TokenSvrAddrDCloud");
    }

    public String getTokenSvrAddrPortHttp() {
        return get("TokenSvrAddrPortHttp");
    }

    public String getTokenSvrAddrPortHttpDCloud() {
        return get("TokenSvrAddrPortHttpDCloud");
    }

    public String getTokenSvrAddrPortHttps() {
        return get("TokenSvrAddrPortHttps");
    }

    public String getTokenSvrAddrPortHttpsDCloud() {
        return get("TokenSvrAddrPortHttpsDCloud");
    }

    public String getTopic() {
        return get("Topic");
    }

    public String getTraceReportServerAddr() {
        return get("TraceReportServerAddr");
    }

    public String getUsServerAddr() {
        return get("UsServerAddr");
    }

    public String getUsServerAddrPortHttp() {
        return get("UsServerAddrPortHttp");
    }

    public String getUsServerAddrPortHttps() {
        return get("UsServerAddrPortHttps");
    }

    public String getIsOSVersion() {
        return get("IsOSVersion");
    }

    /**
     * These ports are parsed to int (0 when unset), while the push, server and token ports above
     * are returned as raw text.
     */
    public int getReportServerPort() {
        return getInt("ReportServerPort");
    }

    public int getTraceReportServerPort() {
        return getInt("TraceReportServerPort");
    }

    public int getOpenPort() {
        return getInt("OpenPort");
    }

    public boolean isNeedCloudAccount() {
        return getBoolean("NeedCloudAccount");
    }

    public boolean isNeedCloudStorage() {
        return getBoolean("NeedCloudStorage");
    }

    public boolean isNeedSynchronize() {
        return getBoolean("NeedSynchronize");
    }

    public boolean isCustomVersion() {
        return getBoolean("CustomVersion");
    }

    public boolean isEnableDoorAlarm() {
        return getBoolean("EnableDoorAlarm");
    }

    /**
     * Writes through put, so the text is trimmed and null becomes ""; getIsOSVersion then returns
     * the new value.
     */
    public void setIsOSVersion(String value) {
        put("IsOSVersion", value);
    }

    /**
     * Stores "true" or "false", which isNeedCloudAccount reads back; only the in-memory map
     * changes, replacing the loaded value.
     */
    public void setNeedCloudAccount(boolean value) {
        put("NeedCloudAccount", String.valueOf(value));
    }

    public void setNeedCloudStorage(boolean value) {
        put("NeedCloudStorage", String.valueOf(value));
    }
}

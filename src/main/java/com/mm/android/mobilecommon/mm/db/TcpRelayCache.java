package com.mm.android.mobilecommon.mm.db;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers per device id whether its P2P connection has to go through the TCP relay, as found
 * out after a failed login. Kept for the running app only.
 */
public class TcpRelayCache {
    private static TcpRelayCache sInstance;
    private final Map<String, Boolean> relay = new HashMap<>();

    public static synchronized TcpRelayCache newInstance() {
        if (sInstance == null) {
            sInstance = new TcpRelayCache();
        }
        return sInstance;
    }

    public synchronized void setTcpRelayInfo(String deviceId, boolean useRelay) {
        relay.put(deviceId, useRelay);
    }

    /** "true" when the device has to use the relay, "false" otherwise or when unknown. */
    public synchronized String getTcpRelayInfoByDeviceId(String deviceId) {
        Boolean useRelay = relay.get(deviceId);
        return String.valueOf(useRelay != null && useRelay);
    }

    public synchronized void clearTcpRelayInfo() {
        relay.clear();
    }
}

package com.mm.db;

import java.util.HashMap;
import java.util.Map;

/**
 * The P2P connection policy the P2P layer reported for each device serial number during this run.
 */
public class PolicyStore {
    private static PolicyStore sInstance;
    private final Map<String, Integer> policies = new HashMap<>();

    public static synchronized PolicyStore getInstance() {
        if (sInstance == null) {
            sInstance = new PolicyStore();
        }
        return sInstance;
    }

    public synchronized void setPolicy(String deviceSn, int policyId) {
        policies.put(deviceSn, policyId);
    }
}

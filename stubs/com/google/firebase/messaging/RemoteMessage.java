// Stand-in for Firebase's RemoteMessage (Firebase is not served): a push message read from the
// extras of the intent that delivers it. getData() gives the string payload;
// k() gives a raw (non key-value) payload as text, or null.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String RAW_DATA = "rawData";

    private final Bundle extras;
    private Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    /** The key-value payload: every string extra but the delivery keys. */
    public synchronized Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !isDeliveryKey(key)) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    /** The raw payload as text. */
    public String k() {
        Object raw = extras.get(RAW_DATA);
        if (raw instanceof byte[]) {
            return new String((byte[]) raw, StandardCharsets.UTF_8);
        }
        return raw instanceof String ? (String) raw : null;
    }

    private static boolean isDeliveryKey(String key) {
        return key.equals("from") || key.equals("collapse_key") || key.equals(RAW_DATA)
                || key.startsWith("google.") || key.startsWith("gcm.");
    }
}

// Stand-in for FirebaseMessaging under its shrunk name (com.google.firebase.messaging.a; Firebase is
// not served): a() is getInstance, a(topic) subscribeToTopic. Topics are kept here; nothing goes
// over the network.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class a {
    private static final a INSTANCE = new a();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private a() {
    }

    /** getInstance */
    public static a a() {
        return INSTANCE;
    }

    /** subscribeToTopic */
    public void a(String topic) {
        topics.add(topic);
    }
}

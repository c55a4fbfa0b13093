// Stand-in for FirebaseMessaging under its shrunk name (com.google.firebase.messaging.a; Firebase is
// not served): a() is getInstance, a(topic) subscribeToTopic. No push server is reached and nothing
// reads the topics back, so none are kept.
package com.google.firebase.messaging;

public final class a {
    private static final a INSTANCE = new a();

    private a() {
    }

    /** getInstance */
    public static a a() {
        return INSTANCE;
    }

    /** subscribeToTopic */
    public void a(String topic) {
    }
}

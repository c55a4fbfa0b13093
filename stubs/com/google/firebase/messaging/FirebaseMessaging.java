// Stand-in for Firebase's FirebaseMessaging (Firebase is not served). No push server is reached and
// nothing reads the topics back, so subscribeToTopic keeps none.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}

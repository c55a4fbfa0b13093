// Stand-in for FirebaseOptions under its shrunk name (com.google.firebase.b_2; Firebase is not
// served). Its builder is the nested a: a(key) sets the API key, b(id) the sender id, a() builds.
// Nothing reads the options back, as no Firebase server is reached, so they are not kept.
package com.google.firebase;

public final class b_2 {

    public static final class a {

        /** setApiKey */
        public a a(String apiKey) {
            return this;
        }

        /** setGcmSenderId */
        public a b(String gcmSenderId) {
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2();
        }
    }
}

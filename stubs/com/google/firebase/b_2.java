// Stand-in for FirebaseOptions under its shrunk name (com.google.firebase.b_2; Firebase is not
// served). Its builder is the nested a: a(key) sets the API key, b(id) the sender id, a() builds.
package com.google.firebase;

public final class b_2 {
    private final String apiKey;
    private final String gcmSenderId;

    private b_2(String apiKey, String gcmSenderId) {
        this.apiKey = apiKey;
        this.gcmSenderId = gcmSenderId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public static final class a {
        private String apiKey;
        private String gcmSenderId;

        /** setApiKey */
        public a a(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /** setGcmSenderId */
        public a b(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(apiKey, gcmSenderId);
        }
    }
}

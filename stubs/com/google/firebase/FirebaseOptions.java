// Stand-in for Firebase's FirebaseOptions (Firebase is not served), made by its Builder.
// Nothing reads the options back, as no Firebase server is reached, so they are not kept.
package com.google.firebase;

public final class FirebaseOptions {

    public static final class Builder {

        public Builder setApiKey(String apiKey) {
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions();
        }
    }
}

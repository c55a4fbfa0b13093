// Stand-in for the SaaS SDK's REST client settings (outside code). Nothing in the app sends through
// it or reads the settings back, so it keeps none.
package com.cloud.saas.saassdk;

import android.content.Context;

public class LCSDK_RestApi {
    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public void init(String host, int https, String user, String token) {
    }

    public void init(Context context, int https, String user, String token) {
    }

    public void setClientUaInfo(String clientType, String clientVersion, String clientOV, String clientOS, String terminalId) {
    }
}

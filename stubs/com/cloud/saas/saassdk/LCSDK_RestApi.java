// Stand-in for the SaaS SDK's REST client settings (outside code): it keeps the server, the user,
// the token and the client description that the app hands it; nothing in the app sends through it.
package com.cloud.saas.saassdk;

import android.content.Context;

public class LCSDK_RestApi {
    private static final LCSDK_RestApi INSTANCE = new LCSDK_RestApi();

    private String host;
    private int https;
    private String user;
    private String token;
    private String clientUaInfo;

    public static LCSDK_RestApi getInstance() {
        return INSTANCE;
    }

    public void init(String host, int https, String user, String token) {
        this.host = host;
        this.https = https;
        this.user = user;
        this.token = token;
    }

    /**
     * Keeps the server set before and takes the user and token.
     */
    public void init(Context context, int https, String user, String token) {
        init(host, https, user, token);
    }

    public void setClientUaInfo(String clientType, String clientVersion, String clientOV, String clientOS, String terminalId) {
        clientUaInfo = clientType + "/" + clientVersion + " (" + clientOS + "; " + clientOV + ") " + terminalId;
    }
}

// Stand-in for the SaaS SDK's login service settings (outside code): it keeps the address, port,
// user and session that the app hands it.
package com.cloud.saas.saassdk;

public class LCSDK_Login {
    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    private String address;
    private int port;
    private String user;
    private String session;

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public void init(String address, int port, String user, String session) {
        this.address = address;
        this.port = port;
        this.user = user;
        this.session = session;
    }
}

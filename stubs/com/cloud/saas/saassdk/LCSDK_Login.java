// Stand-in for the SaaS SDK's login service settings (outside code). Nothing in the app logs in or
// reads the settings back through it, so it keeps none.
package com.cloud.saas.saassdk;

public class LCSDK_Login {
    private static final LCSDK_Login INSTANCE = new LCSDK_Login();

    public static LCSDK_Login getInstance() {
        return INSTANCE;
    }

    public void init(String address, int port, String user, String session) {
    }
}

// Stand-in for the open-platform SDK's device login callback (outside code).
package com.lorreno.opensdk;

public interface LCOpenSDK_LoginListener {
    int onLoginResult(int state, String deviceSn, int errorCode, int deviceType, String serverInfo);

    void onP2PLogInfo(String logInfo);

    void onDeviceState(String deviceId, int state, String info);

    void onNetSDKDisconnect(String deviceId, int type);
}

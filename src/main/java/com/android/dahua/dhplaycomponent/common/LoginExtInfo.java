package com.android.dahua.dhplaycomponent.common;

/**
 * How a direct camera reaches its device: serial or address, port, login mode and device type.
 */
public class LoginExtInfo {
    private String deviceSN;
    private String IP;
    private int port;
    private int loginType;
    private int deviceType;
    /** TCP relay description of the device, empty when it is reached directly. */
    private String tcpRelay;
    private OpenUserInfo openUserInfo;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsTcpRelay(String tcpRelay) {
        this.tcpRelay = tcpRelay;
    }

    public void setOpenUserInfo(OpenUserInfo openUserInfo) {
        this.openUserInfo = openUserInfo;
    }
}

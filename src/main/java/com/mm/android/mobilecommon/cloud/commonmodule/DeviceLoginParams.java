package com.mm.android.mobilecommon.cloud.commonmodule;

import java.util.ArrayList;
import java.util.List;

/**
 * How to log in to one device: its serial number (for an IP device its local id), how it is
 * reached (type: LoginModule.LoginDevType ordinal), the address for IP devices, port, user and
 * password, the login mode and whether to use the TCP relay.
 */
public class DeviceLoginParams {
    private String sn;
    private int type;
    private int port;
    private String userName;
    private String password;
    private int deviceID;
    private int loginType;
    private String ip = "";
    private String tcpRelay;
    private List<ExtP2PInfo> extP2PInfo = new ArrayList<>();

    public DeviceLoginParams(String sn, int type, int port, String userName, String password) {
        this.sn = sn;
        this.type = type;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public String getSn() {
        return sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setTcpRelay(String tcpRelay) {
        this.tcpRelay = tcpRelay;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }
}

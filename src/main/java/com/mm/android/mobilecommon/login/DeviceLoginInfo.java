package com.mm.android.mobilecommon.login;

/**
 * How to reach a device for login: by address and port, or through P2P with its serial number.
 * LoginDeviceType is an ordinal of LoginModule.LoginDevType (3 for the Oz P2P kind).
 */
public class DeviceLoginInfo {
    public String deviceID;
    public String user;
    public String passWord;
    public String domain;
    public int port;
    public int LoginDeviceType;
    public String deviceSequence;
    public String[] p2pServer;
    public int isNetSDKOpt;
    public int iP2PMode;
    public int iLocalPort;
}

package com.mm.android.mobilecommon.login;

/**
 * The result of a device login: the SDK handle (0 when the login failed) with the error code, and
 * what the device reported about itself.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public int leftLogTimes;
    public int dvrType;
    public String deviceId;
    public String serialNumber;
    public int channelNumber;
    public int diskNumber;
    public int alarmInNumber;
    public int alarmOutNumber;

    @Override
    public String toString() {
        return "LoginHandle{handle=" + handle + ", errorCode=" + errorCode + ", deviceId=" + deviceId + "}";
    }
}

package com.android.dahua.dhplaycomponent.common;

/**
 * How a direct camera reaches its device (see the talker's LoginExtInfo); the TCP relay comes as
 * the relay cache's text, "true" for a device reached through the relay.
 */
public class LoginExtInfo extends com.mm.android.playmodule.talker.LoginExtInfo {

    public void setIsTcpRelay(String tcpRelay) {
        setIsTcpRelay(Boolean.parseBoolean(tcpRelay));
    }
}

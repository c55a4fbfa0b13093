package com.mm.android.mobilecommon.login;

/**
 * Input of a device configuration read: the command and the channel.
 */
public class IN_GetDevConfig {
    public int nCommand;
    public int nChannelID;
}

package com.mm.android.mobilecommon.mm.params;

/**
 * Which setting to read from a device: the config command (such as "VideoColor") and the channel
 * (-1 for the whole device).
 */
public class IN_GetNewDevConfig {
    public String nStrCommand;
    public int nChannelID = -1;
}

package com.mm.android.mobilecommon.mm.params;

/**
 * A setting to write to a device: the config command, the channel (-1 for the whole device) and
 * the config struct to write.
 */
public class IN_SetNewDevConfig {
    public String nCommand;
    public int nChannelID = -1;
    public Object nCommandObject;
}

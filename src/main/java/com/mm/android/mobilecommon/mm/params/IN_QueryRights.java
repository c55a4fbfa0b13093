package com.mm.android.mobilecommon.mm.params;

/**
 * Which rights of a device user to check: the user name and one right ("MPTZ", "Replay_01" ...)
 * or several.
 */
public class IN_QueryRights {
    public String nUserName;
    public String right;
    public String[] rights;
}

/*
 * A read-only holder for the counts and handle a device reports after login. It has no setters or
 * constructor, so its fields can only be filled by reflection, and any field left unfilled stays 0
 * or null.
 */
package com.mm.android.mobilecommon.login;

/**
 * The login information a device reports after logging in (read from JSON).
 */
public class DevLoginInfo {
    private int chanNum;
    private int diskNum;
    private int inPortNum;
    private int outPortNum;
    private int DVRType;
    private int leftLogTimes;
    /**
     * A String, unlike the numeric counts above; null when absent.
     */
    private String loginHandler;

    public int getChanNum() {
        return chanNum;
    }

    public int getDiskNum() {
        return diskNum;
    }

    public int getInPortNum() {
        return inPortNum;
    }

    public int getOutPortNum() {
        return outPortNum;
    }

    public int getDVRType() {
        return DVRType;
    }

    public int getLeftLogTimes() {
        return leftLogTimes;
    }

    public String getLoginHandler() {
        return loginHandler;
    }
}

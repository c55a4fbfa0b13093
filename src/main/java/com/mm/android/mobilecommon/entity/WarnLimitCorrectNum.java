package com.mm.android.mobilecommon.entity;

/**
 * A people counting device's alarm limit and the corrections for people counted in and out.
 */
public class WarnLimitCorrectNum {
    public int warnLimit;
    public int inCorrectNum;
    public int outCorrectNum;
}

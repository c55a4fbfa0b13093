package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A people counting device's alarm limit and the corrections for people counted in and out.
 */
public class WarnLimitCorrectNum implements Serializable {
    private static final long serialVersionUID = 1L;

    public int warnLimit;
    public int inCorrectNum;
    public int outCorrectNum;
}

package com.mm.android.mobilecommon.mm.params;

/**
 * The outcome of a rights check: whether the user has the right, or the error (-7777 when the
 * device does not report rights).
 */
public class OUT_QueryRights {
    public boolean nHasRight;
    public int nErrorCode;
}

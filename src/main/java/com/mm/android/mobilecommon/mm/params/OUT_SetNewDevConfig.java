package com.mm.android.mobilecommon.mm.params;

/**
 * The device SDK's error when writing a setting failed.
 */
public class OUT_SetNewDevConfig {
    public int nErrorCode;
}

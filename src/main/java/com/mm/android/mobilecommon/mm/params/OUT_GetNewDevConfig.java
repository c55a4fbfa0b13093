package com.mm.android.mobilecommon.mm.params;

/**
 * Where a read setting goes: outData is the config struct the device's answer is parsed into;
 * nErrorCode the device SDK's error when reading failed.
 */
public class OUT_GetNewDevConfig {
    public Object outData;
    public int nErrorCode;
}

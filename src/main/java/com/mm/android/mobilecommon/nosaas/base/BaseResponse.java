package com.mm.android.mobilecommon.nosaas.base;

/**
 * The common part of a JSON reply of the account server: its result code (20000 is success).
 */
public class BaseResponse {

    private int result;

    public int getResult() {
        return result;
    }
}

package com.mm.android.phone.me.checkTool.bean;

/**
 * The decrypted relation info of a device: its secret value (SV) that the cloud keeps.
 */
public class DecodeResultInfo {
    private String SV;

    public String getSV() {
        return SV;
    }
}

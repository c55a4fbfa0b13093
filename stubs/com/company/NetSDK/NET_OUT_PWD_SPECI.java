// Stand-in for the device SDK (outside code): struct NET_OUT_PWD_SPECI, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_PWD_SPECI implements Serializable {
    public int nCombine;
    public int nMaxPwdLen;
    public int nMinPwdLen;
    public byte[] szCharList = new byte[128];
    public byte[] szType = new byte[128];
}

// Stand-in for the device SDK (outside code): struct NET_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PARAM implements Serializable {
    public byte byNetType;
    public int nConnectTime;
    public int nGetConnInfoTime;
    public int nGetDevInfoTime;
    public int nSubConnectSpaceTime;
    public int nWaittime;
}

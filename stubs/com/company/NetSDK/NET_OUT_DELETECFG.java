// Stand-in for the device SDK (outside code): struct NET_OUT_DELETECFG, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_DELETECFG implements Serializable {
    public int dwOptionMask;
    public int nError;
    public int nRestart;
}

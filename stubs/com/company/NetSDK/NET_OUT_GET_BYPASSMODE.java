// Stand-in for the device SDK (outside code): struct NET_OUT_GET_BYPASSMODE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_BYPASSMODE implements Serializable {
    public int[] arrModes = new int[0];
    public int nZoneRet;
}

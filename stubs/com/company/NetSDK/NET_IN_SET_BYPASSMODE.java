// Stand-in for the device SDK (outside code): struct NET_IN_SET_BYPASSMODE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_BYPASSMODE implements Serializable {
    public int[] arrZones = new int[256];
    public int emType;
    public int nZoneNum;
    public byte[] szPwd = new byte[64];
}

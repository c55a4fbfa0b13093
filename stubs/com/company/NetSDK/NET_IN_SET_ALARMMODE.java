// Stand-in for the device SDK (outside code): struct NET_IN_SET_ALARMMODE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_ALARMMODE implements Serializable {
    public int[] arrAreas = new int[64];
    public int emArmType;
    public int nAreaNum;
    public byte[] szPwd = new byte[64];
}

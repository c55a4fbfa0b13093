// Stand-in for the device SDK (outside code): struct NET_CODEID_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CODEID_INFO implements Serializable {
    public boolean bEnable;
    public int emSenseMethod;
    public int emType;
    public int nChannel;
    public byte[] szSerialNumber = new byte[32];
}

// Stand-in for the device SDK (outside code): struct NET_IN_SET_SMART_LOCK_USERNAME, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_SMART_LOCK_USERNAME implements Serializable {
    public int emType;
    public byte[] szName = new byte[64];
    public byte[] szSerialNumber = new byte[32];
    public byte[] szUserID = new byte[32];
}

// Stand-in for the device SDK (outside code): struct NET_SMART_LOCK_REGISTER_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SMART_LOCK_REGISTER_INFO implements Serializable {
    public int emType;
    public byte[] szName = new byte[64];
    public byte[] szUserID = new byte[32];
}

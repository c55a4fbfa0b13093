// Stand-in for the device SDK (outside code): struct NET_IN_GET_SMART_LOCK_REGISTER_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_GET_SMART_LOCK_REGISTER_INFO implements Serializable {
    public int nOffset;
    public byte[] szSerialNumber = new byte[32];
}

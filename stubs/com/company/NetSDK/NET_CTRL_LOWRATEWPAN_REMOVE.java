// Stand-in for the device SDK (outside code): struct NET_CTRL_LOWRATEWPAN_REMOVE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CTRL_LOWRATEWPAN_REMOVE implements Serializable {
    public byte[] szSerialNumber = new byte[32];
}

// Stand-in for the device SDK (outside code): struct NET_IN_PWD_SPECI, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_PWD_SPECI implements Serializable {
    /** The MAC address of the (uninitialized) device asked. */
    public byte[] szMac = new byte[40];
}

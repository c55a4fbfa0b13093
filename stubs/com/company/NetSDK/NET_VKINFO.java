// Stand-in for the device SDK (outside code): struct NET_VKINFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_VKINFO implements Serializable {
    public byte[] szVK = new byte[128];
    public byte[] szVKID = new byte[128];
}

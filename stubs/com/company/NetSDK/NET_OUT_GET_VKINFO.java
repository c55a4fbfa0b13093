// Stand-in for the device SDK (outside code): struct NET_OUT_GET_VKINFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_VKINFO implements Serializable {
    public NET_VKINFO stuVKInfo = new NET_VKINFO();
}

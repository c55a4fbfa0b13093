// Stand-in for the device SDK (outside code): struct NET_WLAN_ACCESSPOINT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_WLAN_ACCESSPOINT_INFO implements Serializable {
    public int nAuthMode;
    public int nEncrAlgr;
    public byte[] szSSID = new byte[36];
}

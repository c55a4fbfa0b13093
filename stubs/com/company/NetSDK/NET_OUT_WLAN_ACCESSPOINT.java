// Stand-in for the device SDK (outside code): struct NET_OUT_WLAN_ACCESSPOINT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_WLAN_ACCESSPOINT implements Serializable {
    public int nCount;
    public NET_WLAN_ACCESSPOINT_INFO[] stuInfo = new NET_WLAN_ACCESSPOINT_INFO[0];
}

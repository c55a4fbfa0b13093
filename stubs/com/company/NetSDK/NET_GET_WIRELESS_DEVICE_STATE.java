// Stand-in for the device SDK (outside code): struct NET_GET_WIRELESS_DEVICE_STATE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_GET_WIRELESS_DEVICE_STATE implements Serializable {
    public int nQueryNum;
    public int nRetQueryNum;
    public int nStartIndex;
    public NET_WIRELESS_DEVICE_INFO[] pstuDeviceInfo;

    public NET_GET_WIRELESS_DEVICE_STATE(int nMaxDevices) {
        nQueryNum = nMaxDevices;
        pstuDeviceInfo = Structs.arr(NET_WIRELESS_DEVICE_INFO.class, nMaxDevices);
    }
}

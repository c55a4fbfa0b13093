// Stand-in for the device SDK (outside code): struct DEVICE_IP_SEARCH_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_IP_SEARCH_INFO implements Serializable {
    public int nIpNum;
    public byte[][] szIP = new byte[16][64];
}

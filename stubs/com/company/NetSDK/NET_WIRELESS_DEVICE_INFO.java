// Stand-in for the device SDK (outside code): struct NET_WIRELESS_DEVICE_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_WIRELESS_DEVICE_INFO implements Serializable {
    public int emOnlineState;
    public int emPowerState;
    public byte[] szSerialNumber = new byte[32];
}

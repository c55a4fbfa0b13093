// Stand-in for the device SDK (outside code): a device's batteries, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_POWER_STATUS implements Serializable {
    public int nBatteryNum;
    public NET_BATTERY_INFO[] stuBatteries = Structs.arr(NET_BATTERY_INFO.class, 4);
}

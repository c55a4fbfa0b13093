// Stand-in for the device SDK (outside code): callback CB_fSearchDevicesCB, as the app implements it.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX device);
}

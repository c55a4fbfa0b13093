// Stand-in for the device SDK (outside code): the network a device (an alarm box) is on, with the
// fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_NETWORK_INFO implements Serializable {
    /** 1: Wi-Fi/wired network, 2: mobile network (SIM). */
    public int emMode;
}

// Stand-in for the device SDK (outside code): one battery of NET_POWER_STATUS.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_BATTERY_INFO implements Serializable {
    /** Charge left, 0-100. */
    public int nPercent;
}

// Stand-in for the device SDK (outside code): struct CFG_CAP_LOWRATEWPAN, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_CAP_LOWRATEWPAN implements Serializable {
    public int n433GatewayCount;
}

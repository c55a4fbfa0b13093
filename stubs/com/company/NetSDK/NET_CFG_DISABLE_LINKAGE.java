// Stand-in for the device SDK (outside code): struct NET_CFG_DISABLE_LINKAGE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_DISABLE_LINKAGE implements Serializable {
    public boolean bEnable;
}

// Stand-in for the device SDK (outside code): struct NET_CFG_COAXIAL_LIGHT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_COAXIAL_LIGHT_INFO implements Serializable {
    public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection = Structs.arr(SDK_TSECT.class, 7, 6);
}

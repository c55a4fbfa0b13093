// Stand-in for the device SDK (outside code): struct CFG_IVS_LETRACK_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_IVS_LETRACK_INFO implements Serializable {
    public boolean bRuleEnable;
    public CFG_TIME_SECTION[][] stuTimeSection = Structs.arr(CFG_TIME_SECTION.class, 7, 10);
}

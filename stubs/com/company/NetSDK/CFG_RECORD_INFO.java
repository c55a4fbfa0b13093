// Stand-in for the device SDK (outside code): struct CFG_RECORD_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_RECORD_INFO implements Serializable {
    public CFG_TIME_SECTION[][] stuTimeSection = Structs.arr(CFG_TIME_SECTION.class, 7, 6);
}

// Stand-in for the device SDK (outside code): struct CFG_FLASH_LIGHT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_FLASH_LIGHT implements Serializable {
    public boolean bEnable;
    public CFG_TIME_SECTION[][] stuTimeSection = Structs.arr(CFG_TIME_SECTION.class, 7, 6);
}

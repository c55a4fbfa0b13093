// Stand-in for the device SDK (outside code): struct CFG_PRODUCT_DEFINITION_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_PRODUCT_DEFINITION_INFO implements Serializable {
    public int nCoaxialAlarmCount;
}

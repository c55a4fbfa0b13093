// Stand-in for the device SDK (outside code): struct CFG_CAP_EXALARMBOX_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_CAP_EXALARMBOX_INFO implements Serializable {
    public int nAlarmInCount;
    public int nAlarmOutCount;
}

// Stand-in for the device SDK (outside code): struct SDKDEV_SYSTEM_ATTR_CFG, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_SYSTEM_ATTR_CFG implements Serializable {
    public byte byAlarmOutNum;
    public byte byDevType;
    public byte byVideoStandard;
}

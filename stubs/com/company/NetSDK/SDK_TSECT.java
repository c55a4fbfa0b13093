// Stand-in for the device SDK (outside code): struct SDK_TSECT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_TSECT implements Serializable {
    public int bEnable;
    public int iBeginHour;
    public int iBeginMin;
    public int iBeginSec;
    public int iEndHour;
    public int iEndMin;
    public int iEndSec;
}

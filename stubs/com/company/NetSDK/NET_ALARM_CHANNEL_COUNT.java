// Stand-in for the device SDK (outside code): struct NET_ALARM_CHANNEL_COUNT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_ALARM_CHANNEL_COUNT implements Serializable {
    public int nLocalAlarmIn;
}

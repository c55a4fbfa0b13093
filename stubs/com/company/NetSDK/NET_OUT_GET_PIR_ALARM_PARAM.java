// Stand-in for the device SDK (outside code): struct NET_OUT_GET_PIR_ALARM_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_PIR_ALARM_PARAM implements Serializable {
    public NET_PIR_ALARM_INFO stPirAlarmInfo = new NET_PIR_ALARM_INFO();
    public NET_PIR_ALARM_INFO[] stPirAlarmInfoEx = Structs.arr(NET_PIR_ALARM_INFO.class, 1);
}

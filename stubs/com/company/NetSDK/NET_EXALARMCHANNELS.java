// Stand-in for the device SDK (outside code): struct NET_EXALARMCHANNELS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_EXALARMCHANNELS implements Serializable {
    public int nRetExAlarmInCount;
    public int nRetExAlarmOutCount;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmInInfo;

    public NET_EXALARMCHANNELS(int nMaxExAlarmIn, int nMaxExAlarmOut) {
        pstuExAlarmInInfo = Structs.arr(NET_EXALARMCHANNELS_INFO.class, nMaxExAlarmIn);
    }
}

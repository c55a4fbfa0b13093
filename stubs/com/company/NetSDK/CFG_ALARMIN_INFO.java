// Stand-in for the device SDK (outside code): struct CFG_ALARMIN_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ALARMIN_INFO implements Serializable {
    public boolean bEnable;
    public int nAlarmType;
    public int nChannelID;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection = Structs.arr(CFG_TIME_SECTION.class, 7, 6);
}

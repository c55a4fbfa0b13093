// Stand-in for the device SDK (outside code): struct CFG_LOCAL_EXT_ALARME_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_LOCAL_EXT_ALARME_INFO implements Serializable {
    public boolean bEnable;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}

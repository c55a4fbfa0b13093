// Stand-in for the device SDK (outside code): struct NET_CFG_REMOTE_ALARM_BELL_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_REMOTE_ALARM_BELL_INFO implements Serializable {
    public int emMode;
}

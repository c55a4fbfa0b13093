// Stand-in for the device SDK (outside code): struct NET_CTRL_ALARMBELL, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CTRL_ALARMBELL implements Serializable {
    public int nChannelID;
}

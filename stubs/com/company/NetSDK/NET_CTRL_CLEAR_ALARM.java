// Stand-in for the device SDK (outside code): struct NET_CTRL_CLEAR_ALARM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CTRL_CLEAR_ALARM implements Serializable {
    public boolean bEventType;
    public int nChannelID;
    public int nEventType;
}

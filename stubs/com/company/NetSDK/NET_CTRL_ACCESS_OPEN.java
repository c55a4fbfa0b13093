// Stand-in for the device SDK (outside code): struct NET_CTRL_ACCESS_OPEN, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CTRL_ACCESS_OPEN implements Serializable {
    public int nChannelID;
    public String szTargetID;
}

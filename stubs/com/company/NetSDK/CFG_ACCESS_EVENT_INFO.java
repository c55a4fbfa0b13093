// Stand-in for the device SDK (outside code): struct CFG_ACCESS_EVENT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ACCESS_EVENT_INFO implements Serializable {
    public int emState;
    public int nUnlockHoldInterval;
}

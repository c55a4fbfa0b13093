// Stand-in for the device SDK (outside code): struct ALARM_CONTROL, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class ALARM_CONTROL implements Serializable {
    public short index;
    public short state;
}

// Stand-in for the device SDK (outside code): struct NET_IN_GET_PIR_ALARM_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_GET_PIR_ALARM_PARAM implements Serializable {
    public int nChannel;
}

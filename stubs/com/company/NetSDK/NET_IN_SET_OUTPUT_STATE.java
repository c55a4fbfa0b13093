// Stand-in for the device SDK (outside code): struct NET_IN_SET_OUTPUT_STATE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_OUTPUT_STATE implements Serializable {
    public boolean action;
    public int emType;
    public int nChannel;
}

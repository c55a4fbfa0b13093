// Stand-in for the device SDK (outside code): struct NET_OUT_GET_OUTPUT_STATE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_OUTPUT_STATE implements Serializable {
    public boolean[] arrStates = new boolean[0];
    public int nStateRet;
}

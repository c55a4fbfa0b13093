// Stand-in for the device SDK (outside code): struct NET_OUT_GET_SMART_LOCK_REGISTER_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_SMART_LOCK_REGISTER_INFO implements Serializable {
    public int nReturnCount;
    public int nTotalCount;
    public NET_SMART_LOCK_REGISTER_INFO[] stuRegisterInfo = new NET_SMART_LOCK_REGISTER_INFO[0];
}

// Stand-in for the device SDK (outside code): struct NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO implements Serializable {
    public int emFuncType;
    public int nChannel;
    public int nPtzPresetNum;
    public transient Object pFuncTypeInfo;
}

// Stand-in for the device SDK (outside code): struct NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO implements Serializable {
    public DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO[] pstuCheckStartInfo;

    public NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO(int nMaxInfos) {
        pstuCheckStartInfo = Structs.arr(DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO.class, nMaxInfos);
    }
}

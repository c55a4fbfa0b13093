// Stand-in for the device SDK (outside code): struct DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO implements Serializable {
    public int nMutexFuncTypeNum;
}

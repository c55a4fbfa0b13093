// Stand-in for the device SDK (outside code): struct CFG_ANALYSEGLOBAL_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ANALYSEGLOBAL_INFO implements Serializable {
    public byte[] szSceneType = new byte[128];
    public byte[][] szSceneTypeList;

    public CFG_ANALYSEGLOBAL_INFO(int nMaxSceneTypes, int nSceneTypeLen) {
        szSceneTypeList = new byte[nMaxSceneTypes][nSceneTypeLen];
    }
}

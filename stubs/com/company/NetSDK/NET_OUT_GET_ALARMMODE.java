// Stand-in for the device SDK (outside code): struct NET_OUT_GET_ALARMMODE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_ALARMMODE implements Serializable {
    public int nArmModeRet;
    public NET_ARMMODE_INFO[] stuArmMode = Structs.arr(NET_ARMMODE_INFO.class, 8);

    public static class NET_ARMMODE_INFO implements Serializable {
        public int emArmState;
    }
}

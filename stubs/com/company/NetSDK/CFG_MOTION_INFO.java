// Stand-in for the device SDK (outside code): struct CFG_MOTION_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_MOTION_INFO implements Serializable {
    public boolean abDetectRegion;
    public boolean bEnable;
    public byte[][] byRegion = new byte[32][32];
    public int nChannelID;
    public int nMotionCol;
    public int nMotionRow;
    public int nSenseLevel;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_MOTION_WINDOW[] stuRegion = Structs.arr(CFG_MOTION_WINDOW.class, 4);
    public CFG_TIME_SECTION[][] stuTimeSection = Structs.arr(CFG_TIME_SECTION.class, 7, 6);

    public static class CFG_MOTION_WINDOW implements Serializable {
        public byte[][] byRegion = new byte[32][32];
        public int nMotionCol;
        public int nMotionRow;
        public int nSenseLevel;
    }
}

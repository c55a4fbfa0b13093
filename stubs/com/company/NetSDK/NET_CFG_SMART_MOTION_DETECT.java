// Stand-in for the device SDK (outside code): struct NET_CFG_SMART_MOTION_DETECT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_SMART_MOTION_DETECT implements Serializable {
    public boolean bEnable;
    public int emMotionDetectSensitivityLevel;
    public NET_MOTION_DETECT_OBJECT stuMotionDetectObject = new NET_MOTION_DETECT_OBJECT();

    public static class NET_MOTION_DETECT_OBJECT implements Serializable {
        public boolean bHuman;
        public boolean bVehicle;
    }
}

// Stand-in for the device SDK (outside code): struct CTRL_ARM_DISARM_PARAM_EX_IN, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CTRL_ARM_DISARM_PARAM_EX_IN implements Serializable {
    public String szDevID;
    public String szDevPwd;
    public int emState;
    public int emSceneMode;
}

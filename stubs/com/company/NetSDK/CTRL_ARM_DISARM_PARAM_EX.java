// Stand-in for the device SDK (outside code): struct CTRL_ARM_DISARM_PARAM_EX, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CTRL_ARM_DISARM_PARAM_EX implements Serializable {
    public CTRL_ARM_DISARM_PARAM_EX_IN stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
}

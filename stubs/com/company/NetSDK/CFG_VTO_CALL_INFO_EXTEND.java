// Stand-in for the device SDK (outside code): struct CFG_VTO_CALL_INFO_EXTEND, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VTO_CALL_INFO_EXTEND implements Serializable {
    public int emRoomRule;
    public int nMaxExtensionIndex;
}

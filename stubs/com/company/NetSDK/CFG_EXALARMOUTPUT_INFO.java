// Stand-in for the device SDK (outside code): struct CFG_EXALARMOUTPUT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_EXALARMOUTPUT_INFO implements Serializable {
    public int nOutputMode;
    public byte[] szChnName = new byte[64];
}

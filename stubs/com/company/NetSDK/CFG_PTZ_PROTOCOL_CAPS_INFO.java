// Stand-in for the device SDK (outside code): struct CFG_PTZ_PROTOCOL_CAPS_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_PTZ_PROTOCOL_CAPS_INFO implements Serializable {
    public boolean bAux;
    public boolean bWiper;
    public byte[][] szAuxs = new byte[0][];
}

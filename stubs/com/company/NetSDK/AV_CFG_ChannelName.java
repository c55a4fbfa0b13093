// Stand-in for the device SDK (outside code): struct AV_CFG_ChannelName, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_ChannelName implements Serializable {
    public byte[] szName = new byte[64];
}

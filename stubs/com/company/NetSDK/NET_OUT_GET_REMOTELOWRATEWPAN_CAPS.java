// Stand-in for the device SDK (outside code): struct NET_OUT_GET_REMOTELOWRATEWPAN_CAPS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_REMOTELOWRATEWPAN_CAPS implements Serializable {
    public int nRetChannelCount;
    public NET_LOWRATEWPAN_CAPS[] stCaps = new NET_LOWRATEWPAN_CAPS[0];

    public static class NET_LOWRATEWPAN_CAPS implements Serializable {
        public boolean bSupportWirelessGateway;
    }
}

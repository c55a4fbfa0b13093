// Stand-in for the device SDK (outside code): struct NET_IN_GET_REMOTELOWRATEWPAN_CAPS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_GET_REMOTELOWRATEWPAN_CAPS implements Serializable {
    public int nChannelCount;
    public int[] stChannels = new int[256];
}

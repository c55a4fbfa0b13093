// Stand-in for the device SDK (outside code): struct NET_IN_ATTACH_VK, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_ATTACH_VK implements Serializable {
    public transient CB_fAttachVK cbAttachVK;
    public int nChannelID;
}

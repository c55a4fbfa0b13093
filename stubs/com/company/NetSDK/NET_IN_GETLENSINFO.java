// Stand-in for the device SDK (outside code): struct NET_IN_GETLENSINFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_GETLENSINFO implements Serializable {
    public int nChannel;
}

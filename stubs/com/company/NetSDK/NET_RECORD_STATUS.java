// Stand-in for the device SDK (outside code): struct NET_RECORD_STATUS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORD_STATUS implements Serializable {
    public byte[] flag = new byte[31];
}

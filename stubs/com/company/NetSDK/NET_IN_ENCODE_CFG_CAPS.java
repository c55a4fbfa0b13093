// Stand-in for the device SDK (outside code): struct NET_IN_ENCODE_CFG_CAPS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_ENCODE_CFG_CAPS implements Serializable {
    public int nChannelId;
    public int nStreamType;
    public byte[] pchEncodeJson;
}

// Stand-in for the device SDK (outside code): struct AV_CFG_ChannelVideoColor, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_ChannelVideoColor implements Serializable {
    public int nColorNum;
    public AV_CFG_VideoColor[] stuColor = Structs.arr(AV_CFG_VideoColor.class, 4);
}

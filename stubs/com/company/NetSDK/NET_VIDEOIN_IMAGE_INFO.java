// Stand-in for the device SDK (outside code): struct NET_VIDEOIN_IMAGE_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_VIDEOIN_IMAGE_INFO implements Serializable {
    public boolean bFlip;
    public boolean bMirror;
    public int nRotate90;
}

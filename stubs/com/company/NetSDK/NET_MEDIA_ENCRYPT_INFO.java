// Stand-in for the device SDK (outside code): struct NET_MEDIA_ENCRYPT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_MEDIA_ENCRYPT_INFO implements Serializable {
    public boolean bKeyFrameEncryptEnable;
}

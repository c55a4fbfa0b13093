// Stand-in for the device SDK (outside code): struct CFG_VIDEOENC_OPT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEOENC_OPT implements Serializable {
    public boolean bAudioEnable;
    public boolean bVideoEnable;
    public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}

// Stand-in for the device SDK (outside code): struct CFG_VIDEO_FORMAT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEO_FORMAT implements Serializable {
    public boolean abProfile;
    public int emBitRateControl;
    public int emCompression;
    public int emImageQuality;
    public int emProfile;
    public int nBitRate;
    public float nFrameRate;
    public int nIFrameInterval;
    public int nHeight;
    public int nWidth;
}

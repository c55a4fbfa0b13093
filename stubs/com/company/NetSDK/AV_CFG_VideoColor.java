// Stand-in for the device SDK (outside code): struct AV_CFG_VideoColor, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_VideoColor implements Serializable {
    public int nBrightness;
    public int nContrast;
    public int nHue;
    public int nSaturation;
}

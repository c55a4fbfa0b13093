// Stand-in for the device SDK (outside code): struct NET_OUT_ENCODE_CFG_CAPS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_ENCODE_CFG_CAPS implements Serializable {
    public NET_STREAM_CFG_CAPS[] stuMainFormatCaps = Structs.arr(NET_STREAM_CFG_CAPS.class, 3);
    public NET_STREAM_CFG_CAPS[] stuExtraFormatCaps = Structs.arr(NET_STREAM_CFG_CAPS.class, 3);

    public static class NET_STREAM_CFG_CAPS implements Serializable {
        public int dwEncodeModeMask;
        public int nFPSMax;
        public int nMaxBitRateOptions;
        public int nMinBitRateOptions;
        public int[] nResolutionFPSMax = new int[64];
    }
}

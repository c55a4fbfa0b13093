// Stand-in for the device SDK (outside code): struct CFG_ENCODE_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ENCODE_INFO implements Serializable {
    public CFG_VIDEOENC_OPT[] stuMainStream = Structs.arr(CFG_VIDEOENC_OPT.class, 3);
    public CFG_VIDEOENC_OPT[] stuExtraStream = Structs.arr(CFG_VIDEOENC_OPT.class, 3);
}

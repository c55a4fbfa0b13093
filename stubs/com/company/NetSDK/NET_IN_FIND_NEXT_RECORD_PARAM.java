// Stand-in for the device SDK (outside code): struct NET_IN_FIND_NEXT_RECORD_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_FIND_NEXT_RECORD_PARAM implements Serializable {
    public long lFindeHandle;
    public int nFileCount;
    public int emType;
}

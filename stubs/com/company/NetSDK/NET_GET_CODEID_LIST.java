// Stand-in for the device SDK (outside code): struct NET_GET_CODEID_LIST, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_GET_CODEID_LIST implements Serializable {
    public NET_CODEID_INFO[] pstuCodeIDInfo;

    public NET_GET_CODEID_LIST(int nMaxCodeIDs) {
        pstuCodeIDInfo = Structs.arr(NET_CODEID_INFO.class, nMaxCodeIDs);
    }
}

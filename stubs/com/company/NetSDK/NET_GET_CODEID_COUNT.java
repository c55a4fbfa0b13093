// Stand-in for the device SDK (outside code): struct NET_GET_CODEID_COUNT, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_GET_CODEID_COUNT implements Serializable {
    public int nCodeIDCount;
}

// Stand-in for the device SDK (outside code): struct NET_OUT_QUEYT_RECORD_COUNT_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_QUEYT_RECORD_COUNT_PARAM implements Serializable {
    public int nRecordCount;
}

// Stand-in for the device SDK (outside code): struct NET_OUT_FIND_NEXT_RECORD_PARAM, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_FIND_NEXT_RECORD_PARAM implements Serializable {
    public int nMaxRecordNum;
    public int nRetRecordNum;
    public transient Object[] pRecordList;
}

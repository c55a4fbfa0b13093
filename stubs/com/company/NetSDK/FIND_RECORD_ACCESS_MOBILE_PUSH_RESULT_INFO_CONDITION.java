// Stand-in for the device SDK (outside code): struct FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION implements Serializable {
    public boolean bValidTime;
    public boolean bValidChannel;
    public int emFindPushResultType;
}

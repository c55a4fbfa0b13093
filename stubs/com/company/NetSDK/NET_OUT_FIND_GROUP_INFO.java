// Stand-in for the device SDK (outside code): struct NET_OUT_FIND_GROUP_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_FIND_GROUP_INFO implements Serializable {
    public int nRetGroupNum;
    public NET_FACERECONGNITION_GROUP_INFO[] pGroupInfos;

    public NET_OUT_FIND_GROUP_INFO(int nMaxGroups) {
        pGroupInfos = Structs.arr(NET_FACERECONGNITION_GROUP_INFO.class, nMaxGroups);
    }

    public static class NET_FACERECONGNITION_GROUP_INFO implements Serializable {
        public byte[] szGroupId = new byte[64];
        public byte[] szGroupName = new byte[128];
    }
}

// Stand-in for the device SDK (outside code): struct NET_DEV_CHN_COUNT_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_CHN_COUNT_INFO implements Serializable {
    public NET_CHN_COUNT_INFO stuVideoIn = new NET_CHN_COUNT_INFO();

    public static class NET_CHN_COUNT_INFO implements Serializable {
        public int nMaxTotal;
        public int nMaxLocal;
    }
}

// Stand-in for the device SDK (outside code): struct NET_MOBILE_PUSH_NOTIFY, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

/**
 * Holds mobile-push registration fields as plain public data with no checks or behavior; the
 * constructor has Structs.arr build the subscription array sized by nMaxSubscribes.
 */
public class NET_MOBILE_PUSH_NOTIFY implements Serializable {
    public int emServerType;
    public int nAuthServerPort;
    public int nPeriodOfValidity;
    public int nPushServerPort;
    public int nSubScribeMax;
    public NET_SUBSCRIBE_INFO[] pstuSubscribes;
    public NET_PUSH_SERVER_INFO stuPushServerMain = new NET_PUSH_SERVER_INFO();
    public byte[] szAuthServerAddr = new byte[256];
    public byte[] szDevID = new byte[64];
    public byte[] szDevName = new byte[64];
    public byte[] szPassword = new byte[64];
    public byte[] szPushServerAddr = new byte[256];
    public byte[] szRegisterID = new byte[512];
    public byte[] szUser = new byte[64];

    public NET_MOBILE_PUSH_NOTIFY(int nMaxSubscribes) {
        pstuSubscribes = Structs.arr(NET_SUBSCRIBE_INFO.class, nMaxSubscribes);
    }

    public static class NET_SUBSCRIBE_INFO implements Serializable {
        public int nCode;
        public int emSubCode;
        public int nChnNum;
        public int[] nIndexs = new int[256];
    }

    public static class NET_PUSH_SERVER_INFO implements Serializable {
        public byte[] szAddress = new byte[256];
        public int nPort;
    }
}
